/*
 * Answers a product coupon request by forwarding success to the wrapped callback when the response
 * parses, keeping none of its content; any exception becomes an OnFailure call.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRPreProductRequestsGetProductCouponPHandlerClosure
    (
    private val ybrDataRequestHandler: RequestCallback?
) :BaseDataRequestHandler(ybrDataRequestHandler)
{
    override fun OnFailure( argRequest: String)
    {
        m_pDataRequestHandler?.OnFailure(argRequest);
    }

    override fun OnSuccess(argRequest: ApiRequest) {

        try {
            // only checks that the response carries a "Data" object
            argRequest.getResponseJson().getJSONObject("Data")

            m_pDataRequestHandler?.OnSuccess();
        } catch (e: Exception) {
            e.printStackTrace();
            // Kotlin string concatenation turns a null exception message into the text "null"
            // instead of passing null on.
            m_pDataRequestHandler?.OnFailure("" + e.message);
        }
    }

}
