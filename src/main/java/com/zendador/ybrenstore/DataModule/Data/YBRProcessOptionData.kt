/*
 * Holds one option of a process item and converts it to and from a flat JSON object of five string
 * fields. The constructor reads the keys directly, and jsonToObj reads them again onto an existing
 * instance. toJson writes the same five keys back, so its output can be parsed again by either the
 * constructor or jsonToObj.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONException
import org.json.JSONObject

class YBRProcessOptionData : BaseJsonData {

    object Constants {
        const val OptionId = "OptionId"
        const val OptionName = "OptionName"
        const val ProcesOptiontExtraPrice = "ProcesOptiontExtraPrice"
        const val OptionImgUrl = "OptionImgUrl"
        const val OptionDesc = "OptionDesc"
    }

    var mOptionId: String? = null
    var mOptionName: String? = null
    var mProcesOptiontExtraPrice: String? = null
    var mOptionImgUrl: String? = null
    var mOptionDesc: String? = null

    /**
     * takeIf turns a missing key into null instead of skipping it. One try covers all five reads,
     * so when one getString fails, that field and every later field stay null.
     */
    constructor(json: JSONObject?) {
        json?.let {
            try {
                // 缺少的字段保持为 null；解析异常时已解析的字段保留
                mOptionId = it.takeIf { it.has(Constants.OptionId) }?.getString(Constants.OptionId)
                mOptionName = it.takeIf { it.has(Constants.OptionName) }?.getString(Constants.OptionName)
                mProcesOptiontExtraPrice = it.takeIf { it.has(Constants.ProcesOptiontExtraPrice) }?.getString(Constants.ProcesOptiontExtraPrice)
                mOptionImgUrl = it.takeIf { it.has(Constants.OptionImgUrl) }?.getString(Constants.OptionImgUrl)
                mOptionDesc = it.takeIf { it.has(Constants.OptionDesc) }?.getString(Constants.OptionDesc)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 提供 getter 方法
    fun getmOptionDesc(): String? {
        return mOptionDesc
    }

    fun getmOptionId(): String? {
        return mOptionId
    }

    fun getmOptionImgUrl(): String? {
        return mOptionImgUrl
    }

    fun getmOptionName(): String? {
        return mOptionName
    }

    /**
     * Unlike the constructor, an absent key keeps the field's current value, so this merges a
     * partial JSON object over existing data.
     */
    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {
                if (it.has(Constants.OptionId)) {
                    mOptionId = it.getString(Constants.OptionId)
                }
                if (it.has(Constants.OptionName)) {
                    mOptionName = it.getString(Constants.OptionName)
                }
                if (it.has(Constants.ProcesOptiontExtraPrice)) {
                    mProcesOptiontExtraPrice = it.getString(Constants.ProcesOptiontExtraPrice)
                }
                if (it.has(Constants.OptionImgUrl)) {
                    mOptionImgUrl = it.getString(Constants.OptionImgUrl)
                }
                if (it.has(Constants.OptionDesc)) {
                    mOptionDesc = it.getString(Constants.OptionDesc)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val serialVersionUID: Long = 1L
    }

    /**
     * org.json's put drops a null value, so an option with only mOptionId set produces a one-key
     * object.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(Constants.OptionId, mOptionId)
            jsonObject.put(Constants.ProcesOptiontExtraPrice, mProcesOptiontExtraPrice)
            jsonObject.put(Constants.OptionImgUrl, mOptionImgUrl)
            jsonObject.put(Constants.OptionName, mOptionName)
            jsonObject.put(Constants.OptionDesc, mOptionDesc)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }
}
