/*
 * Parses a notice payload into four strings and three images: plain keys are read as strings, and
 * NoticeBg, NoticeBtn and NoticeH5 are loaded into their existing image objects when they are JSON
 * objects. The class has only the no-argument constructor, so it is filled by calling jsonToObj,
 * and absent keys keep their earlier values.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRRewordData : BaseJsonData() {

    var mNoticeStatus = ""
    var mNoticeMessage = ""
    var mSecretCode = ""
    var mNewUser = ""

    var mNoticeBg = YBRImageDataWithHtml()
    var mNoticeBtn = YBRImageDataWithHtml()
    var mNoticeH5 = YBRImageDataWithHtml()

    object Constants {
        const val NoticeStatus = "NoticeStatus"
        const val SecretCode = "SecretCode"
        const val NewUser = "NewUser"
        const val NoticeMessage = "NoticeMessage"

        const val NoticeBg = "NoticeBg"
        const val NoticeBtn = "NoticeBtn"
        const val NoticeH5 = "NoticeH5"
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                // Clears the button image URL first, so a payload without a usable NoticeBtn
                // leaves no URL from a previous parse; the other image fields are not reset.
                mNoticeBtn.mImgUrl = ""

                if (json.has(Constants.NoticeStatus)) {
                    mNoticeStatus = json.getString(Constants.NoticeStatus)
                }

                if (json.has(Constants.SecretCode)) {
                    mSecretCode = json.getString(Constants.SecretCode)
                }

                if (json.has(Constants.NewUser)) {
                    mNewUser = json.getString(Constants.NewUser)
                }

                if (json.has(Constants.NoticeMessage)) {
                    mNoticeMessage = json.getString(Constants.NoticeMessage)
                }

                // Each image is filled only when its value is a JSONObject; a null or string value
                // is skipped.
                if (json.has(Constants.NoticeBg) && json.get(Constants.NoticeBg) is JSONObject) {
                    mNoticeBg.jsonToObj(json.getJSONObject(Constants.NoticeBg))
                }

                if (json.has(Constants.NoticeBtn) && json.get(Constants.NoticeBtn) is JSONObject) {
                    mNoticeBtn.jsonToObj(json.getJSONObject(Constants.NoticeBtn))
                }
                if (json.has(Constants.NoticeH5) && json.get(Constants.NoticeH5) is JSONObject) {
                    mNoticeH5.jsonToObj(json.getJSONObject(Constants.NoticeH5))
                }
           } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
