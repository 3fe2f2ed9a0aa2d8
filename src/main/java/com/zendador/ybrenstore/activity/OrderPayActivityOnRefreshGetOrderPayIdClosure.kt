/*
 * Callback for the request that fetches the pay id. After dismissing the dialog, success checks
 * the activity's result in a fixed order and acts on the first match: open the flash-sale page,
 * report an already-paid order, show a notice, or post message 152 or 131.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.view.View
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

/**
 * 获取支付id 回调
 */
class OrderPayActivityOnRefreshGetOrderPayIdClosure
internal constructor(private val dialog: CustomDialog, private val activity: OrderPayActivity, private val view: View?) : RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        // An expired login finishes the activity, yet the toast below still shows the message.
        if (errMessage == "您的账户登录已过期") {
            activity.finish()
        }
        ToastHelper.holder.getInstance()?.show(errMessage)
    }

    override fun OnSuccess() {
        dialog.dismiss()
        if (activity.resultData.mFlashSaleResult != null && activity.resultData.mFlashSaleResult == "0") {
            val mainIntent = Intent(activity, WebViewActivity::class.java)

            mainIntent.putExtra("IntentSerialObject", activity.resultData.mBannerInfo)
            activity.startActivity(mainIntent)
            activity.finish()
            return
        }

        if (activity.resultData.mPayed == "1") {
            activity.mHandler.obtainMessage(156).sendToTarget()
            return
        }
        // Order-save status "0" with notice text stops here and shows the notice.
        if(activity.resultData.mOrderSaveStatus == "0"
            &&activity.resultData.mNoticeText.isNotEmpty()){
            val sNotice: String = activity.resultData.mNoticeText

            activity.showDialog(sNotice, view!!)
            return
        }
        // Balance payment with a final price parsing to 0.0, such as "0.00", posts 152; a price
        // like "12.5", an unparsable price or another option posts 131 with the clicked view.
        if (activity.radio_yue!!.isChecked
                && activity.orderData.mFinalPrice != null
                && activity.orderData.mFinalPrice?.toFloatOrNull() == 0.0f) {

            activity.mHandler.obtainMessage(152).sendToTarget()
        } else {

            activity.mHandler.obtainMessage(131, view).sendToTarget()

        }
    }

}
