/*
 * Timer task whose every run posts message 101 to the fragment's countdown_handler, moving each
 * tick onto that handler's thread.
 */
package com.zendador.ybrenstore.fragment

import java.util.TimerTask

/*
轮询计时器
 */
class HandlerPollTask internal constructor(private val fragment: CheckCodeFragment) : TimerTask() {

    override fun run() {
        fragment.countdown_handler.sendEmptyMessage(101)
    }
}
