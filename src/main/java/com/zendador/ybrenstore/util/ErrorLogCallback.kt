/*
 * Dismisses the dialog in both cases; a failure only shows a toast with its text, and success
 * sends the bare message 1071.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * 失败时提示错误信息的回调处理器
 */
class ErrorLogCallback(
    private val dialog: CustomDialog,
    private val handler: Handler
): RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        ToastHelper.getInstance()!!.showToast(errMessage)
    }

    override fun OnSuccess() {
        dialog.dismiss()
        handler.sendEmptyMessage(1071)
    }
}
