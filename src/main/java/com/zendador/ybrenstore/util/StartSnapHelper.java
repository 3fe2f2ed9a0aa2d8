/*
 * Implements the base class's calculateDistanceToFinalSnap. For each axis the layout manager can
 * scroll, it returns helper.getDecoratedStart(targetView) - helper.getStartAfterPadding() from the matching OrientationHelper. Each
 * OrientationHelper is cached and rebuilt only when its getLayoutManager() no longer returns the given layout
 * manager.
 */
package com.zendador.ybrenstore.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the target view to the start of the container, horizontally or vertically
 * depending on which direction the layout manager can scroll.
 */
public class StartSnapHelper extends androidx.recyclerview.widget.LinearSnapHelper {

    @Nullable
    private OrientationHelper verticalHelper;
    @Nullable
    private OrientationHelper horizontalHelper;

    private int distanceToStart(@NonNull View targetView,
                                OrientationHelper helper) {
        // Example: if getDecoratedStart(targetView) is 120 and getStartAfterPadding() is 16, the result is 104.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        // Reusing the cached helper avoids building a new one on every snap, while a different
        // layout manager forces a rebuild.
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    public @Nullable
    int[] calculateDistanceToFinalSnap(
            @NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View targetView) {
        // An axis the layout manager cannot scroll always gets 0, so a horizontal list yields
        // {distance, 0}.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

}
