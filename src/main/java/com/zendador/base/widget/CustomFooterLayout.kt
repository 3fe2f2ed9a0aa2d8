/*
 * Text-only load-more footer for SmartRefreshLayout. The noMoreData flag, set through
 * setNoMoreData, pins the label to the no-more text: state changes and onFinish leave the label
 * alone until the flag clears, and clearing it restores the pull text. Each text setter updates
 * its field but changes the label only when that text belongs to the current mode. The loading
 * text always comes from resources.
 */
package com.zendador.base.widget

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.simple.SimpleComponent
import com.zendador.base.R
import com.zendador.base.util.ScreenUtil

/**
 * 全局上拉加载底部：一行文字，按状态显示 上拉 / 加载中 / 加载完成 / 没有更多 的文字，
 * 各段文字可由调用侧替换（setTextAll / setTextFinish / setTextNothing）。
 */
class CustomFooterLayout(context: Context) : SimpleComponent(context, null, 0), RefreshFooter {

    private val textView = TextView(context)
    private var textAll: String = context.getString(R.string.base_footer_pull)
    private var textLoading: String = context.getString(R.string.base_footer_loading)
    private var textFinish: String = context.getString(R.string.base_footer_finish)
    private var textNothing: String = context.getString(R.string.base_footer_nothing)
    private var noMoreData = false

    init {
        // 15dp of vertical padding, for example 41px at density 2.75 by ScreenUtil's rounding.
        val padding = ScreenUtil.dp2px(context, 15)
        textView.gravity = Gravity.CENTER
        textView.setPadding(0, padding, 0, padding)
        textView.text = textAll
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    // 上拉时的提示文字
    fun setTextAll(text: String) {
        textAll = text
        // While more data is allowed, the new pull text replaces whatever is showing, even a
        // loading or finish label.
        if (!noMoreData) textView.text = text
    }

    // 加载结束时的文字
    fun setTextFinish(text: String) {
        // Not shown right away; the next onFinish uses it.
        textFinish = text
    }

    // 没有更多数据时的文字
    fun setTextNothing(text: String) {
        textNothing = text
        if (noMoreData) textView.text = text
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Returning here keeps the no-more text through every state change.
        if (noMoreData) return
        when (newState) {
            // States not listed here, such as the finish states, keep the label that onFinish set.
            RefreshState.None, RefreshState.PullUpToLoad, RefreshState.ReleaseToLoad -> textView.text = textAll
            RefreshState.Loading, RefreshState.LoadReleased -> textView.text = textLoading
            else -> {}
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (!noMoreData) textView.text = textFinish
        // Passes on SimpleComponent's result, which the layout uses as the delay before the footer
        // closes.
        return super.onFinish(refreshLayout, success)
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        // Clearing the flag shows the pull text and drops any finish label.
        textView.text = if (noMoreData) textNothing else textAll
        // Tells the layout that this footer handles the no-more state.
        return true
    }
}
