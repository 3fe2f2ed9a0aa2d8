/*
 * Clips ImageView's drawing to the largest circle centred in the view, so the image shows as a
 * disc whatever its scale type.
 */
package com.zendador.ybrenstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image clipped to a circle (corners of half the size), as for portraits.
 */
public class RoundCornerImageViewHalf extends ImageView {

    public RoundCornerImageViewHalf(Context context) {
        super(context);
    }

    public RoundCornerImageViewHalf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        int w = getWidth();
        int h = getHeight();
        // The smaller side sets the radius: a 200x100 view gives centre (100, 50) and radius 50,
        // so the shape stays a circle, not an oval.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
