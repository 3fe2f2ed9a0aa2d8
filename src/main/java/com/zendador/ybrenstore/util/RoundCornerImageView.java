/*
 * Draws the image clipped to a rounded rectangle that covers the whole view, with 20-pixel corner
 * radii. The clip is set on the canvas before ImageView draws, so the drawable and its scaling
 * fall inside the rounded shape.
 */
package com.zendador.ybrenstore.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) { 
		// Width and height are read at draw time, so a resized view gets a matching clip.
		Path clipPath = new Path(); 
		int w = this.getWidth();
		int h = this.getHeight(); 
		clipPath.addRoundRect(new RectF(0, 0, w, h), 20, 20, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
    }
}
