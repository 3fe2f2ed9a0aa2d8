/*
 * Binds a nullable list of YBRJintieData records into RecyclerView rows and picks which fields
 * show from fragmentType: 2 reveals usage details, 3 marks the row expired, and 0 can flag a
 * record that is about to expire. Clicking the usage detail or the source layout posts message 237
 * to the supplied Handler, carrying a YBROrderData with position 3 and the matching order id. Each
 * row's expanded or collapsed state is kept in expandedStates, keyed by adapter position. A toggle
 * writes that map and then rebinds every row.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.clickWithTrigger
import com.zendador.ybrenstore.DataModule.Data.YBRJintieData
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig

class JintieListAdapter(mContext: Context, cHandler: Handler, mMalls: List<YBRJintieData>?, positionFragment: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Context = mContext
    /**
     * Receives the 237 order messages; a null handler makes the click handlers do nothing.
     */
    private var handler: Handler? = cHandler
    /**
     * Public and replaceable, so a caller that swaps it must notify the adapter before rows
     * reflect the new list.
     */
    var items: List<YBRJintieData>? = mMalls
    /**
     * Only the values 0, 2 and 3 change binding; any other value gets the default branches.
     */
    var fragmentType: Int = positionFragment
    private val inflater: LayoutInflater
    /**
     * A missing key means collapsed, and position 0 starts expanded. State is tied to positions,
     * not records, so it stays with the position if the list changes.
     */
    private val expandedStates = mutableMapOf(0 to true)

    init {
        this.inflater = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return this.items?.size?:0
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, i: Int) {
        // getItemViewType returns 0 for every position, so this branch handles every bind.
        when (getItemViewType(i)) {
            0 -> {
                val b1 = h as JintieViewHolder
                val data = items!![i]
                try {
                    // Both branches set all four views because holders are recycled; leaving one
                    // unset would carry visibility over from another row.
                    if(fragmentType == 2){
                        b1.startDateLayout1.visibility = View.GONE
                        b1.detail.visibility = View.VISIBLE
                        b1.startDateLayout2.visibility = View.VISIBLE
                        b1.usedDataLayout.visibility = View.VISIBLE
                    }else{
                        b1.startDateLayout1.visibility = View.VISIBLE
                        b1.detail.visibility = View.GONE
                        b1.startDateLayout2.visibility = View.GONE
                        b1.usedDataLayout.visibility = View.GONE

                    }

                    //已过期的
                    if(fragmentType == 3){
                        b1.expiredImage.visibility = View.VISIBLE
                        b1.price.isSelected = true
                        b1.startDate1.isSelected = true
                    }else{
                        b1.price.isSelected = false
                        b1.startDate1.isSelected = false
                        b1.expiredImage.visibility = View.GONE

                    }
                    b1.price.text = "￥"+data.mPrice
                    b1.detail.text = data.mDetail+data.mUsedOrderId
                    // An empty mUsedOrderId makes the click a no-op; otherwise the order goes to
                    // the handler as what=237, obj=order.
                    b1.detail.clickWithTrigger {
                        if(data.mUsedOrderId.isNotEmpty()){
                            val order = YBROrderData()
                            order.setmOrderPosition(3)
                            order.setmOrderId(data.mUsedOrderId)
                            handler?.obtainMessage(237,order)?.sendToTarget()
                        }
                    }
                    // Appending an empty string just turns the numeric fields into text.
                    b1.usedData.text = data.mUsedData.toString()+""
                    b1.useControl.text = data.mUseControl.toString()+""
                    b1.receiveData.text = data.mReceiveData.toString()+""
                    b1.startDate1.text = "生效日期："+data.mStartData
                    b1.startDate2.text = data.mStartData
                    b1.source.text = data.mSource
                    b1.sourceOrderId.text = data.mFromOrderId
                    // Behaves like the detail click but uses mFromOrderId.
                    b1.sourceLayout.clickWithTrigger {
                        if(data.mFromOrderId.isNotEmpty()){
                            val order = YBROrderData()
                            order.setmOrderPosition(3)
                            order.setmOrderId(data.mFromOrderId)
                            handler?.obtainMessage(237,order)?.sendToTarget()
                        }
                    }
                    //即将过期的
                    if (fragmentType == 0 && data.mOnForDateLine == "1") {
                        b1.outDate.visibility = View.VISIBLE
                    } else {
                        b1.outDate.visibility = View.GONE
                    }
                    // The title's selected flag mirrors the expanded state, and the toggle below
                    // reads it back.
                    if (expandedStates.containsKey(i)) {
                        if(expandedStates[i]!!){
                            b1.bottomLayout.visibility = View.VISIBLE
                            b1.bottomTitle.isSelected = true
                            b1.bottomTitle.text = "收起详情  "
                        }else{
                            b1.bottomLayout.visibility = View.GONE
                            b1.bottomTitle.isSelected = false
                            b1.bottomTitle.text = "展开详情  "
                        }
                    } else {
                        b1.bottomLayout.visibility = View.GONE
                        b1.bottomTitle.isSelected = false
                        b1.bottomTitle.text = "展开详情  "
                    }
                    // The new state is the inverse of the title's selected flag. For example,
                    // position 0 binds as expanded with selected true, so a click stores false and
                    // the full refresh collapses it. The listener captures i at bind time, and
                    // notifyDataSetChanged rebinds every row.
                    b1.bottomTitle.clickWithTrigger(View.OnClickListener {
                        expandedStates[i] = !b1.bottomTitle.isSelected
                        notifyDataSetChanged()
                    })
                } catch (e: Exception) {
                    if (AppConfig.isDebugMode()) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val b1: JintieViewHolder

        // i is the view type, and type 0 inflates jintie_list_item.
        if (i == 0) {
            val view = inflater.inflate(R.layout.jintie_list_item, parent, false)
            b1 = JintieViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.simple_image_item, parent, false)
            b1 = JintieViewHolder(view)
        }


        return b1
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Looks up every child view once per inflated row so binding does no repeated findViewById
     * calls.
     */
    class JintieViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var price: TextView = itemView.findViewById(R.id.cPrice)
        var detail: TextView = itemView.findViewById(R.id.cDetail)
        var startDate1: TextView = itemView.findViewById(R.id.cStartData1)
        var usedData: TextView = itemView.findViewById(R.id.cUsedData)
        var useControl: TextView = itemView.findViewById(R.id.cUseControl)
        var receiveData: TextView = itemView.findViewById(R.id.cReceiveData)
        var startDate2: TextView = itemView.findViewById(R.id.cStartData2)
        var source: TextView = itemView.findViewById(R.id.cSource)
        var sourceOrderId: TextView = itemView.findViewById(R.id.cSource_OrderId)
        var bottomTitle: TextView = itemView.findViewById(R.id.bottom_title)
        var bottomLayout: View = itemView.findViewById(R.id.bottom_layout)
        var sourceLayout: View =  itemView.findViewById(R.id.cSource_layout)
        var expiredImage: View = itemView.findViewById(R.id.cImageGuoqi)
        var outDate: View = itemView.findViewById(R.id.cOutDate)
        var startDateLayout2: View = itemView.findViewById(R.id.cStartData_layout2)
        var startDateLayout1: View = itemView.findViewById(R.id.cStartData_layout1)
        var usedDataLayout: View = itemView.findViewById(R.id.cUsedData_layout)
    }

    class ImageViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        /**
         * Looks up image_item from the row view.
         */
        var imageView: ImageView = itemView.findViewById(R.id.image_item)

    }


}
