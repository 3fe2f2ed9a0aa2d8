/*
 * Holds one entry of the 助力 list, parsed from a JSON object as soon as it is constructed; the
 * constructor runs jsonToObj, which copies Detail, DateTime, Name and ImgUrl when present.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/** 我的助力
 */

class YBRZhuliItemData(json: JSONObject?) : BaseJsonData() {

    companion object {
        private const val serialVersionUID = 1L
    }

    var mDetail: String? = null

    var mDateTime: String? = null

    var mName: String? = null

    var mImgUrl: String? = null

    /**
     * This block must stay below the property declarations. Kotlin runs initializers in source
     * order, so moving it up would let the null initializers erase the parsed values.
     */
    init {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    object Constants {
        const val Detail = "Detail"

        const val EndTime = "EndTime"

        const val MoneyAll = "MoneyAll"

        const val DateTime = "DateTime"

        const val Name = "Name"

        const val ImgUrl = "ImgUrl"

    }

    override fun jsonToObj(json: JSONObject?) {
        // With a null json all four fields stay null; if one lookup throws, the keys after it are
        // not read.
        if (json != null) {
            try {
                if (json.has(Constants.Detail))
                    mDetail = json.getString(Constants.Detail)

                if (json.has(Constants.DateTime))
                    mDateTime = json.getString(Constants.DateTime)

                if (json.has(Constants.Name))
                    mName = json.getString(Constants.Name)

                if (json.has(Constants.ImgUrl))
                    mImgUrl = json.getString(Constants.ImgUrl)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun getmDetail(): String? {
        return mDetail
    }

    fun getmDateTime(): String? {
        return mDateTime
    }

    fun getmName(): String? {
        return mName
    }


    fun getmImgUrl(): String? {
        return mImgUrl
    }


}
