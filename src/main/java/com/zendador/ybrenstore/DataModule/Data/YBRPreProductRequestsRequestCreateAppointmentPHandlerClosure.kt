/*
 * Parses an appointment-creation response into either orderData or resultData, chosen by the
 * condition below, then reports to the wrapped callback.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

//约服务
class YBRPreProductRequestsRequestCreateAppointmentPHandlerClosure (private val resultData: YBRArrangeSuccessData?,private val trueForHasProduct:Boolean,private val mItem:YBRPreProductData?,private val orderData:YBROrderData?,private val argHandler: RequestCallback?) :BaseDataRequestHandler(argHandler)
{
    override fun  OnFailure(argRequest: String)
    {
        m_pDataRequestHandler?.OnFailure(argRequest);
    }

    override fun OnSuccess(argRequest: ApiRequest)
    {
        try {
            val jsonObject = argRequest.getResponseJson().getJSONObject("Data");

            // Reset before either branch, so resultData is cleared even when orderData is filled
            // instead.
            resultData?.mResult="";

            // Example: with trueForHasProduct true and mActivityShopItem "2", orderData is filled;
            // with mActivityShopItem "3" or a null mItem, resultData is filled. A null target is
            // skipped but success is still reported.
            if(trueForHasProduct && mItem!=null && mItem.mActivityShopItem!=null && (mItem.mActivityShopItem=="1" || mItem.mActivityShopItem=="2")) {
                orderData?.jsonToObj(jsonObject);
            } else {
                resultData?.jsonToObj(jsonObject);
            }
            m_pDataRequestHandler?.OnSuccess();
        }
        catch ( e: Exception) {
            e.printStackTrace();
            m_pDataRequestHandler?.OnFailure(""+e.message);
        }
    }

}
