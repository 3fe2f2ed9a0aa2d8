/*
 * Refresh callback for the order detail list that dismisses the dialog and reports the outcome to
 * the activity's handler, as message 1071 on success or 1072 carrying the error text.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog

class OrderDetailListActivityOnRefreshClosure
internal constructor(private val dialog: CustomDialog, private val activity: OrderDetailListActivity) : RequestCallback() {
    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        activity.mHandler.obtainMessage(1072, errMessage).sendToTarget()
        if (errMessage == "您的账户登录已过期") {
            activity.finish()
        }
    }

    override fun OnSuccess() {
        dialog.dismiss()
        // A single returned value is taken as the order's cancel flag; any other count, or no
        // data, leaves mCouldCancel as it was.
        if (dataArgus != null && dataArgus!!.size == 1) {
            activity.mCouldCancel = dataArgus!![0]
        }
        activity.mHandler.sendEmptyMessage(1071)
    }

}
