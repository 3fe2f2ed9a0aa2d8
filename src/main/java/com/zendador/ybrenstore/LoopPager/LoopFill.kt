/*
 * Horizontal scroll filling and recycling for LoopLayoutManager, run from its
 * scrollHorizontallyBy. scrollBy sends a positive dx to fillEnd and any other dx to fillStart.
 * Each fill function attaches and lays out neighbouring items until the content beyond the padded
 * edge covers the scroll, and wraps between the last and first adapter positions when isLoopable
 * is true. The caller then shifts every child by the consumed amount and calls recycleChildren,
 * which removes children that left the padded area. All edges are read through the horizontal
 * OrientationHelper cached in the manager's orientationHelper field.
 */
package com.zendador.ybrenstore.LoopPager

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Looping needs at least two items as well as the looping flag, so a single item never wraps.
 */
internal fun LoopLayoutManager.isLoopable() =
    itemCount > 1 && isLooping()

/**
 * dx is the requested scroll in pixels, and the returned value is the distance the caller shifts
 * the children by.
 */
internal fun LoopLayoutManager.scrollBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
    if (dx > 0) {
        return fillEnd(dx, recycler, state)
    } else {
        return fillStart(dx, recycler, state)
    }
}


/**
 * Creates the horizontal helper on first use and stores it in the manager's field, so later calls
 * reuse the same instance.
 */
internal fun LoopLayoutManager.getOrientationHelper(): OrientationHelper {
    val helper = orientationHelper ?: OrientationHelper.createHorizontalHelper(this).also {
        orientationHelper = it
    }
    return helper
}

/**
 * Returns dx when the content can cover it. When looping is off and position 0 is reached, it
 * returns the signed distance from the first child's start to the padded start. Example:
 * startLimit 0, first child at -20, dx -50: the gap of 20 is too small, so the previous item (100
 * wide) is placed at -120..-20, the gap becomes 120 and -50 is returned.
 */
internal fun LoopLayoutManager.fillStart(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
    if (childCount == 0) {
        return 0  //没有子视图，无法继续
    }

    val firstChild: View = getChildAt(0) ?: return 0
    var firstPosition = getPosition(firstChild)

    if (firstPosition == RecyclerView.NO_POSITION) {
        return 0 //没有位置信息无法继续
    }

    val consumed = dx

    val orientationHelper = getOrientationHelper()
    var currentOffset = orientationHelper.getDecoratedStart(firstChild)
    val startLimit = orientationHelper.startAfterPadding

    var currentOffsetDelta = abs(currentOffset - startLimit)

    //已有内容足够本次滚动，无需补充子项
    if (currentOffsetDelta >= abs(consumed)) {
        return consumed
    }

    val loopable = isLoopable()

    while (currentOffsetDelta < abs(consumed)) {

        if (firstPosition != 0) {
            firstPosition -= 1
        } else {
            if (!loopable) {
                // Without looping, the scroll is cut to the space that is left before the first
                // child.
                return currentOffset - startLimit
            }
            //位于第一项时，循环模式下回到末尾
            firstPosition = itemCount - 1
        }

        val child = recycler.getViewForPosition(firstPosition) ?: return 0

        // Index 0 keeps child order the same as left-to-right order, which the next fillStart
        // relies on through getChildAt(0).
        addView(child, 0)

        measureChildWithMargins(child, 0, 0)

        val width = getDecoratedMeasuredWidth(child)
        val height = getDecoratedMeasuredHeight(child)

        // 新子项放在当前第一个子项的左侧
        val childEnd = currentOffset
        currentOffset = childEnd - width
        // Placed in pre-scroll coordinates, with its top at 0; scrollHorizontallyBy shifts every
        // child by the consumed amount afterwards.
        layoutDecoratedWithMargins(child, currentOffset, 0, childEnd, height)

        currentOffsetDelta = abs(currentOffset - startLimit)
    }

    return consumed
}


/**
 * Works like fillStart for rightward scrolls and appends after the last child. Example: endLimit
 * 1000, last child ending at 1030, dx 50: the overhang of 30 is too small. If the last adapter
 * item is already shown and looping is off, 30 is returned. With looping, item 0 (200 wide) is
 * placed at 1030..1230 and 50 is returned.
 */
internal fun LoopLayoutManager.fillEnd(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
    val childCount = childCount

    if (childCount == 0) {
        return 0 //没有子视图，无法继续
    }

    val lastChild = getChildAt(childCount - 1) ?: return 0

    var lastPosition = getPosition(lastChild)

    if (lastPosition == RecyclerView.NO_POSITION) {
        return 0 //没有位置信息无法继续
    }

    val consumed = dx
    val orientationHelper = getOrientationHelper()
    var currentOffset = orientationHelper.getDecoratedEnd(lastChild)
    val endLimit = orientationHelper.endAfterPadding

    var currentOffsetDelta = currentOffset - endLimit

    // existing content already covers this scroll, no new children needed
    if (currentOffsetDelta >= consumed) {
        return consumed
    }

    val loopable = isLoopable()

    while (currentOffsetDelta < consumed) {

        if (lastPosition != itemCount - 1) {
            lastPosition += 1
        } else {
            if (!loopable) {
                // Clamped at 0, so a last child that ends inside the padded area gives no scroll
                // rather than a negative one.
                return currentOffsetDelta.coerceAtLeast(0)
            }
            lastPosition = 0
        }

        val child = recycler.getViewForPosition(lastPosition) ?: return 0

        // Appending keeps the new child last, where the next fillEnd reads it through
        // getChildAt(childCount - 1).
        addView(child)

        measureChildWithMargins(child, 0, 0)

        val width = getDecoratedMeasuredWidth(child)
        val height = getDecoratedMeasuredHeight(child)

        // 新子项放在当前最后一个子项的右侧
        val childStart = currentOffset
        currentOffset = width + childStart
        layoutDecoratedWithMargins(child, childStart, 0, currentOffset, height)

        currentOffsetDelta = currentOffset - endLimit
    }

    return consumed
}

/**
 * Runs after the children have been offset, so the edges it reads are post-scroll. A forward
 * scroll removes only children that end before the padded start, and a backward scroll removes
 * only children that start after the padded end. A child that exactly touches the edge is kept.
 */
internal fun LoopLayoutManager.recycleChildren(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) {
    val childCount = childCount

    if (childCount == 0) {
        return
    }

    val orientationHelper = getOrientationHelper()

    val start = orientationHelper.startAfterPadding
    val end = orientationHelper.endAfterPadding

    //子项回收管理
    var child: View?

    var i = childCount - 1

    // Walks from the last index down, so removing a child does not shift the indices still to be
    // visited.
    while (i >= 0) {
        child = getChildAt(i)
        if (child == null) {
            i -= 1
            continue
        }

        val childStart = orientationHelper.getDecoratedStart(child)
        val childEnd = orientationHelper.getDecoratedEnd(child)

        if ((dx > 0 && childEnd < start) || (dx < 0 && childStart > end)) {
            removeAndRecycleView(child, recycler)
        }

        i -= 1
    }
}
