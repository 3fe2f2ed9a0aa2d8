package com.zendador.ybrenstore.util

import android.view.View

/**
 * Click tracker of the old screens (ViewClickTracker.getInstance().track(view) at the top of their
 * onClick). Analytics stand-in: the click is reported by SensorsDataAutoTrackHelper right after, so
 * this records nothing.
 */
class ViewClickTracker private constructor() {

    fun track(view: View?) {
    }

    companion object {
        private val instance = ViewClickTracker()

        @JvmStatic
        fun getInstance(): ViewClickTracker = instance
    }
}
