/*
 * Lets the user drag a list down to reveal a header and trigger a refresh. Child 0 must be the
 * header added by setRefreshListener, and child 1 the list or a container whose first child is an
 * AdapterView. setRefreshListener must run before any drag, because moveDown uses the header.
 * Touches pass through dispatchTouchEvent to the gesture detector, whose onScroll moves both
 * children with moveDown. Lifting the finger calls release, whose Flinger animates them back and
 * goes through refresh when the header was pulled past mMaxMagin. mState tracks this cycle and
 * decides which events are handled.
 */
package com.zendador.ybrenstore.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.zendador.ybrenstore.R;

public class PullRefreshView extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * These values are only compared for equality, so their numeric order means nothing. The
     * release states mark a running Flinger animation, during which onScroll ignores drags.
     */
    private static final byte STATE_CLOSE = 0;
    private static final byte STATE_OPEN = 1;
    private static final byte STATE_OVER = 2;
    private static final byte STATE_OVER_RELEASE = 4;
    private static final byte STATE_REFRESH = 5;// 刷新状态
    private static final byte STATE_OPEN_RELEASE = 3;
    private static final byte STATE_REFRESH_RELEASE = 6;

    private byte mState = STATE_CLOSE;
    private int mLastY;
    /**
     * Pull distance in pixels, read in initListener. Dragging the list top past it arms a refresh,
     * and during STATE_REFRESH the list rests at this offset.
     */
    public int mMaxMagin;
    private RefreshListener mRefreshListener;
    private boolean needRequestMore = true;
    protected OverView mOverView;
    private GestureDetector mGestureDetector;
    private int listViewHeight;
    /**
     * Bound to the looper of the thread that creates the view. Message 114 ends a refresh four
     * seconds after refresh posts it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 114:
                refreshFinished();
                break;
            default:
                break;
            }

        };
    };

    /**
     * Animates header and list back up by a given distance over 300 ms, one frame per post, by
     * passing moveDown the change in the Scroller's Y since the last frame. Example: recover(60)
     * with frames at Y 15 and 35 calls moveDown(-15), then moveDown(-20).
     */
    private class Flinger implements Runnable {
        public Scroller mScroller;
        private int mLastY;
        /**
         * True while idle; dispatchTouchEvent drops every touch while it is false.
         */
        private boolean mIsFinished = true;

        Flinger(Context context) {
            mScroller = new Scroller(context);
        }

        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                moveDown(mLastY - mScroller.getCurrY(), false);
                mLastY = mScroller.getCurrY();
                post(this);
            } else {// 结束时
                mIsFinished = true;
                removeCallbacks(this);
            }
        }

        public void recover(int y) {
            // A distance of zero or less starts nothing and leaves mIsFinished unchanged.
            if (y > 0) {
                // Cancels a frame still queued from an earlier animation, so two runs never step
                // the views at once.
                removeCallbacks(this);
                mLastY = 0;
                mIsFinished = false;
                mScroller.startScroll(0, 0, 0, y, 300);
                post(this);
            }
        }

        public boolean isFinished() {
            return mIsFinished;
        }
    }

    private Flinger mFlinger;

    public PullRefreshView(Context context) {
        super(context);
        init();
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(this);
        mFlinger = new Flinger(getContext());
    }

    /**
     * Inflates the header and inserts it at index 0. This makes it the child that onScroll,
     * moveDown and onLayout treat as the header, and moves the list to index 1.
     */
    private void initListener() {
        mOverView = (DefaultPullRefreshOverView) LayoutInflater.from(getContext()).inflate(R.layout.framework_pullrefresh_overview, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mOverView, 0, params);
        mMaxMagin = (int) mOverView.getResources().getDimension(R.dimen.dp_40);
        // Records the current height when none is recorded yet (0), or when it differs from the
        // recorded one by more than 100 pixels.
        if (getHeight() - listViewHeight == getHeight()) {
            listViewHeight = getHeight();
        } else if (getHeight() - listViewHeight > 100) {
            listViewHeight = getHeight();
        } else if (listViewHeight - getHeight() > 100) {
            listViewHeight = getHeight();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mLastY = 0;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        View header = getChildAt(0);
        View child = getChildAt(1);
        // Dragging is taken over only when the list shows its first item with that item's top at
        // or below the list's top; otherwise the list scrolls itself.
        if (child instanceof AdapterView<?>) {
            if (((AdapterView<?>) child).getFirstVisiblePosition() != 0 || ((AdapterView<?>) child).getFirstVisiblePosition() == 0 && ((AdapterView<?>) child).getChildAt(0) != null && ((AdapterView<?>) child).getChildAt(0).getTop() < 0) {
                return false;
            }
        } else if (child instanceof ViewGroup) {
            // The first child of a single-layer container is cast to AdapterView, so it must be
            // one.
            child = ((ViewGroup) child).getChildAt(0);// 单层容器
            if (((AdapterView<?>) child).getFirstVisiblePosition() != 0 || ((AdapterView<?>) child).getFirstVisiblePosition() == 0 && ((AdapterView<?>) child).getChildAt(0) != null && ((AdapterView<?>) child).getChildAt(0).getTop() < 0) {
                return false;// 如果listview 内容不在最顶部 返回
            }
        }

        boolean flag = true;
        // Upward drags (positive distanceY) are left to the list when it is already closed, or
        // during a refresh while the header is still shown.
        if (mState == STATE_REFRESH && header.getTop() > 0 && distanceY > 0 || getChildAt(1).getTop() <= 0 && distanceY > 0) {// 如果正在刷新就把刷新的事件屏蔽掉
            flag = false;
        } else if (mState == STATE_OPEN_RELEASE || mState == STATE_OVER_RELEASE || mState == STATE_REFRESH_RELEASE) {
            flag = false;
        } else {
            // Applies the delta saved from the previous event and then saves this one, so each
            // move lags one event. Once the header's top reaches mMaxMagin, both the applied and
            // the saved delta are cut to a third, so a 30-pixel step there is saved as 10.
            int lastY = mLastY;
            if (header.getTop() >= mMaxMagin) {// 超过刷新位置后移动距离减为三分之一
                distanceY /= 3;
                lastY /= 3;
            }
            // moveDown always returns true, so this branch always consumes the gesture.
            flag = moveDown(lastY, true);
            mLastY = (int) -distanceY;
        }
        return flag;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * With a listener and a header bottom beyond mMaxMagin, only the excess is animated away, so
     * the list stops at mMaxMagin, where moveDown calls refresh. Otherwise the header closes
     * fully. Example: bottom 70 with mMaxMagin 40 recovers 30.
     */
    private void release(int bottom) {
        if (mRefreshListener != null && bottom > mMaxMagin) {
            mState = STATE_OVER_RELEASE;
            mFlinger.recover(bottom - mMaxMagin);
        } else {
            mState = STATE_OPEN_RELEASE;
            mFlinger.recover(bottom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // With pulling disabled, the frame behaves like a plain FrameLayout.
        if (!mEnablePull) {
            flag = super.dispatchTouchEvent(ev);
        } else {
            // While the Flinger runs, every event is dropped and false is returned.
            if (mFlinger.isFinished()) {
                View header = getChildAt(0);
                // 手指抬起
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_POINTER_2_UP || ev.getAction() == MotionEvent.ACTION_POINTER_3_UP) {
                    // A positive header bottom means the list has been pulled down. The release
                    // returns false without passing the lift to the children.
                    if (header.getBottom() > 0) {// 抬起手如果header底部大于零那就处于拖动状态,否则不处理
                        // During a refresh, only a pull beyond mMaxMagin is released; a refreshing
                        // header at or above it stays where it is.
                        if (mState == STATE_REFRESH && header.getBottom() > mMaxMagin) {// 如果已刷新并且超过头部那么回到头部状态
                            release(header.getBottom() - mMaxMagin);
                            return flag;
                        } else if (mState != STATE_REFRESH) {
                            release(header.getBottom());
                            return flag;
                        }
                    }
                }
                flag = mGestureDetector.onTouchEvent(ev);
                // Children get the event unchanged when the gesture was not taken while closed or
                // refreshing, or when the header is hidden. If the detector took it with the
                // header hidden, the children get nothing.
                if (!flag && (mState == STATE_CLOSE || mState == STATE_REFRESH) || header.getBottom() == 0) {
                    flag = flag ? true : super.dispatchTouchEvent(ev);
                } else {
                    // Otherwise the children see a cancel, so the list drops its press or scroll
                    // while the header is being dragged.
                    ev.setAction(MotionEvent.ACTION_CANCEL);// 拖动头部时取消子View的触摸事件
                    flag = super.dispatchTouchEvent(ev);
                }
            }
        }
        return flag;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View head = getChildAt(0);
        View list = getChildAt(1);
        if (head != null && list != null) {
            // Keeping the list at its current top lets drag offsets survive a relayout. During a
            // refresh the list is set to mMaxMagin instead, and children from index 2 on fill the
            // frame.
            int top = list.getTop();
            if (mState == STATE_REFRESH) {
                head.layout(0, mMaxMagin - head.getMeasuredHeight(), r, mMaxMagin);
                list.layout(0, mMaxMagin, r, mMaxMagin + list.getMeasuredHeight());
            } else {
                head.layout(0, top - head.getMeasuredHeight(), r, top);
                list.layout(0, top, r, top + list.getMeasuredHeight());
            }

            for (int i = 2; i < getChildCount(); ++i) {
                getChildAt(i).layout(0, 0, r - l, b - t);
            }
        }

    }

    /**
     * Moves header and list together by deltaY and updates both state machines. A move that would
     * lift the list above 0 is clipped to land exactly at 0; for example, top 10 with deltaY -25
     * moves by -10. Between 0 and mMaxMagin, the header's onOpen fires once per entry. Beyond it,
     * the views move only when not refreshing, so a refresh holds the list at mMaxMagin. With
     * changeState false (Flinger frames) the state is left alone, except that an OVER_RELEASE
     * animation reaching mMaxMagin starts the refresh.
     */
    private boolean moveDown(int deltaY, boolean changeState) {
        View header = getChildAt(0);
        View list = getChildAt(1);
        int top = list.getTop() + deltaY;
        if (top <= 0) {
            if (top < 0) {
                deltaY = -list.getTop();
            }
            header.offsetTopAndBottom(deltaY);
            list.offsetTopAndBottom(deltaY);
            if (mState != STATE_REFRESH) {
                mState = STATE_CLOSE;
            }
        } else if (top <= mMaxMagin) {
            if (mOverView.getState() != OverView.STATE_OPEN) {
                mOverView.onOpen();
                mOverView.setState(OverView.STATE_OPEN);
            }
            header.offsetTopAndBottom(deltaY);
            list.offsetTopAndBottom(deltaY);
            if (changeState && mState != STATE_REFRESH) {
                mState = STATE_OPEN;
            } else if (top <= mMaxMagin && mState == STATE_OVER_RELEASE) {
                refresh();
            }
        } else {
            if (mState != STATE_REFRESH) {
                if (mOverView.getState() != OverView.STATE_OVER) {
                    mOverView.onOver();
                    mOverView.setState(OverView.STATE_OVER);
                }
                header.offsetTopAndBottom(deltaY);
                list.offsetTopAndBottom(deltaY);
                if (changeState) {
                    mState = STATE_OVER;
                }
            }
        }
        invalidate();
        return true;
    }

    /**
     * Does nothing without a listener. Otherwise it enters STATE_REFRESH, shows the header's
     * loading look, notifies the listener and schedules message 114, which calls refreshFinished
     * after 4000 ms.
     */
    private void refresh() {
        if (mRefreshListener != null) {
            mState = STATE_REFRESH;
            mOverView.onLoad();
            mOverView.setState(OverView.STATE_LOAD);
            mRefreshListener.onRefresh();
            setNeedRequestMore(true);
            handler.sendEmptyMessageDelayed(114, 4000);
        }
    }

    /**
     * 停止刷新
     */
    public void refreshFinished() {
        // Also reached from message 114; any pending one is removed here, so a caller's call
        // cancels the timed one. release moves mState off STATE_REFRESH before animating, so
        // moveDown's state updates apply again.
        handler.removeMessages(114);
        View header = getChildAt(0);
        mOverView.onFinish();
        setEnablePull(true);
        mOverView.setState(OverView.STATE_FINISH);
        if (header.getBottom() > 0) {
            release(header.getBottom());
        }

    }

    public void setEnablePull(boolean enablePull) {
        mEnablePull = enablePull;
    }

    private boolean mEnablePull = true;

    public void setRefreshListener(RefreshListener refreshListener) {
        // Removes the header from an earlier call so repeated calls never stack headers; this also
        // re-enables pulling.
        if (mOverView != null) {
            removeView(mOverView);
        }
        setEnablePull(true);
        mRefreshListener = refreshListener;
        initListener();
    }

    /**
     * Header view driven by PullRefreshView, which calls onOpen, onOver, onLoad and onFinish and
     * records the matching state. getState lets it fire onOpen and onOver only on a change. init
     * runs from this constructor, before a subclass's own field initializers.
     */
    public static abstract class OverView extends FrameLayout {

        public static final byte STATE_CLOSE = 0;
        public static final byte STATE_OPEN = 1;
        public static final byte STATE_OVER = 2;
        public static final byte STATE_LOAD = 3;
        public static final byte STATE_FINISH = 4;

        protected byte mState = STATE_CLOSE;

        public OverView(Context context) {
            super(context);
            init();
        }

        public void setState(byte state) {
            mState = state;
        }

        public byte getState() {
            return mState;
        }

        public OverView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public OverView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        public abstract void init();

        protected abstract void onOpen();

        public abstract void onOver();

        public abstract void onLoad();

        public abstract void onFinish();

    }

    public interface RefreshListener {
        /**
         * Called from refresh, which runs when a release animation reaches mMaxMagin.
         */
        public void onRefresh();
    }

    /**
     * autoScrollDown runs this task with 10. The background step returns its argument, and
     * onPostExecute schedules a runnable with an empty body on handler after 20 ms.
     */
    public class AutoScrollTask extends AsyncTask<Integer, Integer, Integer> {

        protected Integer doInBackground(Integer... params) {
            return params[0];
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            handler.postDelayed(new Runnable() {
                public void run() {
                }
            }, 20);
        }
    }

    /**
     * Set to true by every refresh; otherwise changed only by callers.
     */
    public boolean isNeedRequestMore() {
        return needRequestMore;
    }

    public void setNeedRequestMore(boolean needRequestMore) {
        this.needRequestMore = needRequestMore;
    }

    public void autoScrollDown() {
        new AutoScrollTask().execute(10);
    }
}
