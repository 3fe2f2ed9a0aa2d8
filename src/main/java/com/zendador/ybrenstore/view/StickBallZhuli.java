/*
 * Draws a draggable floating icon whose center follows the finger within clamped screen bounds,
 * and after a drag that began on the icon, slides it horizontally toward the nearer screen edge.
 * Size and drawable come from style attributes, with defaults. A press records where it landed and
 * whether it hit the icon. Moves update the shared center. Release either reports a tap or starts
 * the animation, which keeps changing the same center fields and requests redraws.
 */
package com.zendador.ybrenstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.zendador.base.util.ScreenUtil;
import com.zendador.ybrenstore.DataModule.Data.YBRZhuliData;
import com.zendador.ybrenstore.R;

public class StickBallZhuli extends View {

	/**
	 * Center of the drawn icon in view coordinates. Drawing, hit testing, clamping and the
	 * animation all read or change it.
	 */
	private int conterX;
	private int conterY;
	private BarAnimation anim = new BarAnimation();
	private int width;
	private int height;
	private int screenWidth = ScreenUtil.getScreenWidth();
	private YBRZhuliData zhuiliData;
	private int screenHeight = ScreenUtil.getScreenHeight();
	float firstDownX;
	float firstDownY;
	float lastDownX;
	float lastDownY;
	private int drawableId;
	private boolean onBall;

	public StickBallZhuli(Context context) {
		this(context, null);
	}

	public StickBallZhuli(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickBallZhuli(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initParam(context, attrs);
	}

	/**
	 * Scales the whole bitmap into the width-by-height box at x, y, then recycles it, so the
	 * caller must not use the bitmap afterwards. This is why onDraw decodes a new one on each
	 * frame.
	 */
	public static void drawImage(Canvas canvas, Bitmap mBitmap, int x, int y,
			int w, int h) {
		Rect src = new Rect();// 图片 >>原矩形
		Rect dst = new Rect();// 屏幕 >>目的矩形
		src.left = 0;
		src.top = 0;
		src.right = w;
		src.bottom = h;
		dst.left = x;
		dst.top = y;
		dst.right = x + w;
		dst.bottom = y + h;
		canvas.drawBitmap(mBitmap, null, dst, null);// 画出来
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}

	/**
	 * 初始化参数
	 */
	private void initParam(Context context, AttributeSet attrs) {
		// Defaults are set first so they hold if no array comes back. Styleable indices 4, 0 and 3
		// override width, height and drawable, and the array is recycled after reading.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.YBRenStickBall);
		width = (int) getResources().getDimension(R.dimen.dp_90);
		height = (int) getResources().getDimension(R.dimen.dp_105);
		drawableId = R.drawable.zhuili_icon;
		if (null != array) {
			width = (int) array.getDimension(
					4, (int) getResources().getDimension(R.dimen.dp_90));
			height = (int) array.getDimension(
					0, (int) getResources().getDimension(R.dimen.dp_105) );
			drawableId = array.getResourceId(
					3, R.drawable.zhuili_icon);
			array.recycle();
		}
	}

	public class BarAnimation extends Animation {
		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setDuration(700);
			setFillAfter(true);
			setInterpolator(new DecelerateInterpolator());
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Each frame moves the center by the interpolated fraction of its remaining gap to the
			// nearer edge limit, and the result feeds the next frame. With screenWidth 1080 and
			// width 270, the right limit is 945, so a center of 700 at time 0.5 becomes 822. A
			// center exactly at screenWidth / 2 matches neither branch and stays put.
			if (interpolatedTime < 1.0f) {
				if (conterX > screenWidth / 2
						&& conterX < screenWidth - width / 2) {
					conterX += (int) (((screenWidth - width / 2) - conterX) * interpolatedTime);
				}
				if (conterX < screenWidth / 2 && conterX > width / 2) {
					conterX -= (int) ((conterX - (width / 2)) * interpolatedTime);
				}
				postInvalidate();
			}
		}

	}

	/**
	 * 手指移动时，修改位置
	 */
	private void intEditArea(int pX, int pY) {
		// Clamps x to [width / 2, screenWidth - width / 2] so the icon stays on screen, and y to
		// at least 200 and at most screenHeight - 2 * height. When both y bounds apply, the later
		// one wins.
		conterX = pX;
		conterY = pY;
		if (pX < width / 2) {
			conterX = width / 2;
		}
		if (pX > screenWidth - width / 2) {
			conterX = screenWidth - width / 2;
		}
		if (pY < 200) {
			conterY = 200;
		}
		if (pY > screenHeight - height * 2) {
			conterY = screenHeight - height * 2;
		}
	}

	public boolean isonBall(float x, float y) {
		if (conterX - width / 2 <= x && x < conterX + width / 2
				&& conterY - height / 2 <= y && y < conterY + height / 2) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
		drawImage(canvas, bitmap, conterX - width / 2, conterY - height / 2,
				width, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The start position is set again on every measure pass: the icon touches the right edge,
		// and y equals x.
		conterX = screenWidth - width / 2;
		conterY = conterX;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			firstDownX = event.getX();
			firstDownY = event.getY();

			// Whether the press hit the icon decides what the release does and what this method
			// returns.
			onBall = isonBall(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			lastDownX = event.getX();
			lastDownY = event.getY();
			intEditArea((int) event.getX(), (int) event.getY());
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			lastDownX = event.getX();
			lastDownY = event.getY();
			float absX = Math.abs(lastDownX - firstDownX);
			float absY = Math.abs(lastDownY - firstDownY);
			// Movement under 10 pixels on both axes between press and release counts as a tap.
			if (absX < 10 && absY < 10) {
				performClick();
				return false;
			}
			if (onBall) {
				float tx = event.getX();
				boolean boo = tx > width / 2 | tx < screenWidth - width / 2;
				if (boo) {
					startAnimation(anim);// 设置动画
				}
			}
			onBall = false;
			return false;
		}
		// Returning false from the press means the framework sends no further events of that
		// gesture.
		return onBall;
	}

}
