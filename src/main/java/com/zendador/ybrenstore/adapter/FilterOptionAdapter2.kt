/*
 * Shows one group's filter options as a grid of image cells with names, and marks each cell
 * selected using a shared map of group to option states. The owner builds it with that map, a
 * Handler and the starting group. It can later swap the option list and group through updateItems,
 * which redraws every cell. Binding reads names and images from the current list, and looks up
 * selection under the current group. Taps never change the map
 * here; each tap posts a message to the Handler, so the owner must update the map and refresh.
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
import com.zendador.ybrenstore.DataModule.Data.YBRFilterOptionItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class FilterOptionAdapter2(context: Context, handler: Handler,
    selectPositionMap: Map<Int, Map<Int, Int>>,
    items: List<YBRFilterOptionItemData>?, itemWidth: Int, rate: Float, columnCount: Int, selectedPosition: Int, showName: Boolean):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Context
    /**
     * Keyed first by group position and then by option position. An option counts as selected only
     * when its value is exactly 1, so a missing entry and 0 both mean unselected.
     */
    val mSelectedPositionMap: Map<Int, Map<Int,Int>>
    val handler: Handler

    /**
     * Group whose entry in mSelectedPositionMap is read during binding and sent as arg1 on taps.
     * It is set by the constructor and by updateItems.
     */
    private var mPosition = -1
    private var mItemList: List<YBRFilterOptionItemData>? = null
    private var mItemWidth = 0
    private var mRate = 1.0f
    private var mColumnCount = 0
    private var showName = false
    /**
     * Never reassigned after construction; binding reads mItemList, which updateItems replaces.
     */
    val oldItemList: List<YBRFilterOptionItemData>?

    init {
        this.context = context
        this.showName = showName
        mItemList = items
        oldItemList = items
        this.mRate = rate
        mItemWidth = itemWidth
        mColumnCount = columnCount
        this.mSelectedPositionMap = selectPositionMap
        this.handler = handler
        mPosition = selectedPosition
    }

    inner class FilterItemHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var imageView: ImageView
        var coverImage: ImageView
        var layout: RelativeLayout
        var titleView: TextView

        init {
            titleView = convertView.findViewById<View>(R.id.itemTitle) as TextView
            imageView = convertView.findViewById<View>(R.id.itemImage) as ImageView
            coverImage = convertView.findViewById<View>(R.id.itemCoverImage) as ImageView
            layout = convertView.findViewById<View>(R.id.itemLayout) as RelativeLayout
            // Cell size is fixed once, when the holder is created: width mItemWidth and height
            // mItemWidth * mRate truncated, so 200 and 1.25 give 200 x 250.
            layout.setLayoutParams(LinearLayout.LayoutParams(
                mItemWidth,
                (mItemWidth * mRate).toInt()
            ))
        }
    }

    override fun getItemCount(): Int {
        return if (mItemList != null) mItemList!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == 8) {
            try {
                val item = holder as FilterItemHolder
                val itemData = mItemList!![position]
                item.titleView.text = itemData.getmOptionName()
                // Images come from the current list
                var imgUrl = itemData.mOptionImg.mImgUrl
                if (imgUrl == null || imgUrl.isEmpty()) {
                    imgUrl = "file:///android_asset/man_cashmere_default.png"
                }
                val requestOptions = RequestOptions()
                    .placeholder(R.drawable.ybren_loading_small)
                Glide.with(context)
                    .load(imgUrl)
                    .apply(requestOptions)
                    .into(item.imageView)
                var isSelected = false
                // Example: with mPosition 2 and map {2: {0: 1, 3: 0}}, position 0 is selected
                // while positions 3 and 5 are not.
                if (mSelectedPositionMap.containsKey(mPosition)) {
                    val positionMap = mSelectedPositionMap[mPosition]
                    if (positionMap!!.containsKey(position) && positionMap[position] == 1) {
                        isSelected = true
                    }
                }
                item.coverImage.setSelected(isSelected)
                // The title copies the cover's state so both render alike, and the click action
                // below reads it back to compute the toggle.
                item.titleView.isSelected = item.coverImage.isSelected()
                // The throttled action reads titleView when the tap happens, not at bind time, so
                // obj is 0 when the cell shows as selected and 1 otherwise; 184 is the what value
                // the owner's Handler receives.
                ViewClickBinder.setThrottledClickAction(item.layout) {
                    // arg1: group position, arg2: option position, obj: new selection state
                    handler.obtainMessage(
                        184,
                        mPosition,
                        position,
                        if (item.titleView.isSelected()) 0 else 1).sendToTarget()
                }
            } catch (e: Exception) {
                // Any failure while binding, such as a bad cast or index, leaves the cell partly
                // bound and is printed only in local debug builds.
                if (AppConfig.instance.isLocalDebug()) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == 8) {
            val item =
                LayoutInflater.from(context).inflate(R.layout.product_grid_filter_item, null)
            holder = FilterItemHolder(item)
        }
        return holder!!
    }

    fun updateItems(
        position: Int,
        itemList: List<YBRFilterOptionItemData>?
    ) {
        mItemList = itemList
        mPosition = position
        // Full refresh, since both the list and the group used for selection lookups may have
        // changed.
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // All cells share a single view type
    override fun getItemViewType(position: Int): Int {
        return 8
    }
}
