/*
 * Pulls four payment parameters from the "Data" object of a pay-by-order response. It hands them
 * to the callback as a string array and then signals success. Any missing key throws before
 * anything is passed on, and the error goes to OnFailure.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback
import java.util.Locale

class YBROrderProductRequestsRequestWxPayByOrderIdPHandlerClosure(private val ybrDataRequestHandler: RequestCallback?) :
    BaseDataRequestHandler(ybrDataRequestHandler) {
    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) {
            m_pDataRequestHandler?.OnFailure(argRequest)
        }
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val data = argRequest.responseJson().getJSONObject("Data")
            // The callback reads these by position: 0 prepay_id, 1 nonce_str, 2 sign, 3 timeStamp.
            val response_result = ArrayList<String>()
            response_result.add(data.getString("prepay_id"))
            response_result.add(data.getString("nonce_str"))
            // The sign is upper-cased with the device's default locale before it is passed on.
            response_result.add(data.getString("sign").uppercase(Locale.getDefault()))
            response_result.add(data.getString("timeStamp"))
            if (m_pDataRequestHandler != null) {
                // The values are set before OnSuccess so they are in place when the callback runs.
                ybrDataRequestHandler?.setDataArgus(response_result.toTypedArray())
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
