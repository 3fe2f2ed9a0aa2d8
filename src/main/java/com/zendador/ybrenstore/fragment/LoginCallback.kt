/*
 * Completion callback for a request started from a clickable view. Either outcome makes the view
 * clickable again and dismisses the dialog. Success posts code 105 to the fragment's handler, and
 * failure shows the error message as a toast.
 */
package com.zendador.ybrenstore.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

internal class LoginCallback(
    private val view: View,
    private val dialog: CustomDialog,
    private val fragment: FragmentHolder
) : RequestCallback() {

    override fun OnFailure(errMessage: String) {
        view.isClickable = true
        dialog.dismiss()

        // The message is compared as exact text. A match sets RESULT_OK and finishes the host
        // activity, and the toast still shows after that.
        if (errMessage == "您的账户登录已过期") {
            val data = Intent()
            fragment.activity!!.setResult(Activity.RESULT_OK, data)
            fragment.activity!!.finish()
        }
        ToastHelper.getInstance()!!.show(errMessage)
    }

    override fun OnSuccess() {
        view.isClickable = true
        dialog.dismiss()

        fragment.handler.sendEmptyMessage(105)
    }

}
