/*
 * Has no dialog; a login-expired failure sends message 160 and still goes on to the toast, other
 * failures only toast, and success does nothing.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * 登录过期时通知，失败信息均以提示显示
 */
class LoginExpiredCallback(
    private val handler: Handler
): RequestCallback() {

    override fun OnFailure(errMessage: String) {
        if (errMessage == "您的账户登录已过期") {
            handler.sendEmptyMessage(160)
        }
        ToastHelper.getInstance()!!.showToast(errMessage)
    }

    override fun OnSuccess() {}
}
