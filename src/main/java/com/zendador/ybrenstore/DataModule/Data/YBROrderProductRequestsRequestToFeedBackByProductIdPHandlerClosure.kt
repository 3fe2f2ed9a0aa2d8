/*
 * Passes the result of a feedback request to the wrapped callback: request failures go through
 * unchanged, and a response counts as a success only if it holds a "Data" object.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBROrderProductRequestsRequestToFeedBackByProductIdPHandlerClosure(private val ybrDataRequestHandler: RequestCallback?) :
    BaseDataRequestHandler(ybrDataRequestHandler) {
    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) {
            m_pDataRequestHandler?.OnFailure(argRequest)
        }
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            // The value is unused, and the call only checks that "Data" is present; a missing or
            // non-object value throws and is reported through OnFailure.
            argRequest.responseJson().getJSONObject("Data")
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            }
        } catch (e: Exception) {
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnFailure("" + e.message)
            }
        }
    }
}
