/*
 * Request callback for committing an arrangement in ArrangementNewActivity: it dismisses the
 * dialog, shows the error on failure, and on success sends message 1094 when trueForInit is set,
 * otherwise 1071.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

class ArrangementNewActivityArrangeCommitClosure internal constructor(private val dialog: CustomDialog, private val trueForInit: Boolean, private val activity: ArrangementNewActivity) : RequestCallback() {
    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        ToastHelper.Holder.instance()?.show(errMessage)
    }

    override fun OnSuccess() {
        dialog.dismiss()
        if (trueForInit)
            activity.mHandler.sendEmptyMessage(1094)
        else
            activity.mHandler.sendEmptyMessage(1071)
    }
}
