/*
 * Reports only whether a request succeeded. The dialog closes, and the outcome then goes to
 * m_pDataRequestHandler when one is set, or otherwise to the Handler as 258 on success or 1072
 * with the error text on failure.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

class SimpleCallback(private val dialog: CustomDialog, private val handler: Handler?) : BaseDataRequestHandler() {

    override fun OnFailure(argRequest: String) {
        dialog.dismiss()
        if (m_pDataRequestHandler != null) {
            m_pDataRequestHandler?.OnFailure(argRequest)
        }else{
            handler?.obtainMessage(1072, argRequest)?.sendToTarget()
        }
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            dialog.dismiss()
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            }else{
                handler?.obtainMessage(258)?.sendToTarget()
            }
        } catch (ex: Exception) {
            // If closing the dialog or the delegate's OnSuccess throws, the same target is told of
            // a failure instead.
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnFailure("" + ex.message)
            }else{
                handler?.sendEmptyMessage(1072)
            }
        }

    }
}
