/*
 * Holds the status text, status value and date text for a home-page title, filled from a JSON
 * object at construction through jsonToObj. A key is read only when it is present, so a missing
 * key leaves its property null, and any parse error is printed and swallowed rather than thrown.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 首页标题
 */
class YBRTitleData(jsonObject: JSONObject?) : BaseJsonData() {

    /**
     * 状态描叙
     */
    var mStatusText: String? = null
    var mStatus: String? = null
    /**
     * 日期描叙
     */
    var mDateText: String? = null

    /**
     * This block must stay below the property declarations. Kotlin runs initializers in source
     * order, so moving it above them would let the null initializers overwrite the parsed values.
     */
    init {
        try {
            jsonToObj(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getmStatusText(): String? {
        return mStatusText
    }

    fun getmStatus(): String? {
        return mStatus
    }

    fun getmDateText(): String? {
        return mDateText
    }

    object Constants {
        const val StatusText = "StatusText"
        const val Status = "Status"
        const val DateText = "DateText"
    }

    /**
     * A null object leaves all three properties unchanged. Keys are read in the order DateText,
     * StatusText, Status, so if one read throws, the fields read before it keep their new values
     * and the rest are left as they were.
     */
    override fun jsonToObj(jsonObject: JSONObject?) {
        try {
            if (null != jsonObject) {
                if (jsonObject.has(Constants.DateText)) {
                    mDateText = jsonObject.getString(Constants.DateText)
                }
                if (jsonObject.has(Constants.StatusText)) {
                    mStatusText = jsonObject.getString(Constants.StatusText)
                }
                if (jsonObject.has(Constants.Status)) {
                    mStatus = jsonObject.getString(Constants.Status)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        private val serialVersionUID = 1L
    }

}
