/*
 * Shows the options of one process item as fixed-size RecyclerView cells, each with an image and
 * an optional name, and lets the user pick one. The selection is stored in processItem itself: a
 * cell counts as selected when its option id equals processItem's value id. A click writes that
 * option's id and name back into processItem, redraws every cell, then reports the item to the
 * callback. updateSelection can swap in a new processItem, after which the count and all cells are
 * derived from it.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessOptionData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class ProcessOptionGridAdapter(c: Context, val handler: Handler,
                               val preProduct: YBRPreProductData?,processItem: YBRProcessItemData?,
                               private val itemWidth: Int, scale:Float, private val itemHeight: Int,
                               private val visible: Boolean,
                               val callback: ProcessItemCallback?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var selectedIndex = -1
    private var scale = 1f
    private var processItem: YBRProcessItemData? = null
    private val context: Context

    init {
        this.scale = scale
        this.processItem = processItem
        this.context = c
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: ProcessOptionViewHolder? = null
        // getItemViewType only ever returns VIEW_ITEM, so the holder is always created and the
        // non-null assertion holds.
        if (viewType == VIEW_ITEM) {
            val convertView: View = LayoutInflater.from(context).inflate(R.layout.product_process_grid_item, null)
            holder = ProcessOptionViewHolder(convertView)
        }
        return holder!!
    }

    override fun onBindViewHolder(cholder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == VIEW_ITEM) {
            try {
                val holder = cholder as ProcessOptionViewHolder
                // Any failure while binding, such as a null processItem or a failed cast, is
                // caught below; the trace prints only in local debug builds.
                val option = processItem!!.getmYBROptions()[position]

                // Cell height is itemWidth times scale; for example, itemWidth 200 and scale 1.5
                // give a 200 by 300 cell.
                holder.layout.layoutParams = LinearLayout.LayoutParams(itemWidth, (itemWidth * scale).toInt())
                holder.nameView.visibility = if (visible) View.VISIBLE else View.GONE
                holder.nameView.text = option.getmOptionName()
                if (processItem!!.getmValueId() == option.getmOptionId()) {
                    holder.layout.isSelected = true
                    holder.image.isSelected = true
                } else {
                    holder.layout.isSelected = false
                    holder.image.isSelected = false
                }
                // The label mirrors the image's selected state, so selectors on all three views
                // agree.
                holder.nameView.isSelected = holder.image.isSelected

                val imgUrl = processItem!!.getmYBROptions()[position].getmOptionImgUrl()
                // A null or empty URL loads the bundled default asset, so a recycled cell shows
                // that image and not the previous option's picture.
                Glide.with(context)
                        .load(if (imgUrl == null || imgUrl.isEmpty()) "file:///android_asset/man_cashmere_default.png" else imgUrl)
                        .into(holder.image)

                ViewClickBinder.setThrottledClickListener(holder.layout) {
                    // The shared processItem is changed before the redraw, so onBindViewHolder
                    // sees the new value id and moves the highlight, and the callback receives the
                    // already updated item.
                    processItem!!.setmValueId(option.getmOptionId())
                    processItem!!.setmValueName(option.getmOptionName())
                    notifyDataSetChanged()
                    if (callback != null) {
                        callback.onItemSelected(processItem!!)
                    }
                }
            }
            catch (ex : Exception) {
                if (AppConfig.isLocalDebug) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Zero cells while processItem or its option list is null, so no binding happens until
        // updateSelection supplies data.
        return if (processItem != null && processItem!!.getmYBROptions() != null) processItem!!.getmYBROptions().size else 0
    }

    fun updateSelection(item: YBRProcessItemData?, index: Int) {
        processItem = item
        selectedIndex = index
        notifyDataSetChanged()
    }

    inner class ProcessOptionViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var nameView: TextView
        var image: ImageView
        var layout: RelativeLayout

        init {
            nameView = convertView.findViewById<View>(R.id.itemName) as TextView
            image = convertView.findViewById<View>(R.id.itemImage) as ImageView
            layout = convertView.findViewById<View>(R.id.itemLayout) as RelativeLayout
        }
    }

    companion object {
        private const val VIEW_ITEM = 8
    }

}
