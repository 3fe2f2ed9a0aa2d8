/*
 * Dismisses the dialog in both cases; success sends 1071, and a failure posts 1072 with its text
 * before the dialog is dismissed.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * 消息处理回调处理器
 */
class MessageHandlerCallback(
    private val dialog: CustomDialog,
    private val handler: Handler
): RequestCallback() {

    override fun OnFailure(errMessage: String) {
        handler.obtainMessage(1072, errMessage).sendToTarget()
        dialog.dismiss()
    }

    override fun OnSuccess() {
        dialog.dismiss()
        handler.sendEmptyMessage(1071)
    }
}
