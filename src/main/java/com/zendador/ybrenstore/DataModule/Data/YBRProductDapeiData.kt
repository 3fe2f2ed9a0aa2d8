/*
 * Parses a look entry with an id, an image URL and a list of YBRDapeiLookData built from the
 * ItemList array. The JSON constructor passes a non-null object to jsonToObj, and the class only
 * reads JSON.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRProductDapeiData : BaseJsonData {

    object Constants {
        const val LookItemId = "LookItemId"
        const val ImgUrl = "ImgUrl"
        const val Type = "Type"
        const val HtmlUrl = "HtmlUrl"
        const val HtmlTitle = "HtmlTitle"
        const val Height = "Height"
        const val Width = "Width"
        const val ItemList = "ItemList"
    }

    var mImgUrl: String? = null
    var mLookItemId: String? = null
    /**
     * getmPreProduct hands out this list itself, so a reparse that clears it is visible to
     * callers.
     */
    var mPreProduct: MutableList<YBRDapeiLookData> = mutableListOf()

    constructor() {
    }

    constructor(json: JSONObject?) { // json 参数为可空类型
        json?.let { // 使用安全调用 ?.let 块
            try {
                jsonToObj(it) // 如果 json 不为 null，则将其传递给 jsonToObj
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getmImgUrl(): String? {
        return mImgUrl
    }

    fun getmLookItemId(): String? {
        return mLookItemId
    }

    fun getmPreProduct(): List<YBRDapeiLookData> {
        return mPreProduct
    }

    override fun jsonToObj(json: JSONObject?) {
        json?.let { // 使用安全调用 ?.let 块
            try {
                if (it.has(Constants.LookItemId)) { // 使用 it 引用参数
                    mLookItemId = it.getString(Constants.LookItemId)
                }

                if (it.has(Constants.ImgUrl)) {
                    mImgUrl = it.getString(Constants.ImgUrl)
                }

                // The list is cleared before the array is fetched, so an ItemList that is not an
                // array leaves the list empty and removes any earlier entries.
                if (it.has(Constants.ItemList)) {
                    mPreProduct.clear()
                    if (it.has(Constants.ItemList)) {
                        try {
                            val jsonArray = it.getJSONArray(Constants.ItemList)
                            mPreProduct.clear()

                            // The inner try wraps the whole loop, so the first element that fails
                            // stops parsing and only earlier ones are kept: with four entries and
                            // a non-object at index 2, two items remain.
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val data = YBRDapeiLookData(jsonObject)
                                mPreProduct.add(data)
                            }
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
