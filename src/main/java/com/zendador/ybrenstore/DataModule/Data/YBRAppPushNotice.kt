/*
 * Parses a push notice from JSON into a list of content strings and a status string. The init
 * block and jsonToObj run the same parsing, so an instance can be filled at creation and refilled
 * later. A present NoticeContent replaces the whole list, while missing keys leave earlier values
 * in place.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRAppPushNotice(json: JSONObject?) : BaseJsonData() {

    object Constants {
        const val NoticeContent = "NoticeContent"
        const val NoticeStatus = "NoticeStatus"
    }

    var mNoticeContent: MutableList<String> = mutableListOf()
    var mNoticeStatus: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * Runs after the property initializers above, which is why mNoticeContent is already a list
     * when it is cleared here.
     */
    init {
        if (null != json) {
            try {
                if (json.has(Constants.NoticeContent)) {
                    mNoticeContent.clear()

                    val tagArr = json.getJSONArray(Constants.NoticeContent)
                    var k = 0
                    val size = tagArr.length()

                    // Reads elements until k reaches size; for ["a", "b"] it adds both and stops
                    // at k = 2, and the size check keeps an empty array from reading index 0.
                    if (size > 0) {
                        while (true) {
                            mNoticeContent.add(tagArr.getString(k++))
                            if(k >= size) break
                        }
                    }
                }
                // Read after the array, so a failure while reading NoticeContent leaves
                // mNoticeStatus unchanged.
                if (json.has(Constants.NoticeStatus)) mNoticeStatus = json.getString(Constants.NoticeStatus)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getmNoticeContent(): MutableList<String> {
        return mNoticeContent
    }

    fun getmNoticeStatus(): String? {
        return mNoticeStatus
    }

    override fun jsonToObj(json: JSONObject?) {
        if (null != json) {
            try {
                if (json.has(Constants.NoticeContent)) {
                    mNoticeContent.clear()

                    val tagArr = json.getJSONArray(Constants.NoticeContent)
                    var k = 0
                    val size = tagArr.length()

                    if (size > 0) {
                        while (true) {
                            mNoticeContent.add(tagArr.getString(k++))
                            if(k >= size) break
                        }
                    }
                }
                if (json.has(Constants.NoticeStatus)) mNoticeStatus = json.getString(Constants.NoticeStatus)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
