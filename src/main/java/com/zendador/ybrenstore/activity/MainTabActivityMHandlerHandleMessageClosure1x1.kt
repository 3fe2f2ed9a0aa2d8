/*
 * A timer task that posts empty message 101 to the owning MainTabActivity's timeHandler each time
 * the timer runs it.
 */
package com.zendador.ybrenstore.activity

import java.util.TimerTask

//单独定义一个TimerTask的子类，主要在run方法中发送一个空消息出去，而Handler负责处理这个消息
class MainTabActivityMHandlerHandleMessageClosure1x1 internal constructor(
    private val activity: MainTabActivity
) : TimerTask() {
    //发了消息过后之后怎么做，交给Handler的handleMessage方法实现

    override fun run() {
        activity.timeHandler.sendEmptyMessage(101)
    }

}
