/*
 * Closes the loading dialog and then signals the Handler with an empty message: what 1073 on
 * success and 1074 on failure, with the error text discarded.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

class LoadingHandlerCallback(
    private val dialog: CustomDialog,
    private val handler: Handler
) : RequestCallback() {
    override fun OnFailure(errMessage: String) {
        dialog.dismissDialog()
        handler.sendEmptyMessage(1074)
    }

    override fun OnSuccess() {
        dialog.dismissDialog()
        handler.sendEmptyMessage(1073)
    }
}
