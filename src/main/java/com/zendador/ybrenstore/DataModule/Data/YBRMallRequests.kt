/*
 * Fetches the mall index from the "getIndex" API and rebuilds the caller's list as typed entries
 * for a multi-view-type list. requestGetMallData builds an anonymous BaseDataRequestHandler,
 * passes it to an ApiRequest tied to the given lifecycle, and sends it. On success the handler
 * clears mDatas and refills it, first from "EventFeatureList" by ModuType and then from "ItemList"
 * as products. It then reports success or failure through m_pDataRequestHandler, the handler it
 * gets from the base class. mDatas is filled inside the response callback, so callers should read
 * it only after that callback.
 */
package com.zendador.ybrenstore.DataModule.Data

import androidx.lifecycle.Lifecycle
import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback
import org.json.JSONArray
import org.json.JSONObject

object YBRMallRequests {

   /**
    * mDatas is changed in place and not returned. Entries keep response order: event modules
    * first, then products with view type 18, then one footer with view type 19.
    */
   fun requestGetMallData(lifecycle: Lifecycle, mDatas: MutableList<YBRDataType>, callback: RequestCallback?) {
        val requestHandler: BaseDataRequestHandler = object : BaseDataRequestHandler(callback) {
            // Transport-level failures are passed through unchanged. mDatas is not touched on this
            // path.
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }

            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    // If "Data" is missing, getJSONObject throws before the clear, so the list
                    // keeps its old contents and the catch reports failure.
                    val pObjData: JSONObject = argRequest.response().getJSONObject("Data")
                    // Cleared before parsing. If a later key is missing or malformed, the
                    // exception leaves a partly rebuilt list, and OnFailure is then reported.
                    mDatas.clear()

                    // Each entry's ModuType selects the view type of the mall module
                    val pJsonArray: JSONArray = pObjData.getJSONArray("EventFeatureList")
                    val pArrLength: Int = pJsonArray.length()
                    if (pArrLength > 0) {
                        var i: Int = 0
                        do {
                            val pJsonObject: JSONObject = pJsonArray.getJSONObject(i)
                            // The "0" check is a separate if, not part of the chain below. A "0"
                            // entry matches none of the later branches, so it is still added only
                            // once. Any ModuType outside "0" to "8", or an entry with no ModuType,
                            // is skipped.
                            if (pJsonObject.has("ModuType") && pJsonObject.getString("ModuType") == "0") {
                                val objData = YBRImageDataWithHtml(pJsonObject)
                                mDatas.add(YBRDataType(objData, 0))
                            }

                            if (pJsonObject.has("ModuType") && pJsonObject.getString("ModuType") == "1") {
                                val objData = YBRImageDataWithHtml(pJsonObject)
                                // The suffix test picks the GIF view. "a.gif" and "a.GIF" become
                                // type 1, while "a.png" or a mixed-case "a.Gif" become type 0.
                                if (objData.getmImgUrl().endsWith(".gif") || objData.getmImgUrl().endsWith(".GIF")) {
                                    mDatas.add(YBRDataType(objData, 1))
                                } else {
                                    mDatas.add(YBRDataType(objData, 0))
                                }
                            } else if (pJsonObject.has("ModuType") && pJsonObject.getString("ModuType") == "2") {
                                val pImgDataArr: MutableList<BaseJsonData> = ArrayList()
                                // Type 2 requires "ImgArr". Unlike types 4 to 7 it has no guard,
                                // so a missing array throws and fails the whole parse. An empty
                                // array still adds one entry with an empty image list.
                                val pJsonarr1: JSONArray = pJsonObject.getJSONArray("ImgArr")
                                val pArrLength1: Int = pJsonarr1.length()
                                if (pArrLength1 > 0) {
                                    var j: Int = 0
                                    do {
                                        pImgDataArr.add(YBRImageDataWithHtml(pJsonarr1.getJSONObject(j)))
                                        ++j
                                    } while (j < pArrLength1)
                                }
                                mDatas.add(YBRDataType(pImgDataArr, 2))
                            } else if (pJsonObject.has("ModuType") && pJsonObject.getString("ModuType") == "3") {
                                val objData = YBRImageDataWithHtml(pJsonObject)
                                mDatas.add(YBRDataType(objData, 3))
                            } else if (pJsonObject.has("ModuType") && pJsonObject.getString("ModuType") == "4") {
                                // A type-4 module is wrapped as YBRMallData only when "ImgArr" is
                                // a non-empty array. Otherwise it falls back to a single image
                                // entry with view type 0.
                                if (pJsonObject.has("ImgArr") && pJsonObject.get("ImgArr") is JSONArray && pJsonObject.getJSONArray("ImgArr").length() > 0) {
                                    val objData = YBRMallData(pJsonObject)
                                    mDatas.add(YBRDataType(objData, 4))
                                } else {
                                    val objData = YBRImageDataWithHtml(pJsonObject)
                                    mDatas.add(YBRDataType(objData, 0))
                                }
                            } else if (pJsonObject.has("ModuType") && pJsonObject.getString("ModuType") == "5") {
                                // Types 5, 6 and 7 share the same parsing and differ only in view
                                // type. Each one is dropped entirely when "ImgArr" is absent, not
                                // an array, or empty. This outer guard also makes the inner length
                                // check always true.
                                if (pJsonObject.has("ImgArr") && pJsonObject.get("ImgArr") is JSONArray && pJsonObject.getJSONArray("ImgArr").length() > 0) {
                                    val pJsonarr1 = pJsonObject.getJSONArray("ImgArr")
                                    val pMalls: MutableList<BaseJsonData> = java.util.ArrayList<BaseJsonData>()
                                    val pArrLength1 = pJsonarr1.length()
                                    if (pArrLength1 > 0) {
                                        var j = 0
                                        do {
                                            val pCateData: BaseJsonData = YBRImageDataWithHtml(pJsonarr1.getJSONObject(j))
                                            pMalls.add(pCateData)
                                            ++j
                                        } while (j < pArrLength1)
                                    }
                                    mDatas.add(YBRDataType(pMalls, 5))
                                }
                            } else if (pJsonObject.has("ModuType") && pJsonObject.getString("ModuType") == "6") {
                                if (pJsonObject.has("ImgArr") && pJsonObject.get("ImgArr") is JSONArray && pJsonObject.getJSONArray("ImgArr").length() > 0) {
                                    val pJsonarr1 = pJsonObject.getJSONArray("ImgArr")
                                    val pMalls: MutableList<BaseJsonData> = java.util.ArrayList<BaseJsonData>()
                                    val pArrLength1 = pJsonarr1.length()
                                    if (pArrLength1 > 0) {
                                        var j = 0
                                        do {
                                            val pCateData: BaseJsonData = YBRImageDataWithHtml(pJsonarr1.getJSONObject(j))
                                            pMalls.add(pCateData)
                                            ++j
                                        } while (j < pArrLength1)
                                    }
                                    mDatas.add(YBRDataType(pMalls, 6))
                                }
                            } else if (pJsonObject.has("ModuType") && pJsonObject.getString("ModuType") == "7") {
                                if (pJsonObject.has("ImgArr") && pJsonObject.get("ImgArr") is JSONArray && pJsonObject.getJSONArray("ImgArr").length() > 0) {
                                    val pJsonarr1 = pJsonObject.getJSONArray("ImgArr")
                                    val pMalls: MutableList<BaseJsonData> = java.util.ArrayList<BaseJsonData>()
                                    val pArrLength1 = pJsonarr1.length()
                                    if (pArrLength1 > 0) {
                                        var j = 0
                                        do {
                                            val pCateData: BaseJsonData = YBRImageDataWithHtml(pJsonarr1.getJSONObject(j))
                                            pMalls.add(pCateData)
                                            ++j
                                        } while (j < pArrLength1)
                                    }
                                    mDatas.add(YBRDataType(pMalls, 7))
                                }
                            } else if (pJsonObject.has("ModuType") && pJsonObject.getString("ModuType") == "8") {
                                val objData = YBRFlashSailData()
                                objData.jsonToObj(pJsonObject)
                                // A flash-sale module is kept only when its parsed id is non-null
                                // and non-empty, so "" or an unset id removes it from the list.
                                if (objData.getmFlashSaleId() != null && !objData.getmFlashSaleId().isNullOrEmpty()) {
                                    mDatas.add(YBRDataType(objData, 8))
                                }
                            }

                            ++i
                        } while (i < pArrLength)
                    }

                    // "ItemList" is required. If it is missing, getJSONArray throws after the
                    // event modules were added, and the request is reported as failed.
                    val pJsonarr2 = pObjData.getJSONArray("ItemList")
                    val pArrLength2 = pJsonarr2.length()
                    if (pArrLength2 > 0) {
                        var j = 0
                        do {
                            val objData = YBRPreProductData()
                            objData.jsonToObj(pJsonarr2.getJSONObject(j))
                            mDatas.add(YBRDataType(objData, 18))
                            ++j
                        } while (j < pArrLength2)
                    }

                    // Footer entry after a non-empty product list
                    if (pJsonarr2 != null && pJsonarr2.length() > 0) {
                        // The footer carries an empty string as its payload. Only its view type
                        // matters, and it is added only when at least one product was added.
                        mDatas.add(YBRDataType("", 19))
                    }

                    // Success is reported only after every entry has been appended, so listeners
                    // see the complete list.
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    // The reporting is wrapped again so that an exception thrown by a listener's
                    // OnFailure is caught and forwarded once more, not propagated out of
                    // OnSuccess.
                    try {
                        if (AppConfig.isDebug()) {
                            e.printStackTrace()
                        }

                        if (m_pDataRequestHandler != null) {
                            // The "" prefix turns a null exception message into the text "null",
                            // so OnFailure always receives a non-null String.
                            m_pDataRequestHandler?.OnFailure("" + e.message)
                        }
                    } catch (ex: Exception) {
                        if (AppConfig.isDebug()) {
                            ex.printStackTrace()
                        }

                        if (m_pDataRequestHandler != null) {
                            m_pDataRequestHandler?.OnFailure("" + ex.message)
                        }
                    }
                }
            }
        }

        // The lifecycle is handed to ApiRequest, together with the "getIndex" action and the
        // AppIndex request type. The handler above runs once send() completes.
        val pRequest = ApiRequest(lifecycle, "getIndex", ApiRequest.RequestType.AppIndex, requestHandler)
        pRequest.send()

    }

}
