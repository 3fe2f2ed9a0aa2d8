/*
 * Handles a request result: a failure closes the dialog and toasts the error, while a success
 * clears the stored token and user data before closing it.
 */
package com.zendador.ybrenstore.fragment

import android.content.Context
import android.os.Handler
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.AccountUtils
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastManager

class LoginResultCallback(val context: Context,val dialog: CustomDialog,val handler: Handler) : RequestCallback(){
    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        ToastManager.getInstance()!!.showMessage(errMessage);
    }

    override fun OnSuccess() {
        AccountUtils.saveToken(context,null)
        AccountUtils.clearUserData(context)
        dialog.dismiss()
        // Sent only after the account data is cleared, so whoever handles 105 already sees it
        // gone.
        handler.sendEmptyMessage(105)
    }
}
