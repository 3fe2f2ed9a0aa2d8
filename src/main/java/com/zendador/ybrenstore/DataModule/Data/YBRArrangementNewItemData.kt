/*
 * Holds one patient record: a condition text, a user name and an avatar image object, parsed from
 * JSON by the constructor. Missing keys leave the strings null and the avatar empty.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRArrangementNewItemData : BaseJsonData {
    // 病名
    var mContent: String? = null
    // 用户名称
    var mUserName: String? = null
    // 头像
    var headImg: YBRImageDataWithHtml = YBRImageDataWithHtml()

    /**
     * Parsing happens here at once; YBRArrangementNewData builds each list entry through this
     * constructor.
     */
    constructor(json: JSONObject?) : super() {
        try {
            this.jsonToObj(json)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    fun getmContent(): String? {
        return mContent
    }

    fun getmUserName(): String? {
        return mUserName
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                // 病名
                if (json.has(Constants.Content)) {
                    mContent = json.getString(Constants.Content)
                }

                // 用户名称
                if (json.has(Constants.UserName)) {
                    mUserName = json.getString(Constants.UserName)
                }

                // 头像
                if (json.has(Constants.headImg)) {
                    // The avatar is read last, so a non-object headImg value fails only after both
                    // strings are set.
                    this.headImg.jsonToObj(json.getJSONObject(Constants.headImg))
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * The user-name key is lower-case "userName" although its constant is UserName; JSON keys are
     * matched case-sensitively.
     */
    object Constants {
        // 病名
           const val Content = "Content"
        // 时间
            const val Time = "Time"
        // 用户名称
            const val UserName = "userName"
        // 头像
            const val headImg= "headImg"
    }
    companion object {
        private const val serialVersionUID = 1L
    }
}
