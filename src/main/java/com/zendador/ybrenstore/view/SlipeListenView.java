/*
 * A LinearLayout that detects vertical swipes. It records the touch point on press. On release it
 * compares the vertical and horizontal distance travelled, and if the vertical one is larger and a
 * listener was set through setSlipYListener, it calls onAction and consumes the event. Otherwise
 * the event goes to the normal LinearLayout handling.
 */
package com.zendador.ybrenstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlipeListenView extends LinearLayout {

    private float lastDy=0;
    private float lastDx=0;
    private SlipeListener mListener;

    public SlipeListenView(Context context) {
        super(context);
        init();
    }

    public SlipeListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipeListenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void startInterceptEvent() {
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    private void stopInterceptEvent() {
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Being clickable makes the base onTouchEvent claim the press, so the later release event is
     * still delivered to this view.
     */
    public void init() {
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        switch (action){

            case MotionEvent.ACTION_DOWN:
                lastDy=event.getY();
                lastDx=event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dy=event.getY();
                float dx=event.getX();
                // Only the press and release points count, not the path between them. For example,
                // a press at (10,10) and a release at (14,40) give subdy 30 and subdx 4, which is
                // a vertical swipe. A tie counts as not vertical.
                float subdy=Math.abs(dy-lastDy);
                float subdx=Math.abs(dx-lastDx);
                if(subdy>subdx){
                    if (mListener!=null){
                        mListener.onAction();
                        lastDy=event.getY();
                        lastDx=event.getX();
                        return true;
                    }
                }
                lastDy=event.getY();
                lastDx=event.getX();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setSlipYListener(SlipeListener mListener){
        this.mListener = mListener;
    }

    public interface SlipeListener{

        void onAction();
    }

}
