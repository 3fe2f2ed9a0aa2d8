/*
 * A horizontal RecyclerView layout manager that can scroll endlessly by wrapping from the last
 * item to the first and back, and that reports the selected page to registered listeners.
 * onLayoutChildren lays out one row starting at currentPosition, and scrollHorizontallyBy hands
 * filling and recycling to the LoopFill extensions. A LoopSnapHelper and a scroll listener,
 * installed in onAttachedToWindow, settle on one item and update currentPosition when scrolling
 * goes idle. scrollToPosition and smoothScrollToPosition set currentPosition through wrapPosition
 * and notify listeners at once. The scrollRequested flag that scrollToPosition sets lets the next
 * layout pass rebuild the row.
 */
package com.zendador.ybrenstore.LoopPager

import android.content.Context
import android.graphics.PointF
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class LoopLayoutManager(private val context: Context) : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    val tag = "LoopLayoutManager"

    /**
     * Signs used as the x component of the vector returned by computeScrollVectorForPosition.
     */
    private val reverseDirection = -1
    private val forwardDirection = 1

    // true 开启无限滚动  false 不开启
    private var looping = false
    // 正在滚动到目标位置
    private var scrollRequested = false
    // 是否第一次进行元素布局
    private var firstLayout = true
    /**
     * Remembers the view that got the snap helper and scroll listener, so attaching to the same
     * view again adds neither a second time.
     */
    private var attachedRecyclerView: RecyclerView? = null
    val snapHelper: SnapHelper = LoopSnapHelper()

    private val pageListeners = ArrayList<PageChangeListener>()
    /**
     * The last smooth scroller started here; computeScrollVectorForPosition checks whether it is
     * still running.
     */
    private var pendingScroller: RecyclerView.SmoothScroller? = null

    // 当前目标位置
    var currentPosition = RecyclerView.NO_POSITION
    /**
     * Filled lazily by getOrientationHelper, and public so the LoopFill extensions can read and
     * set it.
     */
    @JvmField
    var orientationHelper: OrientationHelper? = null


    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?) = lp != null

    override fun canScrollHorizontally() = true

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        val previous = attachedRecyclerView

        if (previous != view) {
            attachedRecyclerView = view
            // Cleared first because SnapHelper.attachToRecyclerView throws if the view already has
            // a fling listener.
            view.onFlingListener = null
            snapHelper.attachToRecyclerView(view)

            view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    handleScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    handleScrolled(recyclerView, dx, dy)
                }
            })
        }
    }


    //布局子项：从当前位置开始由左向右排列，直到填满可见区域
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val itemCount = state.itemCount

        if (itemCount <= 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        if (state.isPreLayout) {
            return
        }
        // A full layout runs only when the structure changed or a jump to a position was
        // requested; other layout passes keep the existing children and their scroll offset.
        if (itemCount != 0 && !state.didStructureChange() && !scrollRequested) {
            return
        }
        detachAndScrapAttachedViews(recycler)
        val orientationHelper = getOrientationHelper()
        val endLimit = orientationHelper.endAfterPadding

        // A currentPosition that is unset or out of range restarts the row at 0.
        val startPosition = if (currentPosition in 0..itemCount - 1) currentPosition else 0
        var position = startPosition
        var offset = 0
        val direction = forwardDirection

        while (position < itemCount) {
            val view: View = recycler.getViewForPosition(position)
            addView(view)

            measureChildWithMargins(view, 0, 0)

            val width = getDecoratedMeasuredWidth(view)
            val height = getDecoratedMeasuredHeight(view)
            var childStart: Int
            var childEnd: Int

            childStart = offset
            childEnd = childStart + width


            layoutDecoratedWithMargins(view, childStart, 0, childEnd, height)

            // Stops once a child reaches past the padded end or there is no next item, so this
            // layout never wraps. Example: endLimit 1000 and items 400 wide give children at
            // 0..400, 400..800 and 800..1200, then the loop stops.
            if (childEnd > endLimit || position + direction >= itemCount) {
                break
            }

            offset = childEnd
            position += direction

        }

        // After a data change alone, currentPosition is left as it was, even if the row fell back
        // to position 0.
        if (scrollRequested || firstLayout) {
            currentPosition = startPosition
        }

        scrollRequested = false

        if (firstLayout) {
            firstLayout = false
            dispatchPageSelected(startPosition)
        }

    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (dx == 0) return 0

        // Fills first, so new children are placed against the unshifted row. Then every child
        // moves by the consumed distance, and recycling runs on the new positions.
        val consumed = scrollBy(dx, recycler, state)

        if (consumed == 0) return 0

        offsetChildrenHorizontal(-consumed)

        recycleChildren(dx, recycler, state)

        return consumed
    }

    /**
     * LinearSmoothScroller reads this vector to choose a direction. In loop mode, while the last
     * smooth scroller started here is still running, the vector always points forward, so a target
     * wrapped to a lower index is reached by moving right. Otherwise the target is compared with
     * the position of the leftmost child.
     */
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        val itemCount = itemCount
        if (childCount == 0 || itemCount == 0) {
            return null
        }

        val pending = pendingScroller
        val child = getChildAt(0)!!
        val referencePosition = getPosition(child)

        // 循环模式下平滑滚动时始终向前滚动
        if (isLoopable() && pending != null && (pending.isRunning || pending.isPendingInitialRun)) {
            return if (targetPosition < referencePosition) {
                PointF(forwardDirection.toFloat(), 0f)
            } else {
                PointF(forwardDirection.toFloat(), 0f)
            }
        } else {
            val direction = if (targetPosition < referencePosition) {
                reverseDirection
            } else {
                forwardDirection
            }

            return PointF(direction.toFloat(), 0f)
        }


    }

    override fun scrollToPosition(position: Int) {
        // With scrollRequested set, the next onLayoutChildren rebuilds the row from this position.
        // Listeners are told before that layout happens.
        currentPosition = wrapPosition(position)
        scrollRequested = true

        requestLayout()
        dispatchPageSelected(currentPosition)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = LinearSmoothScroller(recyclerView.context)
         // currentPosition and the page-selected callback are updated as soon as the scroll
         // starts, not when it ends.
         smoothScroller.targetPosition = wrapPosition(position)
         startSmoothScroll(smoothScroller)
         pendingScroller =  smoothScroller
         currentPosition =  smoothScroller.targetPosition

         dispatchPageSelected(currentPosition)
    }


    /**
     * In loop mode the index is taken modulo itemCount, so 7 with 5 items gives 2. Otherwise an
     * index past the end is clamped to the last item, so 7 gives 4.
     */
    private fun wrapPosition(position: Int): Int {
        val itemCount = getItemCount()

        return if (isLoopable()) {
            position % itemCount
        } else if (position >= itemCount) {
            itemCount - 1
        } else {
            position
        }
    }


    /**
     * Only changes the flag; it takes effect at the next scroll or layout.
     */
    fun setLooping(looping: Boolean) {
        this.looping = looping
    }

    /**
     * Has the same effect as setLooping.
     */
    fun setLoopingEnabled(looping: Boolean) {
        this.looping = looping
    }

    fun isLooping() = looping

    /**
     * A listener that is already registered is not added again, so it gets one callback per
     * dispatch.
     */
    fun addOnPageChangeListener(listener: PageChangeListener) {
        if (listener !in pageListeners) {
            pageListeners += listener
        }
    }

    fun removeOnPageChangeListener(listener: PageChangeListener) {
        pageListeners -= listener
    }

    /**
     * Calls every listener synchronously, in the order they were registered.
     */
    fun dispatchPageSelected(position: Int) {
        for (listener in pageListeners) {
            listener.onPageSelected(position)
        }
    }

    fun dispatchPageScrollState(state: Int) {
        for (listener in pageListeners) {
            listener.onPageScrollState(state)
        }
    }

    /**
     * Maps a snap target at or past itemCount to 0; for example, 5 with 5 items becomes the first
     * item.
     */
    class LoopSnapHelper : LinearSnapHelper() {
        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
            val itemCount = layoutManager.itemCount
            val targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            return if (targetPosition >= itemCount) 0 else targetPosition
        }
    }
}
