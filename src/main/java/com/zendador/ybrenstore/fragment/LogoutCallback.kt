/*
 * Finishes a logout request. On success it clears the stored login user and session, dismisses the
 * dialog and posts message 105; on failure it only dismisses the dialog and posts 1072 carrying
 * the error text.
 */
package com.zendador.ybrenstore.fragment

import android.os.Handler

import androidx.fragment.app.FragmentActivity

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.CustomDialog

class LogoutCallback internal constructor(private val activity: FragmentActivity, private val dialog: CustomDialog, private val handler: Handler) : RequestCallback() {

    override fun OnFailure(errMessage: String) {
        dialog.dismiss()
        handler.obtainMessage(1072, errMessage).sendToTarget()
    }

    override fun OnSuccess() {
        // The session is cleared before 105 is sent, so whatever handles that message already sees
        // no logged-in user.
        YBRRequestInstance.setLoginUser(activity, null)
        YBRRequestInstance.clearSession(activity)
        dialog.dismiss()
        handler.sendEmptyMessage(105)
    }
}
