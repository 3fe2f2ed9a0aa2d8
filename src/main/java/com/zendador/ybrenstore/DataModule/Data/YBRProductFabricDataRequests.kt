/*
 * Loads fabric lists from the server and appends them, as YBRProductFabricData objects, to a
 * pre-order product model. One function adds to the product-level fabric list and sends the list's
 * current size as an offset. The other fills the fabric list of one process entry and keeps
 * requesting pages until an empty page comes back. Both report to the handler wrapped by
 * BaseDataRequestHandler and turn parse exceptions into OnFailure.
 */
package com.zendador.ybrenstore.DataModule.Data

import androidx.lifecycle.Lifecycle
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

object YBRProductFabricDataRequests {
    /**
     * Never clears the product's fabric list, so each successful call appends to it.
     */
    fun requestMoreGetProcessFabric(
        lifecycle: Lifecycle,
        count: Int, order: YBRProcessData, tOrderProduct: YBRPreProductData,
        argHandler: RequestCallback?
    ) {
        val pRequest: ApiRequest
        val pHandler: BaseDataRequestHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    // A missing or non-array Data field throws here and is reported through
                    // OnFailure.
                    val tDataList = argRequest.response.getJSONArray("Data")
                    var tProcessData: YBRProductFabricData
                    run {
                        var j = 0
                        val k = tDataList.length()
                        while (j < k) {
                            tProcessData = YBRProductFabricData(tDataList.getJSONObject(j))
                            tOrderProduct.getmFabric().add(tProcessData)
                            j++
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
            lifecycle, "getFabricsByBrandCategory",
            ApiRequest.RequestType.publicEnum,
            pHandler
        )
        pRequest.addParam("CategoryId", order.getmCategoryId())
        pRequest.addParam("FabricCode", order.getmFabricCode())
        pRequest.addParam("ItemId", tOrderProduct.getmItemId())
        pRequest.addParam("ShopSubItemId", order.getmShopSubItemId())
        // The offset is read when the request is built, before the response adds anything. With 20
        // fabrics already loaded, Position is 20, so the next batch continues where the list ends.
        pRequest.addParam("Position", tOrderProduct.getmFabric().size)
        pRequest.addParam("Count", count)
        pRequest.execute()
    }

    /**
     * Fills mFabric of the process at suitPosition, starting at the given page and calling itself
     * for each later page.
     */
    fun requestNewGetProcessFabric(
        lifecycle: Lifecycle,
        mapParams: Map<String, Any?>,
        page: Int,
        suitPosition: Int,
        processData: YBRProcessData,
        tOrderProduct: YBRPreProductData,
        argHandler: RequestCallback
    ) {
        val pRequest: ApiRequest
        val pHandler: BaseDataRequestHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                // A missing Data array, a bad entry or a suitPosition outside the process list
                // is reported through OnFailure.
                try {
                val tDataList = argRequest.response.getJSONArray("Data")
                // Only the first page resets the list, and later pages append to it.
                if (page == 1) {
                    tOrderProduct.getmProcessData()[suitPosition].mFabric.clear()
                }
                var tProcessData: YBRProductFabricData
                // A page is parsed into a temporary list first, so a bad entry means none of that
                // page's items are added.
                val tFabric = ArrayList<YBRProductFabricData>()
                run {
                    var j = 0
                    val k = tDataList.length()
                    while (j < k) {
                        tProcessData = YBRProductFabricData()
                        tProcessData.jsonToObj(tDataList.getJSONObject(j))
                        tFabric.add(tProcessData)
                        j++
                    }
                }
                tOrderProduct.getmProcessData()[suitPosition].mFabric.addAll(tFabric)
                // The caller is notified on page 1 and again when an empty page ends the chain.
                // For example, with pages 1 and 2 holding 10 items each and page 3 empty,
                // OnSuccess fires after page 1 and after page 3, and page 2 stays silent.
                if (page == 1 || tFabric.isEmpty()) {
                    if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnSuccess()
                }
                // keep loading the following pages until an empty page comes back
                if (!tFabric.isEmpty()) requestNewGetProcessFabric(
                    lifecycle,
                    mapParams,
                    page + 1,
                    suitPosition,
                    processData,
                    tOrderProduct,
                    argHandler
                )
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure("" + e.message)
                }
            }
        }
        pRequest = ApiRequest(
            lifecycle, "getFabricListByShopSubItemId",
            ApiRequest.RequestType.AppItem, pHandler
        )
        // The fixed parameters come first and the caller's mapParams follow. The same map is
        // reused for every page in the chain.
        pRequest.addParam("FabricCode", processData.getmFabricCode())
        pRequest.addParam("FlashSaleId", tOrderProduct.mFlashSaleId)
        pRequest.addParam("ShopSubItemId", processData.getmShopSubItemId())
        pRequest.addParam("ShopItemId", tOrderProduct.getmShopItemId())
        pRequest.addParam("Page", page)
        for (key in mapParams.keys) {
            pRequest.addParam(key, mapParams[key])
        }
        pRequest.execute()
    }
}
