/*
 * Dismisses the dialog, then sends 1071 on success and splits failures two ways.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * 失败时提示错误的回调，登录过期时单独通知
 */
class ErrorToastCallback(
    private val dialog: CustomDialog,
    private val handler: Handler
): RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        // An exact match on the login-expired text sends only 193, with no toast and no 1072; any
        // other failure is toasted and also posted as 1072 with the text.
        if (errMessage == "您的账户登录已过期"){
            handler.sendEmptyMessage(193)
            return
        }
        ToastHelper.getInstance()!!.showToast(errMessage)
        handler.obtainMessage(1072, errMessage).sendToTarget()
    }

    override fun OnSuccess() {
        dialog.dismiss()
        handler.sendEmptyMessage(1071)
    }
}
