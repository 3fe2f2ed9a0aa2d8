/*
 * Groups three image-with-HTML parts, each read from its own sub-object of one JSON object.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRGoldenImageHtml : BaseJsonData {

    var mImgH5: YBRImageDataWithHtml? = null
    var mImgItemRoleH5: YBRImageDataWithHtml? = null
    var mImgItemListH5: YBRImageDataWithHtml? = null

    object Constants {
        const val ImgH5 = "ImgH5"
        const val ImgItemRoleH5 = "ImgItemRoleH5"
        const val ImgItemListH5 = "ImgItemListH5"
    }


    /**
     * All three parts are created before parsing, so they are non-null after construction even
     * when json is null or a key is missing.
     */
    constructor(json: JSONObject?) {
        mImgH5 = YBRImageDataWithHtml()
        mImgItemRoleH5 = YBRImageDataWithHtml()
        mImgItemListH5 = YBRImageDataWithHtml()
        try {
            jsonToObj(json)
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    override fun jsonToObj(json: JSONObject?) {
        if (json == null)
            return

        try {

            // Each part is filled only when its value is a JSON object, and other value types are
            // skipped without throwing. The safe call also skips a part that a caller has set to
            // null.
            if (json.has(Constants.ImgH5) && json.get(Constants.ImgH5) is JSONObject)
                mImgH5?.jsonToObj(json.getJSONObject(Constants.ImgH5))
            if (json.has(Constants.ImgItemRoleH5) && json.get(Constants.ImgItemRoleH5) is JSONObject)
                mImgItemRoleH5?.jsonToObj(json.getJSONObject(Constants.ImgItemRoleH5))
            if (json.has(Constants.ImgItemListH5) && json.get(Constants.ImgItemListH5) is JSONObject)
                mImgItemListH5?.jsonToObj(json.getJSONObject(Constants.ImgItemListH5))

        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    companion object {

        private val serialVersionUID: Long = 1
    }


}
