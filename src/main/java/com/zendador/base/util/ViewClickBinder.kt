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

// 调用侧使用的同义名：都走上面的防抖点击
fun View.setClickListener(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.setOnClick(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.setOnSafeClickListener(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.setOnSafeClickListener(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.setSafeClickListener(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.setOnViewClickListener(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.bindClickListener(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.onClick(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.onClick(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.click(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.click(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.bind(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.bind(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.bindOnClick(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.bindOnClick(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.clickWithTrigger(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.clickWithTrigger(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.ForDebounce(listener: View.OnClickListener?) = setThrottledClickListener(listener)
fun View.ForDebounce(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.bindClick(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.setOnClickAction(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.setClickAction(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.setOnSingleClick(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.singleClick(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.setSafeClick(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.doOnClick(listener: () -> Unit) = setThrottledClickAction(listener)
fun View.onClickAction(listener: () -> Unit) = setThrottledClickAction(listener)

// 只写：赋值即绑定防抖点击，读取没有意义
var View.throttledClickListener: View.OnClickListener?
    get() = null
    @JvmName("bindThrottledClickListener")
    set(value) = setThrottledClickListener(value)

@JvmName("setClickListenerOn")
fun setClickListener(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)
@JvmName("setClickActionOn")
fun setClickListener(view: View, listener: () -> Unit) = view.setThrottledClickAction(listener)
@JvmName("setOnClickOn")
fun setOnClick(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)
fun setOnSingleClickListener(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)

// 文本变化回调：回调参数为变化后的文本
interface TextChangeCallback {
    fun onTextChanged(text: String?)
}

fun EditText.addTextChangeCallback(callback: TextChangeCallback) =
    bindTextChangeListener(object : TextChangedListener {
        override fun onTextChange(value: String?) = callback.onTextChanged(value)
    })

fun EditText.bindTextChange(callback: TextChangeCallback) = addTextChangeCallback(callback)

/**
 * 以静态方式调用的同一组防抖点击绑定
 */
object ViewClickBinder {
    @JvmStatic fun bind(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)
    @JvmStatic fun bind(view: View, action: () -> Unit) = view.setThrottledClickAction(action)
    @JvmStatic fun bindClick(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)
    @JvmStatic fun bindClick(view: View, action: () -> Unit) = view.setThrottledClickAction(action)
    @JvmStatic fun setThrottledClickListener(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)
    @JvmStatic fun setThrottledClickListener(view: View, action: () -> Unit) = view.setThrottledClickAction(action)
    @JvmStatic fun setOnClick(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)
    @JvmStatic fun setOnClick(view: View, action: () -> Unit) = view.setThrottledClickAction(action)
    @JvmStatic fun setClickListener(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)
    @JvmStatic fun setClickListener(view: View, action: () -> Unit) = view.setThrottledClickAction(action)
    @JvmStatic fun bindClickListener(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)
    @JvmStatic fun setOnClickListener(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)
    @JvmStatic fun setOnClickListenerKotlin(view: View, listener: View.OnClickListener?) = view.setThrottledClickListener(listener)
    @JvmStatic fun setOnClickListenerKotlin(view: View, action: () -> Unit) = view.setThrottledClickAction(action)
    @JvmStatic fun setThrottledClickAction(view: View, action: () -> Unit) = view.setThrottledClickAction(action)
    @JvmStatic fun setOnClickAction(view: View, action: () -> Unit) = view.setThrottledClickAction(action)
    @JvmStatic fun bindClickAction(view: View, action: () -> Unit) = view.setThrottledClickAction(action)
    @JvmStatic fun bindAction(view: View, action: () -> Unit) = view.setThrottledClickAction(action)
}
