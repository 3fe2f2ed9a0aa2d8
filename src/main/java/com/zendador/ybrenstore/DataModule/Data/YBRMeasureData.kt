/*
 * Holds one key/value pair of string measurement data read from JSON under the keys in Constants.
 * The state is two nullable fields that jsonToObj fills and two pairs of getters read.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRMeasureData : BaseJsonData() {
    private var mMeasureDataKey: String? = null
    private var mMeasureDataValue: String? = null

    fun getMMeasureDataKey(): String? {
        return mMeasureDataKey
    }

    fun setMMeasureDataKey(mMeasureDataKey: String?) {
        this.mMeasureDataKey = mMeasureDataKey
    }

    fun getMMeasureDataValue(): String? {
        return mMeasureDataValue
    }

    fun setMMeasureDataValue(mMeasureDataValue: String?) {
        this.mMeasureDataValue = mMeasureDataValue
    }

    /**
     * This pair returns the same fields as getMMeasureDataKey and getMMeasureDataValue.
     */
    fun getmMeasureDataKey(): String? {
        return mMeasureDataKey
    }

    fun getmMeasureDataValue(): String? {
        return mMeasureDataValue
    }

    /**
     * A null json or an absent key leaves the field unchanged, initially null. If the second read
     * throws, the key already read is kept, and the exception is only printed.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json.has(Constants.MeasureDataKey)) {
                    mMeasureDataKey = json.getString(Constants.MeasureDataKey)
                }

                if (json.has(Constants.MeasureDataValue)) {
                    mMeasureDataValue = json.getString(Constants.MeasureDataValue)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    object Constants {
        const val MeasureDataKey = "MeasureDataKey"
        const val MeasureDataValue = "MeasureDataValue"
    }

    companion object {
        private val serialVersionUID = 1L
    }
}
