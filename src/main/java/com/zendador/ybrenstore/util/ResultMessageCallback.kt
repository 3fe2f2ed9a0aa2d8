/*
 * Dismisses the dialog in both cases; success sends 1071, and a failure posts 1072 with its text
 * as obj.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback

class ResultMessageCallback(
    private val dialog: CustomDialog,
    private val handler: Handler
): RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        handler.obtainMessage(1072, errMessage).sendToTarget()
    }

    override fun OnSuccess() {
        dialog.dismiss()
        handler.sendEmptyMessage(1071)
    }
}
