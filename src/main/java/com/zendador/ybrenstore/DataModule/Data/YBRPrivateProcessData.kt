/*
 * Parses a version, title and message plus two nested image-with-html records from one JSON
 * object. The no-argument constructor keeps the defaults; the JSON one runs jsonToObj, which fills
 * the two nested records in place rather than replacing them.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRPrivateProcessData : BaseJsonData {

    companion object {
        private const val serialVersionUID: Long = 1
    }

    object Constants {
        const val Version = "Version"
        const val Title = "Title"
        const val Message = "Message"
        const val PrivateH5Info = "PrivateH5Info"
        const val UserH5Info = "UserH5Info"
    }

    /**
     * These defaults survive when a key is absent, so a record built without JSON reports version
     * "-1" and an empty title and message.
     */
    var mVersion: String? = "-1"
    var mTitle: String? = ""
    var mMessage: String? = ""
    var mPrivateH5Info: YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mUserH5Info: YBRImageDataWithHtml = YBRImageDataWithHtml()

    constructor() : super()

    /**
     * The try here only guards the call, because jsonToObj already catches its own exceptions.
     */
    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun jsonToObj(json: JSONObject?) {
        try {
            json?.apply {
                if (has(Constants.Version)) {
                    mVersion = getString(Constants.Version)
                }
                if (has(Constants.Title)) {
                    mTitle = getString(Constants.Title)
                }
                if (has(Constants.Message)) {
                    mMessage = getString(Constants.Message)
                }
                // The is-JSONObject check skips a null, string or other value instead of letting
                // getJSONObject throw and cut off UserH5Info, the key read next.
                if (has(Constants.PrivateH5Info) && get(Constants.PrivateH5Info) is JSONObject) {
                    val privateH5InfoJo = getJSONObject(Constants.PrivateH5Info)
                    privateH5InfoJo.apply {
                        mPrivateH5Info.jsonToObj(privateH5InfoJo)
                    }
                }
                if (has(Constants.UserH5Info) && get(Constants.UserH5Info) is JSONObject) {
                    val userH5InfoJo = getJSONObject(Constants.UserH5Info)
                    userH5InfoJo.apply {
                        mUserH5Info.jsonToObj(userH5InfoJo)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
