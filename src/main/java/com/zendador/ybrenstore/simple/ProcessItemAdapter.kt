/*
 * Lists the options of one process item as image tiles, with the chosen option stored in the item
 * object itself rather than in the adapter. The options are read from the item when the adapter is
 * built. Each bind marks an option's cover image as selected when its id equals the item's value
 * id. A throttled tap on the image writes that option's id back into the item and rebinds all
 * rows. Because the item is mutated in place, anything else holding the same item object sees the
 * new choice.
 */
package com.zendador.ybrenstore.simple

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessOptionData
import com.zendador.ybrenstore.R
import com.bumptech.glide.Glide

class ProcessItemAdapter(context: Context, handler: Handler, processItem:YBRProcessItemData) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var inflater: LayoutInflater
    var mContext: Context
    var handler: Handler
    /**
     * Holds the selection state: its value id is read on every bind and overwritten on every tap.
     */
    private val processItem:YBRProcessItemData
    var mDatas: List<YBRProcessOptionData>


    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.mContext = context
        this.handler = handler
        this.processItem = processItem
        // The option list is taken from the item once, at construction.
        mDatas = processItem.mYBROptions
    }

    override fun getItemCount(): Int {
        return if (mDatas.isNotEmpty()) {
            mDatas.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holderFolder: RecyclerView.ViewHolder, i: Int) {
        when (getItemViewType(i)) {
            0 -> {
                bindItem(i, holderFolder as ItemViewHolder)
            }
        }
    }

    override fun getItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder

        if (i == 0) {
            var view = LayoutInflater.from(mContext).inflate(R.layout.product_grid_filter_item, null)
            holder = ItemViewHolder(view)
        } else {
            var view = LayoutInflater.from(mContext).inflate(R.layout.productimg_list_item, null)
            holder = ItemViewHolder(view)
        }
        return holder
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById<TextView>(R.id.itemName)
        var itemImage: ImageView = itemView.findViewById<ImageView>(R.id.itemImage)
        var coverImage: ImageView = itemView.findViewById<ImageView>(R.id.itemCoverImage)
        var layout: View = itemView.findViewById<View>(R.id.itemLayout)
        /**
         * Forces each row's item layout to a dp_50 by dp_50 square, whatever size the layout file
         * gives. The dimension in pixels is truncated to an Int.
         */
        init {
            val layoutParams = layout.getLayoutParams()
            layoutParams.width = (mContext.resources.getDimension(R.dimen.dp_50)).toInt()
            layoutParams.height = (mContext.resources.getDimension(R.dimen.dp_50)).toInt()
            layout.setLayoutParams(layoutParams)
        }
    }

    private fun bindItem(i: Int, holder: ProcessItemAdapter.ItemViewHolder) {
        val option = mDatas[i]
        // Selection is matched by id, not by position. If no option's id equals the value id, no
        // cover is marked. If several options share that id, all of them are marked.
        holder.coverImage.isSelected = processItem.getmValueId() == option.getmOptionId()
        holder.nameView.text = option.mOptionName
        // Only the image responds to taps, not the whole row. Example: the item holds id A and the
        // user taps option B. The item now holds B, and the full rebind clears A's cover and marks
        // B's.
        ViewClickBinder.setThrottledClickAction(holder.itemImage) {
            processItem.setmValueId(option.getmOptionId())
            notifyDataSetChanged()
        }
        val url = option.mOptionImgUrl
        if (!url.isNullOrEmpty()){
            Glide.with(mContext)?.load(url)?.into(holder.itemImage);
        }
    }

    fun refresh() {

    }
}
