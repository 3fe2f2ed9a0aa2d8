/*
 * Holds the button label, page title and web page address read from a JSON object. The constructor
 * parses at once, so an instance is filled as soon as it is built. Each of the three values stays
 * null when its key is absent, when the JSON is null or when parsing fails.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

/**
 * 支付状态
 */
class YBRServedStatusData: BaseJsonData {

    object Constants{
        const val EventId:String= "EventId"
        const val Type:String= "Type"
        const val status:String= "status"
        const val ImgUrl:String= "ImgUrl"
        const val IsShare:String= "IsShare"
        const val VideoUrl:String= "VideoUrl"
        const val Width:String= "Width"
        const val Height:String= "Height"
        const val btnName:String= "btnName"
        const val htmlUrl:String= "htmlUrl"
        const val htmlTitle:String= "htmlTitle"
    }

    companion object {
        private val serialVersionUID = 1L
    }

    //例如：查看流水
    var mbtnName: String? = null
    //例如:流水，
    var mhtmlTitle: String? = null
    //跳转的网页地址
    var mhtmlUrl: String? = null

    fun getmbtnName():String?{
        return this.mbtnName
    }
    fun getmhtmlTitle():String?{
        return this.mhtmlTitle
    }
    fun getmhtmlUrl():String?{
        return this.mhtmlUrl
    }

    /**
     * Passing null builds an object with all three values null, because jsonToObj skips parsing
     * when there is no JSON object.
     */
    constructor(json: JSONObject?) : super() {
        try {
            this.jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keys are read in a fixed order. If getString throws on one key, the catch ends the method,
     * so the keys after it are skipped and keep their previous values.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            if(json != null) {
                if (json.has(Constants.btnName)) {
                    mbtnName = json.getString(Constants.btnName)
                }
                if (json.has(Constants.htmlUrl)) {
                    mhtmlUrl = json.getString(Constants.htmlUrl)
                }
                if (json.has(Constants.htmlTitle)) {
                    mhtmlTitle = json.getString(Constants.htmlTitle)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
