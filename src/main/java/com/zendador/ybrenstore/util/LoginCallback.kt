/*
 * Reports to the Handler without toasts: success sends 1071, and a failure sends 193 when its text
 * exactly matches the login-expired message, otherwise 1072 with the text as obj.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * 请求回调处理，登录过期时单独通知
 */
class LoginCallback(
    private val dialog: CustomDialog,
    private val handler: Handler
): RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        if (errMessage == "您的账户登录已过期") {
            handler.sendEmptyMessage(193)
        } else {
            handler.obtainMessage(1072, errMessage).sendToTarget()
        }
    }

    override fun OnSuccess() {
        dialog.dismiss()
        handler.sendEmptyMessage(1071)
    }
}
