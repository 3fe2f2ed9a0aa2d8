/*
 * Supplies a wheel with its item count and each item's display text, which WheelView reads when an
 * adapter is set.
 */
package com.zendador.ybrenstore.model;

import android.content.Context;

import java.util.List;

/**
 * The items a wheel shows; each item's text is its toString().
 */
public class WheelAdapter<T> {
    protected final Context context;
    private final List<T> items;

    public WheelAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        // A null list counts as empty; a null item shows as an empty string.
        return items == null ? 0 : items.size();
    }

    public CharSequence getItemText(int index) {
        T item = items.get(index);
        return item == null ? "" : item.toString();
    }
}
