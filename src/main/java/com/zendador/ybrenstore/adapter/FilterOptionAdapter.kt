/*
 * Shows one group of filter options as equally sized text tiles in a RecyclerView and reports taps
 * through a Handler. Selection state lives in selectPositionMap, keyed first by the group index
 * (selectedPosition) and then by option position, where the value 1 means selected. The adapter
 * only reads that map; a tap sends message 184 with the group, the option position and a 0/1 flag,
 * leaving any state change to whoever handles the message. updateOptions swaps the option list and
 * group index, then rebinds every row. Every position reports view type 9, the only type
 * onCreateViewHolder can build.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRFilterOptionItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig

class FilterOptionAdapter(
    c: Context,
    handler: Handler,
    private val selectPositionMap: Map<Int, Map<Int, Int>>,
    cMall: List<YBRFilterOptionItemData>?,
    private val itemWidth: Int,
    private val rate: Float,
    private val columnCount: Int,
    itemPosi: Int,
    private val showName: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keeps the list passed to the constructor; updateOptions replaces only currentOptions, so
     * this stays the initial list.
     */
    val optionList: List<YBRFilterOptionItemData>? = cMall
    private var selectedPosition: Int = itemPosi
    private val handler: Handler = handler
    /**
     * The list actually displayed; null yields an item count of zero.
     */
    private var currentOptions: List<YBRFilterOptionItemData>? = cMall
    private val mContext: Context = c

    override fun getItemCount(): Int = currentOptions?.size ?: 0

    override fun onBindViewHolder(holder0: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            9 -> {
                try {
                    val holder = holder0 as FilterTextViewHolder
                    val data = currentOptions!![position]
                    holder.title.text = data.getmOptionName()
                    // Example: with map {2: {0: 1, 3: 0}} and group 2, option 0 is selected, while
                    // option 3 and any option missing from the inner map are not.
                    holder.itemLayout.isSelected = selectPositionMap.containsKey(selectedPosition) &&
                            selectPositionMap[selectedPosition]!!.containsKey(position) &&
                            selectPositionMap[selectedPosition]!![position] == 1
                    // Reports the toggled selection state of this option to the handler
                    ViewClickBinder.bindClick(holder.itemLayout) {
                        // arg1 carries the group index, arg2 the option position, and obj the
                        // boxed 0 or 1 flag.
                        handler.obtainMessage(184, selectedPosition, position, if (holder.title.isSelected) 0 else 1).sendToTarget()
                    }
                } catch (e: Exception) {
                    // Binding failures are swallowed, and printed only in debug builds.
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only view type 9 creates a holder, so any other type reaches the non-null assertion with
        // null and throws.
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            9 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.product_grid_filter_text_item, null)
                holder = FilterTextViewHolder(view)
            }
        }
        return holder!!
    }

    fun getHandler(): Handler = handler

    fun getSelectPositionMap(): Map<Int, Map<Int, Int>> = selectPositionMap

    /**
     * The group index should match the outer keys of selectPositionMap, or no option will show as
     * selected.
     */
    fun updateOptions(itemPosi: Int, options: List<YBRFilterOptionItemData>?) {
        currentOptions = options
        selectedPosition = itemPosi
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int = 9

    /**
     * Declared inner so the holder can read itemWidth and rate from the adapter.
     */
    inner class FilterTextViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var itemLayout: RelativeLayout
        var title: TextView

        init {
            itemLayout = convertView.findViewById<View>(R.id.itemLayout) as RelativeLayout
            title = convertView.findViewById<View>(R.id.title) as TextView
            // Fixes each tile at itemWidth wide and itemWidth times rate tall, truncated; for
            // example, 200 and 0.4 give 80.
            itemLayout.layoutParams = LinearLayout.LayoutParams(
                itemWidth,
                (itemWidth * rate).toInt()
            )
        }
    }
}
