/*
 * Handles the result of a wallet withdrawal request. Both outcomes dismiss the dialog first.
 * Success shows a confirmation toast and finishes the checkout activity. Failure shows the server
 * message and leaves the activity open.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

internal class WalletCheckOutActivityWithdrawApplyCallback(private val dialog: CustomDialog,private val activity: WalletCheckOutActivity) : RequestCallback() {
    override fun OnSuccess() {
        dialog.dismiss()
        val t = ToastHelper.getInstance()
        t?.show("提现申请成功，预计5个工作日内到账")
        activity.finish()
    }

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        if(errMessage=="您的账户登录已过期") {
        }
        val t = ToastHelper.getInstance()
        t?.show(errMessage )
    }
}
