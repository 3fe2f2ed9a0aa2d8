/*
 * Holds one design entry read from a JSON object: its id, time, counts, description, HTML link, a
 * nested consultant and a list of images. The constructor runs jsonToObj, which copies a field
 * only when its key is present, so a missing key leaves the default or earlier value. Parse errors
 * are printed and swallowed in both places. The object then stays partly filled with whatever was
 * read before the error.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRDesighSelectedData : BaseJsonData {


    companion object {
        private const val serialVersionUID = 1L

    }

    var mDingZhiId: String? = null
    var mTime: String? = null
    /**
     * Created up front and filled in place by jsonToObj, so getmConsultantInfo never returns null,
     * even when ConsultantInfo is absent.
     */
    var mConsultantInfo: YBRConsultantData = YBRConsultantData()
    var mHtmlUrl: String? = null
    var mAgreeCount: String? = null
    var mLikedByMe: String? = null
    var mViewCount: String? = null
    var mDescription: String? = null
    /**
     * Never null; jsonToObj clears and refills it only when ImgListUrl is present, and leaves it
     * untouched otherwise.
     */
    var mImgListUrl: MutableList<YBRImageDataWithHtml> = mutableListOf()

    /**
     * A null json leaves every field at its default.
     */
    constructor(json: JSONObject?) : super() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getmAgreeCount(): String? {
        return mAgreeCount
    }

    fun getmConsultantInfo(): YBRConsultantData {
        return mConsultantInfo
    }

    fun getmDescription(): String? {
        return mDescription
    }

    fun getmDingZhiId(): String? {
        return mDingZhiId
    }

    fun getmHtmlUrl(): String? {
        return mHtmlUrl
    }

    fun getmImgListUrl(): MutableList<YBRImageDataWithHtml> {
        return mImgListUrl
    }

    fun getmLikedByMe(): String? {
        return mLikedByMe
    }

    fun getmTime(): String? {
        return mTime
    }

    fun getmViewCount(): String? {
        return mViewCount
    }

    fun setmAgreeCount(mAgreeCount: String?) {
        this.mAgreeCount = mAgreeCount
    }

    fun setmLikedByMe(mLikedByMe: String?) {
        this.mLikedByMe = mLikedByMe
    }

    object Constants {
        const val DingZhiId = "DingZhiId"
        const val Time = "Time"
        const val ConsultantInfo = "ConsultantInfo"
        const val HtmlUrl = "HtmlUrl"
        const val AgreeCount = "AgreeCount"
        const val LikedByMe = "LikedByMe"
        const val ViewCount = "ViewCount"
        const val Description = "Description"
        const val Vol = "Vol"
        const val Title = "Title"
        const val ImgListUrl = "ImgListUrl"
    }

    /**
     * Values are read with getString, so numeric JSON values come back as text; for example,
     * AgreeCount 12 becomes "12".
     */
    override fun jsonToObj(json: JSONObject?) {
        json?.let {
                try {
                    val data = it
                    if (data.has(Constants.DingZhiId)) {
                        mDingZhiId = data.getString(Constants.DingZhiId)
                    }
                    if (data.has(Constants.Time)) {
                        mTime = data.getString(Constants.Time)
                    }
                    if (data.has(Constants.ViewCount)) {
                        mViewCount = data.getString(Constants.ViewCount)
                    }
                    if (data.has(Constants.ConsultantInfo)) {
                        // Parses into the existing consultant object instead of replacing it.
                        mConsultantInfo.jsonToObj(data.getJSONObject(Constants.ConsultantInfo));
                    }
                    if (data.has(Constants.HtmlUrl)) {
                        mHtmlUrl = data.getString(Constants.HtmlUrl)
                    }
                    if (data.has(Constants.AgreeCount)) {
                        mAgreeCount = data.getString(Constants.AgreeCount)
                    }
                    if (data.has(Constants.LikedByMe)) {
                        mLikedByMe = data.getString(Constants.LikedByMe)
                    }
                    if (data.has(Constants.ViewCount)) {
                        mViewCount = data.getString(Constants.ViewCount)
                    }
                    if (data.has(Constants.Description)) {
                        mDescription = data.getString(Constants.Description)
                    }
                    if (data.has(Constants.ImgListUrl)) {
                        mImgListUrl?.let {
                            // Cleared before refilling, so parsing the same object again does not
                            // duplicate images; a bad element midway leaves only the images read
                            // before it.
                            mImgListUrl?.clear()
                        }
                        val data_d = data.getJSONArray(Constants.ImgListUrl)
                        val size_data_d = data_d.length()
                        if (size_data_d > 0) {
                            var i = 0
                            while (i < size_data_d) {
                                val d = data_d.getJSONObject(i)

                                val outlineData = YBRImageDataWithHtml(d)
                                mImgListUrl?.add(outlineData)
                                ++i
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure stops parsing at that key; fields set before it keep their new
                    // values.
                    e.printStackTrace()
                }

            }

    }

}
