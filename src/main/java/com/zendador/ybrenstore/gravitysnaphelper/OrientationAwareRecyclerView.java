/*
 * A RecyclerView that, when nested in another scrolling view, intercepts a drag only along an axis
 * its layout manager can scroll. It records where each gesture went down. On each move it compares
 * horizontal and vertical travel from that point to find the dominant axis. A scroll listener
 * tracks whether the list is still moving, so a new touch during a fling is treated as a stop.
 */
package com.zendador.ybrenstore.gravitysnaphelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 当RecyclerView 可以左右滑动也可以上下滑动的时候，可以使用此类。
 * 其中可以解决 GravitySnapHelper 与横向滑动时拦截上下的滑动事件的问题
 */

public class OrientationAwareRecyclerView extends RecyclerView {

    private float downX = 0;
    private float downY = 0;
    /**
     * Set by the scroll listener. It is true in any non-idle state, whether dragging or settling.
     */
    private boolean isScrolling = false;

    public OrientationAwareRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public OrientationAwareRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrientationAwareRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScrolling = newState != SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final LayoutManager layoutManager = getLayoutManager();

        // Without a layout manager there is no scroll direction to check, so the default behaviour
        // applies.
        if (layoutManager == null) {
            return super.onInterceptTouchEvent(e);
        }

        boolean isAllow = true;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                    // 只允许拦截和自己可滚动方向一致的滑动事件
                    final float x = e.getX();
                    final float y = e.getY();
                    final float xDiff = Math.abs(x - downX);
                    final float yDiff = Math.abs(y - downY);
                    // Ties go to horizontal. With xDiff 10 and yDiff 10, yDiff > xDiff is false,
                    // so interception depends on canScrollHorizontally.
                    isAllow = yDiff > xDiff ? layoutManager.canScrollVertically() : layoutManager.canScrollHorizontally();
                break;
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();

                // During a fling, obtain makes a copy so the caller's event keeps its ACTION_DOWN
                // action. The superclass sees ACTION_UP instead, and its return value is passed
                // straight back.
                if (isScrolling) {
                    // 停止滚动
                    final MotionEvent cancelEvent = MotionEvent.obtain(e);
                    cancelEvent.setAction(MotionEvent.ACTION_UP);
                    final boolean intercepted = super.onInterceptTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    return intercepted;
                }
                break;
        }

        if (!isAllow) {
            // 滑动方向与自己可滚动的方向不一致时不拦截，交给子View处理
            return false;
        } else {
            // 让RecyclerView自己决定是否拦截这个事件
            return super.onInterceptTouchEvent(e);
        }
    }
}
