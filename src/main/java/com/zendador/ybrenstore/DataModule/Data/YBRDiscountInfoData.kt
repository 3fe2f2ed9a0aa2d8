/*
 * Holds two text values, ItemDiscount and ItemSize, read from a JSON object. The JSONObject
 * constructor parses right away, while the no-argument constructor leaves both null until
 * jsonToObj is called. A missing key or a null object leaves the matching field unchanged.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBRDiscountInfoData : BaseJsonData {

    companion object {
        private const val serialVersionUID = 1L
    }



    object Constants {
        const val ItemDiscount = "ItemDiscount"
        const val ItemSize = "ItemSize"
    }

    var mItemDiscount: String? = null
    var mItemSize: String? = null

    constructor(jsonData: JSONObject?) {
        try {
            jsonToObj(jsonData)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    constructor() {

    }

    /*
    * 函数作用说明：将json格式数据转换为对象
    * 1参数 json: 原始json数据格式
    */
    override fun jsonToObj(json: JSONObject?) {
        // Any exception from a lookup is printed and swallowed, so a field not yet reached stays
        // unchanged.
        try {
            if (json != null) {
                if (json.has(Constants.ItemSize)) {
                    mItemSize = json.getString(Constants.ItemSize)
                }
                if (json.has(Constants.ItemDiscount)) {
                    mItemDiscount = json.getString(Constants.ItemDiscount)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }
}
