/*
 * On success, marks the submitted YBROrderData with order position 1, stores it as the
 * application's current order and sends what 210. On failure, it shows the error as a toast.
 */
package com.zendador.ybrenstore.util

import com.zendador.base.util.ToastUtil
import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback

class OrderSubmitCallback2(
    private val dialog: CustomDialog,
    private val data: YBROrderData,
    private val handler: Handler
) : RequestCallback() {
    override fun OnFailure(errMessage: String) {
        dialog.dismissDialog()
        // An expired-login failure sends what 160 and then still shows the toast.
        if (errMessage == "您的账户登录已过期") {
            handler.sendEmptyMessage(160)
        }
        ToastUtil.getInstance()!!.showToast(errMessage)
    }

    override fun OnSuccess() {
        dialog.dismissDialog()
        data.setmOrderPosition(1)
        SysApplicationImpl.getInstance().setCurrentOrder(data)
        handler.sendEmptyMessage(210)
    }
}
