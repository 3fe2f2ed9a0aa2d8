/*
 * Turns a JSON object into a holder for an image entry that can also carry an HTML page, a
 * thumbnail, a video, share settings and redirect options, and derives the image's height-to-width
 * ratio. The JSON constructor hands the object to jsonToObj, which copies each key it finds, named
 * by Constants, into the public fields. Fields whose key is missing keep the value they already
 * had. checkImgAndSize and getImageRate then read the image URL, width and height back through the
 * getters. Width and height are kept as strings and start out as "0".
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.base.util.FloatUtil
import org.json.JSONObject

open class YBRImageDataWithHtml : BaseJsonData {

    var mName: String? = null
    var mType: String? = null
    var mDesc: String = ""
    var mImgUrl: String = ""
    var mHtmlUrl: String = ""
    var mHtmlTitle: String? = null
    var mEventId: String? = null
    var mShareID: String? = null//分享id
    var mIsShare: String? = null//是否分享
    /**
     * Kept as text and parsed only in getImageRate. Because the "0" default is not empty,
     * checkImgAndSize's length test passes even when the JSON has no size keys.
     */
    var mHeight: String = "0"
    var mWidth : String = "0"
    var mThumbImgUrl: String? = null//缩略图链接
    var mVideoUrl: String? = null//视频链接
    var mOneForJumpMainTab: String? = null
    var mOneForJumpOrderComment: String? = null
    var mIsHideTopView: String? = null//是否隐藏顶部bar
    var mTextId: String? = null//提示文字所属参数id
    var mIsText = false//提示为文字而非图片



    constructor() : super()

    /**
     * Any exception from parsing is printed and dropped, so the object can come back partly filled
     * rather than failing to build.
     */
    constructor(json: JSONObject?) : super() {
        try {
            jsonToObj(json)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * A null argument returns at once and leaves every field as it was, with no reset.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json == null){
            return
        }

        try {
            // Only the image URL is cleared first. On a reused object with no ImgUrl key, mImgUrl
            // becomes "" while every other field keeps its earlier value.
            mImgUrl = ""

            if (json.has(Constants.RedirectType)){
                mType = json.getString(Constants.RedirectType)
            }

            // Type is read after RedirectType, so when both keys are present Type wins. For
            // example, RedirectType "a" and Type "b" leave mType as "b".
            if (json.has(Constants.Type)){
                mType = json.getString(Constants.Type)
            }

            if (json.has(Constants.Name)) {
                mName = json.getString(Constants.Name)
            }

            if (json.has(Constants.Desc)) {
                mDesc = json.getString(Constants.Desc)
            }

            if (json.has(Constants.EventId)){
                mEventId = json.getString(Constants.EventId)
            }

            if (json.has(Constants.IsShare)){
                mIsShare = json.getString(Constants.IsShare)
            }

            if (json.has(Constants.ShareID)){
                mShareID = json.getString(Constants.ShareID)
            }

            if (json.has(Constants.Width)) {
                // Skips a JSON null and also a value that is the literal string "null", so mWidth
                // keeps its earlier value instead of storing that text.
                if (!json.isNull(Constants.Width) && json.get(Constants.Width) != "null") {
                    mWidth = json.getString(Constants.Width)
                }
            }

            if (json.has(Constants.Height)) {
                // A present key holding JSON null makes isNull() return true, so mHeight keeps its
                // "0" default instead of becoming the text "null".
                if (!json.isNull(Constants.Height) && json.get(Constants.Height) != "null") {
                    mHeight = json.getString(Constants.Height)
                }
            }

            if (json.has(Constants.ImgUrl)) {
                mImgUrl = json.getString(Constants.ImgUrl)
            }

            if (json.has(Constants.ThumbImgUrl)){
                mThumbImgUrl = json.getString(Constants.ThumbImgUrl)
            }

            if (json.has(Constants.HtmlUrl)){
                mHtmlUrl = json.getString(Constants.HtmlUrl)
            }

            if (json.has(Constants.HtmlTitle)){
                mHtmlTitle = json.getString(Constants.HtmlTitle)
            }

            if (json.has(Constants.VideoUrl)){
                mVideoUrl = json.getString(Constants.VideoUrl)
            }

            if (json.has(Constants.OneForJumpMainTab)){
                mOneForJumpMainTab = json.getString(Constants.OneForJumpMainTab)
            }

            if (json.has(Constants.OneForJumpOrderComment)){
                mOneForJumpOrderComment = json.getString(Constants.OneForJumpOrderComment)
            }
            if (json.has(Constants.IsHideTopView)){
                mIsHideTopView = json.getString(Constants.IsHideTopView)
            }

        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Requires a non-empty URL and non-empty size strings. With the "0" defaults, only an empty
     * URL or an explicitly empty Width or Height makes this false; for example, Width "" gives
     * false.
     */
    fun checkImgAndSize(): Boolean {
        return this.getmImgUrl().length > 0 && this.getmWidth().length != 0 && this.getmHeight().length != 0
    }

    /**
     * Divides height by width after each is parsed by FloatUtil.parseFloat with 1.0f passed as the
     * default. For example, Height "300" and Width "600" give 0.5.
     */
    fun getImageRate():Float{
        var rateH:Float = FloatUtil.parseFloat(this.getmHeight(),1.0f)
        var rateW:Float = FloatUtil.parseFloat(this.getmWidth(),1.0f)

        return rateH / rateW
    }

    /**
     * The getters return fields exactly as stored. Nullable ones stay null when their key never
     * appeared in any parsed JSON.
     */
    fun getmEventId(): String? {
        return mEventId
    }

    fun getmHeight(): String {
        return mHeight
    }

    fun getmHtmlTitle(): String? {
        return mHtmlTitle
    }

    fun getmHtmlUrl(): String {
        return mHtmlUrl
    }

    fun getmImgUrl(): String {
        return mImgUrl
    }

    fun getmIsHideTopView(): String? {
        return mIsHideTopView
    }

    fun getmIsShare(): String? {
        return mIsShare
    }

    fun getmName(): String? {
        return mName
    }

    fun getmOneForJumpMainTab(): String? {
        return mOneForJumpMainTab
    }

    fun getmOneForJumpOrderComment(): String? {
        return mOneForJumpOrderComment
    }

    fun getmShareID(): String? {
        return mShareID
    }

    fun getmThumbImgUrl(): String? {
        return mThumbImgUrl
    }

    fun getmType(): String? {
        return mType
    }

    fun getmVideoUrl(): String? {
        return mVideoUrl
    }

    fun getmWidth(): String {
        return mWidth
    }

    fun setmEventId(mEventId: String?) {
        this.mEventId = mEventId
    }

    fun setmHtmlTitle(mHtmlTitle: String?) {
        this.mHtmlTitle = mHtmlTitle
    }

    fun setmHtmlUrl(mHtmlUrl: String) {
        this.mHtmlUrl = mHtmlUrl
    }

    fun setmImgUrl(mImgUrl: String) {
        this.mImgUrl = mImgUrl
    }

    fun setmIsShare(mIsShare: String?) {
        this.mIsShare = mIsShare
    }

    fun setmName(mName: String?) {
        this.mName = mName
    }

    fun setmOneForJumpMainTab(mOneForJumpMainTab: String?) {
        this.mOneForJumpMainTab = mOneForJumpMainTab
    }

    fun setmOneForJumpOrderComment(mOneForJumpOrderComment: String?) {
        this.mOneForJumpOrderComment = mOneForJumpOrderComment
    }

    fun setmShareID(mShareID: String?) {
        this.mShareID = mShareID
    }

    fun setmThumbImgUrl(mThumbImgUrl: String?) {
        this.mThumbImgUrl = mThumbImgUrl
    }

    fun setmType(mType: String?) {
        this.mType = mType
    }

    /**
     * Exact JSON key names that jsonToObj looks up. ShareID maps to "ShareId" with a lowercase d,
     * so a key spelled "ShareID" would not match.
     */
    object Constants {
        const val RedirectType = "RedirectType"
        const val Type = "Type"
        const val Name = "Name"
        const val Desc = "Desc"
        const val EventId = "EventId"
        const val IsShare = "IsShare"
        const val ShareID = "ShareId"
        const val Width = "Width"
        const val Height = "Height"
        const val ImgUrl = "ImgUrl"
        const val ThumbImgUrl = "ThumbImgUrl"
        const val HtmlUrl = "HtmlUrl"
        const val HtmlTitle = "HtmlTitle"
        const val VideoUrl = "VideoUrl"
        const val OneForJumpMainTab = "OneForJumpMainTab"
        const val OneForJumpOrderComment = "OneForJumpOrderComment"
        const val IsHideTopView = "IsHideTopView"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
