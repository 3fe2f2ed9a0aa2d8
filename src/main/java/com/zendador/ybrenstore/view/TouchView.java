/*
 * Lets an image be dragged with one finger and resized with two fingers, then eases it back inside
 * bounds on release. The first press captures the view's bounds as a limit rectangle that is kept
 * for later gestures. On release the view is laid out against that rectangle. If it moved, a
 * translate animation runs from the old offset to zero, so the jump looks like a slide. Pinching
 * changes each side by a fixed fraction of the current size per step, clamped between multiples of
 * the size given through setLayoutParams.
 */
package com.zendador.ybrenstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zendador.ybrenstore.app.SysApplicationImpl;

// 继承ImageView--触摸图片改变大小
public class TouchView extends ImageView {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	/**
	 * Gesture state: DRAG after a press, ZOOM once a second finger lands more than 10 px away, and
	 * NONE after any finger lifts.
	 */
	private int mode = NONE;
	private int start_x, start_y;
	private int stop_x, stop_y;

	private float beforeLenght;
	private float afterLenght;
	private int screenW;
	private int m_nOriginWidth;
	private int m_nOriginHeight;
	private Rect m_pLimitArea;
	private float scale = 0.04f; // 放大镜的增长比例
	private float m_fMinScale = 1.0f;// 控件的最小比例
	private float m_fMaxScale = 3.0f;// 控件的最大比例
	private TranslateAnimation trans;

	public TouchView(Context context) {
		super(context);
	}
	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private void setPosition(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}
	/**
	 * BIGGER grows each side by temp times the current size, so width 300 at 0.04 gains 12 per
	 * side and becomes 324. If an axis reaches the maximum multiple of the original size, it is
	 * set to exactly that size and centered in the width or height stored in the application
	 * instance (0 if absent). With original 300, maximum 3 and stored width 1080, this gives left
	 * 90 and right 990. SMALLER mirrors this at the minimum multiple.
	 */
	private void setScale(float temp, int flag) {
		if (flag == BIGGER) {
			int ll = getLeft() - (int) (this.getWidth() * temp);
			int rr = getRight() + (int) (this.getWidth() * temp);
			int tt = getTop() - (int) (this.getHeight() * temp);
			int bb = getBottom() + (int) (this.getHeight() * temp);
			int w = SysApplicationImpl.getInstance().getInt("width",0);
			int h = SysApplicationImpl.getInstance().getInt("height",0);
			Log.e("----","l="+ll+" r="+rr);
			if ((rr - ll) >= m_nOriginWidth * m_fMaxScale) {
				ll = (int) ((w - m_nOriginWidth * m_fMaxScale) / 2.0f);
				rr = (int) ((m_nOriginWidth * m_fMaxScale + ll));
			}
			if ((bb - tt) >= m_nOriginHeight * m_fMaxScale) {
				tt = (int) ((h - m_nOriginHeight * m_fMaxScale) / 2.0f);
				bb = (int) ((m_nOriginHeight * m_fMaxScale + tt));
			}
			this.setFrame(ll, tt, rr, bb);
		} else if (flag == SMALLER) {
			int ll = this.getLeft() + (int) (this.getWidth() * temp);
			int rr = this.getRight() - (int) (this.getWidth() * temp);
			int tt = this.getTop() + (int) (this.getHeight() * temp);
			int bb = this.getBottom() - (int) (this.getHeight() * temp);
			int w = SysApplicationImpl.getInstance().getInt("width",0);
			int h = SysApplicationImpl.getInstance().getInt("height",0);
			Log.e("----","l="+ll+" r="+rr);
			if ((rr - ll) <= (int) (m_nOriginWidth * m_fMinScale)) {
				ll = (int) ((w - m_nOriginWidth * m_fMinScale) / 2.0f);
				rr = (int) ((m_nOriginWidth * m_fMinScale + ll));
			}
			if ((bb - tt) <= (int) (m_nOriginHeight * m_fMinScale)) {
				tt = (int) ((h - m_nOriginHeight * m_fMinScale) / 2.0f);
				bb = (int) ((m_nOriginHeight * m_fMinScale + tt));
			}
			this.setFrame(ll, tt, rr, bb);
		}
	}
	/**
	 * Distance between the first two pointers; the event must hold at least two.
	 */
	private float spacing(MotionEvent e) {
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			// The limit is taken only once, from the bounds at the first press, and reused on
			// every later release.
			if (this.m_pLimitArea == null) {
				this.m_pLimitArea = new Rect(getLeft(), getTop(), getRight(), getBottom());
			}
			// stop holds the last raw screen position and start the finger's offset inside the
			// view, so stop minus start gives the view's new top-left.
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			start_x = (int) event.getX();
			start_y = (int) event.getRawY() - this.getTop();
			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.e("----","getTop=" + this.getY()+"getHeight="+this.getHeight()+"this.m_pLimitArea.bottom="+this.m_pLimitArea.bottom);
			int dy = 0, dx = 0;
			if (this.getY() + this.getHeight() < this.m_pLimitArea.bottom) {
				Log.e("----","11111getTop=" + this.getY()+"getHeight="+this.getHeight());
				int oldBottom = this.getTop();
				this.layout(this.getLeft(), this.m_pLimitArea.bottom
						- this.getHeight(),this.getRight(),
						this.m_pLimitArea.bottom);
				// dx and dy record old minus new position, so the animation below starts where the
				// view was drawn before and slides to zero.
				dy = oldBottom - this.getTop();
			}
			if (this.getY() >= this.m_pLimitArea.top) {
				Log.e("----","22222getTop=" + this.getY()+"getHeight="+this.getHeight());
				int oldBottom = this.getTop();
				this.layout(this.getLeft(), this.m_pLimitArea.top,this.getRight(),
						this.m_pLimitArea.top + this.getHeight());
				dy = oldBottom - this.getTop();
			}
			Log.e("----","getTop=" + this.getY()+"getHeight="+this.getHeight()+"this.m_pLimitArea.bottom="+this.m_pLimitArea.bottom);
			if (this.getX() + this.getWidth() < this.m_pLimitArea.right) {
				Log.e("----","11111getTop=" + this.getY()+"getHeight="+this.getHeight());
				int oldLeft = this.getLeft();
				this.layout(this.m_pLimitArea.right - this.getWidth(),
						this.getTop(), this.m_pLimitArea.right,
						this.getBottom());
				dx = oldLeft - this.getLeft();
			}
			if (this.getX() >= this.m_pLimitArea.left) {
				Log.e("----","22222getTop=" + this.getY()+"getHeight="+this.getHeight());
				int oldLeft = this.getLeft();
				this.layout(this.m_pLimitArea.left, this.getTop(),
						this.m_pLimitArea.left + this.getWidth(),
						this.getBottom());
				dx = oldLeft - this.getLeft();
			}
			/* 判断如果布局的宽度小于屏幕布局则自动移动到最左侧或右侧 */
			if (this.getWidth() <= screenW) {
				if (this.getLeft() < 0) {
					dx = this.getLeft();
					this.layout(0, this.getTop(), this.getWidth(),
							this.getBottom());
				} else if (this.getRight() > screenW) {
					dx = this.getWidth() - screenW + this.getLeft();
					this.layout(screenW - this.getWidth(),
							this.getTop(), screenW, this.getBottom());
				}
			}
			if (dx != 0 || dy != 0) {
				trans = new TranslateAnimation(dx, 0, dy, 0);
				trans.setDuration(500);
				startAnimation(trans);
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// The move is applied only when the proposed position is within 88 px horizontally
				// and 85 px vertically of the current one. The layout uses the raw position stored
				// at the previous event, then the current one is stored.
				if ((Math.abs((stop_x - start_x) - this.getLeft()) < 88)
						&& (Math.abs((stop_y - start_y) - this.getTop()) < 85)) {
					this.setPosition(stop_x - start_x, stop_y - start_y,
							stop_x + this.getWidth() - start_x, stop_y
									- start_y + this.getHeight());
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();
				}
			} else if (mode == ZOOM) {
				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;
					// beforeLenght advances only after a step, so pinch changes of 5 px or less
					// add up until they pass the threshold.
					if (gapLenght == 0) {
						break;
					} else if (Math.abs(gapLenght) > 5f) {
						if (gapLenght > 0) {
							this.setScale(scale, BIGGER);
						} else {
							this.setScale(scale, SMALLER);
						}
						beforeLenght = afterLenght;
					}
				}
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// The requested width and height become the original size that setScale clamps against.
		this.m_nOriginWidth = params.width;
		this.m_nOriginHeight = params.height;
	}
}
