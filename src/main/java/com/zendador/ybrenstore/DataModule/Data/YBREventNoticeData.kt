/*
 * Parses a record of name, Describtion, image and HTML links, width and height from a JSON object
 * into nullable string fields read through getm accessors. The only constructor takes a
 * JSONObject, so every instance is built by parsing. Passing null yields an object whose fields
 * all stay null, and keys absent from the JSON leave their fields null as well.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBREventNoticeData: BaseJsonData {
    companion object {
        private const val serialVersionUID = 1L
    }

    var mName: String? = null
    var mDescribtion: String? = null
    var mImgUrl: String? = null
    var mHtmlUrl: String? = null
    var mWidth: String? = null
    var mHeight: String? = null

    /**
     * Key strings are matched exactly, including the spelling Describtion, so the payload must use
     * that same spelling for mDescribtion to be filled.
     */
    object Constants {
        const val Describtion = "Describtion"
        const val AddTime = "AddTime"
        const val Name = "Name"
        const val ImgUrl = "ImgUrl"
        const val HtmlUrl = "HtmlUrl"
        const val Width = "Width"
        const val Height = "Height"
    }

    constructor(jsonObject: JSONObject?) {
        try {
            jsonToObj(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * 函数作用说明：将json格式数据转换为对象
    * 1参数 jsonData: 原始json数据格式
    */
    override fun jsonToObj(jsonData: JSONObject?) {
        // Each present key is copied in turn inside a single try block. If one lookup throws,
        // earlier fields keep their new values, later ones are skipped, and only a printed stack
        // trace records the failure.
        try {
            if (jsonData != null) {
                if (jsonData.has(Constants.Describtion)) {
                    mDescribtion = jsonData.getString(Constants.Describtion)
                }
                if (jsonData.has(Constants.Name)) {
                    mName = jsonData.getString(Constants.Name)
                }
                if (jsonData.has(Constants.ImgUrl)) {
                    mImgUrl = jsonData.getString(Constants.ImgUrl)
                }
                if (jsonData.has(Constants.HtmlUrl)) {
                    mHtmlUrl = jsonData.getString(Constants.HtmlUrl)
                }
                if (jsonData.has(Constants.Width)) {
                    mWidth = jsonData.getString(Constants.Width)
                }
                if (jsonData.has(Constants.Height)) {
                    mHeight = jsonData.getString(Constants.Height)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    fun getmDescribtion(): String? {
        return mDescribtion
    }

    fun getmName(): String? {
        return mName
    }

    fun getmImgUrl(): String? {
        return mImgUrl
    }

    fun getmHtmlUrl(): String? {
        return mHtmlUrl
    }

    fun getmWidth(): String? {
        return mWidth
    }

    fun getmHeight(): String? {
        return mHeight
    }
}
