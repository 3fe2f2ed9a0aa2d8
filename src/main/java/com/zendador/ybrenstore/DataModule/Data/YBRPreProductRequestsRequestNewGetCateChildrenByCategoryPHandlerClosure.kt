/*
 * Rebuilds a shared list of sub-category items from the Data.CateList array of a category
 * response. Each item is tagged with the Data.Title text as its shop category name, and then the
 * wrapped callback is notified; parse errors become OnFailure calls.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRPreProductRequestsRequestNewGetCateChildrenByCategoryPHandlerClosure (private val mCateList:MutableList<YBRSbCategoryItemData>,private val ybrDataRequestHandler: RequestCallback?) :BaseDataRequestHandler(ybrDataRequestHandler)
{
    override fun  OnFailure(argRequest: String)
    {
        m_pDataRequestHandler?.OnFailure(argRequest);
    }

    override fun OnSuccess(argRequest: ApiRequest)
    {
        try {
            val jsonObject = argRequest.getResponseJson().getJSONObject("Data")
            val jsonArray = jsonObject.getJSONArray("CateList");
            // Read before the list is cleared, so a missing Title fails the call while the
            // previous list stays intact.
            val categoryName="" + jsonObject.getString("Title");
            var countJ = 0;
            mCateList.clear();
            var j = 0;
            countJ = jsonArray.length();
            if (countJ > 0) {
                do {
                    // For a CateList of two entries, j runs 0 and 1, and both items get the same
                    // category name.
                    val childObj = jsonArray.getJSONObject(j);
                    val data = YBRSbCategoryItemData(childObj);
                    data.setmShopCategoryName(categoryName);

                    mCateList.add(data)
                    j++;
                } while (j < countJ);
            }
            m_pDataRequestHandler?.OnSuccess()
        }
        catch ( e: Exception) {
            e.printStackTrace()
            m_pDataRequestHandler?.OnFailure(""+e.message)
        }
    }

}
