/*
 * Paints one translucent white band over the middle third of the view, with a gradient running
 * corner to corner of that band so its edges fade out; setType stores a string and asks for a
 * redraw.
 */
package com.zendador.ybrenstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A diagonal shine drawn over a membership card; `type` is the card's level.
 */
public class LightningView extends View {
    /**
     * One paint is reused, and each draw replaces its shader with a new gradient.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String type;

    public LightningView(Context context) {
        super(context);
    }

    public LightningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        if (w == 0) {
            return;
        }
        // E.g. a width of 300 gives a band of 100, so the rectangle spans x 100 to 200 over the
        // full height.
        float band = w / 3f;
        float start = band;
        // CLAMP holds the transparent end colours beyond the gradient line, so the band's far
        // corners stay clear.
        paint.setShader(new LinearGradient(start, 0, start + band, getHeight(),
                new int[]{Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(start, 0, start + band, getHeight(), paint);
    }
}
