/*
 * Closes the dialog first, then on success passes the YBROrderProductData to the Handler as the
 * obj of what 133.
 */
package com.zendador.ybrenstore.util

import com.zendador.base.util.ToastUtil
import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.request.RequestCallback

class OrderProductCallback(
    private val dialog: CustomDialog,
    private val handler: Handler,
    private val data: YBROrderProductData
) : RequestCallback() {
    override fun OnFailure(errMessage: String) {
        dialog.dismissDialog()
        // Only an exact match of this expired-login text sends what 193; any other failure is
        // shown as a toast instead.
        if (errMessage == "您的账户登录已过期") {
            handler.sendEmptyMessage(193)
        } else {
            ToastUtil.getInstance()!!.showToast(errMessage)
        }
    }

    override fun OnSuccess() {
        dialog.dismissDialog()
        handler.obtainMessage(133, data).sendToTarget()
    }
}
