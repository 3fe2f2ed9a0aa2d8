/*
 * Parses a keyword search response whose Data is a JSON array of products into a shared list.
 * Paging follows the page number given at construction, and the code then notifies the wrapped
 * callback or reports the parse error as a failure.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRPreProductRequestsRequestNewSearchProductsByKeywordPHandlerClosure (private val page:Int,private val mList:MutableList<YBRPreProductData>,private val argHandler: RequestCallback?) :BaseDataRequestHandler(argHandler)
{
    override fun  OnFailure(argRequest: String)
    {
        m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest)
    {
        try {
            val jsonArray = argRequest.getResponseJson().getJSONArray("Data");
            var i = 0
            var count = 0;

            // the first page replaces the list, later pages append to it
            if(page==1) {
                mList.clear();
            }

            // Example: page 1 returning 10 items yields 10 entries, and page 2 returning 10 more
            // yields 20. Any page other than 1, including 0, appends.
            count = jsonArray.length();
            if (count > 0) {
                do {
                    val sobj = jsonArray.getJSONObject(i);

                    val dataModal = YBRPreProductData();
                    dataModal.jsonToObj(sobj);
                    mList.add(dataModal);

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
