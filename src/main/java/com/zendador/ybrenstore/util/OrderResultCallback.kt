/*
 * Finishes an order-result request, and both paths close the dialog. Success stores data in the
 * application object and sends 208. Failure shows the error as a toast and also sends 160 for one
 * fixed message text.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback

class OrderResultCallback(private val dialog: CustomDialog, private val data: YBROrderResultData?, private val handler: Handler) : RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        if (errMessage == "您的账户登录已过期") {
            handler.sendEmptyMessage(160)
        }
        ToastHelper.getInstance()!!.show(errMessage)
    }

    override fun OnSuccess() {
        dialog.dismiss()

        SysApplicationImpl.getInstance().setOrderResultData(data)

        handler.sendEmptyMessage(208)
    }
}
