/*
 * Lays out RecyclerView items side by side in one horizontal row and scrolls them endlessly by
 * wrapping positions around. onLayoutChildren places items from the left edge until the width is
 * filled. Each horizontal scroll then recycles children that leave the screen, adds children on
 * the side being uncovered, and shifts every child by the scroll distance. Children are kept in
 * screen order, which fill relies on when it reads the first and last child.
 */
package com.zendador.ybrenstore.view

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ViewPagerHorizontalLayoutManager : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        //先把所有的View先从RecyclerView中detach掉，然后标记为"Scrap"状态，表示这些View处于可被重用状态(非显示中)。
        // 实际就是将View放入了mChangedScrap和mAttachScrap这两个集合里面,注意这里并没有回收View
        detachAndScrapAttachedViews(recycler)

        //如果没有item，直接返回
        if (itemCount == 0) {
            // With no items nothing is laid out, so later scrolling finds no children and adds
            // none.
            return
        }

        //第一次加载
        var offsetX = 0
        for (i in 0 until itemCount) {
            //通过RecyclerView的回收复用机制获得一个View
            val view = recycler.getViewForPosition(i)
            //将View添加到RecyclerView
            addView(view)
            //计算View的尺寸，把Margin值也计入在内
            measureChildWithMargins(view, 0, 0)
            //getDecoratedMeasuredWidth 获得view的宽度，包含了decor offsets, the view margins, and itemview padding
            val width = this.getDecoratedMeasuredWidth(view)
            val height = this.getDecoratedMeasuredHeight(view)
            //layoutDecorated 是对decor offsets, the view margins的调整
            layoutDecorated(view, offsetX, 0, offsetX + width, height)

            offsetX += width
            // Stops once the row passes the right edge: a width of 1080 with 400-wide items lays
            // out three views, ending at 1200.
            if (offsetX > this.width) break
        }
    }

    /**
     * Order matters here: recycling and filling test positions minus dx before the shift, and then
     * offsetChildrenHorizontal moves all children together.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        recycleViews(dx, recycler)
        fill(dx, recycler)
        //offsetChildrenHorizontal
        // 这个是系统源码中实现的，专门用来控制ViewGroup里面的子View展示位置的。
        offsetChildrenHorizontal(dx * -1)
        // The full dx is always reported as consumed, so scrolling never stops at an end.
        return dx
    }

    private fun recycleViews(dx: Int, recycler: RecyclerView.Recycler){
        var i = 0
        val count = itemCount
        while (i < count) {
            val childView = getChildAt(i) ?: return
            if(dx > 0){
                // Scrolling left moves children by -dx, and a child whose right edge would fall
                // below 0 is off screen: a right edge of 30 with dx 50 gives -20.
                if(childView.right - dx < 0 ) { removeAndRecycleViewAt(i,recycler); continue }
            }else{
                if(childView.left - dx > width ) { removeAndRecycleViewAt(i,recycler); continue }
            }
            i++
        }
    }

    private fun fill(dx:Int, recycler: RecyclerView.Recycler){
        if(dx > 0){
            //左移
            while (true){
                //右侧补新的view
                val lastView = getChildAt(childCount - 1)
                // Stops once the last child would still reach past the right edge after the shift,
                // so no gap opens.
                if(lastView == null || lastView.right -dx > width ) return
                val lastPos = getPosition(lastView)
                var newView:View?
                newView = if(lastPos == itemCount - 1){
                    // After the last position the row wraps to position 0: with 5 items, position
                    // 4 is followed by 0.
                    recycler.getViewForPosition(0)
                }else{
                    recycler.getViewForPosition(lastPos + 1)
                }
                addView(newView)
                measureChildWithMargins(newView, 0, 0)
                //getDecoratedMeasuredWidth 获得view的宽度，包含了decor offsets, the view margins, and itemview padding
                val width = this.getDecoratedMeasuredWidth(newView)
                val height = this.getDecoratedMeasuredHeight(newView)
                // The new view is placed at the last child's unshifted right edge, and the later
                // offset moves it into view with the rest.
                layoutDecorated(newView, lastView.right, 0, lastView.right + width, height)
            }
        }else{
            //右移
            while (true){
                //左侧补新的view
                val firstView = getChildAt(0)
                if(firstView == null || firstView.left -dx < 0 ) return
                val firstPos = getPosition(firstView)
                var newView:View?
                newView = if(firstPos == 0){
                    // Before position 0 the row wraps to the last position.
                    recycler.getViewForPosition(itemCount-1)
                }else{
                    recycler.getViewForPosition(firstPos -1)
                }
                // Adding at index 0 keeps child order equal to screen order, so getChildAt(0)
                // stays the leftmost view.
                addView(newView,0)
                measureChildWithMargins(newView, 0, 0)
                //getDecoratedMeasuredWidth 获得view的宽度，包含了decor offsets, the view margins, and itemview padding
                val width = this.getDecoratedMeasuredWidth(newView)
                val height = this.getDecoratedMeasuredHeight(newView)
                //layoutDecorated 是对decor offsets, the view margins的调整
                layoutDecorated(newView, firstView.left - width, 0, firstView.left, height)
            }
        }

    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (childCount == 0) return null
        val firstChildPos = getPosition(getChildAt(0)!!)
        // The smooth scroller needs only a direction: -1 when the target lies before the first
        // visible item, otherwise 1, with no vertical part.
        val direction = if (targetPosition < firstChildPos) -1 else 1
        return PointF(direction.toFloat(), 0f)
    }


    override fun canScrollHorizontally(): Boolean {
        return true
    }
}
