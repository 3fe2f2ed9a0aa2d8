package com.zendador.ybrenstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with an icon on its right that callers swap by state.
 */
public class TextDrawable extends TextView {

    public TextDrawable(Context context) {
        super(context);
    }

    public TextDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the drawable on the right of the text; null takes the icon away.
     */
    public void setDrawableRight(Integer resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId == null ? 0 : resId, 0);
    }
}
