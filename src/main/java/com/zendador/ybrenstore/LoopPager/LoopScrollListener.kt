/*
 * Scroll callbacks registered by LoopLayoutManager.onAttachedToWindow. When scrolling becomes
 * idle, the view chosen by the snap helper sets the current page.
 */
package com.zendador.ybrenstore.LoopPager

import androidx.recyclerview.widget.RecyclerView

fun LoopLayoutManager.handleScrollStateChanged(recyclerView: RecyclerView, state: Int) {
    //滚动停止时，根据吸附的子视图更新当前位置
    if (state == RecyclerView.SCROLL_STATE_IDLE) {
        if (childCount > 0) {
            val snapView = snapHelper.findSnapView(this) ?: return
            val newPosition = getPosition(snapView)
            // Listeners are notified only when the snapped position differs from currentPosition,
            // so a smooth scroll that already set its target does not report the page a second
            // time.
            if (newPosition >= 0 && currentPosition != newPosition) {
                currentPosition = newPosition

                dispatchPageSelected(currentPosition)
            }
        }
    }
}

fun LoopLayoutManager.handleScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
}
