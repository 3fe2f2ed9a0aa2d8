/*
 * Defines a destination for log lines taking severity, tag and message, with INFO and null as
 * defaults.
 */
package net.jalvovia.logging

import android.util.Log
import okhttp3.internal.platform.Platform

interface LogSink {
    fun log(severity: Int = Log.INFO, tag: String? = null, msg: String? = null)

    companion object LogSinkCompanion {
        val platformLogger = object  : LogSink {
            override fun log(severity: Int, tag: String?, msg: String?) {
                // The tag is ignored, and a null message is logged as the text "null".
                Platform.get().log(msg.toString(), severity)
            }

        }
    }
}
