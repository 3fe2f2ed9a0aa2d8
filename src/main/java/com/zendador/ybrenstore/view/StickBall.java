/*
 * A floating icon drawn around the center point (conterX, conterY), which the user can drag within
 * clamped bounds. A tap opens a chat through UdeskHelper, and a 500 ms flag blocks repeat
 * launches. Releasing a drag that began on the icon starts BarAnimation, which slides the center
 * toward the nearer side edge. onMeasure sets the icon size and starting center, onTouchEvent
 * moves the center, and onDraw decodes the icon and draws it there on each pass.
 */
package com.zendador.ybrenstore.view;

import android.content.Context;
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

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.util.UdeskHelper;

public class StickBall extends View {
	/**
	 * Set when a chat starts and cleared 500 ms after each tap, so quick repeated taps open only
	 * one chat.
	 */
	boolean trueForWait;
	float lastDownX;
	float lastDownY;
	int current = 0;
	private int width;
	private int height;
	private int screenWidth;
	private int screenHeight;
	private BarAnimation anim;
	private boolean onBall;
    private Context mContext;

    /**
     * Center of the icon in view coordinates; drawing, hit testing, clamping and the slide
     * animation all read or write it.
     */
    private int conterX;
    private int conterY;


	private int screen;

	float firstDownX,firstDownY;

	public StickBall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mContext=context;
		anim = new BarAnimation();
		// Screen size in pixels, used as the drag and animation bounds.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	public StickBall(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickBall(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = (int) getResources().getDimension(R.dimen.dp_50);
		height = (int) getResources().getDimension(R.dimen.dp_50);
        // The starting center is at the right edge, and Y equals X. With a 1080 px screen and a
        // 150 px icon, the center is (1005, 1005).
        conterX=screenWidth-width/2;
        conterY=conterX;

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // The bitmap is decoded on every draw because drawImage recycles it after use.
        drawImage(canvas,BitmapFactory.decodeResource(getResources(),
                R.drawable.serviceicon),conterX-width/2,conterY-height/2,width,height);
	}

	/**
	 * Scales the whole bitmap into a w by h box whose top-left corner is at (x, y), then recycles
	 * the bitmap, so callers must not reuse it.
	 */
	public static void drawImage(Canvas canvas, Bitmap blt, int x, int y,int w,int h) {
		Rect src = new Rect();// 图片 >>原矩形
		Rect dst = new Rect();// 屏幕 >>目标矩形
		src.left = 0;
		src.top = 0;
		src.right = w;
		src.bottom = h;

		dst.left = x;
		dst.top = y;
		dst.right = x+w;
		dst.bottom =y+h;

		canvas.drawBitmap(blt, null, dst, null);
		if( !blt.isRecycled() ){
			blt.recycle();
		}

	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {


		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				float startX = event.getX();
				float startY = event.getY();
				firstDownX = event.getX();
				firstDownY = event.getY();
				lastDownX = firstDownX;
				lastDownY = firstDownY;
				// onBall is returned below, so a press that misses the icon returns false and
				// Android sends this view no further events for that gesture.
				onBall = isonBall(startX, startY);
				break;
			case MotionEvent.ACTION_MOVE:
				lastDownX = event.getX();
				lastDownY = event.getY();
				// 得到x、y方向上的偏移量
                intEditArea((int) event.getX(),(int) event.getY());
                float xResult = Math.abs(lastDownX - firstDownX);
                float yResult = Math.abs(lastDownY - firstDownY);
                float moveSquare=getResources().getDimension(R.dimen.dp_3);
                if(xResult<moveSquare&&yResult<moveSquare){
                    return false;
                }
				postInvalidate();
				break;
			case MotionEvent.ACTION_UP:


                // A release within dp_3 of the press on both axes counts as a tap.
                float x= Math.abs(lastDownX - firstDownX);
                float y= Math.abs(lastDownY - firstDownY);
                float m=getResources().getDimension(R.dimen.dp_3);
                if(x<m&&y<m){

                    onClickEvent(getContext());
                    return false;
                }

				if (onBall) {
					// After a real drag that began on the icon, the slide animation runs.
					if (event.getX() > width / 2
							| event.getX() < screenWidth - width / 2)
						startAnimation(anim);
				}
				onBall = false;
				break;
		}
		// Keeps the gesture only while it began on the icon; after a release onBall is false
		// again.
		return onBall;
	}


    /**
     * Clamps X to [width/2, screenWidth - width/2] and Y to [200, screenHeight - 2*height]. With a
     * 150 px icon, x = 30 becomes 75.
     */
    private void intEditArea(int x, int y) {
            this.conterX=x;
            this.conterY=y;
          //左侧
        if(x<width/2){
            this.conterX=width/2;
        }
        //右侧
        if(x>screenWidth-width/2){
            this.conterX=screenWidth-width/2;
        }
        //顶部
        if(y<200){
            this.conterY=200;
        }
        //底部
        if(y>screenHeight-height*2){
            this.conterY=screenHeight-height*2;
        }

    }




    private void onClickEvent(Context context) {
        if(!trueForWait){
            UdeskHelper clicktracker=new UdeskHelper();
            clicktracker.startChat(mContext, "售后", "27469");
            trueForWait=true;
        }
         // The reset is posted after every tap, even when no new chat was started.
         postDelayed(new Runnable() {
             @Override
             public void run() {
                 trueForWait=false;
             }
         },500);
    }


    /**
     * Moves conterX instead of transforming the view. On each frame it shifts the center by the
     * interpolated fraction of the remaining distance to the nearer edge center, so the steps
     * compound. With a 1080 px screen, a 150 px icon and a center of 800, the target is 1005, and
     * at t = 0.5 the center moves to 800 + 102 = 902. A center exactly at screenWidth/2 does not
     * move.
     */
    public class BarAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime,
                                           Transformation transformation) {
			super.applyTransformation(interpolatedTime, transformation);
			if (interpolatedTime < 1.0f) {


				if (conterX > screenWidth / 2 && conterX < screenWidth
						- width / 2) {
                    conterX = conterX
							+ (int) ((screenWidth - width / 2 - conterX) * interpolatedTime);
				}

				if (conterX < screenWidth / 2 && conterX > width / 2) {
                    conterX = conterX
							- (int) ((conterX - width / 2) * interpolatedTime);

				}
				postInvalidate();
			}
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// Runs for 700 ms with deceleration and keeps its end state.
			setDuration(700);
			setFillAfter(true);
			setInterpolator(new DecelerateInterpolator());
		}

	}

	/**
	 * Half-open box test against the icon's current square around its center.
	 */
	public boolean isonBall(float x, float y) {

		return conterX-width/2 <= x && x < conterX+width/2&& conterY-height/2 <= y
				&& y < conterY+height/2;
	}

}
