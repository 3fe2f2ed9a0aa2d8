/*
 * Checks only that a response contains a Data object, then reports success or failure, dismissing
 * the dialog first on both paths. When m_pDataRequestHandler is set, results go to its OnSuccess
 * or OnFailure; otherwise the Handler gets what 186 on success or 1072 on failure.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class JsonHandlerCallback(
    private val dialog: CustomDialog,
    private val handler: Handler?,
    callback: RequestCallback?
) :
    BaseDataRequestHandler(callback) {
    override fun OnFailure(argRequest: String) {
        dialog.dismissDialog()
        if (m_pDataRequestHandler != null) {
            m_pDataRequestHandler?.OnFailure(argRequest)
        } else {
            handler?.obtainMessage(1072, argRequest)?.sendToTarget()
        }
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            dialog.dismissDialog()
            // throws when the response has no "Data" object
            argRequest.getResponseJson().getJSONObject("Data")
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            } else {
                handler?.sendEmptyMessage(186)
            }
        } catch (e: Exception) {
            if (m_pDataRequestHandler != null) {
                // Prefixing an empty string turns a null exception message into the string "null",
                // so OnFailure always receives a non-null String.
                m_pDataRequestHandler?.OnFailure("" + e.message)
            } else {
                handler?.sendEmptyMessage(1072)
            }
        }
    }
}
