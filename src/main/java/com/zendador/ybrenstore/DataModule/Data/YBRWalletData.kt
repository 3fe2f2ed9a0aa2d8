/*
 * Holds one wallet record (colour type, type, amount and time), each read as a string from a
 * JSONObject. The JSON constructor and jsonToObj run the same key-by-key copy. An instance can
 * therefore be built empty with the no-arg constructor and filled later, or filled again from a
 * new object. Stack traces of parsing errors are printed whenever the build is not in release
 * mode.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONObject

class YBRWalletData : BaseJsonData {
    companion object {
        private const val serialVersionUID = 1L
    }

    object Constants {// Json解析字段
        const val ColorType = "ColorType"//颜色

        const val Type = "Type"

        const val Amount = "Amount"//金额

        const val Time = "Time"//时间

        const val Note = "Note"
    }


    //金额
    var mAmount: String? = null
    /**
     * Neither parsing path sets this, so it stays -1 unless assigned from outside.
     */
    var yBRViewType: Int = -1
    var mColorType: String? = null
    var mType: String? = null
    var mTime: String? = null//时间

    constructor(json: JSONObject?) {
        // A null object leaves every field null.
        if (json != null) {
            try {
                if (json.has(Constants.ColorType)) {
                    mColorType = json.getString(Constants.ColorType)
                }
                if (json.has(Constants.Type)) {
                    mType = json.getString(Constants.Type)
                }
                if (json.has(Constants.Amount)) {
                    mAmount = json.getString(Constants.Amount)
                }

                if (json.has(Constants.Time)) {
                    mTime = json.getString(Constants.Time)
                }
            } catch (e: Exception) {
                if (!AppConfig.debugConfig.isReleaseMode()) {
                    e.printStackTrace()
                }
            }

        }
    }

    constructor() : super() {}

    fun getmAmount(): String? {
        return mAmount
    }

    fun getmColorType(): String? {
        return mColorType
    }

    fun getmTime(): String? {
        return mTime
    }

    fun getmType(): String? {
        return mType
    }

    /**
     * Same copy as the JSON constructor, but keys absent from json keep whatever value the field
     * already had, so filling an instance a second time can mix old and new data.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json.has(Constants.ColorType)) {
                    mColorType = json.getString(Constants.ColorType)
                }
                if (json.has(Constants.Type)) {
                    mType = json.getString(Constants.Type)
                }
                if (json.has(Constants.Amount)) {
                    mAmount = json.getString(Constants.Amount)
                }

                if (json.has(Constants.Time)) {
                    mTime = json.getString(Constants.Time)
                }
            } catch (e: Exception) {
                if (!AppConfig.debugConfig.isReleaseMode()) {
                    e.printStackTrace()
                }
            }

        }
    }
}
