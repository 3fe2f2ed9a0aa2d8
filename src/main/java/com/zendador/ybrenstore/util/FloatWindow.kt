/*
 * Shows a view as a floating overlay through WindowManager and lets the user drag it. Callers
 * chain `createLayoutParams` and `setGravity` to build the window parameters; `attach` stores the
 * context, view and params and installs either a supplied touch listener or the built-in drag
 * handler. The drag handler turns each raw screen position, minus the press point inside the view,
 * into the layout's x/y. A release that barely moved registers the click and long-click listeners.
 * `show` adds the view and `dismiss` removes it; both, like `updatePosition`, need the window
 * manager and params to be set first.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

class FloatWindow {
    private var windowManager: WindowManager? = null
    var layoutParams: WindowManager.LayoutParams? = null
        private set
    private var touchListener: View.OnTouchListener? = null
    /**
     * Tap tolerance in pixels on each axis.
     */
    private val slop = 3
    /**
     * Press point inside the view, kept so the same spot stays under the finger while dragging.
     */
    private var downX = 0
    private var downY = 0
    private var downRawX = 0
    private var downRawY = 0

    private var view: View? = null
    private var context: Context? = null

    private var clickListener: View.OnClickListener? = null

    private var longClickListener: View.OnLongClickListener? = null

    /**
     * Takes the window manager from `context`; callers attach before `show`.
     */
    fun attach(context: Context, view: View?, params: WindowManager.LayoutParams?): FloatWindow {
        this.context = context
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        this.view = view
        layoutParams = params
        if (touchListener != null) {
            view!!.setOnTouchListener(touchListener)
        } else {
            installTouchListener()
        }
        return this
    }

    private fun installTouchListener() {
        view!!.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val rawX = event.rawX.toInt()
                val rawY = event.rawY.toInt()
                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        // `event.x`/`event.y` are relative to the view, unlike `rawX`/`rawY`.
                        downX = event.x.toInt()
                        downY = event.y.toInt()
                        downRawX = rawX
                        downRawY = rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Example: a press at (20,10) inside the view with the finger at raw
                        // (300,500) sets the params to x=280, y=490.
                        updatePosition(rawX, rawY, downX, downY)
                    }
                    MotionEvent.ACTION_UP -> {
                        val upX = rawX
                        val upY = rawY
                        // A release within the slop distance of the press counts as a click
                        if (Math.abs(downRawX - upX) <= slop && Math.abs(downRawY - upY) <= slop) {
                            // The listeners are attached only once a tap is detected; because
                            // `onTouch` returns false, the view's own click handling still
                            // receives these events.
                            clickListener?.apply {
                                view!!.setOnClickListener(this)
                            }
                            longClickListener?.apply {
                                view!!.setOnLongClickListener(this)
                            }
                        }
                        // The position is updated on every release, taps included.
                        updatePosition(rawX, rawY, downX, downY)
                    }
                }
                return false
            }
        })
    }

    fun createLayoutParams(
        width: Int,
        height: Int,
        type: Int,
        flags: Int,
        format: Int
    ): FloatWindow {
        layoutParams = WindowManager.LayoutParams(
            width, height, type, flags, format
        )
        return this
    }

    fun setGravity(gravity: Int): FloatWindow {
        layoutParams!!.gravity = gravity
        return this
    }

    fun updatePosition(x: Int, y: Int, downX: Int, downY: Int) {
        // x/y are offsets measured from the edge chosen by the layout gravity.
        layoutParams!!.x = x - downX
        layoutParams!!.y = y - downY
        windowManager!!.updateViewLayout(view, layoutParams)
    }

    fun show() {
        windowManager!!.addView(view, layoutParams)
    }

    fun dismiss() {
        windowManager!!.removeView(view)
    }

    companion object {
        private val NULL_INSTANCE: FloatWindow? = null
    }
}
