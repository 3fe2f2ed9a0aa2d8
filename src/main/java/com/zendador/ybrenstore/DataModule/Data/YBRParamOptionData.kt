/*
 * Holds one product parameter option. It keeps string fields for the description, ID, hint, name
 * and value, three fabric fields for color, composition and image address, a list of process
 * items, and a notice image block. jsonToObj fills the five string fields and the notice block
 * from a JSONObject, using the key names in Constants, and fills the notice object in place rather
 * than replacing it. jsonToObj does not read the fabric fields or the process list; they change
 * through the setters or direct property access.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

/**
 *描述：适用于 产品参数选项类
 */
class YBRParamOptionData : BaseJsonData {

    /**
     * 获取或设置 参数说明
     */
    var mParamDesc: String? = null

    /**
     * 获取或设置 参数ID
     */
    var mParamID: String? = null

    /**
     * 获取或设置 参数提示
     */
    var mParamHint: String? = null

    /**
     * 获取或设置 参数名称
     */
    var mParamName: String? = null

    /**
     * 获取或设置 Param的值
     */
    var mParamValue: String? = null

    /**
     * 获取或设置 布料颜色
     */
    var mFabricColor: String? = null

    /**
     * 获取或设置 布料成分
     */
    var mFabricComposition: String? = null

    /**
     * 获取或设置 布料图片地址
     */
    var mFabricImgUrl: String? = null

    /**
     * 生产流程集合
     */
    var mYBRProcessItem: MutableList<YBRProcessItemData> = mutableListOf()

    /**
     * 获取或设置 参数须知
     */
    var mParamNoticeData: YBRImageDataWithHtml = YBRImageDataWithHtml()

    /**
     * 常量类
     */
    object Constants {
        // These key strings are shared with jsonToObj, and @JvmField exposes each one to Java as a
        // plain static field instead of through a getter.
        @JvmField
        val ParamDesc = "ParamDesc"
        @JvmField
        val ParamID = "ParamID"
        @JvmField
        val ParamHint = "ParamHint"
        @JvmField
        val ParamName = "ParamName"
        @JvmField
        val ParamValue = "ParamValue"
        @JvmField
        val ParamNoticeData = "ParamNoticeData"
    }

    /**
     * 无参数的构造函数
     */
    constructor()

    /**
     * 构造函数
     *
     * @param json 数据源
     */
    constructor(json: JSONObject?) {
        // A null json leaves every field at its default value, and this catch only sees exceptions
        // that get past jsonToObj's own try.
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 从JSON中获取Option数据集合
     *
     * @param optionsJSONArray option数据集合
     */
    private fun jsonOptionToList(optionsJSONArray: JSONArray) {
        // The list is cleared first, so each call replaces its contents instead of appending to
        // them.
        this.mYBRProcessItem.clear()
        var count = optionsJSONArray.length()
        if (count > 0) {
            for (i in 0 until count) {
                // The try sits inside the loop, so an entry that is not an object, or fails to
                // build, is skipped while the rest are still added; with three entries and a bad
                // second one, the list ends with two items.
                try {
                    val item = optionsJSONArray.getJSONObject(i)
                    val pOptionData = YBRProcessItemData(item)
                    this.mYBRProcessItem.add(pOptionData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * JSON转换为对象
     *
     * @param json json对象
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                // Each key is read only when present, so absent keys keep the field's current
                // value; a single try covers all the reads, so if one getString throws, the fields
                // read before it stay set and the later ones are skipped.
                if (json.has(Constants.ParamDesc))
                    this.mParamDesc = json.getString(Constants.ParamDesc)
                if (json.has(Constants.ParamID))
                    this.mParamID = json.getString(Constants.ParamID)
                if (json.has(Constants.ParamHint))
                    this.mParamHint = json.getString(Constants.ParamHint)
                if (json.has(Constants.ParamName))
                    this.mParamName = json.getString(Constants.ParamName)
                if (json.has(Constants.ParamValue))
                    this.mParamValue = json.getString(Constants.ParamValue)
                // The type check skips a ParamNoticeData value that is not an object instead of
                // letting getJSONObject throw, and the existing notice object is filled in place,
                // so any reference a caller already holds sees the new values.
                if (json.has(Constants.ParamNoticeData) && json.get(Constants.ParamNoticeData) is JSONObject)
                    this.mParamNoticeData.jsonToObj(json.getJSONObject(Constants.ParamNoticeData))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Kotlin names the property getter getMFabricColor, so these getm and setm methods are
     * separate JVM methods and do not clash with it.
     */
    fun getmFabricColor(): String? {
        return mFabricColor
    }

    fun getmFabricComposition(): String? {
        return mFabricComposition
    }

    fun getmFabricImgUrl(): String? {
        return mFabricImgUrl
    }

    fun getmParamDesc(): String? {
        return mParamDesc
    }

    fun getmParamID(): String? {
        return mParamID
    }

    fun getmParamName(): String? {
        return mParamName
    }

    fun getmParamNoticeData(): YBRImageDataWithHtml {
        return mParamNoticeData
    }

    fun getmParamValue(): String? {
        return mParamValue
    }

    fun getmYBRProcessItem(): MutableList<YBRProcessItemData> {
        return mYBRProcessItem
    }

    fun setmFabricColor(mFabricColor: String?) {
        this.mFabricColor = mFabricColor
    }

    fun setmFabricComposition(mFabricComposition: String?) {
        this.mFabricComposition = mFabricComposition
    }

    fun setmFabricImgUrl(mFabricImgUrl: String?) {
        this.mFabricImgUrl = mFabricImgUrl
    }

    fun setmParamNoticeData(mParamNoticeData: YBRImageDataWithHtml) {
        this.mParamNoticeData = mParamNoticeData
    }

    fun setmParamValue(mParamValue: String?) {
        this.mParamValue = mParamValue
    }

    companion object {
        private val serialVersionUID = 1L
    }

}
