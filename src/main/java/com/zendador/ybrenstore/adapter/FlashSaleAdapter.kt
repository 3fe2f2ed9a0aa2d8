/*
 * Shows a list of flash-sale entries, each with a title and a status text, and keeps exactly one
 * of them highlighted. The highlight lives in selectedPosition, which starts at -1. While it is
 * -1, binding adopts the first bound entry whose getmSelected() is "1". After that, a click on
 * another row sets it directly. The highlighted row gets larger bold text and posts messages 134
 * (position) and 221 (entry) to the handler each time it is bound. A click posts 184 with the
 * entry, then rebinds every row so the styles follow the new selection.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRFlashSailData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig

class FlashSaleAdapter(mContext: Context, mHandler: Handler, private val flashSales: List<YBRFlashSailData>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Context
    var handler: Handler
    /**
     * -1 means no row is chosen yet. Example: with four entries where entries 2 and 3 both have
     * getmSelected() "1", binding row 2 sets this to 2, so entry 3 is never picked as the default.
     */
    private var selectedPosition = -1

    init {
        this.context = mContext
        handler = mHandler
    }

    override fun getItemCount(): Int {
        return flashSales?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItemViewType returns -1 for every position, so every row takes this branch.
        if (getItemViewType(position) == -1) {
            try {
                val holder_sub = holder as FlashSaleViewHolder
                // 时间
                holder_sub.timeView.text = flashSales!![position].mFlashSaleTitle
                // 文本
                holder_sub.statusView.text = flashSales[position].getmFlashSaleStatusText()

                // 预选项
                if (selectedPosition == -1) {
                    // 默认选中
                    if (flashSales[position].getmSelected() != null && flashSales[position].getmSelected() == "1") {
                        selectedPosition = position
                        holder_sub.itemLayoutView.isSelected = true
                        handler!!.obtainMessage(134, position).sendToTarget()
                        // 时间最大
                        holder_sub.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        holder_sub.timeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        holder_sub.statusView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        // 文本次之
                        holder_sub.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        if (handler != null)
                            handler!!.obtainMessage(221, flashSales[selectedPosition]).sendToTarget()
                    } else {
                        // Holders are recycled, so a holder that last showed the highlighted style
                        // must be reset to normal text here.
                        holder_sub.timeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        holder_sub.statusView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        holder_sub.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        holder_sub.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                        holder_sub.itemLayoutView.isSelected = false
                    }
                } else {
                    // Once a selection exists, the preselect flag in the data is ignored and only
                    // this index decides the style.
                    if (selectedPosition == position) {
                        holder_sub.itemLayoutView.isSelected = true
                        // Messages 134 and 221 go out on every rebind of the selected row,
                        // including the rebind that notifyDataSetChanged triggers after a click,
                        // not only once.
                        handler!!.obtainMessage(134, position).sendToTarget()
                        // 时间最大
                        holder_sub.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        holder_sub.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        holder_sub.timeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        holder_sub.statusView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        if (handler != null)
                            handler!!.obtainMessage(221, flashSales[selectedPosition]).sendToTarget()
                    } else {
                        holder_sub.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        holder_sub.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                        holder_sub.timeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        holder_sub.statusView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        holder_sub.itemLayoutView.isSelected = false
                    }
                }

                // The listener is attached again on each bind and captures the position of that
                // bind. A click on the row that is already selected does nothing.
                ViewClickBinder.bind(holder_sub.itemLayoutView, View.OnClickListener {
                    if (selectedPosition != position) {
                        selectedPosition = position
                        if (handler != null)
                        // 发送时间指定的数据
                            handler!!.obtainMessage(184, flashSales[position]).sendToTarget()
                        // Rebinding every row removes the highlight from the old row and styles
                        // the new one, which also sends 134 and 221 for it.
                        notifyDataSetChanged()
                    }
                })
            } catch (ex: Exception) {
                // Any failure while binding, such as a holder of another type or a null list, is
                // swallowed and only printed in debug mode.
                if (AppConfig.debugConfig.isDebug())
                    ex.printStackTrace()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated with a null parent, so layout_ attributes on the root of the item
        // layout are not applied.
        val v = LayoutInflater.from(context).inflate(
                R.layout.flashsail_top_item, null)
        return FlashSaleViewHolder(v)
    }

    /**
     * Item ids equal positions, so they are not stable across data changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * There is a single view type, and onBindViewHolder checks for this value.
     */
    override fun getItemViewType(position: Int): Int {
        return -1
    }

    /**
     * Caches the title, status and clickable container views so binding does not look them up
     * again.
     */
    inner class FlashSaleViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var timeView: TextView
        var statusView: TextView
        var itemLayoutView: View

        // 这个构造方法描述了 item 上有哪些控件
        init {
            timeView = convertView.findViewById(R.id.radio_time) as TextView
            statusView = convertView.findViewById(R.id.radio_status) as TextView
            itemLayoutView = convertView.findViewById(R.id.itemLayoutView)
        }
    }
}
