/*
 * Request callback that always closes its dialog and then signals the Handler. It posts the
 * caller's message code on success, or code 1072 with the error text on failure, and reads nothing
 * from the response.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

class SimpleResultCallback(
    private val dialog: CustomDialog,
    private val handler: Handler?,
    private val what: Int
) : BaseDataRequestHandler() {
    override fun OnFailure(strErrorMsg: String) {
        dialog.dismiss()
        // Comparison result is unused
        strErrorMsg == "您的账户登录已过期"
        handler?.obtainMessage(1072, strErrorMsg)?.sendToTarget()
    }

    override fun OnSuccess(request: ApiRequest) {
        try {
            dialog.dismiss()
            handler?.sendEmptyMessage(what)
        } catch (_: Exception) {
            handler?.sendEmptyMessage(1072)
        }
    }
}
