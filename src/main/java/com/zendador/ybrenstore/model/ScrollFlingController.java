/*
 * Turns vertical touch input into pixel deltas for a ScrollCallback, and keeps the motion going
 * after a fling or an animateScroll call by driving a Scroller from a Handler message loop. While
 * a finger is down, handleTouchEvent reports moves directly. A fling or animated scroll starts the
 * Scroller and posts MESSAGE_FLING. Each handled message advances the Scroller, reports the change
 * since lastScrollY and posts itself again until the Scroller finishes. A finished fling message
 * calls onScrollStopped and posts a settle message, and that message ends the sequence with
 * onScrollFinished.
 */
package com.zendador.ybrenstore.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public class ScrollFlingController {

    /**
     * Duration in milliseconds that animateScroll uses when it is given a duration of 0.
     */
    private static final int DEFAULT_SCROLL_DURATION = 400;

    /**
     * 是否在滑动
     */
    private boolean scrolling;
    /**
     * 上次滑动的 Y 坐标
     */
    private int lastScrollY;
    /**
     * 上次触摸的 Y 坐标
     */
    private float lastTouchY;
    private Scroller scroller;
    /**
     * 触摸手势监听
     */
    private GestureDetector gestureDetector;
    private ScrollCallback callback;

    private Context context;
    /**
     * 手势监听
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The fling starts at y = 0, so the baseline is reset to make the first delta measure
            // from the same origin.
            lastScrollY = 0;
            // Velocity is negated, and because the handler reports lastScrollY - currY, deltas
            // keep the finger's sign: a downward fling moves currY from 0 to, say, -50 and reports
            // +50, the same sign ACTION_MOVE gives for a downward drag.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            scheduleMessage(MESSAGE_FLING);
            return true;
        }
    };

    private final
    int MESSAGE_FLING = 0;
    private final
    int MESSAGE_SETTLE_STATE = 1;
    /**
     * Shares the value 1 with MESSAGE_SETTLE_STATE; the handler tells message kinds apart only by
     * comparing against MESSAGE_FLING.
     */
    public static final int MESSAGE_SETTLE = 1;

    private Handler scrollHandler;

    public ScrollFlingController(Context context, ScrollCallback callback) {
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                scroller.computeScrollOffset();
                // y value of fling animation
                int scrollY = scroller.getCurrY();
                // calculate delta
                int delta = lastScrollY - scrollY;
                // save yvalue
                lastScrollY = scrollY;
                // notify callback
                if (delta != 0)
                    ScrollFlingController.this.callback.onScrolled(delta);
                // Ends the Scroller once it is within one pixel of its final position, so the loop
                // stops even when the last frame does not land exactly on it.
                if (Math.abs(scrollY - scroller.getFinalY()) < 1) {
                    scrollY = scroller.getFinalY();
                    scroller.forceFinished(true);
                }
                if (!scroller.isFinished()) {
                    // Re-posts the same message kind, so a fling loop stays a fling loop and a
                    // settle loop stays a settle loop.
                    scrollHandler.sendEmptyMessage(msg.what);
                } else if (msg.what == MESSAGE_FLING) {
                    // The fling is over, so the settle phase starts; that message finds the
                    // Scroller already finished and goes to endScrolling.
                    finishScroll();
                } else {
                    endScrolling();
                }
            }
        };

        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is disabled so a finger held still stays part of the scroll gesture.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.callback = callback;
        this.context = context;
    }

    private void cancelMessages() {
        scrollHandler.removeMessages(MESSAGE_FLING);
        scrollHandler.removeMessages(MESSAGE_SETTLE);
    }

    private void finishScroll() {
        callback.onScrollStopped();
        scheduleMessage(MESSAGE_SETTLE);
    }

    /**
     * Guarded by scrolling so onScrollStarted fires once per sequence, however many moves or
     * animations start it.
     */
    private void beginScroll() {
        if (!scrolling) {
            scrolling = true;
            callback.onScrollStarted();
        }
    }

    public void animateScroll(int distance, int duration) {
        // Stops any running animation and resets the baseline; the callback then receives deltas
        // summing to -distance, for example -100 for distance 100.
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, duration != 0 ? duration : DEFAULT_SCROLL_DURATION);
        scheduleMessage(MESSAGE_FLING);
        beginScroll();
    }

    public void stopScroll() {
        // Only stops the Scroller; the next pending message sees it finished and proceeds to
        // finishScroll or endScrolling as usual.
        scroller.forceFinished(true);
    }

    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();

                // A new touch takes over: the animation is halted and pending messages are
                // dropped, so no queued delta arrives after the finger lands.
                scroller.forceFinished(true);
                cancelMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                // Truncated to whole pixels, and lastTouchY only moves when delta is non-zero, so
                // small moves add up: three moves of 0.4 px give 0, 0, then 1.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    beginScroll();
                    callback.onScrolled(delta);
                    lastTouchY = event.getY();
                }
                break;
        }

        // finish the scroll on ACTION_UP when the gesture detector did not handle the event
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScroll();
        }
        return true;
    }

    /**
     * Removing pending messages first keeps at most one message in flight, so two loops never run
     * at once.
     */
    private void scheduleMessage(int messageFling) {
        cancelMessages();
        scrollHandler.sendEmptyMessage(messageFling);
    }

    /**
     * Reports onScrollFinished only when a scroll was started, pairing it with the single
     * onScrollStarted.
     */
    void endScrolling() {
        if (scrolling) {
            callback.onScrollFinished();
            scrolling = false;
        }
    }

    /**
     * Deltas are whole pixels with the sign of the finger's vertical movement; started and
     * finished bracket a sequence, and stopped marks the end of the fling or touch phase before
     * settling.
     */
    public interface ScrollCallback {
        void onScrolled(int delta);

        void onScrollStarted();

        void onScrollStopped();

        void onScrollFinished();
    }
}
