/*
 * Reads the consultant name, service time, HTML URL and consultant image URL from a JSON object
 * into public fields, each also exposed through a getter.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRGradeBanner : BaseJsonData {
    object Constants {
        const val ImgUrl = "ImgUrl"
        const val BannerType = "BannerType"
        const val HtmlUrl = "HtmlUrl"
        const val Name = "Name"
        const val HtmlTitle = "HtmlTitle"
        const val ConsultantName = "ConsultantName"
        const val ServiceTime = "ServiceTime"
        const val ConsultantImgUrl = "ConsultantImgUrl"
    }


    var mConsultantName: String? = null
    var mServiceTime: String? = null
    /**
     * This is the only field with a non-null default, so getmHtmlUrl returns an empty string
     * rather than null when HtmlUrl is absent.
     */
    var mHtmlUrl: String = ""
    var mConsultantImgUrl: String? = null

    /**
     * A null json leaves every field at its default, and parse errors are printed rather than
     * thrown.
     */
    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e: Exception) {


            e.printStackTrace()
        }

    }

    /**
     * Keys are read in order inside one try block. If a getString call throws, for example on
     * ServiceTime, then HtmlUrl and ConsultantImgUrl keep their defaults.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json == null)
            return

        try {
            if (json.has(Constants.ConsultantName))
                mConsultantName = json.getString(Constants.ConsultantName)
            if (json.has(Constants.ServiceTime))
                mServiceTime = json.getString(Constants.ServiceTime)
            if (json.has(Constants.HtmlUrl))
                mHtmlUrl = (json.getString(Constants.HtmlUrl))
            if (json.has(Constants.ConsultantImgUrl))
                mConsultantImgUrl = (json.getString(Constants.ConsultantImgUrl))


        } catch (e: Exception) {


            e.printStackTrace()
        }

    }

    fun getmConsultantImgUrl(): String? {
        return mConsultantImgUrl
    }

    fun getmConsultantName(): String? {
        return mConsultantName
    }

    fun getmHtmlUrl(): String? {
        return mHtmlUrl
    }

    fun getmServiceTime(): String? {
        return mServiceTime
    }

    companion object {

        private val serialVersionUID: Long = 1
    }
}
