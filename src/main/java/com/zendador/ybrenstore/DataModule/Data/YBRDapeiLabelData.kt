/*
 * Holds one label's name and id, copying the LabelName and LabelId keys of a JSON object as
 * strings when they are present.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

/**
 * YBRDapeiLabelData 标签信息
 */
class YBRDapeiLabelData : BaseJsonData {
    /**
     * 标签名
     */
    var mLabelName: String = ""
    /**
     * 标签ID
     */
    var mLabelId: String? = null


    constructor() : super() {
    }


    /**
     * Parses json at once. With a null json, the result has an empty mLabelName and a null
     * mLabelId.
     */
    constructor(json: JSONObject?) : super() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Missing keys keep prior values, so a reused object may mix old and new fields. Any exception
     * stops parsing and is only printed.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            if (json != null) {
                if (json.has(Constants.LabelName)) {
                    mLabelName = json.getString(Constants.LabelName)
                }
                if (json.has(Constants.LabelId)) {
                    mLabelId = json.getString(Constants.LabelId)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 常量
     */
    object Constants {

        /**
         * 标签名字
         */
        const val LabelName = "LabelName"

        /**
         * 标签ID
         */
        const val LabelId = "LabelId"

    }
}
