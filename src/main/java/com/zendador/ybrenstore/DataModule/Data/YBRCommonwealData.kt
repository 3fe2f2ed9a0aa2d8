/*
 * Holds a description string and an image, parsed from the desc and CommonwealImg keys. The JSON
 * constructor parses at once. Like jsonToObj, it prints a caught exception only in debug builds.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONObject

class YBRCommonwealData : BaseJsonData{
    var mdesc: String? = null
    /**
     * Never null. jsonToObj parses into this same instance, so a reference returned by
     * getmCommonwealImg reflects later parses.
     */
    var mCommonwealImg: YBRImageDataWithHtml = YBRImageDataWithHtml()
    companion object {
        private val serialVersionUID = 1L
    }

    fun getmCommonwealImg(): YBRImageDataWithHtml {
        return mCommonwealImg
    }

    fun setmCommonwealImg(mCommonwealImg: YBRImageDataWithHtml) {
        this.mCommonwealImg = mCommonwealImg
    }

    constructor() : super()

    constructor(json: JSONObject?):super(){
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }


    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                // The description is read first, so a failing image parse still keeps the new
                // mdesc. An absent key leaves its field unchanged.
                if (json.has(Constants.desc)) {
                    mdesc = json.getString(Constants.desc)
                }
                if (json.has(Constants.CommonwealImg)){
                    mCommonwealImg.jsonToObj(json.getJSONObject(Constants.CommonwealImg))
                }
            } catch (e: Exception) {
                if (AppConfig.DebugConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
        }
    }

    object Constants {

        const val desc ="desc"
        const val CommonwealImg = "CommonwealImg"

    }

}
