/*
 * Callback for verifying the SMS code: it dismisses the dialog, toasts any error, and on success
 * either opens the flash-sale banner page and closes the activity or posts message 156.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

/**
 * 校验短信验证码的回调
 */
class OrderPayActivityRequestCheckMessageCodeClosure
internal constructor(private val dialog: CustomDialog, private val activity: OrderPayActivity) : RequestCallback() {
    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        ToastHelper.holder.getInstance()?.show(errMessage)
    }

    override fun OnSuccess() {
        dialog.dismiss()
        // A flash-sale result of "0" takes precedence and returns before the handler is told; null
        // or any other value falls through to 156.
        if (activity.resultData.mFlashSaleResult != null && activity.resultData.mFlashSaleResult == "0") {
            val mainIntent = Intent(activity, WebViewActivity::class.java)
            mainIntent.putExtra("IntentSerialObject", activity.resultData.mBannerInfo)

            activity.startActivity(mainIntent)
            activity.finish()
            return
        }
        activity.mHandler.obtainMessage(156).sendToTarget()
    }
}
