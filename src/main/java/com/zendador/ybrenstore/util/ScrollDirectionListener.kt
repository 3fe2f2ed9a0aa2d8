/*
 * Watches finger drags on a view and posts a message to handler when the drag direction calls for
 * showing or hiding something: 161 for shown, 162 for hidden. It keeps the last sent state in
 * expanded, starting as shown, and returns false so the view still receives and handles the events
 * itself.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import com.zendador.base.util.ScreenUtil

/**
 * 监听列表滚动方向，只对由手势引起的滚动作出反应，
 * 不对惯性滚动作出反应
 */
class ScrollDirectionListener() : View.OnTouchListener {
    var handler: Handler? = null

    /** For the list screens: reports to handler the drags on list. */
    constructor(context: Context?, handler: Handler?, list: View?) : this() {
        this.handler = handler
    }
    private var touching = false //正在触摸屏幕
    private var lastTouchY = 0f
    private var expanded = true

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.y
            touching = true
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            if (!touching) {
                touching = true
                lastTouchY = event.y
            } else {
                val y = event.y
                // lastTouchY stays at the touch-down point, so the 20-pixel threshold is measured
                // over the whole drag, not per move event.
                if (lastTouchY - y > 20) { //手指上移距离大于最小值
                    if (!expanded && v.scaleY > ScreenUtil.getScreenHeight() * 3 / 4) {
                        sendState(true)
                    } else if (expanded) {
                        sendState(false)
                    }
                } else if (!expanded && y - lastTouchY > 20) {
                    sendState(true)
                }
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            touching = false
        }


        return false
    }

    private fun sendState(shown: Boolean) {
        expanded = shown
        handler?.sendEmptyMessage(if (shown) 161 else 162)
    }
}
