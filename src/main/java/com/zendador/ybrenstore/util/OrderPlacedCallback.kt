/*
 * Closes the dialog and shows a toast for either outcome; only success also notifies the Handler,
 * with what 196. On failure the toast shows the error text as given.
 */
package com.zendador.ybrenstore.util

import com.zendador.base.util.ToastUtil
import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

class OrderPlacedCallback(
    private val dialog: CustomDialog,
    private val handler: Handler
) : RequestCallback() {
    override fun OnFailure(errMessage: String) {
        dialog.dismissDialog()
        ToastUtil.getInstance()!!.showToast(errMessage)
    }

    override fun OnSuccess() {
        dialog.dismissDialog()
        ToastUtil.getInstance()!!.showToast("催单成功")
        handler.obtainMessage(196).sendToTarget()
    }
}
