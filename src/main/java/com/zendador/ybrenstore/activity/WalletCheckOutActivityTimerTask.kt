/*
 * Each time the timer fires, posts empty message 101 to the activity's timeHandler, so handling
 * leaves the timer thread.
 */
package com.zendador.ybrenstore.activity

import java.util.TimerTask

internal class WalletCheckOutActivityTimerTask(private val activity: WalletCheckOutActivity) : TimerTask() {
    override fun run() {
        activity.timeHandler.sendEmptyMessage(101)
    }
}
