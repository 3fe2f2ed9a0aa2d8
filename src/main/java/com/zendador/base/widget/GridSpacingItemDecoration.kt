/*
 * Computes item offsets for a grid list, so that items in the same row share half the spacing
 * between them. Each call finds the item's column from the cached column of the position before it
 * and then stores the result. Offsets are therefore only right when positions are measured in
 * ascending order. Header rows of XRecyclerView or HeaderRecyclerView are subtracted before span
 * sizes are looked up, and they restart the column count.
 */
package com.zendador.base.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.jcodecraeer.xrecyclerview.SpanSizeLookup

/**
 * 列表item间的空隙
 */
class GridSpacingItemDecoration(
    private val spanCount: Int, //水平平分几份
    private val spacing: Float, //间隙大小
    private val spanSizeLookup: SpanSizeLookup?
) : RecyclerView.ItemDecoration() {

    /**
     * Maps a layout position to the number of items to its left in the same row.
     */
    private var offsetCache: MutableMap<Int, Int> = HashMap()

    private var observedAdapter: RecyclerView.Adapter<*>? = null

    private val cacheObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() { offsetCache.clear() }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { offsetCache.keys.removeAll { it >= positionStart } }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { offsetCache.keys.removeAll { it >= positionStart } }
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { offsetCache.keys.removeAll { it >= minOf(fromPosition, toPosition) } }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val adapter = parent.adapter
        if (adapter !== observedAdapter) {
            observedAdapter?.unregisterAdapterDataObserver(cacheObserver)
            adapter?.registerAdapterDataObserver(cacheObserver)
            observedAdapter = adapter
            offsetCache.clear()
        }

        val itemPosition = parent.getChildLayoutPosition(view)
        val isXRv = parent is XRecyclerView
        // Positions below headerCount are headers, and they are treated as spanning the full width
        // below.
        val headerCount: Int = if (parent is XRecyclerView) parent.headerSize()
            else if (parent is HeaderRecyclerView) parent.headerSize()
            else 0

        //是否分组处理过spanSize就在这。 不然 spanSize当成spanCount 但是就是那一行就填满了
        val currentSpanSize = if (itemPosition - headerCount > -1) spanSizeLookup?.getSpanSize(itemPosition - headerCount) ?: 1
            else spanCount

        var leftSpanCount = 0 //同一行左边有几个
        val spSpan = (spacing / 2).toInt()
        // With spanCount 3 and all spans 1, positions 0, 1 and 2 get 0, 1 and 2. Position 3 finds
        // 2, which equals spanCount minus 1, so it resets to 0. With no cached neighbour, the
        // count stays 0.
        if (offsetCache.containsKey(itemPosition)) {
            leftSpanCount = offsetCache[itemPosition]!!
        } else if (offsetCache.containsKey(itemPosition - 1)) {
            leftSpanCount = offsetCache[itemPosition - 1]!!
            leftSpanCount =
                if ((isXRv && (parent as XRecyclerView).isHeader(itemPosition - 1)) || (parent is HeaderRecyclerView && parent.isHeader(itemPosition - 1))) 0
                else if (leftSpanCount != spanCount / currentSpanSize - 1 && currentSpanSize == (spanSizeLookup?.getSpanSize(itemPosition - 1 - headerCount) ?: 1) && currentSpanSize != spanCount) leftSpanCount + 1
                else 0
        }
        offsetCache[itemPosition] = leftSpanCount

        //下一个item的spanSize
        val nextSpanSize = spanSizeLookup?.getSpanSize(itemPosition + 1 - headerCount) ?: 1
        //表示这个item在该行的最后
        val thisLineOnly = (currentSpanSize == spanCount || currentSpanSize != nextSpanSize || leftSpanCount == spanCount / currentSpanSize - 1)
        // Spacing 15 gives 7 per side; the first column has no left gap and the row's last item
        // has no right gap.
        outRect.left = if (leftSpanCount == 0) 0 else spSpan
        outRect.right = if (thisLineOnly) 0 else spSpan

        // Only span-1 items in a grid wider than one column get a full bottom gap; headers and
        // wider items get none.
        if (isXRv && !(parent as XRecyclerView).isHeader(itemPosition) && currentSpanSize == 1 && currentSpanSize != spanCount)
            outRect.bottom = spacing.toInt()
        else if (parent is HeaderRecyclerView && !parent.isHeader(itemPosition)
            && currentSpanSize == 1 && currentSpanSize != spanCount)
            outRect.bottom = spacing.toInt()
        else if (currentSpanSize == 1 && currentSpanSize != spanCount)
            outRect.bottom = spacing.toInt()
        else
            outRect.bottom = 0
    }
}
