/*
 * Holds one filter option read from JSON and can write part of it back. The no-argument and JSON
 * constructors both delegate to the two-argument one, so isHead is false and the parent is null
 * before any parsing happens. Only the id, name, selected flag and image come from JSON; the value
 * id and value name are set through setters.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

class YBRFilterOptionItemData : BaseJsonData {

    var mOptionId: String? = ""// 属性id
    var mOptionName: String? = null // 属性名称
    var mOptionSelected: String? = null// 是否选中
    var mValueName: String? = "" // 属性值名称
    var mValueId: String? = null // 属性值id
    var mValueImgUrl: String? = null // 属性值图片url
    var mOptionIdSecond: String? = null // 继续筛属性id
    /**将属性数据以二维形式显示1，标题显示，2，item显示   */
    var isHead: Boolean = false
    /** 父数据   */
    var parentProcessData: YBRProcessData? = null
    /** 图片的外部名称   */
    var mOptionImgName = ""
    var mYBROptions: List<YBRProcessOptionData> = ArrayList()
    /** 图片 path+html  */
    var mOptionImg = YBRImageDataWithHtml()

    constructor() : this(false, null)

    /**
     * Parse errors are printed and swallowed, so a bad object still yields an instance holding
     * whatever fields were read before the failure.
     */
    constructor(json: JSONObject?) : this(false, null) {
        try {
            jsonToObj(json)
        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    constructor(head: Boolean, parent: YBRProcessData?) {
        isHead = head
        parentProcessData = parent
    }

    object Constants {
        const val OptionId = "OptionId"
        const val OptionName = "OptionName"
        const val OptionSelected = "OptionSelected"
        const val OptionImg = "OptionImg"
    }


    /**
     * A key is read only when it is present, so absent keys keep their defaults; for example, an
     * object with only OptionName leaves mOptionId as the empty string.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json == null)
            return

        try {
            if (json.has(Constants.OptionId))
                mOptionId = json.getString(Constants.OptionId)

            if (json.has(Constants.OptionName))
                mOptionName = json.getString(Constants.OptionName)
            if (json.has(Constants.OptionSelected))
                mOptionSelected = json.getString(Constants.OptionSelected)
            // The type check stops a string or null under OptionImg from throwing. The image is
            // filled in place, so earlier image data stays when the key is absent.
            if (json.has(Constants.OptionImg) && json.get(Constants.OptionImg) is JSONObject)
                mOptionImg.jsonToObj(json.getJSONObject(Constants.OptionImg))
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    /**
     * org.json's put removes a key whose value is null, so an option with no name is written
     * without OptionName; the image and value fields are not written.
     */
    fun toJson(): JSONObject? {
        val json = JSONObject()

        try {
            json.put(Constants.OptionId, mOptionId)
            json.put(Constants.OptionName, mOptionName)
            json.put(Constants.OptionSelected, mOptionSelected)

        } catch (e: Exception) {

            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes each option in list order. An empty list gives an empty array, because the loop bound
     * size - 1 is then -1.
     */
    private fun listToJsonOption(ybrOptions: List<YBRProcessOptionData>): JSONArray {
        val jsonArray = JSONArray()

        var i = 0
        while (i <= ybrOptions.size - 1) {
            jsonArray.put(ybrOptions[i].toJson())

            i++
        }
        return jsonArray
    }


    fun getmOptionId(): String? {
        return mOptionId
    }

    fun getmOptionName(): String? {
        return mOptionName
    }

    fun getmValueId(): String? {
        return mValueId
    }

    fun setmValueId(mValueId: String?) {
        this.mValueId = mValueId
    }

    fun setmValueName(mValueName: String?) {
        this.mValueName = mValueName
    }

    fun getmValueImgUrl(): String? {
        return mValueImgUrl
    }

    fun getmValueName(): String? {
        return mValueName
    }

    fun getmYBROptions(): List<YBRProcessOptionData> {
        return mYBROptions
    }

    companion object {

        private val serialVersionUID: Long = 1
    }
}
