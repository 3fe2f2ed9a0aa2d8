/*
 * Request callback for saving an edited address: it always dismisses the progress dialog, then
 * posts message 114 with the address to AddressUpdateActivity's handler on success, or shows the
 * error and closes the activity on the login-expired message.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.DataModule.Data.YBRAddressData
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

/**
 * 更新地址请求回调
 */
class AddressUpdateActivityOnStartUpdateAddressClosure internal constructor(private val dialog: CustomDialog, private val activity: AddressUpdateActivity, private val address: YBRAddressData) : RequestCallback() {
    override fun OnSuccess() {
        dialog.dismiss()
        // The address travels as msg.obj; sendToTarget delivers it to the activity's handler.
        activity.mHandler.obtainMessage(114, address)
                .sendToTarget()
    }

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        if(errMessage == "您的账户登录已过期")
            activity.finish()
        ToastHelper.Holder.instance()?.show(errMessage)
    }
}
