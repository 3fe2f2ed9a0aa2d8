/*
 * Holds one string read from the ApplyProbatVipContent key by jsonToObj; null input or a missing
 * key leaves the previous value.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRVipOptionData : BaseJsonData() {


    var mApplyProbatVipContent: String? = null

    fun getmApplyProbatVipContent(): String? {
        return mApplyProbatVipContent
    }

    override fun jsonToObj(json: JSONObject?) {

        // A getString failure is printed and leaves the old value.
        try {
            if (json != null) {
                if (json!!.has(Constants.ApplyProbatVipContent)) {
                    mApplyProbatVipContent = json!!.getString(Constants.ApplyProbatVipContent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * jsonToObj looks up only ApplyProbatVipContent from these keys.
     */
    internal object Constants {
        const val ImgUrl = "ImgUrl"
        const val HtmlUrl = "HtmlUrl"
        const val Type = "Type"
        const val Name = "Name"
        const val HtmlTitle = "HtmlTitle"
        const val Width = "Width"
        const val Height = "Height"
        const val ApplyProbatVipContent = "ApplyProbatVipContent"
    }

    companion object {

        private val serialVersionUID = 1L
    }
}
