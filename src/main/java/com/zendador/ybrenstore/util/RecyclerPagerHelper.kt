/*
 * Turns a horizontal RecyclerView into a card pager where each card is narrower than the screen so
 * neighbours peek in. attachTo stores the view, registers a CardScrollListener that keeps
 * scrollOffset and currentPosition in step with scrolling, computes itemWidth and attaches
 * snapScroller. applyItemLayout and applyItemMargins size each card from the same dp settings, so
 * the card width matches itemWidth. attachTo must be called before any method that uses
 * recyclerView or context.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.zendador.base.util.ScreenUtil

class RecyclerPagerHelper {
    private var context: Context? = null
    private var recyclerView: RecyclerView? = null
    private var itemWidth = 0
    var currentPosition = 0
        private set
    private var scrollOffset = 0
    var minScale = 1f
    // item间隔，单位是dp
     var itemMarginDp = 10

    // 页面边空，单位是dp
     var pagePaddingDp = 15
     var screenWidth = 1080
    var snapScroller = SnapScroller()

    /**
     * Wraps w so snapping can be switched off: with disableSnap set, the final snap distance is
     * zero and no corrective scroll happens.
     */
    inner class SnapScroller : LinearSnapHelper() {
        var disableSnap = false
        override fun calculateDistanceToFinalSnap(
            layoutManager: RecyclerView.LayoutManager,
            targetView: View
        ): IntArray? {
            return if (disableSnap) intArrayOf(0, 0) else super.calculateDistanceToFinalSnap(layoutManager, targetView)
        }
    }


    private fun scrollOffsetFor(pos: Int): Int {
        return itemWidth * pos
    }

    private fun updateCurrentPosition() {
        if (itemWidth <= 0) {
            return
        }
        // currentPosition changes only after a drift of at least a whole item; for example,
        // itemWidth 930, position 0 and offset 1000 give position 1.
        if (Math.abs(scrollOffset - currentPosition * itemWidth) >= itemWidth) {
            currentPosition = scrollOffset / itemWidth
        }
    }

    private fun refreshLayout() {
        // With the default settings this subtracts 50dp; if that converts to 150 px, a 1080 screen
        // gives cards 930 px wide.
        itemWidth = screenWidth - ScreenUtil.dp2px(context!!, 2 * itemMarginDp + 2 * pagePaddingDp)
        recyclerView!!.smoothScrollToPosition(currentPosition)
    }

    private fun updateScrollOffset() {
        if (itemWidth <= 0) {
            return
        }
        scrollOffset = itemWidth * currentPosition
    }

    private fun updateScales() {
        // Fraction of an item scrolled away from the current card, floored at 0.0001; with
        // minScale 0.8 and fraction 0.5, the middle and side cards all get scaleY 0.9.
        val scale = Math.max(
            Math.abs(scrollOffset - currentPosition * itemWidth) * 1.0 /
                    itemWidth, 0.0001
        ).toFloat()
        val leftItemView: View? = if (currentPosition > 0) {
            recyclerView!!.layoutManager?.findViewByPosition(currentPosition - 1)
        } else null
        val midItemView = recyclerView!!.layoutManager?.findViewByPosition(currentPosition)
        val rightItemView = if (currentPosition <
            recyclerView!!.adapter!!.itemCount - 1
        ) {
            recyclerView!!.layoutManager?.findViewByPosition(currentPosition + 1)
        } else null
        if (leftItemView != null) {
            leftItemView.scaleY = minScale + (1 - minScale) * scale
        }
        if (midItemView != null) {
            midItemView.scaleY = 1 + (minScale - 1) * scale
        }
        if (rightItemView != null) {
            rightItemView.scaleY = minScale + (1 - minScale) * scale
        }
    }

    fun updateMinScale(scale: Float) {
        minScale = scale
    }

    fun updateItemMarginDp(dp: Int) {
        itemMarginDp = dp
    }

    fun updatePagePaddingDp(dp: Int) {
        pagePaddingDp = dp
    }

    fun scrollToCurrent() {
        recyclerView!!.scrollToPosition(currentPosition)
        updateCurrentPosition()
    }

    fun setCurrentPosition(currentPosition: Int) {
        this.currentPosition = currentPosition
        updateScrollOffset()
    }

    /*
     * 为第一个item设置左边距，为最后一个item设置右边距
     */
    fun applyItemMargins(v: View, position: Int, itemCount: Int) {
        // In a one-item list, position 0 is also the last position, so that item gets both side
        // margins.
        setMargins(
            v, if (position == 0) ScreenUtil.dp2px(v.context, pagePaddingDp + itemMarginDp) else 0,
            0, if (position == itemCount - 1) ScreenUtil.dp2px(v.context, pagePaddingDp + itemMarginDp) else 0, 0
        )
    }

    private fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        val p = v.layoutParams as ViewGroup.MarginLayoutParams
        // Layout params are reassigned only when the horizontal margins change, so bound views
        // that already match do not request a new layout.
        if (p.leftMargin != l || p.rightMargin != r) {
            p.setMargins(l, t, r, b)
            v.layoutParams = p
        }
    }

    fun applyItemLayout(parent: ViewGroup, view: View) {
        val itemPadding = ScreenUtil.dp2px(view.context, itemMarginDp)
        view.setPadding(itemPadding, 0, itemPadding, 0)
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = screenWidth - ScreenUtil.dp2px(context!!, 2 * itemMarginDp + 2 * pagePaddingDp)
        view.layoutParams = layoutParams
    }

    fun attachTo(mRecyclerView: RecyclerView) {
        this.recyclerView = mRecyclerView
        context = mRecyclerView.context
        mRecyclerView.addOnScrollListener(
            CardScrollListener(snapScroller, object : CardScrollListener.OnPageScrollListener {
                override fun onPageSelected(position: Int) {
                    setCurrentPosition(position)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dx != 0) {
                        // The offset is accumulated from dx deltas; onPageSelected later resets it
                        // to the exact multiple of itemWidth.
                        scrollOffset += dx
                    }
                }

                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When scrolling stops at the first card's offset or the last card's
                        // offset, snapping is switched off so no further snap adjustment is
                        // applied there.
                        snapScroller.disableSnap =
                            scrollOffset == 0 ||
                                    scrollOffset == scrollOffsetFor(mRecyclerView.adapter!!.itemCount - 1)
                    } else {
                        snapScroller.disableSnap = false
                    }
                }
            })
        )
        refreshLayout()
        snapScroller.attachToRecyclerView(mRecyclerView)
    }

    fun moveToPosition(position: Int) {
        // Recomputes scrollOffset for the new position first, then jumps there without animation.
        setCurrentPosition(position)
        scrollToCurrent()
    }


}
