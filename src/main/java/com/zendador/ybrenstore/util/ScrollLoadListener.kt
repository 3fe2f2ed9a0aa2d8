/*
 * Tells a Handler when a list reaches its end. It sends message 161 on each scroll callback while
 * the last item is visible, then message 164 once scrolling comes to rest, and resets its flag.
 * handler must be set before scrolling starts.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import android.widget.AbsListView

class ScrollLoadListener : AbsListView.OnScrollListener {
    var handler: Handler? = null
    private var scrollToBottom = false

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
            scrollToBottom = true
            handler!!.sendEmptyMessage(161)
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollToBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrollToBottom = false
            handler!!.sendEmptyMessage(164)
        }
    }
}
