/*
 * Runs a restartable countdown that reports the remaining whole seconds to a CountDownListener
 * once per second. init sets the listener and length, start2 begins or continues counting, and
 * pause, resume and stop cancel or restart the underlying CountDownTimer. The deadline is kept as
 * a wall-clock end time, so time spent paused still counts against it.
 */
package com.zendador.ybrenstore.util

import android.os.CountDownTimer

class VerifyCodeTimer {

    private var listener: CountDownListener? = null

    // 计时结束时间，单位为毫秒
    private var endTimeMillis = -1L
    // 剩余时间，单位为毫秒
    private var remainTimeMillis = -1L
    // 倒计时时长，单位为秒
    private var durationMillis = 60
    // 是否处于暂停状态
    private var paused = false
    var timer: CountDownTimer? = null

    /**
     * 暂停计时
     */
    fun pause() {
        paused = true
        timer?.cancel()
    }

    fun reset() {
        this.remainTimeMillis = durationMillis * 1000L
        this.endTimeMillis = -1L
        this.paused = false
    }

    /**
     * 恢复计时
     */
    fun resume() {
        if (paused) {
            start2()
        }
        paused = false
    }

    fun start2() {
        this.paused = false
        if (this.timer != null) {
            this.timer!!.cancel()
            this.timer = null
        }
        // -1 marks no deadline yet, as after construction or reset; then a full duration starts,
        // otherwise the remainder is recomputed from the stored end time.
        if (-1L == this.endTimeMillis) {
            this.remainTimeMillis = durationMillis * 1000L
            this.endTimeMillis = System.currentTimeMillis() + remainTimeMillis
        } else {
            remainTimeMillis =
                endTimeMillis - System.currentTimeMillis()
        }
        timer = object : CountDownTimer(remainTimeMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds to the nearest second, so 59,400 ms left reports 59.
                listener?.countDown(Math.round(millisUntilFinished / 1000.0))
            }

            override fun onFinish() {
                listener?.countDown(0L)
            }
        }.start()
    }

    fun init(durationMillis: Int, listener: CountDownListener?) {
        this.listener = listener
        this.durationMillis = durationMillis
        this.paused = false
    }

    fun stop() {
        this.reset()
        this.timer?.cancel()
        this.paused = false
    }

    /**
     * Counts `seconds` down from the start.
     */
    fun start(seconds: Int, listener: CountDownListener?) {
        init(seconds, listener)
        reset()
        start2()
    }

    fun cancel() {
        stop()
    }

    /**
     * Counts the whole length again.
     */
    fun restart() {
        reset()
        start2()
    }
}
