/*
 * Handles the add-to-order response: it shows a confirmation toast, fills the given order object
 * from Data, then reports success to the wrapped callback. Any exception is reported as a failure.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.ToastHelper

class YBRPreProductRequestsRequestToAddProductsToOrderPHandlerClosure (private val orderData: YBROrderData,private val argHandler: RequestCallback?) :BaseDataRequestHandler(argHandler)
{
    override fun  OnFailure(argRequest: String)
    {
        m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest)
    {
        try {
            val jsonObject = argRequest.getResponseJson().getJSONObject("Data")
            val toastHelper = ToastHelper.Holder.getInstance()
            // The toast is shown before parsing, so it still appears if jsonToObj throws and
            // failure is reported; a null helper skips it.
            toastHelper?.showToast("商品已放入待上门订单");

            orderData.jsonToObj(jsonObject);
            m_pDataRequestHandler?.OnSuccess();
        }
        catch ( e: Exception) {
            e.printStackTrace();
            m_pDataRequestHandler?.OnFailure(""+e.message);
        }
    }
}
