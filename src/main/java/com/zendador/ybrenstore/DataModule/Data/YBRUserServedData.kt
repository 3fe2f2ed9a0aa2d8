/*
 * Holds two after-sales values, the number of submitted after-sales requests and the number still
 * open for application. They are read from JSON by jsonToObj and exposed through the two getters.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 用户售后信息
 */
class YBRUserServedData : BaseJsonData() {

    /**
     * 售后订单申请数量
     */
    var mShouhouCount: String? = null

    /**
     * 可申请数量
     */
    var mCanApplyNums: String? = null

    fun getmShouhouCount(): String? {
        return mShouhouCount
    }

    fun getmCanApplyNums(): String? {
        return mCanApplyNums
    }

    object Constants {
        const val ShouhouCount = "ShouhouCount"
        const val CanApplyNums = "CanApplyNums"
    }

    /**
     * A null object or a missing key leaves the matching field unchanged, which is null on a fresh
     * instance. Read errors are printed, not thrown.
     */
    override fun jsonToObj(jsonObject: JSONObject?) {
        try {
            if (null != jsonObject) {
                if (jsonObject.has(Constants.ShouhouCount)) {
                    mShouhouCount = jsonObject.getString(Constants.ShouhouCount)
                }
                if (jsonObject.has(Constants.CanApplyNums)) {
                    mCanApplyNums = jsonObject.getString(Constants.CanApplyNums)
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
