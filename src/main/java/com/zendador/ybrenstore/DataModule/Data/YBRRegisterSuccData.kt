/*
 * Parses a registration result: isRegistered is kept as the raw string, and RegisterImage, when it
 * is a JSON object, is loaded into the existing mRegisterImage.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRRegisterSuccData : BaseJsonData {
    var misRegistered = ""
    var mRegisterImage = YBRImageDataWithHtml()

    object Constants {
        const val isRegistered = "isRegistered"
        const val RegisterImage = "RegisterImage"
    }

    public constructor()

    /**
     * A null json leaves misRegistered empty and the image at its defaults.
     */
    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json.has(Constants.isRegistered)) {
                    misRegistered = json.getString(Constants.isRegistered)
                }
                // A null or non-object RegisterImage is skipped, so the image keeps its earlier or
                // default values.
                if (json.has(Constants.RegisterImage) && json.get(Constants.RegisterImage)is JSONObject) {
                    json.getJSONObject(Constants.RegisterImage).let {
                        mRegisterImage.jsonToObj(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
