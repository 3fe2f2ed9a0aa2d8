/*
 * Shrinks the font of the TextView passed in, not this one, one pixel at a time until the text
 * fits the given width minus that view's left and right padding, then sets the final size in
 * pixels.
 */
package com.zendador.ybrenstore.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that shrinks its font until the text fits the given width.
 */
public class AutoScaleTextView extends TextView {

    public AutoScaleTextView(Context context) {
        super(context);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refitText(TextView textView, String text, int textWidth) {
        if (text == null || textWidth <= 0) {
            return;
        }
        int available = textWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        // Trial sizes go on a copy of the paint, so the view's own paint only changes once the
        // final size is set.
        Paint paint = new Paint(textView.getPaint());
        float size = textView.getTextSize();
        paint.setTextSize(size);
        // The loop stops at 1px even if the text still overflows; e.g. width 200 with padding 10
        // and 10 leaves 180px of room.
        while (size > 1 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
