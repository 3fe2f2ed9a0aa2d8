/*
 * Handles the result of the prepay-id request for a wallet charge. The result is routed back
 * through the activity's handler as message 131 rather than acted on here. Failure only dismisses
 * the dialog and shows the error text.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

internal class WalletChargeActivityRequestGetPrePayIdCallback(private val dialog: CustomDialog,
                                                              private val activity: WalletChargeActivity,
                                                              private val trueForAlipay: Boolean
) : RequestCallback() {
    override fun OnSuccess() {
        dialog.dismiss()
        // arg1: 1 for Alipay, 0 otherwise
        activity.mHandler.obtainMessage(131, if (trueForAlipay) 1 else 0, 0, dataArgus[0]).sendToTarget()
    }

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        if(errMessage=="您的账户登录已过期") {
        }
        val t = ToastHelper.getInstance()
        t?.show(errMessage )
    }
}
