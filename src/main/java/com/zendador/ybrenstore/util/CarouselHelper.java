/*
 * Makes a horizontal RecyclerView behave as a paged carousel, where each item is as wide as the
 * view minus the side margins. As the list scrolls, the centred item's height scales down toward
 * minScale while its neighbours scale up. attach installs a scroll listener, a one-shot layout
 * listener that measures the width and jumps to initialPosition, and the snap helper. scrollOffset
 * counts horizontal pixels since the last settled page, lastPosition. Both are reset by
 * jumpToPage, or when the list goes idle with no snap distance left. applyItemWidth and
 * applyItemPadding size and space item views using the same pagePadding and itemSpacing, both in
 * dp.
 */
package com.zendador.ybrenstore.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.zendador.base.util.ScreenUtil;

public class CarouselHelper {
    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * Cast back to NoSnapHelper in the scroll listener to switch snapping off and read its last
     * result.
     */
    private NoSnapHelper snapHelper;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 隐藏item后的缩放比例
     */
    private float minScale = 0.9f;
    /**
     * page水平方向上的padding
     */
    private int pagePadding = 5;
    /**
     * 叠加item之间的空白数
     */
    private int itemSpacing = 10;
    /**
     * RecyclerView宽度
     */
    private int viewWidth;
    /**
     * item宽度
     */
    private int itemWidth;
    /**
     * page宽度
     */
    private int pageWidth;
    /**
     * 滚动的距离
     */
    private int scrollOffset;
    /**
     * 初始位置
     */
    private int initialPosition;
    /**
     * 上次滚动的位置
     */
    private int lastPosition;

    /**
     * snapDisabled 为 true 时不再吸附，吸附距离返回 0
     */
    private static class NoSnapHelper extends PagerSnapHelper {
        /**
         * Set by the idle-state listener when the current position is 0 or item count minus 2, and
         * cleared on any other state.
         */
        public boolean snapDisabled = false;
        /**
         * Holds the last distance returned; a result of {0, 0} tells the listener the list has
         * come to rest on a page.
         */
        public int[] lastDistances = new int[]{0, 0};

        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                                  @NonNull View targetView) {
            // A zero distance leaves the item exactly where scrolling stopped.
            if (snapDisabled) {
                lastDistances[0] = 0;
                lastDistances[1] = 0;

                return lastDistances;
            } else {
                lastDistances = super.calculateDistanceToFinalSnap(layoutManager, targetView);
                return lastDistances;
            }
        }
    }

    /**
     * Only the snap helper is created here; nothing works until attach supplies a RecyclerView.
     */
    public CarouselHelper() {
        snapHelper = new NoSnapHelper();
    }

    /**
     * 页面添加全局布局监听，等待初始化布局后滑动到对应的位置
     */
    private void addLayoutListener() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so the measurement and the initial jump happen only on the first
                // layout.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewWidth = recyclerView.getWidth();
                // For example, a 1080 px wide view with pagePadding 5 dp, itemSpacing 10 dp and
                // density 3 subtracts 30 dp = 90 px, giving 990 px.
                pageWidth = viewWidth - ScreenUtil.dp2px(context, 2 * (pagePadding + itemSpacing));
                itemWidth = pageWidth;
                // initialPosition must therefore be set before this first layout for the jump to
                // use it.
                jumpToPage(initialPosition);
            }
        });
    }


    public void attach(RecyclerView recyclerView) {
        // A null view is ignored and nothing is attached.
        if (recyclerView == null) {
            return;
        }
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapHelper.snapDisabled = (getCurrentPosition() == 0
                            || getCurrentPosition() == recyclerView.getAdapter().getItemCount() - 2);
                    // When no snap distance is left, the list is at rest on a page, so that page
                    // becomes the new baseline for scaling.
                    if (snapHelper.lastDistances[0] == 0
                            && snapHelper.lastDistances[1] == 0) {
                        scrollOffset = 0;
                        lastPosition = getCurrentPosition();
                    }
                } else {
                    snapHelper.snapDisabled = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulates signed horizontal movement since the baseline page; updateScale
                // turns it into a fraction of itemWidth.
                scrollOffset += dx;
                updateScale();
            }
        });
        addLayoutListener();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    public void setPagePadding(int pagePadding) {
        this.pagePadding = pagePadding;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    /**
     * 更新item的缩放比例
     */
    private void updateScale() {
        // itemWidth is 0 until the first layout has been measured, and dividing by it would fail.
        if (itemWidth == 0) {
            return;
        }
        int currentPosition = getCurrentPosition();
        // Fraction of an item width moved away from the current page's rest point, floored at
        // 0.0001; with itemWidth 990 and lastPosition 2, offset 300 at position 2 gives 0.303, and
        // offset 600 at position 3 gives |600 - 990| / 990 = 0.394.
        float scale = (float) Math.max(Math.abs(scrollOffset - (currentPosition - lastPosition) * itemWidth) * 1.0 / itemWidth, 0.0001);
        // Neighbours are looked up only when they exist in the adapter, and findViewByPosition can
        // still return null for a view not laid out.
        View previous = currentPosition > 0 ? recyclerView.getLayoutManager().findViewByPosition(currentPosition - 1) : null;
        View current = recyclerView.getLayoutManager().findViewByPosition(currentPosition);
        View next = currentPosition < recyclerView.getAdapter().getItemCount() - 1 ?
                recyclerView.getLayoutManager().findViewByPosition(currentPosition + 1) : null;

        if (previous != null) {
            previous.setScaleY(minScale + (1 - minScale) * scale);
        }
        if (current != null) {
            // With minScale 0.9 and scale 0.303, the current item gets 1 - 0.1 * 0.303 = 0.970
            // while each neighbour gets 0.9 + 0.1 * 0.303 = 0.930.
            current.setScaleY(1 + (minScale - 1) * scale);
        }
        if (next != null) {
            next.setScaleY(minScale + (1 - minScale) * scale);
        }
    }


    public void setCurrentPosition(int position) {
        scrollToPage(position, false);
    }

    /**
     * 设置item宽度为父布局宽度减去两侧边距
     */
    public void applyItemWidth(ViewGroup parent, View currentItem) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) currentItem.getLayoutParams();
        // Uses the same formula as pageWidth, so each item is exactly one page wide.
        layoutParams.width = parent.getWidth() - ScreenUtil.dp2px(currentItem.getContext(), 2 * (pagePadding + itemSpacing));
        currentItem.setLayoutParams(layoutParams);
    }

    /**
     * 添加recyclerview每个item的边距
     */
    public void applyItemPadding(View currentItem, int position, int count) {
        int padding = ScreenUtil.dp2px(currentItem.getContext(), pagePadding);
        currentItem.setPadding(padding, 0, padding, 0);
        // Only the first item gets an extra start margin and only the last an extra end margin, so
        // the edge items can also rest in the middle.
        int start = position == 0 ? padding + ScreenUtil.dp2px(currentItem.getContext(), itemSpacing) : 0;
        int end = position == count - 1 ? padding + ScreenUtil.dp2px(currentItem.getContext(), itemSpacing) : 0;
        applyMargins(currentItem, start, 0, end, 0);
    }

    /**
     * 适用于任何ViewGroup,因为LayoutParams申明在ViewGroup中
     */
    private void applyMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Layout params are set again only when a margin really changes, because setting them
        // requests a new layout.
        if (layoutParams.leftMargin != left ||
                layoutParams.topMargin != top ||
                layoutParams.rightMargin != right ||
                layoutParams.bottomMargin != bottom) {
            layoutParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 滚动到指定位置
     */
    public void scrollToPage(int position, boolean animate) {
        if (recyclerView == null) {
            return;
        }
        if (animate) {
            // The animated path does not reset scrollOffset or lastPosition; the idle listener
            // does that once the list settles.
            recyclerView.smoothScrollToPosition(position);
        } else {
            jumpToPage(position);
        }
    }

    /**
     * 滚动到指定位置，确保position的item在中间spacing居中
     */
    public void jumpToPage(int position) {
        if (recyclerView == null) {
            return;
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, ScreenUtil.dp2px(context, pagePadding + itemSpacing));
        scrollOffset = 0;
        lastPosition = position;
        // Scaling waits for the next frame, after the jump has been laid out, so
        // findViewByPosition can find the views.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateScale();
            }
        });
    }

    /**
     * 获取中间item的位置
     */
    public int getCurrentPosition() {
        // The adapter position of the view the snap helper picks as its snap target, or the last
        // settled page when no view is laid out yet.
        View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
        if (snapView == null) {
            return lastPosition;
        }
        return recyclerView.getLayoutManager().getPosition(snapView);
    }

    /**
     * 设置两侧item的最小缩放比例
     */
    public void setMinScale(float minScale) {
        // Takes effect on the next updateScale.
        this.minScale = minScale;
    }
}
