/*
 * Handles the result of the WeChat prepay-id request for a wallet charge. Both outcomes dismiss
 * the dialog first. Success stores the selected wallet as pay data and passes four returned values
 * to genPayReq. Failure shows the message.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

internal class WalletChargeActivityGetWxPrePayidCallback(private val dialog: CustomDialog,private val activity: WalletChargeActivity) : RequestCallback() {
    override fun OnSuccess() {
        dialog.dismiss()
        val store = SysApplicationImpl.getStore()
        store.setPayData(activity.selectedWallet)
        // Needs at least four entries in dataArgus, which are passed to genPayReq in index order 0
        // to 3.
        activity.genPayReq(dataArgus[0], dataArgus[1], dataArgus[2], dataArgus[3])
    }

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        // Only this exact message closes the activity; the toast is shown either way.
        if(errMessage=="您的账户登录已过期") {
            activity.finish()
        }
        val t = ToastHelper.getInstance()
        t?.show(errMessage )
    }
}
