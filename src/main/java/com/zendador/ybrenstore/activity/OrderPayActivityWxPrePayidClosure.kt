/*
 * Callback for the prepay request: errors are toasted, an expired login also finishes the
 * activity, and success passes the first four returned values, in order, to the activity's
 * genPayReq.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

class OrderPayActivityWxPrePayidClosure internal constructor(private val dialog: CustomDialog, private val activity: OrderPayActivity): RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        if (errMessage == "您的账户登录已过期") {
            activity.finish()
        }
        ToastHelper.holder.getInstance()?.show(errMessage)
    }

    override fun OnSuccess() {
        dialog.dismiss()
        dataArgus!!.let { activity.genPayReq(it[0],it[1],it[2],it[3]) }
    }

}
