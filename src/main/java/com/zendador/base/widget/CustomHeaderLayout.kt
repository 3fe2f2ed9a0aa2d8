/*
 * Text-only pull-to-refresh header for SmartRefreshLayout. Unlike the footer it keeps no state,
 * and it reads each label from string resources whenever the state changes.
 */
package com.zendador.base.widget

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.simple.SimpleComponent
import com.zendador.base.R
import com.zendador.base.util.ScreenUtil

/**
 * 全局下拉刷新头部：一行文字，按状态显示 下拉 / 释放 / 刷新中 / 刷新完成。
 */
class CustomHeaderLayout(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {

    private val textView = TextView(context)

    init {
        // 15dp of vertical padding through ScreenUtil's rounding, matching the footer.
        val padding = ScreenUtil.dp2px(context, 15)
        textView.gravity = Gravity.CENTER
        textView.setPadding(0, padding, 0, padding)
        textView.setText(R.string.base_header_pull)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * States not listed, such as the refresh-finish state, keep the earlier label, so the finish
     * text stays until the header returns to None.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> textView.setText(R.string.base_header_pull)
            RefreshState.ReleaseToRefresh -> textView.setText(R.string.base_header_release)
            RefreshState.Refreshing, RefreshState.RefreshReleased -> textView.setText(R.string.base_header_refreshing)
            else -> {}
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Set before delegating, so the finish text shows during the delay that super.onFinish
        // returns.
        textView.setText(R.string.base_header_finish)
        return super.onFinish(refreshLayout, success)
    }
}
