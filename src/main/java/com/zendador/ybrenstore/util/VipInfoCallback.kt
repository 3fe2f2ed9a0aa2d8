/*
 * On success, copies the VIP type from vipInfo into the current user's data and sends 1071. A
 * failure sends 193 for the exact login-expired text and 1072 otherwise, with no text in either
 * case.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRVipInfoData
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.RequestCallback

/**
 * vip信息回调处理
 */
class VipInfoCallback(
    private val dialog: CustomDialog,
    private val vipInfo: YBRVipInfoData,
    private val handler: Handler
): RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        if (errMessage == "您的账户登录已过期") {
            handler.sendEmptyMessage(193)
        } else {
            handler.sendEmptyMessage(1072)
        }
    }

    override fun OnSuccess() {
        dialog.dismiss()
        // This class never fills vipInfo; it reads whatever the caller's model holds at success
        // time, and a null type is stored as an empty string.
        UserManager.getInstance().getUserData().mVipType = vipInfo.getmVipType() ?: ""
        handler.sendEmptyMessage(1071)
    }
}
