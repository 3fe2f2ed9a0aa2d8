package com.zendador.ybrenstore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

    /**
     * Gives every compound drawable the size width x height in pixels.
     */
    public void setDrawableSize(int width, int height) {
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height);
            }
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
