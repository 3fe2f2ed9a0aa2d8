/*
 * A wheel adapter over strings, so each item's text is the string itself.
 */
package com.zendador.ybrenstore.model;

import android.content.Context;

import java.util.List;

/**
 * A wheel of plain strings.
 */
public class ListWheelAdapter extends WheelAdapter<String> {
    public ListWheelAdapter(Context context, List<String> items) {
        super(context, items);
    }
}
