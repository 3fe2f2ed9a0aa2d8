/*
 * Request callback for loading the user's contacts: both outcomes dismiss the loading dialog
 * first, and success hands control to the activity by posting message 107 to its handler.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

/**
 * 获取我的联系人
 * 回调
 */
class MyContacterActivity2RequestGetMyContacterClosure
internal constructor(private val dialog: CustomDialog, private val activity: MyContacterActivity2) : RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        // Only this exact expired-login message closes the screen; any other error is shown as a
        // toast.
        if (errMessage == "您的账户登录已过期") {
            activity.finish()
        } else {
            ToastHelper.holder.getInstance()?.show(errMessage)
        }
    }

    override fun OnSuccess() {
        dialog.dismiss()
        activity.mHandler.sendEmptyMessage(107)
    }
}
