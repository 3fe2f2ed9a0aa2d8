/*
 * Draws the parent's circular image, then a white ring over its edge, with the ring's width set
 * once in the constructor and read again at each draw.
 */
package com.zendador.ybrenstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A round portrait with a thin white ring around it.
 */
public class RoundCornerImageViewStroke extends RoundCornerImageViewHalf {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundCornerImageViewStroke(Context context) {
        // Passing through the two-argument constructor sets up the paint however the view is
        // created.
        this(context, null);
    }

    public RoundCornerImageViewStroke(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        // 2 dp, so a density-2 screen gets a 4 px ring.
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke straddles its path, so pulling the radius in by half the width keeps the whole
        // ring inside: a 100 px view with a 4 px stroke gets radius 48, the ring spanning 46 to
        // 50.
        float half = strokePaint.getStrokeWidth() / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, strokePaint);
    }
}
