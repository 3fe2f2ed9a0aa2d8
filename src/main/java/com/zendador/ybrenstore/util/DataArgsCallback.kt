/*
 * Dismisses the dialog on both outcomes; a failure shows its text as a toast, and success posts
 * message 192 carrying the first element of the inherited dataArgus.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * 成功时发送首个请求参数的回调
 */
class DataArgsCallback(
    private val dialog: CustomDialog,
    private val handler: Handler
): RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        ToastHelper.getInstance()!!.showToast(errMessage)
    }

    override fun OnSuccess() {
        dialog.dismiss()
        handler.obtainMessage(192, dataArgus[0]).sendToTarget()
    }
}
