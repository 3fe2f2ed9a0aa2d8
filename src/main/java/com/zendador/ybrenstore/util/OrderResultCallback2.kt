/*
 * Parses the Data object of a response into an optional YBROrderResultData and reports the result.
 * With m_pDataRequestHandler set, both success and failure are forwarded to it; otherwise the
 * Handler receives what 209 on success or 1072 on failure. Both methods close the dialog before
 * doing anything else.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class OrderResultCallback2(
    private val dialog: CustomDialog,
    private val data: YBROrderResultData?,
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
            val jsonObject = argRequest.getResponseJson().getJSONObject("Data")
            // The Data lookup runs even when data is null, so a response without Data still ends
            // in the failure path.
            data?.jsonToObj(jsonObject)
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            } else {
                handler?.sendEmptyMessage(209)
            }
        } catch (e: Exception) {
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnFailure("" + e.message)
            } else {
                handler?.sendEmptyMessage(1072)
            }
        }
    }
}
