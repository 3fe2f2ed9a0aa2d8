/*
 * Relays RecyclerView scroll events to an OnPageScrollListener and reports page changes. On each
 * state change it asks the snap helper for its snap view. When the list goes idle on a position
 * other than the last one reported, it calls onPageSelected once.
 */
package com.zendador.ybrenstore.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardScrollListener extends RecyclerView.OnScrollListener {
    private androidx.recyclerview.widget.LinearSnapHelper snapHelper;
    /**
     * Starts at -1 so the first idle state is always reported, even when it is position 0.
     */
    private int selectedPosition = -1;

    private OnPageScrollListener pageListener;

    public CardScrollListener(androidx.recyclerview.widget.LinearSnapHelper snapHelper, OnPageScrollListener pageListener) {
        this.snapHelper = snapHelper;
        this.pageListener = pageListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();
        View snappedView = snapHelper.findSnapView(llm);
        // Position 0 is used when the snap helper finds no view.
        int pos = 0;
        if (snappedView != null) {
            pos = llm.getPosition(snappedView);

        }
        // Without a listener, nothing is forwarded and selectedPosition never changes.
        if (pageListener != null) {
            pageListener.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (selectedPosition != pos) {
                    selectedPosition = pos;
                    pageListener.onPageSelected(pos);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (pageListener != null) {
            pageListener.onScrolled(recyclerView, dx, dy);
        }
    }

    public interface OnPageScrollListener {

        void onPageSelected(int pos);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }


}
