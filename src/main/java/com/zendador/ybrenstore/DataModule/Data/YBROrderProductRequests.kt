/*
 * Builds and sends the order, payment, feedback and log-upload requests. Each function creates one
 * ApiRequest with an endpoint name and a request type, adds its parameters and calls execute.
 * Results come back in one of two ways. Inline BaseDataRequestHandler objects read the "Data"
 * field of responseJson and usually write it into an object the caller passed in before calling
 * OnSuccess. Other functions use a separately named closure class. Any exception while parsing
 * inside an inline handler is printed and reported through OnFailure with the exception message.
 * Because objects are filled in place, callers should read them only after OnSuccess.
 */
package com.zendador.ybrenstore.DataModule.Data

import androidx.lifecycle.Lifecycle
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback
import org.json.JSONArray
import java.io.File
import java.io.FileNotFoundException

object YBROrderProductRequests {

    /**
     * 获取删除原因列表
     */
    fun requestGetDeleteReason(lifecycle: Lifecycle,
        list: MutableList<String>?,
        argHandler: RequestCallback?) {
        // Uses the publicEnum request type and sends no parameters. The response's Data must be a
        // JSON array, and its items replace the contents of the caller's list.
        val req = ApiRequest(lifecycle,
            "getCommonReason",
            ApiRequest.RequestType.publicEnum,
            object : BaseDataRequestHandler(argHandler) {
                override fun OnFailure(argRequest: String) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }

                override fun OnSuccess(argRequest: ApiRequest) {
                    try {
                        // getJSONArray throws when Data is missing or is not an array, and the
                        // catch turns that into OnFailure. This happens before the list is checked
                        // for null.
                        val jsonArray = argRequest.responseJson.getJSONArray("Data")
                        if (list == null) {
                            return
                        }

                        // The list is cleared only after Data has been read as an array, so a bad
                        // response leaves the old contents alone. If reading an item fails partway
                        // through, the list keeps the items added before the failure.
                        list.clear()
                        var index = 0
                        val count = jsonArray.length()
                        // The count guard stops the do-while from reading index 0 of an empty
                        // array. With count 3 it reads indices 0, 1 and 2, then stops when index
                        // reaches 3.
                        if (count > 0) {
                            do {
                                val item = jsonArray.getString(index++)
                                list.add(item)
                            } while (index < count)
                        }

                        m_pDataRequestHandler?.OnSuccess()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        m_pDataRequestHandler?.OnFailure("" + e.message)

                    }
                }
            })

        req.execute()
    }

    /**
     * 获取订单详情
     */
    fun requestNewGetOrderProduct(lifecycle: Lifecycle, tOrder: YBROrderData, argHandler: RequestCallback?) {
        // Parsing of the order detail is handled by the named closure, which is given tOrder. The
        // only parameter sent is OrderId.
        val req = ApiRequest(lifecycle,
            "getOrderDetail",
            ApiRequest.RequestType.AppOrderInfo,
            YBROrderProductRequestsRequestNewGetOrderProductPHandlerClosure(tOrder, argHandler))

        req.addParam("OrderId", tOrder.getmOrderId())
        req.execute()
    }

    /**
     * 订单反馈
     */
    fun requestToFeedBackByProductId(lifecycle: Lifecycle,
        data: Map<String, Any>,
        images: Array<File>,
        argHandler: RequestCallback?) {
        val req = ApiRequest(lifecycle,
            "createFeedback",
            ApiRequest.RequestType.user,
            YBROrderProductRequestsRequestToFeedBackByProductIdPHandlerClosure(argHandler))
        val keys = data.keys
        // Every entry of data becomes a request parameter under the same key, in the map's
        // iteration order.
        for (each in keys) {
            req.addParam(each, data[each])
        }
        try {
            // Images are attached only when the array is non-empty and the first file has non-zero
            // length. File.length() also returns 0 for a file that does not exist. Only the first
            // file is checked, and the whole array is sent under Imgs[].
            if (images.size > 0 && images[0].length() > 0) {
                req.addParam("Imgs[]", images)

            }

        } catch (e: Exception) {
            // An exception while attaching images is printed and swallowed, so the feedback
            // request is still executed without the images.
            e.printStackTrace()

        }

        req.execute()
    }

    /**
     * 获取已有的账户余额以及各种价格信息
     */
    fun requestGetOrderPrices(lifecycle: Lifecycle,
        order: YBROrderData,
        useBalance: Boolean,
        argHandler: RequestCallback?) {
        // On success, getOrderPrices fills the passed order in place from Data through jsonToObj.
        val req = ApiRequest(lifecycle,
            "getOrderPrices",
            ApiRequest.RequestType.user,
            object : BaseDataRequestHandler(argHandler) {
                override fun OnFailure(argRequest: String) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }

                override fun OnSuccess(argRequest: ApiRequest) {
                    try {
                        val dataJson = argRequest.responseJson.getJSONObject("Data")
                        order.jsonToObj(dataJson)
                        m_pDataRequestHandler?.OnSuccess()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        m_pDataRequestHandler?.OnFailure("" + e.message)

                    }

                }
            })
        req.addParam("OrderId", order.getmOrderId())
        // This flag is sent as the strings Yes or No, whereas AddOptionSelectType and HomeDelivery
        // are sent as 1 or 0.
        req.addParam("UseBalance", if (useBalance) "Yes" else "No")
        req.execute()
    }

    /**
     * 获取大订单信息和各种价格
     */
    fun requestGetPayOrder(lifecycle: Lifecycle,
        payType: String?,
        useBalance: Boolean,
        addOptionSelect: Boolean,
        order: YBROrderData,
        data: YBRPayResultData?,
        argHandler: RequestCallback?) {
        val req = ApiRequest(lifecycle,
            "getPayOrder",
            ApiRequest.RequestType.user,
            object : BaseDataRequestHandler(argHandler) {

                override fun OnFailure(argRequest: String) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }

                override fun OnSuccess(argRequest: ApiRequest) {
                    try {
                        val dataJson = argRequest.responseJson.getJSONObject("Data")
                        // data is optional. When it is null, the three fields below are still read
                        // and passed on.
                        data?.jsonToObj(dataJson)

                        // The handler receives a three-element array in this fixed order:
                        // PayOrderId, FinalPrice, Payed. If a key is missing, getString throws and
                        // OnFailure is reported, although data has already been updated by
                        // jsonToObj above.
                        val args = ArrayList<String>()
                        args.add(dataJson.getString("PayOrderId"))
                        args.add(dataJson.getString("FinalPrice"))
                        args.add(dataJson.getString("Payed"))
                        // The array is set on argHandler itself, before OnSuccess, so it is
                        // already in place when OnSuccess runs.
                        argHandler?.setDataArgus(args.toTypedArray())

                        m_pDataRequestHandler?.OnSuccess()

                    } catch (e: Exception) {
                        e.printStackTrace()

                        m_pDataRequestHandler?.OnFailure("" + e.message)

                    }

                }
            })
        req.addParam("PayType", payType)
        req.addParam("UseBalance", if (useBalance) "Yes" else "No")
        req.addParam("AddOptionSelectType", if (addOptionSelect) "1" else "0")
        req.addParam("OrderId", order.getmOrderId())
        req.execute()
    }

    /**
     * 获取实体卡订单详情
     */
    fun requestCardOrderProduct(lifecycle: Lifecycle, tOrder: YBROrderData, argHandler: RequestCallback?) {
        // This request passes the activity module explicitly and sends the id under CardOrderId
        // instead of OrderId.
        val req = ApiRequest(lifecycle,
            ApiRequest.RequestModule.activity,
            "getPhysicalCardDetail",
            ApiRequest.RequestType.purchaseCard,
            object : BaseDataRequestHandler(argHandler) {

                override fun OnFailure(argRequest: String) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }

                override fun OnSuccess(argRequest: ApiRequest) {
                    try {
                        val dataJson = argRequest.responseJson.getJSONObject("Data")
                        // The order is filled from Data first. If an OrderPriceObj sub-object
                        // exists, it is then passed to the same jsonToObj, so fields nested there
                        // are read as well.
                        tOrder.jsonToObj(dataJson)

                        if (dataJson.has("OrderPriceObj")) {
                            tOrder.jsonToObj(dataJson.getJSONObject("OrderPriceObj"))
                        }

                        if (dataJson.has("ShippingAddress")) { // 配送信息
                            tOrder.getmLogisticsAddressData().jsonToObj(dataJson.getJSONObject("ShippingAddress"))
                        }

                        // 订单产品列表
                        tOrder.getmOrderProductData().clear()
                        // The product list always begins and ends with an empty
                        // YBROrderProductData. With two products in the response the list holds
                        // four entries; with no Products array it holds two.
                        tOrder.getmOrderProductData().add(YBROrderProductData())
                        // Products is read only when the key is present and its value really is a
                        // JSONArray. Otherwise only the two blank entries remain.
                        if (dataJson.has("Products") && dataJson.get("Products") is JSONArray) {
                            val rListId = dataJson.getJSONArray("Products")
                            var index = 0
                            val count = rListId.length()
                            if (count > 0) {
                                do {
                                    val tObj = YBROrderProductData(rListId.getJSONObject(index++))
                                    tOrder.getmOrderProductData().add(tObj)

                                } while (index < count)
                            }
                        }
                        tOrder.getmOrderProductData().add(YBROrderProductData())
                        // A one-element array holding an empty string is set as the data arguments
                        // before success is reported.
                        m_pDataRequestHandler?.setDataArgus(arrayOf(""))
                        m_pDataRequestHandler?.OnSuccess()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        m_pDataRequestHandler?.OnFailure("" + e.message)

                    }

                }
            })
        req.addParam("CardOrderId", tOrder.getmOrderId())
        req.execute()
    }

    /**
     * Maps payType to a WeChat endpoint. 0 gives WxOrderPay, 1 gives WxRechargePay, 2 gives
     * vipFeeWxpay, and 3 or 4 give activityWxpay, all with AppPay. Any other value, such as -1 or
     * 5, falls back to WxPay with the user request type. The else branch is needed so both vals
     * are definitely assigned.
     */
    fun requestWxPayByOrderId(lifecycle: Lifecycle, payType: Int, payOrderId: String?, ybrDataRequestHandler: RequestCallback) {
        val rAPI: String
        val rType: ApiRequest.RequestType
        // 按支付类型选择接口
        when (payType) {
            1 -> {
                rAPI = "WxRechargePay"
                rType = ApiRequest.RequestType.AppPay
            }
            0 -> {
                rAPI = "WxOrderPay"
                rType = ApiRequest.RequestType.AppPay
            }
            3, 4 -> {
                rAPI = "activityWxpay"
                rType = ApiRequest.RequestType.AppPay
            }
            2 -> {
                rAPI = "vipFeeWxpay"
                rType = ApiRequest.RequestType.AppPay
            }
            else -> {
                rAPI = "WxPay"
                rType = ApiRequest.RequestType.user
            }
        }


        val req = ApiRequest(lifecycle, rAPI, rType,
                YBROrderProductRequestsRequestWxPayByOrderIdPHandlerClosure(ybrDataRequestHandler))
        // Only PayOrderId is sent, and a null id is passed to addParam as it is.
        req.addParam("PayOrderId", payOrderId)
        req.execute()
    }

    /**
     * 调用阿里支付宝支付
     */
    fun requestAlipayParamOrderPay(lifecycle: Lifecycle,
                                payOrderId: String?,
                                payType: Int,
                                ybrDataRequestHandler: RequestCallback) {

        // Uses the same payType mapping as requestWxPayByOrderId, with Alipay endpoints: 0
        // AliOrderPay, 1 AliRechargePay, 2 vipFeeAlipay, 3 or 4 activityAlipay. Any other value
        // gives AliPay with the user type.
        val rAPI: String
        val rType: ApiRequest.RequestType
        // 按支付类型选择接口
        when (payType) {
            1 -> {
                rAPI = "AliRechargePay"
                rType = ApiRequest.RequestType.AppPay
            }
            0 -> {
                rAPI = "AliOrderPay"
                rType = ApiRequest.RequestType.AppPay
            }
            3, 4 -> {
                rAPI = "activityAlipay"
                rType = ApiRequest.RequestType.AppPay
            }
            2 -> {
                rAPI = "vipFeeAlipay"
                rType = ApiRequest.RequestType.AppPay
            }
            else -> {
                rAPI = "AliPay"
                rType = ApiRequest.RequestType.user
            }
        }

        val req = ApiRequest(lifecycle, rAPI, rType,
                object : BaseDataRequestHandler(ybrDataRequestHandler) {
                    override fun OnFailure(argRequest: String) {
                        m_pDataRequestHandler?.OnFailure(argRequest)
                    }

                    override fun OnSuccess(argRequest: ApiRequest) {
                        try {
                            val dataJson = argRequest.responseJson.getJSONObject("Data")

                            val urlString = arrayOf("")
                            // The AlipayUri string from Data is passed on as a one-element array.
                            // A missing key throws, and that is reported through OnFailure.
                            urlString[0] = dataJson.getString("AlipayUri")

                            // setDataArgus is called on the ybrDataRequestHandler parameter, but
                            // only when the wrapped handler is non-null, and always before
                            // OnSuccess.
                            if(m_pDataRequestHandler != null){
                                ybrDataRequestHandler.setDataArgus(urlString)
                                m_pDataRequestHandler?.OnSuccess()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()

                            if (m_pDataRequestHandler != null) {
                                m_pDataRequestHandler?.OnFailure("" + e.message)
                            }

                        }

                    }
                })

        req.addParam("PayOrderId", payOrderId)
        req.execute()
    }

    /**
     * 反馈订单进度催单
     */
    fun requestToHurryByOderId(lifecycle: Lifecycle,oderId: String?, argHandler: RequestCallback?) {
        // Sends only OrderId with the AppUserPublic type. Handling of the result is left to the
        // named closure.
        val req = ApiRequest(lifecycle,"setOrderQuick",
                ApiRequest.RequestType.AppUserPublic,
                YBROrderProductRequestsRequestToHurryByOderIdPHandlerClosure(argHandler))
        req.addParam("OrderId",oderId)
        req.execute()
    }

    /**
     * 反馈订单签收
     */
    fun requestToOrderReceiptByOderId(lifecycle: Lifecycle,productData: YBROrderProductData?,argHandler: RequestCallback?) {
        val req = ApiRequest(lifecycle,"orderProductConfirmReceive", ApiRequest.RequestType.AppOrderHandle,
                YBROrderProductRequestsRequestToOrderReceiptByOderIdPHandlerClosure(productData, argHandler))
        // productData must be non-null. The !! throws NullPointerException here, after the
        // ApiRequest is built but before execute, so no request is sent.
        req.addParam("ProductId",productData!!.getmProductId())
        req.execute()
    }

    /**
     * 保存订单附加信息（是否送货上门）
     */
    fun saveAddOrderInfo(lifecycle: Lifecycle,
                         tOrder: YBROrderData,
                         homeDelivery: Boolean,
                         argHandler: RequestCallback?) {
        // Sends OrderId and the HomeDelivery flag with the AppOrderHandle type. The named closure
        // handles the reply.
        val req = ApiRequest(lifecycle,"saveAddOrderInfo",
                ApiRequest.RequestType.AppOrderHandle,
                YBROrderProductRequestsSaveAddOrderInfoPHandlerClosure(argHandler))
        req.addParam("OrderId", tOrder.getmOrderId())
        // HomeDelivery is encoded as 1 or 0.
        req.addParam("HomeDelivery", if (homeDelivery) "1" else "0")
        req.execute()
    }

    /**
     * 获取已有的预订余额以及各种价格信息
     */
    fun requestGetInvertOrderPrices(lifecycle: Lifecycle,
                                order: YBROrderResultData,
                                useSubsidy: Boolean,
                                argHandler: RequestCallback?) {

        // Refreshes prices for an invent order into order in place. The id is read with
        // getmInventOrderId, not getmOrderId.
        val req = ApiRequest(lifecycle,"getInventOrderPrice", ApiRequest.RequestType.AppInventOrder,
                object : BaseDataRequestHandler(argHandler) {
                    override fun OnFailure(argRequest: String) {
                        m_pDataRequestHandler?.OnFailure(argRequest)
                    }

                    override fun OnSuccess(argRequest: ApiRequest) {
                        try {
                            val dataJson = argRequest.responseJson.getJSONObject("Data")
                            // The address the user picked stays through the price refresh
                            if (!order.mShippingAddressInfo.mAddressId.isNullOrEmpty()) dataJson.remove(YBROrderResultData.Constants.ShippingAddressInfo)
                            // When mAddressId is null or empty, ShippingAddressInfo stays in the
                            // response, so jsonToObj also fills the address from the server.
                            order.jsonToObj(dataJson)
                            m_pDataRequestHandler?.OnSuccess()

                        } catch (e: Exception) {
                            e.printStackTrace()

                            m_pDataRequestHandler?.OnFailure("" + e.message)

                        }

                    }
                })
        req.addParam("InventOrderId", order.getmInventOrderId())
        // UseSubsidy uses the same Yes/No strings as UseBalance.
        req.addParam("UseSubsidy", if (useSubsidy) "Yes" else "No")
        req.execute()
    }

    /**
     * APP日志上传
     */
    @Throws(FileNotFoundException::class)
    fun requestUploadLog(lifecycle: Lifecycle,files: Array<File>?,argHandler: RequestCallback?) {
        // The files array is sent under LogAttach[] with the publicEnum type, and a null array is
        // passed to addParam unchanged.
        val req = ApiRequest(lifecycle,"LogAttach", ApiRequest.RequestType.publicEnum,
                YBROrderProductRequestsRequestUploadLogPHandlerClosure(argHandler))
        req.addParam("LogAttach[]",files)
        req.execute()
    }

}
