/*
 * Turns an order-detail response into updates on the caller's YBROrderData, then notifies the
 * wrapped callback. On success it reads the "Data" object and merges its top-level fields into the
 * order. It also merges any nested price object and shipping address, rebuilds the product list
 * and passes the CouldDelete string on through setDataArgus before calling OnSuccess. A parse
 * error at any step becomes OnFailure with the exception message, and request failures are
 * forwarded unchanged.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback
import org.json.JSONArray

class YBROrderProductRequestsRequestNewGetOrderProductPHandlerClosure(
    private val tOrder: YBROrderData,
    private val argHandler: RequestCallback?
) :
    BaseDataRequestHandler(argHandler) {
    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) {
            m_pDataRequestHandler?.OnFailure(argRequest)
        }
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val dataJson = argRequest.responseJson().getJSONObject("Data")
            // This is read before the order is touched, so a missing "CouldDelete" key throws
            // while tOrder is still unchanged.
            val couldDelete = dataJson.getString("CouldDelete")
            tOrder.jsonToObj(dataJson)
            if (dataJson.has("OrderPriceObj")) tOrder.jsonToObj(dataJson.getJSONObject("OrderPriceObj"))
            if (dataJson.has("ShippingAddress")) tOrder.mLogisticsAddressData.jsonToObj(
                dataJson.getJSONObject(
                    "ShippingAddress"
                )
            )
            // The product list is framed by an empty entry at each end
            tOrder.mOrderProductData.clear()
            tOrder.mOrderProductData.add(YBROrderProductData())
            // If "Products" is absent or not an array, the list holds only the two empty entries.
            if (dataJson.has("Products") && dataJson[("Products")] is JSONArray) {
                val orderArray = dataJson.getJSONArray("Products")
                var i = 0
                val length = orderArray.length()
                // The length check keeps the do-while from reading index 0 of an empty array; with
                // three products the list ends with five entries: blank, the three products,
                // blank.
                if (length > 0) do {
                    val tProduct = orderArray.getJSONObject(i++)
                    val mWechatOrderProduct = YBROrderProductData(tProduct)
                    tOrder.mOrderProductData.add(mWechatOrderProduct)
                } while (i < length)
            }
            tOrder.mOrderProductData.add(YBROrderProductData())
            if (m_pDataRequestHandler != null) {
                // The flag is set before OnSuccess so the callback can read it when it is
                // notified.
                m_pDataRequestHandler?.setDataArgus(arrayOf(couldDelete))
            }
            m_pDataRequestHandler?.OnSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnFailure("" + e.message)
            }
        }
    }
}
