/*
 * Holds one display item parsed from JSON: an optional text and two image entries, each filled by
 * its own YBRImageDataWithHtml parser. jsonToObj reads only the keys that are present, so fields
 * keep their earlier values for absent keys.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/** 功能简述  阳光展示项
 */
class YBRYangguangData : BaseJsonData() {

    var mOneForShowSunShine: String? = null
    /**
     * Created up front, so getmImageIcon and getmImageIconOrder never return null even when no
     * JSON has set them.
     */
    var mImageIcon = YBRImageDataWithHtml()
    var mImageIconOrder = YBRImageDataWithHtml()

    fun getmImageIcon(): YBRImageDataWithHtml {
        return mImageIcon
    }

    fun getmImageIconOrder(): YBRImageDataWithHtml {
        return mImageIconOrder
    }

    fun getmOneForShowSunShine(): String? {
        return mOneForShowSunShine
    }

    object Constants {
        const val OneForShowSunShine = "OneForShowSunShine"
        const val SunShineId = "SunShineId"
        const val ImageIcon = "ImageIcon"
        const val ImageIconOrder = "ImageIconOrder"

    }

    override fun jsonToObj(json: JSONObject?) {
        if (json == null) {
            return
        }
        try {

            if (json.has(Constants.OneForShowSunShine))
                mOneForShowSunShine = json.getString(Constants.OneForShowSunShine)

            if (json.has(Constants.ImageIcon))
                mImageIcon.jsonToObj(json
                        .getJSONObject(Constants.ImageIcon)
                )
            if (json.has(Constants.ImageIconOrder))
                mImageIconOrder.jsonToObj(json
                        .getJSONObject(Constants.ImageIconOrder)
                )


        } catch (e: Exception) {
            // Errors are only printed, not rethrown, so keys read before the failing one stay
            // applied; a null json returns at once with nothing changed.
            e.printStackTrace()
        }
    }

    companion object {

        private const val serialVersionUID = 1L
    }
}
