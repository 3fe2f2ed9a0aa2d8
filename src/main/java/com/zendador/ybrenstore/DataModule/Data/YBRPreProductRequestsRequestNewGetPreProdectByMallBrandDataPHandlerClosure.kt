/*
 * Fills a brand banner object from Data.img and replaces the brand's product list with the entries
 * of Data.list, then reports success to the wrapped callback. Any parse error is reported as a
 * failure instead.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRPreProductRequestsRequestNewGetPreProdectByMallBrandDataPHandlerClosure (private var tMallBrandImageData:YBRImageDataWithHtml,private var tMallBrandData: YBRMallBrandData,private val argHandler: RequestCallback?) :BaseDataRequestHandler(argHandler)
{
    override fun  OnFailure(argRequest: String)
    {
        m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest)
    {
        try {
            val jsonObject = argRequest.getResponseJson().getJSONObject("Data");

            val listobjJsonArray = jsonObject.getJSONObject("img")
            // Parsed before the list is touched, so if "list" is missing the image data is already
            // updated while the old product list stays unchanged.
            tMallBrandImageData.jsonToObj(listobjJsonArray)

            val jsonArray = jsonObject.getJSONArray("list");
            var i = 0

            tMallBrandData.m_arrDataPreduct.clear();
            var count = 0;
            count = jsonArray.length();
            // The count check keeps the do-while from reading index 0 of an empty array; an empty
            // list leaves m_arrDataPreduct empty.
            if (count > 0) {
                do {
                    val sobj = jsonArray.getJSONObject(i);

                    val dataModal = YBRPreProductData();
                    dataModal.jsonToObj(sobj);
                    tMallBrandData.m_arrDataPreduct.add(dataModal);

                    i++;
                } while (i < count);
            }

            m_pDataRequestHandler?.OnSuccess()
        }
        catch ( e: Exception) {
            e.printStackTrace()
            m_pDataRequestHandler?.OnFailure(""+e.message)
        }
    }

}
