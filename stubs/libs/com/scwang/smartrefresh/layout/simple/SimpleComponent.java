// Stand-in for com.scwang.smartrefresh.layout.simple.SimpleComponent (SmartRefreshLayout 1.x): a
// RelativeLayout base for headers and footers that does nothing on its own.
package com.scwang.smartrefresh.layout.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Unlike the library's, it does not implement RefreshInternal; subclasses name RefreshHeader or
 * RefreshFooter.
 */
public abstract class SimpleComponent extends RelativeLayout {

    protected SimpleComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getView() {
        return this;
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
