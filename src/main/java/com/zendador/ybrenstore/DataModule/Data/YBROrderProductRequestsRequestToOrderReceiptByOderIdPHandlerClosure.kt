/*
 * Copies the "Data" object of a receipt response into the supplied order product object in place,
 * then tells the wrapped callback. Parse errors and request failures both reach OnFailure.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBROrderProductRequestsRequestToOrderReceiptByOderIdPHandlerClosure(
    private val tOrderProductData: YBROrderProductData?,
    private val argHandler: RequestCallback?
) : BaseDataRequestHandler(argHandler) {
    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) {
            m_pDataRequestHandler?.OnFailure(argRequest)
        }
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val data = argRequest.responseJson().getJSONObject("Data")
            // With a null tOrderProductData the copy is skipped, yet success is still reported
            // once "Data" has been found.
            tOrderProductData?.jsonToObj(data)
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnFailure("" + e.message)
            }
        }
    }
}
