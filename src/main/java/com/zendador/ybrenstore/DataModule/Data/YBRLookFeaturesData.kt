/*
 * Parses a feature entry from JSON into a title, a description and a nested label image. It works
 * like the logistics record: construct it with a JSONObject or call jsonToObj later. Only keys
 * present in the object overwrite fields.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

/**
 * Desc: 特色部位数据结构
 */
class YBRLookFeaturesData : BaseJsonData {
    /**
     * 标题
     */
    var mTitle: String? = null

    /**
     * 描述
     */
    var mDesc: String? = null

    var mLabelImage: YBRImageDataWithHtml = YBRImageDataWithHtml()

    constructor() : super()
    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json == null) {
            return
        }
        try {
            if (json.has(Constants.Title)) {
                mTitle = json.getString(Constants.Title)
            }

            if (json.has(Constants.Desc)) {
                mDesc = json.getString(Constants.Desc)
            }

            // The type check runs before getJSONObject, so a LabelImage holding a string, array or
            // JSON null leaves mLabelImage unchanged instead of throwing.
            if (json.has(Constants.LabelImage) && (json.get(Constants.LabelImage) is JSONObject)) {
                mLabelImage.jsonToObj(json.getJSONObject(Constants.LabelImage))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    object Constants {
        const val Title = "Title"
        const val Desc = "Desc"
        const val LabelImage = "LabelImage"
    }
}
