/*
 * Builds and sends the shop's API requests for product lists, category children, adding products
 * to an order, creating orders or appointments, the pay page, keyword search, coupons and related
 * goods after payment. Each method creates a response handler that holds the caller's lists, data
 * objects and callback, then creates an ApiRequest with an endpoint name and a RequestType. It
 * adds the parameters and calls execute. The order methods first turn the selected product's
 * process data into nested JSONObject and JSONArray values. They put the result under
 * "OrderDetails" in the caller's map, which is changed in place, and only then copy every map
 * entry into the request.
 */
package com.zendador.ybrenstore.DataModule.Data

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no fields, so all state comes from the arguments. Results reach callers only through the
 * lists and objects they pass in and through their RequestCallback.
 */
object YBRPreProductRequests {

    fun requestNewGetPreProductsByCategory(lifecycle:Lifecycle, iRequestNumber:Int, mapParam:Map<String,Any?>, mCateData:YBRSbCategoryItemData?, strSort:String?, mList:MutableList<YBRPreProductData>, argHandler:RequestCallback){
        // The handler receives mList, mCateData and argHandler; the request itself carries only
        // the parameters added below.
        val rItem = YBRPreProductRequestsRequestNewGetPreProductsByCategoryPHandlerClosure(mList,mCateData,argHandler)
        val rq = ApiRequest(lifecycle,"getItemListByType",
            ApiRequest.RequestType.publicEnum, rItem)
        // Position is always 0 and Count is iRequestNumber, so every call asks for the first
        // iRequestNumber items; the caller cannot ask for a later offset here.
        rq.addParam("Position", 0)
        rq.addParam("Count", iRequestNumber)
        // With a null mCateData, these three parameters are added with null values; what is sent
        // then depends on addParam.
        rq.addParam("ShopSubCategoryId", mCateData?.getmShopSubCategoryId())
        rq.addParam("ListType", mCateData?.mListType)
        rq.addParam("CouponLxId", mCateData?.mCouponLxId)
        rq.addParam("Sort", strSort)
        // Extra parameters are added after the fixed ones. A key such as "Sort" that is already
        // set above is added a second time, and which value is used depends on ApiRequest.
        for (strKey in mapParam.keys) {
            rq.addParam(strKey, mapParam[strKey])
        }
        rq.execute()
    }

    /**
     * 获取二级分类下的子分类列表
     */
    fun requestNewGetCateChildrenByCategory(lifecycle:Lifecycle,categoryItemData:YBRSbCategoryItemData,mCateList:MutableList<YBRSbCategoryItemData>,ybrDataRequestHandler:RequestCallback){
        // The handler receives mCateList and the callback; the request sends only the sub-category
        // id of categoryItemData.
        val rItem = YBRPreProductRequestsRequestNewGetCateChildrenByCategoryPHandlerClosure(mCateList,ybrDataRequestHandler)
        val rq = ApiRequest(lifecycle,"getCateChildren",
            ApiRequest.RequestType.publicEnum, rItem)
        rq.addParam("ShopSubCategoryId", categoryItemData.getmShopSubCategoryId())
        rq.execute()
    }

    fun requestToAddProductsToOrder(lifecycle:Lifecycle, data:MutableMap<String,Any?>,
                                    tPreProductData: YBRPreProductData?, orderData: YBROrderData, bDefault: Boolean,
                                    isMultShop:Boolean, ybrDataRequestHandler: RequestCallback?){
        val rItem = YBRPreProductRequestsRequestToAddProductsToOrderPHandlerClosure(orderData, ybrDataRequestHandler)
        // isMultShop selects both the endpoint name and the shape of OrderDetails built below, and
        // both requests use the user request type.
        val rq = ApiRequest(lifecycle,if(isMultShop) "AddProductsToOrderWithMultiShopItems" else "addProductsToOrder",
            ApiRequest.RequestType.user, rItem)
        if(!isMultShop) {
            val tOrderDetails = JSONObject()
            // When bDefault is true or there is no product, SubItems is left out and OrderDetails
            // carries only ShopItemId. For example, a product with 2 process entries of 3 items
            // each gives SubItems with 2 objects, each holding a Processes array of 3.
            if (!bDefault && tPreProductData != null) {
                try {
                    val tOrderDetailArray = JSONArray()
                    // For an empty list the range is 0..-1, so the loop does not run and SubItems
                    // becomes an empty array.
                    for (iIndex in 0..tPreProductData.getmProcessData().size - 1) {
                        val tOrderDetail = JSONObject()
                        val tProcessData = tPreProductData.getmProcessData().get(iIndex)
                        val tOrderDetailItem = JSONArray()
                        for (jj in 0..tProcessData.getmYBRProcessItem().size - 1) {
                            val tOrderDetailItemDetail = JSONObject()
                            // A null process item makes the !! throw, and the catch below then
                            // skips the whole SubItems array, because it is put only after the
                            // loops finish.
                            tOrderDetailItemDetail.put("ProcessText", tProcessData.getmYBRProcessItem().get(jj)!!.getmValueName())
                            tOrderDetailItemDetail.put("ProcessId", tProcessData.getmYBRProcessItem().get(jj)!!.getmProcessId())
                            tOrderDetailItemDetail.put("ProcessValueId", tProcessData.getmYBRProcessItem().get(jj)!!.getmValueId())
                            tOrderDetailItemDetail.put("ProcessType", tProcessData.getmYBRProcessItem().get(jj)!!.mProcessType)
                            tOrderDetailItem.put(tOrderDetailItemDetail)
                        }
                        tOrderDetail.put("FabricCode", tProcessData.getmFabricCode())
                        tOrderDetail.put("ShopSubItemId", tProcessData.getmShopSubItemId())
                        tOrderDetail.put("Processes", tOrderDetailItem)
                        tOrderDetailArray.put(tOrderDetail)
                    }
                    tOrderDetails.put("SubItems", tOrderDetailArray)
                } catch (ex: Exception){
                    ex.printStackTrace()
                }
            }
            try {
                // On this path tPreProductData must be non-null even when bDefault is true,
                // because the !! is not guarded and a NullPointerException is not a JSONException.
                tOrderDetails.put("ShopItemId", "" + tPreProductData!!.getmShopItemId())
                data.put("OrderDetails", tOrderDetails)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            // The server receives the flag as the string "yes" or "no", not as a boolean.
            data.put("BuyDefault", if (bDefault) "yes" else "no")
        }else if (tPreProductData != null && tPreProductData.getmCollocations() != null) {
            val tOrderDetails = JSONObject()
            var tOrderDetailArray = JSONArray()
            // Only the collocation chosen by getmSelectedDapei() is sent, and the !! below needs
            // that entry to exist.
            val tDapeiDatas = tPreProductData.getmCollocations()?.get(tPreProductData.getmSelectedDapei())
            for (jj in tDapeiDatas!!){
                var tOrderDetail = JSONObject()
                // When bDefault is true, each ShopItems entry holds only its ShopItemId.
                if (!bDefault && jj != null) {
                    val tOrderDetailItem = JSONArray()
                    try {
                        for (iIndex in 0..jj.getmProcessData().size - 1) {
                            val tOrderDetailSub = JSONObject()
                            val tProcessData = jj.getmProcessData().get(iIndex)
                            val tOrderDetailSubItem = JSONArray()
                            for (iIndex2 in 0..tProcessData.getmYBRProcessItem().size - 1) {
                                val tOrderDetailSubItemSub = JSONObject()
                                tOrderDetailSubItemSub.put("ProcessText", tProcessData.getmYBRProcessItem().get(iIndex2)!!.getmValueName())
                                tOrderDetailSubItemSub.put("ProcessId", tProcessData.getmYBRProcessItem().get(iIndex2)!!.getmProcessId())
                                tOrderDetailSubItemSub.put("ProcessValueId", tProcessData.getmYBRProcessItem().get(iIndex2)!!.getmValueId())
                                tOrderDetailSubItemSub.put("ProcessType", tProcessData.getmYBRProcessItem().get(iIndex2)!!.mProcessType)
                                tOrderDetailSubItem.put(tOrderDetailSubItemSub)
                            }
                            tOrderDetailSub.put("FabricCode", jj.getmProcessData().get(iIndex).getmFabricCode())
                            tOrderDetailSub.put("ShopSubItemId", jj.getmProcessData().get(iIndex).getmShopSubItemId())
                            tOrderDetailSub.put("Processes", tOrderDetailSubItem)
                            tOrderDetailItem.put(tOrderDetailSub)
                        }
                        tOrderDetail.put("SubItems", tOrderDetailItem)
                    } catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }
                try {
                    tOrderDetail.put("ShopItemId", "" + jj!!.getmShopItemId())
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
                // Each entry is added even if building it failed, so ShopItems has one object per
                // item of the selected collocation.
                tOrderDetailArray.put(tOrderDetail)
            }
            try {
                tOrderDetails.put("ShopItems", tOrderDetailArray)
                data.put("OrderDetails", tOrderDetails)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        }
        // This copy runs after OrderDetails has been inserted, so the JSONObject goes out as a
        // request parameter; moving it earlier would send the request without the order details.
        run {
            for (strKey in data.keys) {
                rq.addParam(strKey, data[strKey])
            }
        }
        rq.execute()
    }

    fun requestCreateAppointment(lifecycle:Lifecycle, tPreProductData: YBRPreProductData?,
                                 tarranSuccessData: YBRArrangeSuccessData?, dataMap:MutableMap<String,Any?>,
                                 bDefault: Boolean, bOrder: Boolean, multiShop:Boolean, bCart:Boolean, strCartIds:String?,
                                 mOrderData:YBROrderData?, rh: RequestCallback?){
        val rItem = YBRPreProductRequestsRequestCreateAppointmentPHandlerClosure(tarranSuccessData, bOrder, tPreProductData, mOrderData, rh)
        var rq:ApiRequest? = null
        // Cart and multi-shop orders share one endpoint; otherwise bOrder chooses between
        // createOrder with the user type and yuyue with the public type.
        if(multiShop or bCart) {
            rq = ApiRequest(lifecycle, "CreateOrderWithMultiShopItems",
                ApiRequest.RequestType.user, rItem)
        }else if (bOrder) {
            rq = ApiRequest(lifecycle, "createOrder",
                ApiRequest.RequestType.user, rItem)
        } else {
            rq = ApiRequest(lifecycle, "yuyue",
                ApiRequest.RequestType.publicEnum, rItem)
        }
        // The cart check comes before multiShop, so for a cart the payload is always the cart
        // form: ShopItems holds the raw strCartIds string, which is also sent as CartIds.
        if (bCart) {
            var tOrderDetails = JSONObject()
            try {
                tOrderDetails.put("ShopItems", strCartIds)
                dataMap.put("OrderDetails", tOrderDetails)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            rq.addParam("CartIds", strCartIds)

        } else if (!multiShop){
            var tOrderDetails = JSONObject()
            if (!bDefault) {
                try {
                    var tOrderDetailArray = JSONArray()
                    // Here the !! is inside the try that catches Exception, so a null product with
                    // bDefault false only skips SubItems.
                    for (iIndex in 0..tPreProductData!!.getmProcessData().size - 1) {
                        var tOrderDetail = JSONObject()
                        val tProcessData = tPreProductData.getmProcessData().get(iIndex)
                        var tOrderDetailItem = JSONArray()
                        for (jj in 0..tProcessData.getmYBRProcessItem().size - 1) {
                            var tOrderDetailItemDetail = JSONObject()
                            tOrderDetailItemDetail.put("ProcessText", tProcessData.getmYBRProcessItem().get(jj)!!.getmValueName())
                            tOrderDetailItemDetail.put("ProcessId", tProcessData.getmYBRProcessItem().get(jj)!!.getmProcessId())
                            tOrderDetailItemDetail.put("ProcessValueId", tProcessData.getmYBRProcessItem().get(jj)!!.getmValueId())
                            tOrderDetailItemDetail.put("ProcessType", tProcessData.getmYBRProcessItem().get(jj)!!.mProcessType)
                            tOrderDetailItem.put(tOrderDetailItemDetail)

                        }
                        tOrderDetail.put("FabricCode", tProcessData.getmFabricCode())
                        tOrderDetail.put("ShopSubItemId", tProcessData.getmShopSubItemId())
                        tOrderDetail.put("Processes", tOrderDetailItem)
                        tOrderDetailArray.put(tOrderDetail)
                    }
                    tOrderDetails.put("SubItems", tOrderDetailArray)
                } catch (ex: Exception){
                    ex.printStackTrace()
                }
            }
            // If the product or its ShopItemId is null, neither OrderDetails nor BuyDefault is
            // added, but the request still runs.
            if (tPreProductData != null && tPreProductData.getmShopItemId() != null) {
                try {
                    tOrderDetails.put("ShopItemId", "" + tPreProductData.getmShopItemId())
                    dataMap.put("OrderDetails", tOrderDetails)
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
                dataMap.put("BuyDefault", if (bDefault) "yes" else "no")
            }
        }else if(tPreProductData != null && tPreProductData.getmCollocations() != null) {
            var tOrderDetails = JSONObject()
            var tOrderDetailArray = JSONArray()
            val tDapeiDatas = tPreProductData.getmCollocations()?.get(tPreProductData.getmSelectedDapei())
            for (jj in tDapeiDatas!!){
                var tOrderDetail = JSONObject()
                var tOrderDetailItem = JSONArray()
                try {
                    for (iIndex in 0..jj.getmProcessData().size - 1) {
                        var tOrderDetailSub = JSONObject()
                        val tProcessData = jj.getmProcessData().get(iIndex)
                        var tOrderDetailSubItem = JSONArray()
                        for (iIndex2 in 0..tProcessData.getmYBRProcessItem().size - 1) {
                            var tOrderDetailSubItemSub = JSONObject()
                            tOrderDetailSubItemSub.put("ProcessText", tProcessData.getmYBRProcessItem().get(iIndex2)!!.getmValueName())//加工工艺名
                            tOrderDetailSubItemSub.put("ProcessId", tProcessData.getmYBRProcessItem().get(iIndex2)!!.getmProcessId())//加工工艺id
                            tOrderDetailSubItemSub.put("ProcessValueId", tProcessData.getmYBRProcessItem().get(iIndex2)!!.getmValueId())//加工工艺值
                            tOrderDetailSubItemSub.put("ProcessType", tProcessData.getmYBRProcessItem().get(iIndex2)!!.mProcessType)
                            tOrderDetailSubItem.put(tOrderDetailSubItemSub)
                        }
                        tOrderDetailSub.put("FabricCode", jj.getmProcessData().get(iIndex).getmFabricCode())//面料id
                        tOrderDetailSub.put("ShopSubItemId", jj.getmProcessData().get(iIndex).getmShopSubItemId())//商品子项目id
                        tOrderDetailSub.put("Processes", tOrderDetailSubItem)//工艺
                        tOrderDetailItem.put(tOrderDetailSub)
                    }
                    // ShopItemId is set inside the same try as the process loop, so an exception
                    // while building a collocation item leaves that entry as an empty object in
                    // ShopItems.
                    tOrderDetail.put("ShopItemId", "" + jj.getmShopItemId())
                    tOrderDetail.put("SubItems", tOrderDetailItem)
                } catch (ex: Exception){
                    ex.printStackTrace()
                }
                tOrderDetailArray.put(tOrderDetail)
            }
            try {
                tOrderDetails.put("ShopItems", tOrderDetailArray)
                dataMap.put("OrderDetails", tOrderDetails)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        } else {
            // This branch is reached only when multiShop is true and the product or its
            // collocations are missing. The toast is shown, and the request below is still sent.
            ToastHelper.getInstance()?.showToast("\u5ba2\u6237\u7aef\u53c2\u6570\u9519\u8bef")
        }
        // dataMap is copied after OrderDetails has been placed in it, whichever branch ran.
        run {
            for (strKey in dataMap.keys) {
                rq.addParam(strKey, dataMap[strKey])
            }
        }
        rq.execute()
    }

    fun requestNewGetPreProdectByMallBrandData(lifecycle:Lifecycle, iRequestNumber: Int,
                                               tMallBrandData: YBRMallBrandData,
                                               tMallBrandImageData: YBRImageDataWithHtml,
                                               ybrDataRequestHandler: RequestCallback?){
        val rItem = YBRPreProductRequestsRequestNewGetPreProdectByMallBrandDataPHandlerClosure(tMallBrandImageData, tMallBrandData, ybrDataRequestHandler)
        // Brand items always start at Position 0. The handler receives the brand and its image
        // data so it can work with them along with the response.
        val rq = ApiRequest(lifecycle,"getbranditems", ApiRequest.RequestType.publicEnum, rItem)
        rq.addParam("BrandId", tMallBrandData.getmBrandId())
        rq.addParam("Position", 0)
        rq.addParam("Count", iRequestNumber)
        rq.execute()
    }

    fun getOrderPayedRelateGoods(activity: FragmentActivity, orderDataId:YBROrderData,
                                 consultantData: YBRConsultantData, preProductDatas: MutableList<YBRPreProductData>,
                                 rh: RequestCallback?){
        // The progress dialog is shown before the request and passed to the handler; this method
        // does not dismiss it itself.
        val dialog = CustomDialog.create(activity, EnumDialog.progress, false)
        dialog.show()
        var rItem = YBRPreProductRequestsGetOrderPayedRelateGoodsPHandlerClosure(dialog, consultantData, preProductDatas, rh)
        val rq = ApiRequest(activity.lifecycle,"getOrderPayedRelateGoods", ApiRequest.RequestType.userCallBack, rItem)
        // Position and Count are sent as strings here, unlike the Int values used by the list
        // requests above, and at most 200 items are requested.
        rq.addParam("Position", "0")
        rq.addParam("Count", "200")
        rq.addParam("OrderId", orderDataId.getmOrderId())
        rq.execute()
    }

    @JvmStatic
    fun getPayPage(lifecycle:Lifecycle, dataMap:Map<String,Any?>, orderData: YBROrderData?,
                   walletChargeDataList: MutableList<YBRWalletChargeData>, argHandler: RequestCallback?){
        val rItem = object:BaseDataRequestHandler(argHandler) {
            // Any exception here, such as a missing "Data", "UserBalance" or "RechargeActivity"
            // key or a null orderData, is turned into OnFailure with the exception message, so the
            // caller gets exactly one of the two callbacks.
            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    val dataJson = argRequest.getJson().getJSONObject("Data")
                    // The UserBalance object is read into orderData first, then the top-level Data
                    // object is read into it as well.
                    orderData!!.jsonToObj(dataJson.getJSONObject("UserBalance"))
                    orderData.jsonToObj(dataJson)
                    val walletJosnArray = dataJson.getJSONArray("RechargeActivity")
                    // Clearing first makes the list hold only this response's entries. If one
                    // entry fails to parse, the list is left with the entries added before it.
                    walletChargeDataList.clear()
                    for (iIndex in 0..walletJosnArray.length() - 1) {
                        walletChargeDataList.add(YBRWalletChargeData(walletJosnArray.getJSONObject(iIndex)))
                    }
                    orderData?.jsonToObj(dataJson)
                    if (this.m_pDataRequestHandler != null)
                        this.m_pDataRequestHandler!!.OnSuccess()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    if (this.m_pDataRequestHandler != null)
                        this.m_pDataRequestHandler!!.OnFailure("" + ex.message)
                }

            }


            // Request failures are passed to the caller's callback unchanged, and nothing happens
            // if the callback is null.
            override fun OnFailure(argRequest: String) {
                if (this.m_pDataRequestHandler != null)
                    this.m_pDataRequestHandler!!.OnFailure(argRequest)
            }
        }
        var rq = ApiRequest(lifecycle,"getPayPage", ApiRequest.RequestType.user, rItem)
        // Caller parameters are added first and OrderId last; orderData must be non-null or the !!
        // throws before execute is called.
        for (strKey in dataMap.keys){
            rq.addParam(strKey,dataMap[strKey])
        }
        rq.addParam("OrderId", orderData!!.getmOrderId())
        rq.execute()
    }

    /**
     * 搜索(关键字)
     */
    fun requestNewSearchProductsByKeyword(lifecycle:Lifecycle, iRequestNumberPage: Int, mapParam:Map<String,Any?>,
                                          strKeyword: String?, iCurrentPage: Int, strSearchChanel: String?,
                                          sort:String?, mList:MutableList<YBRPreProductData>,
                                          argHandler: RequestCallback){
        // iCurrentPage is passed both to the handler and as the Page parameter, while Position
        // stays 0, so paging depends on Page.
        val rItem = YBRPreProductRequestsRequestNewSearchProductsByKeywordPHandlerClosure(iCurrentPage, mList,  argHandler)
        val rq = ApiRequest(lifecycle,"searchItemListByKeyword", ApiRequest.RequestType.AppItem, rItem)

        rq.addParam("Position", 0)
        rq.addParam("Count", iRequestNumberPage)
        rq.addParam("SearchKeyWord", strKeyword)
        rq.addParam("Page", iCurrentPage)
        rq.addParam("SearchChannel",strSearchChanel)
        rq.addParam("Sort", sort)
        // Extra keys from mapParam are added after the fixed search parameters, in the map's
        // iteration order.
        for (strKey in mapParam.keys) {
            rq.addParam(strKey,mapParam[strKey])
        }

        rq.execute()
    }

    fun getProductCoupon(lifecycle:Lifecycle, strActivityId: String?, strCouponId: String?, rh: RequestCallback?){
        val rItem = YBRPreProductRequestsGetProductCouponPHandlerClosure(rh)
        // Only the two ids are sent, using the AppUserCenter request type; the handler gets just
        // the caller's callback.
        val rq = ApiRequest(lifecycle,"sendActivityCoupon", ApiRequest.RequestType.AppUserCenter, rItem)
        rq.addParam("ActivityId", strActivityId)
        rq.addParam("CouponId", strCouponId)
        rq.execute()
    }

    /**
     * 充值以后获取相关商品
     */
    fun getRechargePayedRelateGoods(lifecycle:Lifecycle, strRechargeActivityId:String?,
        strPayOrderId:String?,
        consultantData: YBRChargeSuccessData,
        ybrDataRequestHandler: RequestCallback?){
        // consultantData is handed to the handler so it can work with it along with the response;
        // the request asks for at most 50 items, with Count and Position sent as strings.
        val rItem = YBRPreProductRequestsGetRechargePayedRelateGoodsPHandlerClosure(consultantData, ybrDataRequestHandler)
        val rq = ApiRequest(lifecycle,"getRechargePayedRelateGoods", ApiRequest.RequestType.AppPay, rItem)
        rq.addParam("Position", "0")
        rq.addParam("RechargeActivityId", strRechargeActivityId)
        rq.addParam("PayOrderId", strPayOrderId)
        rq.addParam("Count", "50")
        rq.execute()
    }
}
