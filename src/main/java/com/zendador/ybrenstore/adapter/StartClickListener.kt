/*
 * Handles a tap on a guide page's start button by sending message 147 to the adapter's current
 * handler. Any exception is swallowed and printed only in local debug. The tap is then reported to
 * Sensors analytics.
 */
package com.zendador.ybrenstore.adapter

import android.view.View
import com.zendador.ybrenstore.config.AppConfig
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class StartClickListener(private val adapter: GuiderPageAdapter) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        try {
            // The handler is read at click time, so a handler swapped into the adapter later is
            // the one that gets the message.
            if (adapter.handler != null) {
                // tell the handler that the start button was tapped
                adapter.handler!!.obtainMessage(147).sendToTarget()
            }
        } catch (e: Exception) {
            if (AppConfig.instance.isLocalDebug()) {
                e.printStackTrace()
            }
        }
        // Tracking runs even when sending the message throws.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
