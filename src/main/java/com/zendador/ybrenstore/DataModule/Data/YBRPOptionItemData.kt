/*
 * Holds one option item, with a name, image URL and description read from a JSON object. The
 * constructor calls jsonToObj at once, so a null argument leaves the defaults: a null name and an
 * empty image URL and description. The JSON keys come from the nested Constants object.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRPOptionItemData(json: JSONObject?) : BaseJsonData() {
    /**
     * Stays null when the key is absent, while the other two fields default to an empty string.
     */
    var mOptionName: String? = null
    var mImgUrl: String? = ""
    var mOptionDesc: String = ""

    init {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getmImgUrl(): String? {
        return mImgUrl
    }

    fun getmOptionName(): String? {
        return mOptionName
    }

    /**
     * Each field is set only when its key is present, so a missing key keeps the current value.
     * All three reads share one try, so an exception on one key leaves earlier fields updated and
     * later ones untouched.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json == null) return
        try {
            if (json.has(Constants.ImgUrl)) {
                mImgUrl = json.getString(Constants.ImgUrl)
            }
            if (json.has(Constants.OptionName)) {
                mOptionName = json.getString(Constants.OptionName)
            }
            if (json.has(Constants.OptionDesc)) {
                mOptionDesc = json.getString(Constants.OptionDesc)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    object Constants {
        const val OptionDesc: String = "OptionDesc"
        const val OptionName: String = "OptionName"
        const val ImgUrl: String = "ImgUrl"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
