/*
 * Binds text-change callbacks to an EditText and time-filtered click handlers to a View. Throttled
 * clicks go through throttledClick, which drops a click within 500 ms of the last accepted one.
 * Double-click guarded clicks go through guardedClick, which fires only when the previous click
 * was under a second ago. Both read and write the one file-level lastClickTime, so all bound views
 * share one clock. Each click, passed or dropped, is reported to SensorsDataAutoTrackHelper.
 */
package com.zendador.base.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 为 View 添加防抖动事件绑定
 */

private var lastClickTime: Long? = null


/**
 * 绑定 text 变化的监听器
 */
fun EditText.bindTextChangeListener(changeWatcher: TextChangedListener){
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            changeWatcher.onTextChange(s?.toString())
        }
    })
}

private const val debounceMillis = 500

@SensorsDataInstrumented
private fun runClickAction(listener: () -> Unit, v: View): Unit {
    listener()
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
}


@SensorsDataInstrumented
private fun throttledClick(listener: View.OnClickListener?, v: View): Unit {
    val currentTime = System.currentTimeMillis()
    // A null lastClickTime reads as 0, so the click passes the check.
    val lastClick = lastClickTime ?: 0
    val duration = currentTime - lastClick

    if (duration > debounceMillis) {
        // Set only on accepted clicks, so the window counts from the last accepted one: accepted
        // at 600 and tapped at 1000 gives 400, which is not over 500, so that tap is dropped.
        lastClickTime = currentTime
        listener?.onClick(v)
    }

    SensorsDataAutoTrackHelper.trackViewOnClick(v)
}

// 距上次点击不足一秒时才触发
private const val doubleClickMillis = 1000

@SensorsDataInstrumented
private fun guardedClick(listener: View.OnClickListener?, v: View):Unit {
    val currentTime = System.currentTimeMillis()
    val lastClick = lastClickTime ?: 0
    val duration = currentTime - lastClick
    // Set on every tap, so one tap arms the guard and the next tap within 1000 ms fires the
    // listener.
    lastClickTime = currentTime
    if (duration < doubleClickMillis) {
        listener?.onClick(v)
    }

    SensorsDataAutoTrackHelper.trackViewOnClick(v)
}

/**
 * 限定点击事件 每次触发的间隔不得小于 debounceMillis
 */
fun View.setThrottledClickListener(listener: View.OnClickListener?) {
    if (listener == null) {
        this.setOnClickListener(null)
    } else{
        this.setOnClickListener{
            throttledClick(listener, it)
        }
    }
}

// 一秒内再次点击才会触发 listener
fun View.setDoubleClickGuardListener(listener: View.OnClickListener?) {
    this.setOnClickListener{
        guardedClick(listener, it)
    }
}

/**
 * 绑定 View 点击事件，并且增加闭包调用函数，得到防抖点击事件.
 */
fun View.setThrottledClickAction(listener: () -> Unit) {
    this.setThrottledClickListener{
        runClickAction(listener, it)
    }
}
