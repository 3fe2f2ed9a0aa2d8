package com.zendador.ybrenstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's plain list.
 */
public class YBRBaseListView extends ListView {

    /** Set while the next page loads (ListScrollListener sets it, the screen clears it). */
    public boolean isLoading;

    public YBRBaseListView(Context context) {
        super(context);
    }

    public YBRBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
