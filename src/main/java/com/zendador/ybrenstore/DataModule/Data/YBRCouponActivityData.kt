/*
 * Parses a coupon activity record from JSON, keeping only the activity id and title. The JSON
 * constructor runs the same parse right after the object is built.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRCouponActivityData : BaseJsonData {
    object Constants {
        const val HtmlTitle = "HtmlTitle"//html类型(0图片；1 html)
        const val HtmlUrl = "HtmlUrl" //html跳转链接
        const val ActivityId = "ActivityId" //活动id
        const val ActivityTitle = "ActivityTitle" //活动标题
        const val ImgUrl = "ImgUrl" //活动图片地址

        const val Width = "Width" //图片宽
        const val Height = "Height" //图片高
        const val ThumbImgUrl = "ThumbImgUrl"//缩略图片地址
        const val VideoUrl = "VideoUrl"//视频地址
        const val EventId = "EventId"//事件id
    }

    var mActivityId: String? = null
    var mActivityTitle: String? = null

    fun getmActivityId(): String? {
        return mActivityId
    }

    fun getmActivityTitle(): String? {
        return mActivityTitle
    }

    /**
     * A null json or an absent key leaves the field as it was. If ActivityId throws, the exception
     * is caught and printed, and the title is never read.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            json?.let {
                if (it.has(Constants.ActivityId)) {
                    mActivityId = it.getString(Constants.ActivityId)
                }
                if (it.has(Constants.ActivityTitle)) {
                    mActivityTitle = it.getString(Constants.ActivityTitle)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor() : super()

    /**
     * Kotlin runs the property initializers before this body, so the values jsonToObj sets are not
     * reset to null afterwards.
     */
    constructor(json: JSONObject?) : super() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
