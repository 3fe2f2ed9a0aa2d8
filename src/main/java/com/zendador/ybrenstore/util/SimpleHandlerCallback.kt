/*
 * Signals the Handler with an empty message: what 1073 on success and 1074 on failure, ignoring
 * the error text.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

class SimpleHandlerCallback(private val handler: Handler) : RequestCallback() {
    override fun OnFailure(errMessage: String) {
        handler.sendEmptyMessage(1074)
    }

    override fun OnSuccess() {
        handler.sendEmptyMessage(1073)
    }
}
