/*
 * Holds a contact's profile read from a JSON object. jsonToObj copies each string key that is
 * present into its field, and passes three nested objects to YBRImageDataWithHtml instances the
 * class already owns. Keys that are absent leave their fields unchanged, so repeated calls merge
 * data rather than reset it.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRContacterData : BaseJsonData() {
    object Constants {
        const val ConsultantId = "ConsultantId"//顾问id(登录信息中)
        const val Name = "Name"//姓名(登录信息中)
        const val Rate = "Rate"//服务质级(登录信息中)
        const val ServiceCount = "ServiceCount"//服务用户次数
        const val IsExit = "IsExit" //"0/1" 是否有在进行中的小悦服务，1-有，0-无
        const val PhotoUrl = "PhotoUrl"//头像
        const val Describtion = "Describtion"//简介
        const val Cellphone = "Cellphone"//电话
        const val Wx = "Wx"//微信号
        const val RealName = "RealName"//真实姓名
        const val WxQrcode = "WxQrcode"
        const val AppQrcode = "AppQrcode"
        const val NewPopNoticeData = "NewPopNoticeData"
        const val NewPopNoticeImg = "NewPopNoticeImg"
    }

    /**
     * String fields start null and stay null until a parse sees their key, so callers must handle
     * null.
     */
    var mServiceCount: String? = null
    var mIsExit: String? = null
    var mPhotoUrl: String? = null
    var mDescribtion: String? = null
    var mCellphone: String? = null
    var mWx: String? = null
    var mRealName: String? = null
    /**
     * These three start non-null and are filled in place through their own jsonToObj rather than
     * replaced, so references taken earlier stay the same objects.
     */
    var mWxQrcode: YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mNewPopNoticeData: YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mAppQrcode: YBRImageDataWithHtml = YBRImageDataWithHtml()

    /**
     * The getmX names differ from the getMX accessors Kotlin generates for the public vars, so the
     * JVM signatures do not clash.
     */
    fun getmServiceCount(): String? {
        return mServiceCount
    }

    fun getmIsExit(): String? {
        return mIsExit
    }

    fun getmPhotoUrl(): String? {
        return mPhotoUrl
    }

    fun getmDescribtion(): String? {
        return mDescribtion
    }

    fun getmCellphone(): String? {
        return mCellphone
    }

    fun getmWx(): String? {
        return mWx
    }

    fun getmRealName(): String? {
        return mRealName
    }

    override fun jsonToObj(json: JSONObject?) {
        // One try covers every key: if a lookup throws, fields already assigned keep their new
        // values, the rest are skipped, and the error is only printed.
        try {
            json?.let {
                if (it.has(Constants.ServiceCount)) {
                    mServiceCount = it.getString(Constants.ServiceCount)
                }
                if (it.has(Constants.IsExit)) {
                    mIsExit = it.getString(Constants.IsExit)
                }
                if (it.has(Constants.PhotoUrl)) {
                    mPhotoUrl = it.getString(Constants.PhotoUrl)
                }
                if (it.has(Constants.Describtion)) {
                    mDescribtion = it.getString(Constants.Describtion)
                }
                if (it.has(Constants.Cellphone)) {
                    mCellphone = it.getString(Constants.Cellphone)
                }
                if (it.has(Constants.Wx)) {
                    mWx = it.getString(Constants.Wx)
                }
                if (it.has(Constants.RealName)) {
                    mRealName = it.getString(Constants.RealName)
                }
                // The is-check skips a value that is not an object, such as a string or JSON null,
                // instead of letting getJSONObject throw and end the whole parse.
                if (it.has(Constants.WxQrcode) && it[Constants.WxQrcode] is JSONObject) {
                    mWxQrcode.jsonToObj(it.getJSONObject(Constants.WxQrcode))
                }
                if (it.has(Constants.AppQrcode) && it[Constants.AppQrcode] is JSONObject) {
                    mAppQrcode.jsonToObj(it.getJSONObject(Constants.AppQrcode))
                }
                if (it.has(Constants.NewPopNoticeData) && it[Constants.NewPopNoticeData] is JSONObject) {
                    mNewPopNoticeData.jsonToObj(it.getJSONObject(Constants.NewPopNoticeData))
                }
                // NewPopNoticeImg is parsed into the same notice data
                if (it.has(Constants.NewPopNoticeImg) && it[Constants.NewPopNoticeImg] is JSONObject) {
                    // Runs after NewPopNoticeData, so when both keys exist this object reaches the
                    // shared instance second.
                    mNewPopNoticeData.jsonToObj(it.getJSONObject(Constants.NewPopNoticeImg))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Compiles to a private static field of the class, the name Java serialization reads as
         * the stream version.
         */
        private const val serialVersionUID = 1L
    }
}
