/*
 * Request callback for loading province data: it always dismisses the dialog, then posts message
 * 101 to AddressUpdateActivity's handler on success or shows the error on failure.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

/**
 * 省份数据请求回调
 */
class AddressUpdateActivityRequestProvinceDataClosure internal constructor(private val dialog: CustomDialog, private val activity: AddressUpdateActivity, private val trueForFromHander: Boolean) : RequestCallback() {
    override fun OnSuccess() {
        dialog.dismiss()
        // arg1 carries trueForFromHander as 1 or 0; arg2 is always 0.
        activity.mHandler.obtainMessage(101, if (trueForFromHander) 1 else 0, 0)
                .sendToTarget()
    }

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        ToastHelper.Holder.instance()?.show(errMessage)
    }
}
