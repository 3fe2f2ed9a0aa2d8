/*
 * Request callback for a refresh in CardDetailListActivity: it closes the dialog, then forwards a
 * failure as 1072 and success as 1071 to the activity's handler.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog

class CardDetailListActivityOnRefreshClosure (private val dialog:CustomDialog,private val activity: CardDetailListActivity): RequestCallback() {
    override fun OnFailure(errMessage: String) {
        this.dialog?.dismiss()
        this.activity?.mHandler?.obtainMessage(1072, errMessage)?.sendToTarget()
        // The expired-login text also closes the activity.
        if (errMessage == "您的账户登录已过期") {
            this.activity?.finish()
        }
    }

    override fun OnSuccess() {
        this.dialog?.dismiss()
        if (dataArgus != null) {
            if (dataArgus.size == 1) {
                // Only a one-element result sets mCouldCancel; otherwise it keeps its value.
                this.activity?.mCouldCancel = dataArgus[0]
            }
        }
        this.activity?.mHandler?.sendEmptyMessage(1071)
    }
}
