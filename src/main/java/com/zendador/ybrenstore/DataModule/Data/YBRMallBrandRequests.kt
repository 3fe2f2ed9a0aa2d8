/*
 * Sends two public API requests, getCollocationLookList and getbrands, and fills lists owned by
 * the caller from the Data array of each response. Each method wraps the caller's RequestCallback
 * in a BaseDataRequestHandler subclass. Its OnSuccess parses the result into the list and then
 * signals success, while request failures and parse errors go to OnFailure. The look list is paged
 * and keeps one blank YBRDapeiLookData at its end, which the next call skips when computing
 * Position and removes before appending.
 */
package com.zendador.ybrenstore.DataModule.Data

import androidx.lifecycle.Lifecycle

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

import org.json.JSONObject

object YBRMallBrandRequests {
    /**
     * 获取搭配列表
     */
    fun requestGetDapeiLoogList(lifecycle: Lifecycle, datas: MutableList<YBRDapeiLookData>, // 数据
                                trueForInit: Boolean, // 是否初始化
                                argHandler: RequestCallback?) { // 网络请求回调
        // Both callbacks forward through the base class's m_pDataRequestHandler and do nothing
        // when it is null.
        var pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                m_pDataRequestHandler?.let {
                    it.OnFailure(argRequest)
                }
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    // A missing Data array throws here, before the list is touched, so a failed
                    // page leaves datas as it was.
                    val jsData = argRequest.getResultJson().getJSONArray("Data")

                    // An init load replaces the list; otherwise the blank trailing entry is dropped
                    // and the new page is appended to what is already there.
                    if (trueForInit) {
                        datas.clear()
                    } else if (datas.isNotEmpty()) {
                        datas.removeAt(datas.size - 1)
                    }

                    val jsDataSize = jsData.length()
                    var index = 0
                    if (jsDataSize > 0) {
                        do {
                            val temp = YBRDapeiLookData(jsData.getJSONObject(index))
                            datas.add(temp)
                            index++
                        } while (index < jsDataSize)
                    }

                    val mSize = datas.size

                    // The blank entry is added only when the list holds at least one item, so an
                    // empty first page leaves datas empty and the next Position falls back to 0
                    // through maxOf.
                    if (mSize > 0) {
                        val lastData = YBRDapeiLookData(JSONObject())
                        datas.add(lastData)
                    }

                    m_pDataRequestHandler?.let {
                        it.OnSuccess()
                    }

                } catch (e: Exception) {
                    // A failure partway through can leave datas cleared, or holding part of a page
                    // without its blank trailing entry.
                    e.printStackTrace()
                    m_pDataRequestHandler?.let {
                        it.OnFailure("" + e.message)
                    }
                }
            }
        }
        val _apiRequest = ApiRequest(lifecycle, "getCollocationLookList", ApiRequest.RequestType.publicEnum, pHandler)

        // When paging, the offset is the real item count, leaving out the blank trailing
        // entry added on the previous success; for 10 real items plus the blank one the next
        // request sends Position 10.
        _apiRequest.addParam("Position", if (trueForInit) 0 else maxOf(datas.size - 1, 0))
        // Each request asks for a Count of 200.
        _apiRequest.addParam("Count", "200")
        // Position is taken from datas when this call is made, not when the response arrives, so
        // two paging calls made before either answers send the same offset.
        _apiRequest.send()
    }

    /**
     * 全部品牌
     */
    fun requestGetMallBrandDetail(lifecycle: Lifecycle, mMallBrandData: MutableList<YBRMallBrandData>, argHandler: RequestCallback?) { // 网络请求回调
        val pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnFailure(argRequest: String) {
                m_pDataRequestHandler?.let {
                    it.OnFailure(argRequest)
                }
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    val jsData = argRequest.getResultJson().getJSONArray("Data")
                    // The brand list is replaced whole on every success; unlike the look list it
                    // is not paged and gets no trailing entry.
                    mMallBrandData.clear()
                    val jsDataSize = jsData.length()
                    var index = 0
                    if (jsDataSize > 0) {
                        do {
                            val temp = YBRMallBrandData()
                            // Each brand is built empty and then filled through jsonToObj rather
                            // than through a JSON constructor.
                            temp.jsonToObj(jsData.getJSONObject(index))
                            mMallBrandData.add(temp)
                            index++
                        } while (index < jsDataSize)
                    }

                    m_pDataRequestHandler?.let {
                        it.OnSuccess()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    m_pDataRequestHandler?.let {
                        it.OnFailure("" + e.message)
                    }
                }
            }
        }
        // getbrands is sent with no parameters.
        val _apiRequest = ApiRequest(lifecycle, "getbrands", ApiRequest.RequestType.publicEnum, pHandler)
        _apiRequest.send()
    }
}
