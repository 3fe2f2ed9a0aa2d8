/*
 * Fetches process settings for an order product or pre-order product from the server and writes
 * the parsed result back into the model object the caller passed in. Each function builds an
 * ApiRequest from an endpoint name, a request type and parameters, then executes it. An anonymous
 * BaseDataRequestHandler handles the response: it updates the model first and only then calls
 * OnSuccess on the handler kept by the base class. A parse exception is caught and reported
 * through OnFailure. The model is changed in place from the response callback, so callers should
 * read it only after OnSuccess.
 */
package com.zendador.ybrenstore.DataModule.Data

import androidx.lifecycle.Lifecycle
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback
import org.json.JSONArray
import org.json.JSONObject

object YBRProcessDataRequests {
    /**
     * Reads Data as a single JSON object, not an array, and parses it into both the order's
     * process data and the order itself.
     */
    fun requestNewGetOrderProcess(
        lifecycle: Lifecycle,
        Count: Int, order: YBROrderProductData,
        argHandler: RequestCallback
    ) {
        val pRequest: ApiRequest
        val pHandler: BaseDataRequestHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                // Passes the transport failure text on unchanged.
                if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    // getJSONObject throws if Data is missing or is not an object, which sends
                    // control to the catch block.
                    val tDataList = argRequest.response.getJSONObject("Data")
                    // The item list is emptied before the response is parsed, so nothing from an
                    // earlier call remains in it.
                    order.getmProcessData().getmYBRProcessItem().clear()
                    val tProcessData: YBRProcessItemData
                    order.getmProcessData().jsonToObj(tDataList)
                    order.jsonToObj(tDataList)
                    // When the parsed order has non-empty mCiXiuText, one extra item is appended
                    // after the parsed items. It is built from an empty JSONObject and has process
                    // id "99".
                    if (!order.mCiXiuDetail.mCiXiuText.isNullOrEmpty()) {
                        tProcessData = YBRProcessItemData(JSONObject())
                        tProcessData.mProcessId = "99"
                        order.getmProcessData().getmYBRProcessItem().add(tProcessData)
                    }
                    // Success is signalled only after all model updates have finished.
                    if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // "" + e.message yields the string "null" when the exception has no message,
                    // so the callback never receives a Kotlin null.
                    if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure("" + e.message)
                }
            }
        }
        pRequest = ApiRequest(
            lifecycle, "getOrderProductSettings",
            ApiRequest.RequestType.user, pHandler
        )
        pRequest.addParam("ItemId", order.getmItemId())
        pRequest.addParam("ProductId", order.getmProductId())
        pRequest.addParam("Count", Count)
        pRequest.execute()
    }

    /**
     * Replaces the pre-order product's process list with one YBRProcessData per element of the
     * Data array from getitemsetting.
     */
    fun requestNewGetProcess(
        lifecycle: Lifecycle,
        count: Int,
        tOrderProduct: YBRPreProductData,
        argHandler: RequestCallback
    ) {
        val pRequest: ApiRequest
        val pHandler: BaseDataRequestHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    // If Data is present but is not an array, including JSON null, parsing is
                    // skipped, the old list stays and success is still reported. A missing key
                    // makes JSONObject.get throw, which ends in OnFailure.
                    if (argRequest.response["Data"] != null && argRequest.response["Data"] is JSONArray) {
                        val tDataList = argRequest.response.getJSONArray("Data")
                        var tProcessData: YBRProcessData
                        // The list is cleared only after Data is known to be an array. It is then
                        // rebuilt in response order, so a bad element partway through leaves a
                        // partial list before OnFailure is called.
                        tOrderProduct.getmProcessData().clear()
                        run {
                            var i = 0
                            val l = tDataList.length()
                            while (i < l) {
                                tProcessData = YBRProcessData(tDataList.getJSONObject(i))
                                tOrderProduct.getmProcessData().add(tProcessData)
                                i++
                            }
                        }
                    }
                    if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure("" + e.message)
                }
            }
        }
        pRequest = ApiRequest(lifecycle, "getitemsetting", ApiRequest.RequestType.publicEnum, pHandler)
        pRequest.addParam("ItemId", tOrderProduct.getmItemId())
        pRequest.addParam("ShopItemId", tOrderProduct.getmShopItemId())
        pRequest.addParam("FlashSaleId", tOrderProduct.mFlashSaleId)
        pRequest.addParam("Count", count)
        pRequest.execute()
    }

    /**
     * Loads the same kind of process list, but for a cart entry, through getCratDetail, and here
     * Data must be an array.
     */
    fun requestNewMallPackageGetProcess(
        lifecycle: Lifecycle,
        count: Int,
        tOrderProduct: YBRPreProductData,
        argHandler: RequestCallback?
    ) {
        val pRequest: ApiRequest
        val pHandler: BaseDataRequestHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    val tDataList = argRequest.response.getJSONArray("Data")
                    var tProcessData: YBRProcessData
                    // Clearing happens after getJSONArray succeeds. A response without a usable
                    // Data array therefore leaves the previous list intact.
                    tOrderProduct.getmProcessData().clear()
                    run {
                        var i = 0
                        val l = tDataList.length()
                        while (i < l) {
                            tProcessData = YBRProcessData(tDataList.getJSONObject(i))
                            tOrderProduct.getmProcessData().add(tProcessData)
                            i++
                        }
                    }
                    if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure("" + e.message)
                }
            }
        }
        pRequest = ApiRequest(
            lifecycle,
            "getCratDetail",
            ApiRequest.RequestType.AppShoppingCart,
            pHandler
        )
        pRequest.addParam("CartId", tOrderProduct.getmCardId())
        pRequest.addParam("Count", count)
        pRequest.execute()
    }

    /**
     * Uses the same parsing as the cart variant but calls getSelfBuyItemSetting, and it sends no
     * FlashSaleId.
     */
    fun requestSelfBuyGetProcess(
        lifecycle: Lifecycle,
        count: Int,
        tOrderProduct: YBRPreProductData,
        argHandler: RequestCallback?
    ) {
        val pRequest: ApiRequest
        val pHandler: BaseDataRequestHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    val tDataList = argRequest.response.getJSONArray("Data")
                    var tProcessData: YBRProcessData
                    tOrderProduct.getmProcessData().clear()
                    run {
                        var i = 0
                        val l = tDataList.length()
                        while (i < l) {
                            tProcessData = YBRProcessData(tDataList.getJSONObject(i))
                            tOrderProduct.getmProcessData().add(tProcessData)
                            i++
                        }
                    }
                    if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure("" + e.message)
                }
            }
        }
        pRequest = ApiRequest(
            lifecycle, "getSelfBuyItemSetting",
            ApiRequest.RequestType.publicEnum, pHandler
        )
        pRequest.addParam("ItemId", tOrderProduct.getmItemId())
        pRequest.addParam("ShopItemId", tOrderProduct.getmShopItemId())
        pRequest.addParam("Count", count)
        pRequest.execute()
    }
}
