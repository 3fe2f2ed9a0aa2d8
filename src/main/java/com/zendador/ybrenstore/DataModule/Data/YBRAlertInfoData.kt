/*
 * Holds the text of a prompt dialog read from JSON: a title, notice content and the labels for the
 * cancel and confirm buttons. Construction from JSON delegates to jsonToObj, which fills only
 * those four fields and only for keys that are present. Every field is also reachable through its
 * getter.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONObject

/**
 * @Description: 提示信息
 */
class YBRAlertInfoData() : BaseJsonData() {

    object Constants {
        const val NoticeContent = "NoticeContent"   //说法
        const val Title = "Title"           //标题
        const val CancelBtn = "CancelBtn"       //取消按钮
        const val SureBtn = "SureBtn"           //确定按钮
    }

    var mHomeDeliverText: String? = null
    @JvmField
    var mNoticeContent: String? = null
    var mTitle: String? = null
    var mName: String? = null
    var mCity: String? = null
    var mDistrict: String? = null
    /**
     * Button labels are non-null and default to an empty string, so their getters never return
     * null even when the JSON omits them.
     */
    var mCancelBtn: String = ""
    var mSureBtn: String = ""

    /**
     * Any exception that escapes jsonToObj is printed here; with a null json the object keeps all
     * its defaults.
     */
    constructor(json: JSONObject?) : this() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    fun getmCancelBtn(): String {
        return mCancelBtn
    }

    fun getmCity(): String? {
        return mCity
    }

    fun getmDistrict(): String? {
        return mDistrict
    }

    fun getmHomeDeliverText(): String? {
        return mHomeDeliverText
    }

    fun getmName(): String? {
        return mName
    }

    fun getmNoticeContent(): String? {
        return mNoticeContent
    }

    fun getmSureBtn(): String {
        return mSureBtn
    }

    fun getmTitle(): String? {
        return mTitle
    }

    fun setmCancelBtn(mCancelBtn: String) {
        this.mCancelBtn = mCancelBtn
    }

    fun setmCity(mCity: String?) {
        this.mCity = mCity
    }

    fun setmDistrict(mDistrict: String?) {
        this.mDistrict = mDistrict
    }

    fun setmName(mName: String?) {
        this.mName = mName
    }

    fun setmNoticeContent(mNoticeContent: String?) {
        this.mNoticeContent = mNoticeContent
    }

    fun setmSureBtn(mSureBtn: String) {
        this.mSureBtn = mSureBtn
    }

    fun setmTitle(mTitle: String?) {
        this.mTitle = mTitle
    }

    override fun jsonToObj(json: JSONObject?) {
        if (null != json) {
            // Reads run in a fixed order inside one try; a failure on NoticeContent, for example,
            // leaves the title set but both button labels unchanged.
            try {
                if (json.has(Constants.Title)) mTitle = json.getString(Constants.Title)
                if (json.has(Constants.NoticeContent)) mNoticeContent = json.getString(Constants.NoticeContent)
                if (json.has(Constants.CancelBtn)) mCancelBtn = json.getString(Constants.CancelBtn)
                if (json.has(Constants.SureBtn)) mSureBtn = json.getString(Constants.SureBtn)

            } catch (e: Exception) {
                // Printed only when AppConfig.DebugConfig.isDebug() is true; otherwise the error
                // is dropped and parsing simply stops.
                if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
            }
        }
    }
}
