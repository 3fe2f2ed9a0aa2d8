/*
 * Staggered grid whose list does not scroll by itself, for a list laid out inside a ScrollView that
 * does the scrolling.
 */
package com.zendador.ybrenstore.util;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class NoScrollStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public NoScrollStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
