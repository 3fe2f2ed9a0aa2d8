/*
 * Shows labels as a single-choice list of text items, with the row at selectedIndex highlighted.
 * Every row has view type 3, so onCreateViewHolder inflates dapei_radio_item and onBindViewHolder
 * passes each row to bindLabel. A tap moves the selection, redraws all rows and posts message 213
 * to the supplied Handler, which the owner reads to learn the chosen label.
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
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLabelData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity

class LabelAdapter (
    context: BaseActivity,
    var handler: Handler,
    var mDatas: List<YBRDapeiLabelData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mContext: BaseActivity = context
    /**
     * Starts at 0, so the first label shows as selected before any tap. Only one index is kept, so
     * at most one row is selected.
     */
    var selectedIndex = 0

    override fun getItemCount(): Int {
        return if (mDatas.isEmpty()) 0 else mDatas.size
    }

    override fun getItemViewType(position: Int): Int {
        return 3
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            3 -> bindLabel(position, holder as LabelHolder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            3 -> {
                // With a null root, the layout_ attributes on the item's root element are not
                // applied.
                val view = LayoutInflater.from(mContext).inflate(R.layout.dapei_radio_item, null)
                return LabelHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.productimg_list_item, null)
                return LabelHolder(view)
            }
        }
    }

    inner class LabelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById<View>(R.id.itemBtn) as TextView
    }

    private fun bindLabel(position: Int, holder: LabelHolder) {
        val lb = mDatas[position]
        // This is set on every bind because holders are recycled. Without it, a reused view would
        // keep the selected state from the row it showed before.
        holder.textView.isSelected = (selectedIndex == position)
        holder.textView.text = lb.mLabelName
        // The click handler captures this bind's position and label, and it is replaced each time
        // the holder is rebound.
        ViewClickBinder.setOnClick(holder.textView) {
            selectedIndex = position
            // A full refresh is needed so the row that was selected before is rebound and loses
            // its highlight.
            notifyDataSetChanged()
            // The message carries the position as both arg1 and arg2 and the label id as obj. For
            // example, tapping row 2 sends what=213, arg1=2, arg2=2, obj=mLabelId.
            val msg = handler.obtainMessage(
                213,
                position, position,
                lb.mLabelId
            )
            handler.sendMessageDelayed(msg, 0)
        }
    }

    public fun reset() {
    }

}
