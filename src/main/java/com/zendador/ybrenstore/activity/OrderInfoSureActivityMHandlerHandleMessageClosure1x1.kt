/*
 * Timer task whose every run posts message 101 to OrderInfoSureActivity's timeHandler, handing
 * each tick to that handler's thread.
 */
package com.zendador.ybrenstore.activity

import java.util.TimerTask

class OrderInfoSureActivityMHandlerHandleMessageClosure1x1 internal constructor(private val activity: OrderInfoSureActivity) : TimerTask() {
    override fun run() {
        activity.timeHandler.sendEmptyMessage(101)
    }
}
