/*
 * Holds the notice block of a product detail, parsed from JSON, plus fabric fields that only
 * setters fill. The JSON constructor passes a non-null object to jsonToObj, which reads five
 * string keys and merges NoticeData into the existing YBRImageDataWithHtml instance. The
 * no-argument constructor leaves every string null.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRProductDetailActive : BaseJsonData {

    object Constants {
        const val NoticeTitle = "NoticeTitle"
        const val NoticeMessage = "NoticeMessage"
        const val NoticeTips = "NoticeTips"
        const val NoticeType = "NoticeType"
        const val ParamValue = "ParamValue"
        const val NoticeData = "NoticeData"
    }

    var mNoticeTitle: String? = null
    var mNoticeMessage: String? = null
    var mNoticeTips: String? = null
    var mNoticeType: String? = null
    var mParamValue: String? = null

    /**
     * Created up front so it is never null; jsonToObj updates it in place.
     */
    var mNoticeData: YBRImageDataWithHtml = YBRImageDataWithHtml()
    /**
     * The three fabric fields have no JSON key and jsonToObj never touches them, so they keep
     * their values through a reparse.
     */
    var mFabricImgUrl: String? = null
    var mFabricColor: String? = null
    var mFabricComposition: String? = null

    constructor()

    // json 为 null 时不解析
    constructor(json: JSONObject?) {
        json?.let {
            try {
                jsonToObj(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * An absent key keeps the current value. One try covers all reads, so a failure on one key
     * leaves that key and every later key unchanged.
     */
    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {
                if (it.has(Constants.NoticeTitle)) {
                    mNoticeTitle = it.getString(Constants.NoticeTitle)
                }
                if (it.has(Constants.NoticeMessage)) {
                    mNoticeMessage = it.getString(Constants.NoticeMessage)
                }
                if (it.has(Constants.NoticeTips)) {
                    mNoticeTips = it.getString(Constants.NoticeTips)
                }
                if (it.has(Constants.NoticeType)) {
                    mNoticeType = it.getString(Constants.NoticeType)
                }
                if (it.has(Constants.ParamValue)) {
                    mParamValue = it.getString(Constants.ParamValue)
                }
                // Checking the type first means a NoticeData value that is not an object is
                // skipped without raising an exception.
                if (it.has(Constants.NoticeData) && it.get(Constants.NoticeData) is JSONObject) {
                    mNoticeData.jsonToObj(it.getJSONObject(Constants.NoticeData))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getmFabricColor(): String? {
        return mFabricColor
    }

    fun setmFabricColor(mFabricColor: String?) {
        this.mFabricColor = mFabricColor
    }

    fun getmFabricComposition(): String? {
        return mFabricComposition
    }

    fun setmFabricComposition(mFabricComposition: String?) {
        this.mFabricComposition = mFabricComposition
    }

    fun getmFabricImgUrl(): String? {
        return mFabricImgUrl
    }

    fun setmFabricImgUrl(mFabricImgUrl: String?) {
        this.mFabricImgUrl = mFabricImgUrl
    }

    fun getmNoticeMessage(): String? {
        return mNoticeMessage
    }

    fun getmNoticeTitle(): String? {
        return mNoticeTitle
    }

    fun getmNoticeType(): String? {
        return mNoticeType
    }

    fun getmParamValue(): String? {
        return mParamValue
    }

    fun setmParamValue(mParamValue: String?) {
        this.mParamValue = mParamValue
    }

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
