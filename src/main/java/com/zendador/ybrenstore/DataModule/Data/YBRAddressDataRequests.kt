/*
 * Wraps the store API calls for a user's delivery addresses, redeem-code history, the area table
 * and an order's delivery address, so each is one function call. Each function wraps the caller's
 * RequestCallback in an anonymous BaseDataRequestHandler, then builds an ApiRequest bound to the
 * given Lifecycle with an action name, request type and parameters, and executes it. On a
 * response, OnSuccess parses "Data" into lists or objects the caller passed in, and only then
 * calls the callback's OnSuccess. Any parse exception becomes OnFailure with the exception text,
 * and failures sent to the handler's OnFailure pass their message through unchanged.
 */
package com.zendador.ybrenstore.DataModule.Data

import androidx.lifecycle.Lifecycle

import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.model.ProvinceItem
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

import org.json.JSONException

/**
 * Holds no state of its own. Each call makes a fresh handler and request, so separate calls share
 * only the lists or objects their callers pass in.
 */
object YBRAddressDataRequests {

    /**
     * Fetches "getUserAddresses" and makes addressDataList hold one YBRAddressData per element of
     * the "Data" array. An empty array leaves an empty list and still reports success.
     */
    fun requestAddress(lifecycle: Lifecycle, addressDataList: MutableList<YBRAddressData>, argHandler: RequestCallback?) {
        val pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    val m_JsonObj = argRequest.responseJson
                    val iData = m_JsonObj.getJSONArray("Data")
                    // Clearing happens only after "Data" proved to be an array, so a reply without
                    // it keeps the old entries. An element that fails to parse part way through
                    // leaves the list partly refilled, and failure is reported.
                    addressDataList.clear()
                    val iDataLength = iData.length()
                    for (i in 0 until iDataLength) {
                        val iDataObj = iData.getJSONObject(i)
                        val iAddressData = YBRAddressData(iDataObj)
                        addressDataList.add(iAddressData)
                    }
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug) {
                        e.printStackTrace()
                    }
                    if (m_pDataRequestHandler != null) {
                        // Kotlin string concatenation turns a null message into the text "null",
                        // so an exception with no message reports "null" rather than an empty
                        // string.
                        m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }
        }
        val m_Request = ApiRequest(lifecycle, "getUserAddresses", ApiRequest.RequestType.user, pHandler)
        m_Request.execute()
    }

    /**
     * Sends only the address's AddressId. The reply body is never read, so any reply routed to
     * OnSuccess counts as success. Neither tAddressData nor any list holding it is changed, so the
     * caller must remove or reload the entry itself.
     */
    fun requestDeleteAddressById(lifecycle: Lifecycle, tAddressData: YBRAddressData, argHandler: RequestCallback?) {
        val pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug) {
                        e.printStackTrace()
                    }
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }
        }
        val m_Request = ApiRequest(lifecycle, "deleteUserAddress", ApiRequest.RequestType.user, pHandler)
        m_Request.addParam("AddressId", tAddressData.getmAddressId())
        m_Request.execute()
    }

    /**
     * Sends the address fields with no AddressId, plus isDefault exactly as the caller gives it.
     * On success the returned "Data" object is parsed back into the same tAddressData, so the
     * values the server sends overwrite what the caller filled in.
     */
    fun requestAddAddress(lifecycle: Lifecycle, tAddressData: YBRAddressData, isDefault: String, argHandler: RequestCallback?) {
        val pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    // A reply without a "Data" object throws here and reports failure before
                    // tAddressData is touched.
                    val iData = argRequest.responseJson.getJSONObject("Data")
                    tAddressData.jsonToObj(iData)
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug) {
                        e.printStackTrace()
                    }
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }
        }
        val m_Request = ApiRequest(lifecycle, "addUserAddress", ApiRequest.RequestType.user, pHandler)
        m_Request.addParam("Name", tAddressData.getmName())
        m_Request.addParam("IsDefault", isDefault)
        m_Request.addParam("Cellphone", tAddressData.getmCellphone())
        m_Request.addParam("Address", tAddressData.getmAddress())
        m_Request.addParam("Province", tAddressData.getmProvince())
        m_Request.addParam("City", tAddressData.getmCity())
        m_Request.addParam("District", tAddressData.getmDistrict())
        m_Request.execute()
    }

    /**
     * Fetches "getExchangeLog" as an EventApi request, unlike the user-type address calls. It then
     * refills the given list from the "Data" array, with the same clear-then-fill rules as
     * requestAddress.
     */
    fun requestRedeemCodeList(lifecycle: Lifecycle, list: MutableList<YBRRedeemCodeData>, argHandler: RequestCallback?) {
        val pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    val m_JsonObj = argRequest.responseJson
                    val iData = m_JsonObj.getJSONArray("Data")
                    list.clear()
                    val iDataLength = iData.length()
                    for (i in 0 until iDataLength) {
                        val iDataObj = iData.getJSONObject(i)
                        val iRedeemCodeData = YBRRedeemCodeData(iDataObj)
                        list.add(iRedeemCodeData)
                    }
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug) {
                        e.printStackTrace()
                    }
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }
        }
        val m_Request = ApiRequest(lifecycle, "getExchangeLog", ApiRequest.RequestType.EventApi, pHandler)
        m_Request.execute()
    }

    /**
     * Sends the same fields as requestAddAddress plus AddressId to pick the record to change. The
     * reply is not parsed, so tAddressData keeps exactly the values the caller set.
     */
    fun requestUpdateAddress(lifecycle: Lifecycle, tAddressData: YBRAddressData, isDefault: String, argHandler: RequestCallback?) {
        val pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug) {
                        e.printStackTrace()
                    }
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }
        }
        val m_Request = ApiRequest(lifecycle, "changeUserAddress", ApiRequest.RequestType.user, pHandler)
        m_Request.addParam("AddressId", tAddressData.getmAddressId())
        m_Request.addParam("Name", tAddressData.getmName())
        m_Request.addParam("IsDefault", isDefault)
        m_Request.addParam("Cellphone", tAddressData.getmCellphone())
        m_Request.addParam("Address", tAddressData.getmAddress())
        m_Request.addParam("Province", tAddressData.getmProvince())
        m_Request.addParam("City", tAddressData.getmCity())
        m_Request.addParam("District", tAddressData.getmDistrict())
        m_Request.execute()
    }

    /**
     * Here argHandler is non-null, unlike the other calls. The "getAllArea" reply must carry a
     * "Province" array and "City" and "District" objects inside "Data".
     */
    fun requestMailAddress(lifecycle: Lifecycle, provinceMode: MutableList<ProvinceItem>, argHandler: RequestCallback) {
        val pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    val iData = argRequest.responseJson.getJSONObject("Data")
                    // The list is cleared before the inner parse, so a malformed Province, City or
                    // District section leaves it empty or partly filled and reports failure.
                    provinceMode.clear()
                    // A JSONException in the area tables is rethrown here, so it reaches the outer
                    // catch and reports failure, as a missing or non-object "Data" does.
                    try {
                        val provinceJSONArray = iData.getJSONArray("Province")
                        val cityJSONObj = iData.getJSONObject("City")
                        val districtJSONObj = iData.getJSONObject("District")
                        var iCount = 0
                        val provinceJSONArrayLength = provinceJSONArray.length()
                        // The length check guards the do-while, which would otherwise read index 0
                        // of an empty array. With zero provinces nothing is added and success is
                        // still reported.
                        if (provinceJSONArrayLength > 0) {
                            do {
                                val sProvinceJSONObj = provinceJSONArray.getJSONObject(iCount)
                                // A province entry missing "name" or "code" throws, which stops
                                // the loop and leaves only the provinces before it in the list.
                                val sName = sProvinceJSONObj.getString("name")
                                val sCode = sProvinceJSONObj.getString("code")
                                // Every item gets the same whole City and District objects rather
                                // than a per-province slice. For example, three province entries
                                // give three items built from identical City and District
                                // arguments.
                                val sProvinceItem = ProvinceItem(sName, sCode, cityJSONObj, districtJSONObj)
                                provinceMode.add(sProvinceItem)
                                iCount++
                            } while (iCount < provinceJSONArrayLength)
                        }
                    } catch (e: JSONException) {
                        if (AppConfig.debugConfig.isDebug) {
                            e.printStackTrace()
                        }
                        throw e
                    }
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug) {
                        e.printStackTrace()
                    }
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }
        }
        val m_Request = ApiRequest(lifecycle, "getAllArea", ApiRequest.RequestType.publicEnum, pHandler)
        m_Request.execute()
    }

    /**
     * Sends the order's id and the chosen address's id to "setOrderDeliveryAddress". addressData
     * is read only for its id.
     */
    fun requestShoppingAddressByOrderId(lifecycle: Lifecycle, order: YBROrderData, addressData: YBRAddressData, argHandler: RequestCallback?) {
        val pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    val iData = argRequest.responseJson.getJSONObject("Data")
                    // The returned address is parsed into the order's own logistics address
                    // object, not into addressData, so the order reflects what the server stored.
                    order.getmLogisticsAddressData().jsonToObj(iData)
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug) {
                        e.printStackTrace()
                    }
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }
            }
        }
        val m_Request = ApiRequest(lifecycle, "setOrderDeliveryAddress", ApiRequest.RequestType.user, pHandler)
        m_Request.addParam("OrderId", order.getmOrderId())
        m_Request.addParam("AddressId", addressData.mAddressId)
        m_Request.execute()
    }
}
