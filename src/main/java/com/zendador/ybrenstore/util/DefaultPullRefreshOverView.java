/*
 * Finds the state label once the layout has been inflated; after that, each pull-state callback
 * from PullRefreshView rewrites that single label, so the callbacks rely on inflation having
 * finished.
 */
package com.zendador.ybrenstore.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zendador.ybrenstore.R;

/**
 * Header that PullRefreshView inflates from framework_pullrefresh_overview: one line of text
 * telling the pull state.
 */
public class DefaultPullRefreshOverView extends PullRefreshView.OverView {

    private TextView mStateText;

    public DefaultPullRefreshOverView(Context context) {
        super(context);
    }

    public DefaultPullRefreshOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing to set up here; the label is bound in onFinishInflate instead.
     */
    @Override
    public void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookup cannot happen in the constructors.
        // The layout must contain pullrefresh_state_text.
        mStateText = findViewById(R.id.pullrefresh_state_text);
    }

    @Override
    protected void onOpen() {
        mStateText.setText("下拉刷新");
    }

    @Override
    public void onOver() {
        mStateText.setText("松开刷新");
    }

    @Override
    public void onLoad() {
        mStateText.setText("正在刷新...");
    }

    @Override
    public void onFinish() {
        mStateText.setText("刷新完成");
    }
}
