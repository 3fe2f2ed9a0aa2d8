/*
 * Lists measurement options as text rows. Each YBRDataType wraps a YBRMeasureOptionData whose
 * name, value and unit are joined into a single label. Every row has view type 0, so rows are
 * created as MeasureHolder and bound by bindMeasure. A tap passes the row's position to the
 * optional MeasureListener. The caller can swap the whole list through
 * notifyDataSetChanged(datas).
 */
package com.zendador.ybrenstore.simple

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureOptionData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.adapter.DapeiLookItemHolder

class MeasureAdapter(
    context: BaseActivity,
    var handler: Handler,
    var mDatas: List<YBRDataType>,
    val listener: MeasureListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mContext: BaseActivity = context
    var selectedIndex = 0

    override fun getItemCount(): Int = if (mDatas.isEmpty()) 0 else mDatas.size

    /**
     * Replaces the list and redraws every row. No per-item change is signalled, so RecyclerView
     * gets no insert or remove animations.
     */
    public fun notifyDataSetChanged(datas: MutableList<YBRDataType>) {
        this.mDatas = datas
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> bindMeasure(position, holder as MeasureHolder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                // With a null root, the layout_ attributes on the item's root element are not
                // applied.
                val view = LayoutInflater.from(mContext).inflate(R.layout.measure_text_item, null)
                return MeasureHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.productimg_list_item, null)
                return DapeiLookItemHolder(view)
            }
        }
    }

    inner class MeasureHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById<View>(R.id.itemBtn) as TextView
    }

    private fun bindMeasure(position: Int, holder: MeasureHolder) {
        val ms = mDatas[position]
        // Every item's mData must be a YBRMeasureOptionData. Any other type throws
        // ClassCastException when the row is bound.
        val mz = ms.getmData() as YBRMeasureOptionData
        // Name "Chest", value "90" and unit "cm" produce "Chest:90cm". There is a colon after the
        // name but no space before the unit.
        val txt = mz.getmMeasureName()+":"+mz.getmMeasureValue()+mz.getmMeasureUnit()
        holder.textView.text = txt
        ViewClickBinder.setOnClick(holder.textView) {
            // If no listener was given, a tap does nothing. The position is the one captured when
            // this row was last bound.
            listener?.onOptionSelected(position)
        }
    }

    public fun reset() {
    }

    /**
     * This is an abstract class rather than an interface, so callers implement it with object :
     * MeasureListener() and must call its constructor.
     */
    abstract class MeasureListener {
        abstract fun onOptionSelected(position: Int)
    }

}
