/*
 * Holds the embroidery options of one item: text, colour, font, position and an image. They are
 * filled from JSON by jsonToObj, either directly or through the JSON constructor, which parses at
 * once and prints any exception instead of throwing. The JSON key names come from the nested
 * Constants object.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRCiXiuDetailData : BaseJsonData {

    /**
     * Starts as an empty string rather than null. A missing CiXiuText key therefore yields empty
     * text, while the other strings stay null.
     */
    var mCiXiuText: String? = "" //刺绣文字
    var mCiXiuColor: String? = null //刺绣颜色
    var mCiXiuFont: String? = null //刺绣字体
    var mCiXiuPosition: String? = null //刺绣位置
    var mCiXiuImg: YBRImageDataWithHtml = YBRImageDataWithHtml() //刺绣图片数据

    object Constants {

        const val CiXiuText = "CiXiuText"
        const val CiXiuColor = "CiXiuColor"
        const val CiXiuFont = "CiXiuFont"
        const val CiXiuPosition = "CiXiuPosition"


        const val CiXiuImg = "CiXiuImg"
    }

    companion object {

        /**
         * 序列化的时候使用此版本进行比对，若相同则序列化不变
         * 若该类的属性改变后需要重新编码序列化ID
         */
        private val serialVersionUID = 1L
    }

    constructor() :super()

    constructor(json: JSONObject?) :super() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json.has(YBRCiXiuDetailData.Constants.CiXiuText)) {
                    mCiXiuText = json.getString(YBRCiXiuDetailData.Constants.CiXiuText)
                }
                if (json.has(YBRCiXiuDetailData.Constants.CiXiuColor)) {
                    mCiXiuColor = json.getString(YBRCiXiuDetailData.Constants.CiXiuColor)
                }
                if (json.has(YBRCiXiuDetailData.Constants.CiXiuPosition)){
                    mCiXiuPosition = json.getString(YBRCiXiuDetailData.Constants.CiXiuPosition)
                }
                if (json.has(YBRCiXiuDetailData.Constants.CiXiuFont)){
                    mCiXiuFont = json.getString(YBRCiXiuDetailData.Constants.CiXiuFont)
                }
                // The type check means a CiXiuImg value that is a string or JSON null leaves
                // mCiXiuImg unchanged and raises no exception. A JSON object is parsed into the
                // existing image instance.
                if (json.has(YBRCiXiuDetailData.Constants.CiXiuImg) &&
                        (json.get(YBRCiXiuDetailData.Constants.CiXiuImg) is JSONObject)){
                    mCiXiuImg.jsonToObj(json.getJSONObject(YBRCiXiuDetailData.Constants.CiXiuImg))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
