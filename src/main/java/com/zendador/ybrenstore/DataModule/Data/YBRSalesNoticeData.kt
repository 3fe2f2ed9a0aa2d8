/*
 * Reads two sales notices from JSON, each into its own NoticeData holding a title, a message, a
 * type and an embedded YBRImageDataWithHtml. The outer jsonToObj hands the Notice1 and Notice2
 * sub-objects to the matching NoticeData, which fills its fields in place, so absent keys keep
 * their earlier values.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBRSalesNoticeData : BaseJsonData() {

    object Constants {
        const val Notice1 = "Notice1"
        const val Notice2 = "Notice2"
        const val NoticeData = "NoticeData"
        const val NoticeTitle = "NoticeTitle"
        const val NoticeMessage = "NoticeMessage"
        const val NoticeType = "NoticeType"
    }

    companion object {
        private val serialVersionUID = 1L
    }

    var mNotice1 = NoticeData()
    var mNotice2 = NoticeData()


    override fun jsonToObj(json: JSONObject?) {
        json?.let {

            try {

                // A non-object value for a notice key is skipped rather than thrown on, so a
                // malformed Notice1 does not stop Notice2 from being parsed.
                if (it.has(Constants.Notice1) && (it.get(Constants.Notice1) is JSONObject))
                {
                    mNotice1.jsonToObj(it.getJSONObject(Constants.Notice1))
                }

                if (it.has(Constants.Notice2) && (it.get(Constants.Notice2) is JSONObject))
                {
                    mNotice2.jsonToObj(it.getJSONObject(Constants.Notice2))
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Declared inner, so each instance is bound to an enclosing YBRSalesNoticeData.
     */
    inner class NoticeData : BaseJsonData()
    {
        var mNoticeTitle : String = ""
        var mNoticeMessage : String = ""
        var mNoticeType : String = ""
        public var mNoticeData = YBRImageDataWithHtml()

        override fun jsonToObj(json: JSONObject?) {
            json?.let {
                try {

                    if(it.has(Constants.NoticeTitle))
                    {
                        mNoticeTitle= it.getString(Constants.NoticeTitle)
                    }

                    if(it.has(Constants.NoticeMessage))
                    {
                        mNoticeMessage= it.getString(Constants.NoticeMessage)
                    }

                    if(it.has(Constants.NoticeType))
                    {
                        mNoticeType= it.getString(Constants.NoticeType)
                    }

                    // Unlike the outer keys, this one has no is JSONObject check, so a non-object
                    // value throws here. Because it is the last read, only the embedded data is
                    // left unchanged.
                    if(it.has(Constants.NoticeData))
                    {
                        mNoticeData.jsonToObj(it.getJSONObject(Constants.NoticeData))
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

    }

}
