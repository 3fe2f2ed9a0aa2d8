/*
 * Smooth scrolls go through a scroller that centres the target, while plain scrollToPosition keeps
 * LinearLayoutManager's behaviour.
 */
package com.zendador.base.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 平滑滚动时把目标项停在列表正中的 LinearLayoutManager
 */
class CenterLayoutManager @JvmOverloads constructor(
    context: Context?, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = CenterSmoothScroller(recyclerView.context)
        // The target is set before starting so the scroller knows which view to seek.
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * Moves the view's midpoint onto the box's midpoint and ignores snapPreference. With a box
         * of 0..1000 and a view at 1200..1400 the result is 500 − 1300 = −800.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
    }
}
