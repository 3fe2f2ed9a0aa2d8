/*
 * Handles a request started from CheckCodeFragment: on failure it re-enables the check-code button
 * and toasts the error, and on success it posts message 108 with count as arg1.
 */
package com.zendador.ybrenstore.fragment

import android.os.Handler

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.ToastHelper

class CountRequestCallback internal constructor(private val handler: Handler, private val fragment: CheckCodeFragment) : RequestCallback() {

    override fun OnFailure(errMessage: String) {
        fragment.resetCheckCodeButton(true, null)
        ToastHelper.getInstance()!!.showToast(errMessage)
    }

    override fun OnSuccess() {
        handler.obtainMessage(108, count, -1).sendToTarget()
    }
}
