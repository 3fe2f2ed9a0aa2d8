/*
 * Turns request results into Handler messages: what 1071 on success, and 1072 carrying the error
 * text as obj on failure.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

class MessageRequestCallback(private val handler: Handler) : RequestCallback() {
    override fun OnFailure(errMessage: String) {
        handler.obtainMessage(1072, errMessage).sendToTarget()
    }

    override fun OnSuccess() {
        handler.sendEmptyMessage(1071)
    }
}
