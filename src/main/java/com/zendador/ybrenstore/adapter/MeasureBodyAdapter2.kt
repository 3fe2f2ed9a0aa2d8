/*
 * Lists body-measurement records as cards, each with a two-column nested grid of its values shown
 * by a MeasureAdapter, and all nested grids share one RecycledViewPool. Which card is checked
 * depends on selectedPosition. Until the user picks a card, the record whose id matches the
 * preProduct default is checked. A card tap passes gender and product-type checks, stores the
 * position, rebinds every row and sends message 240 with the chosen record to the handler. Tapping
 * the type label opens MeasureDataAddActivity for a result with request code 126, and construction
 * requires the context to be both a BaseActivity and a MeasureListActivity.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.bindClick
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.MeasureDataAddActivity
import com.zendador.ybrenstore.activity.MeasureListActivity
import com.zendador.ybrenstore.simple.MeasureAdapter
import com.zendador.ybrenstore.util.ToastHelper
import com.jcodecraeer.xrecyclerview.XRecyclerView

class MeasureBodyAdapter2(list_data: List<YBRMeasureBodyData>, context: Activity, preProduct: YBRPreProductData?, handler: Handler, shopItemId: String?, recycledViewPool: RecyclerView.RecycledViewPool) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced wholesale by notifyDataSetChanged(datas); selectedPosition indexes into this list.
     */
    var datas: List<YBRMeasureBodyData> =  list_data
    val preProduct: YBRPreProductData? = preProduct
    var shopItemId: String? = shopItemId
    private val recycledViewPool: RecyclerView.RecycledViewPool = recycledViewPool
    /**
     * -1 means nothing picked yet, so the check state falls back to the preProduct default id.
     */
    var selectedPosition = -1
    private var inflater: LayoutInflater
    private var activity: BaseActivity
    private var handler: Handler
    /**
     * Read once in init; every record's mGender is compared against this value.
     */
    var gender: String? = ""
    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * selectedPosition is kept as an index, so after a swap it refers to whatever record now sits
     * at that position.
     */
    fun notifyDataSetChanged(datas: List<YBRMeasureBodyData>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    /**
     * Any exception here, including a null preProduct reaching the !! checks, is printed and the
     * row stays partly bound.
     */
    override fun onBindViewHolder(cholder: RecyclerView.ViewHolder, i: Int) {
        val itemType = getItemViewType(i)
        if (itemType == 1) {
            try {
                val a = cholder as MeasureBodyHolder

                val b = datas[i]

                a.nameView.text = b.mName + "(" + b.mRelative + ")"
                a.typeView.text = b.getNameByType(b.mBodyMeasureType)
                // Listeners are reassigned on every bind, so a recycled holder always acts on the
                // record it currently shows.
                a.typeView.bindClick {
                    val intent = Intent(activity, MeasureDataAddActivity::class.java)
                    intent.putExtra("ShopItemId", shopItemId)
                    intent.putExtra("IntentSerialFlag", "MeasureList")
                    intent.putExtra("IntentSerialObject", b)
                    intent.putExtra("IntentSerialObject2", preProduct)
                    activity.startActivityForResult(intent, 126)
                }
                //赋值布局元素
                a.checkBox.isSelected = (if (selectedPosition==-1) {
                    // Example: with selectedPosition -1 and default id "M1", only rows whose
                    // mBodyMeasureId is "M1" are selected; after the user picks row 2, only row 2
                    // is.
                    preProduct!!.mUserDefaultBodyMeasureId.isNullOrEmpty().not() && preProduct!!.mUserDefaultBodyMeasureId == b.mBodyMeasureId
                } else selectedPosition == i)
                // Forwards to layoutView so every tap path goes through the same checks below.
                a.groupLayout.bindClick{
                    a.layoutView.performClick()
                }
                a.defaultView.visibility = if (b.mDefault != null && b.mDefault == "1") View.VISIBLE else View.GONE
                a.layoutView.bindClick{
                    // Tapping the already selected row sends no second message.
                    if (selectedPosition == i)
                        return@bindClick

                    if (b.mGender != gender) {
                        ToastHelper.holder.getInstance().show("当前身材数据性别不匹配")
                        return@bindClick
                    } else if (b.mBodyMeasureType != "3" && preProduct!!.isNormalProduct) {
                        ToastHelper.holder.getInstance().show("自助下单仅支持顾问量体数据")
                        return@bindClick
                    } else {
                        // The position is set before the rebind so the new check state is drawn,
                        // and the message carries the record now at that position.
                        selectedPosition = i
                        notifyDataSetChanged()
                        handler.obtainMessage(240, datas[selectedPosition]).sendToTarget()
                    }
                }
                // The nested adapter is built once per holder; later binds of a recycled holder
                // only swap in the new record's mBodyDatas.
                if (a.bodyAdapter == null) {
                    a.bodyAdapter = MeasureAdapter(activity, handler, b.mBodyDatas, object : MeasureAdapter.MeasureListener() {
                        override fun onOptionSelected(position: Int) {
                            // Runs whichever layoutView listener the latest bind installed, so an
                            // option tap selects the card the holder currently shows.
                            a.layoutView.performClick()
                        }
                    })

                    a.recyclerView.adapter = a.bodyAdapter
                    a.recyclerView.layoutManager = a.layoutManager
                } else {
                    (a.bodyAdapter!!).notifyDataSetChanged(b.mBodyDatas)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.measure_layout_item_image, parent, false)
        return MeasureBodyHolder(view)
    }

    /**
     * Only one view type exists, so the type check in onBindViewHolder always passes.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    fun reset() {}
    inner class MeasureBodyHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var recyclerView: XRecyclerView
        var nameView: TextView
        var typeView: TextView
        var defaultView: View
        var bodyAdapter: MeasureAdapter? = null
        var layoutView: View
        var groupLayout: View
        var layoutManager: GridLayoutManager
        var checkBox: CheckBox
        init {
            recyclerView = convertView.findViewById(R.id.recylce_layout)
            nameView = convertView.findViewById(R.id.item_name)
            defaultView = convertView.findViewById(R.id.item_default)
            layoutView = convertView.findViewById(R.id.item_layout)
            typeView = convertView.findViewById(R.id.item_type)
            groupLayout = convertView.findViewById(R.id.redioGroup_Layout)
            checkBox = convertView.findViewById(R.id.mall_package_checkbox)
            // Two columns, vertical; being an inner class gives access to the adapter's activity
            // and pool.
            layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
            recyclerView.setRecycledViewPool(recycledViewPool)
        }
    }

    init {
        inflater = LayoutInflater.from(context)
        // Both casts throw ClassCastException unless the context is a MeasureListActivity, which
        // must also be a BaseActivity.
        activity = context as BaseActivity
        this.handler = handler
        gender = (context as MeasureListActivity).getMGender()
    }
}
