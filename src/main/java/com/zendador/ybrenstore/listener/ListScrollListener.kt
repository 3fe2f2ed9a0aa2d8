/*
 * Reports a list's scrolling to handler, as the list screens' handlers read it: 162 when the
 * list scrolls on down (the bars hide) and 161 when it scrolls back up (they show), each sent once
 * per change of direction, and 182 (load the next page) when scrolling stops on the last row
 * while the list is not loading. It sets the list's isLoading before sending 182; the screen
 * clears it when its load answers.
 */
package com.zendador.ybrenstore.listener

import android.content.Context
import android.os.Handler
import android.widget.AbsListView
import com.zendador.ybrenstore.view.YBRBaseListView

class ListScrollListener(private val handler: Handler?, private val listView: YBRBaseListView) :
    AbsListView.OnScrollListener {

    constructor(context: Context?, handler: Handler?, listView: YBRBaseListView) : this(handler, listView)

    private var lastFirstItem = 0
    private var shown = true

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (firstVisibleItem == lastFirstItem) {
            return
        }
        val down = firstVisibleItem > lastFirstItem
        lastFirstItem = firstVisibleItem
        if (down == shown) {
            shown = !down
            handler?.sendEmptyMessage(if (shown) 161 else 162)
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.count > 0
            && view.lastVisiblePosition == view.count - 1 && !listView.isLoading
        ) {
            listView.isLoading = true
            handler?.sendEmptyMessage(182)
        }
    }
}
