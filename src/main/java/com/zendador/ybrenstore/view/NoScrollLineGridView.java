package com.zendador.ybrenstore.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid under the name the charge page's layout uses.
 */
public class NoScrollLineGridView extends NoScrollGridView {

    public NoScrollLineGridView(Context context) {
        super(context);
    }

    public NoScrollLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
