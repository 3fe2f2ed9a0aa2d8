/*
 * Handles the response to a paid-order related-goods request. It closes the progress dialog on
 * either outcome, then fills the consultant object from the Data object. It rebuilds the shared
 * product list from Data.ItemList and notifies the wrapped callback, and any parse exception
 * becomes an OnFailure call.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog

class YBRPreProductRequestsGetOrderPayedRelateGoodsPHandlerClosure (private val dialog:CustomDialog, private val consultantData: YBRConsultantData,private val preProductDatas: MutableList<YBRPreProductData>,private val ybrDataRequestHandler: RequestCallback?) :BaseDataRequestHandler(ybrDataRequestHandler)
{
    override fun  OnFailure(argRequest: String)
    {
        dialog.dismiss()
        m_pDataRequestHandler?.OnFailure(argRequest);
    }

    override fun OnSuccess(argRequest: ApiRequest)
    {
        try {
            // Dismissed before parsing, so the dialog still closes when a later step throws.
            dialog.dismiss()
            val jsonObject = argRequest.getResponseJson().getJSONObject("Data")
            consultantData.jsonToObj(jsonObject);
            val jsonArray = jsonObject.getJSONArray("ItemList");
            var count = 0;
            // The list is cleared before the loop. An empty ItemList leaves it empty, and a bad
            // entry midway leaves only the items parsed before it.
            preProductDatas.clear();
            var i = 0;
            count = jsonArray.length();
            if (count > 0) {
                do {
                    val j = jsonArray.getJSONObject(i);
                    val data = YBRPreProductData();
                    data.jsonToObj(j);

                    preProductDatas.add(data);

                    i++;
                } while (i < count);
            }

            m_pDataRequestHandler?.OnSuccess();
        }
        catch ( e: Exception) {
            e.printStackTrace();
            m_pDataRequestHandler?.OnFailure(""+e.message);
        }
    }

}
