/*
 * Callback for a province data request tied to an AddressAddActivity. Either outcome dismisses the
 * dialog: a failure shows the error message as a toast, and a success posts message 101 to the
 * activity's handler.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

class AddressAddActivityRequestProvinceDataClosure : RequestCallback {
    private val dialog: CustomDialog
    private val activity: AddressAddActivity
    private val trueForFromHander: Boolean
    constructor(dialog: CustomDialog, activity: AddressAddActivity, trueForFromHander: Boolean) {
        this.dialog = dialog
        this.activity = activity
        this.trueForFromHander = trueForFromHander
    }
    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        val mToastHelper = ToastHelper.getInstance()
        mToastHelper?.showToast(errMessage)
    }
    override fun OnSuccess() {
        dialog.dismiss()
        // arg1 is 1 when trueForFromHander is true and 0 otherwise, and arg2 is always 0.
        activity.mHandler.obtainMessage(101, if (trueForFromHander)  1 else  0,0).sendToTarget()
    }
}
