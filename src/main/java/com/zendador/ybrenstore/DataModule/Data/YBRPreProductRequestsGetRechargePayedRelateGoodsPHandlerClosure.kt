/*
 * Fills a recharge-success object from a recharge response and reports the outcome to the wrapped
 * callback, turning any parsing exception into a failure message.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class  YBRPreProductRequestsGetRechargePayedRelateGoodsPHandlerClosure (private val consultantData: YBRChargeSuccessData,private val ybrDataRequestHandler: RequestCallback?) :BaseDataRequestHandler(ybrDataRequestHandler)
{
    override fun  OnFailure(argRequest: String)
    {
        m_pDataRequestHandler?.OnFailure(argRequest);
    }

    override fun OnSuccess(argRequest: ApiRequest)
    {
        try {
            val jsonObject = argRequest.getResponseJson().getJSONObject("Data")
            consultantData.jsonToObj(jsonObject);
            // The same object is filled twice: first from Data, then from its nested
            // RechargeDetail object. If RechargeDetail is absent, the first fill has already
            // happened when failure is reported.
            consultantData.jsonToObj(jsonObject.getJSONObject("RechargeDetail"));

            m_pDataRequestHandler?.OnSuccess();
        }
        catch ( e: Exception) {
            e.printStackTrace();
            m_pDataRequestHandler?.OnFailure(""+e.message);
        }
    }

}
