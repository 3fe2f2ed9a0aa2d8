// Stand-in for com.scwang.smartrefresh.layout.api.RefreshInternal (SmartRefreshLayout 1.x): what a
// header or footer does as the layout's state changes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Called when the refresh or load ends; returns how long, in ms, to keep the part shown. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
