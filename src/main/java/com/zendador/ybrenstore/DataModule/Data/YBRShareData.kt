/*
 * Carries the text, image links, page links, and window and WeChat type codes for one share
 * action. The fields are filled from a JSON object by jsonToObj and can be changed afterward
 * through the setters. Only keys present in the JSON overwrite a field, so fields missing from the
 * payload keep their defaults, such as the width and height of "1" or the window type "0".
 * mRelativeView is never read from JSON, so the caller has to assign it.
 */
package com.zendador.ybrenstore.DataModule.Data

import android.view.View

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

//实现传播功能
class YBRShareData: BaseJsonData() {

    /**
     * Key names looked up in the share JSON. org.json keys are case-sensitive, so "shareTitle"
     * here is a different key from the "ShareTitle" spelling used elsewhere.
     */
    object Constants{
        //eventId
        const val EventId:String= "eventId"
        //带参数字段
        const val ShareParamType:String= "shareParamType"
        //分享的id
        const val ShareId:String= "shareId"
        //主标题
        const val ShareTitle:String= "shareTitle"
        //副标题
        const val ShareText:String= "shareText"
        //海报的地址
        const val SharePosterImgUrl:String= "sharePosterImgUrl"
        //壁纸的地址
        const val ShareImageUrl:String= "shareImageUrl"
        //优惠券那个分享壁纸
        const val ShareImageWidth:String= "shareImageWidth"
        //优惠券那个分享壁纸
        const val ShareImageHeight:String= "shareImageHeight"
        //优惠券那个缩略图
        const val ThumbShareImageUrl:String= "thumbShareImageUrl"
        //优惠券那个小程序跳转链接
        const val MiniAppPath:String= "miniAppPath"
        const val ShareHtmlUrl:String= "shareHtmlUrl"
        //1.传views,2,传图片链接
        const val WindowType:String= "windowType"
        const val WindowTitle:String= "windowTitle"
        const val Width:String= "width"
        const val Height:String= "height"
        const val ShareWxType:String= "shareWxType"
        const val ShareWxFriType:String= "shareWxFriType"
    }

    companion object {
        private val serialVersionUID = 1L
    }
    /**
     * Main title; it stays null until the payload or setmShareTitle supplies one.
     */
    var mShareTitle: String? = null
    //最终分享文本信息
    var mShareText: String? = null

    var mMiniAppPath: String? = null
    //优惠券那个分享壁纸的传播码
    var mSharePosterImgUrl: String? = null

    //海报背景的宽度，默认1
    var mShareImageWidth: String = "1"
    //海报背景的高度，默认1
    var mShareImageHeight: String = "1"
    //分享海报图片地址
    var mShareImageUrl: String? = null
    //h5的地址
    var mShareHtmlUrl: String? = null
    //1.传views,2,传图片链接
    var mWindowType: String? = "0"
    //1-传包含view的listView,
    var mRelativeView: View? = null
    /**
     * Unlike mShareWxFriType this is non-null, so its setter takes a non-null String and the
     * default "0" stands until the payload has shareWxType.
     */
    var mShareWxType: String = "0"
    var mShareWxFriType: String? = null
    var mShareId: String? = null
    /**
     * Stays an empty string rather than null when the payload has no windowTitle, so callers can
     * read it without a null check.
     */
    var mWindowTitle: String = ""

    fun getmMiniAppPath(): String? {
        return mMiniAppPath
    }

    fun getmShareHtmlUrl(): String? {
        return mShareHtmlUrl
    }
    fun getmShareImageUrl(): String? {
        return mShareImageUrl
    }
    fun getmSharePosterImgUrl(): String? {
        return mSharePosterImgUrl
    }
    fun getmShareText(): String? {
        return mShareText
    }
    fun getmShareTitle(): String? {
        return mShareTitle
    }
    fun getmShareWxFriType(): String? {
        return mShareWxFriType
    }
    fun getmShareWxType(): String? {
        return mShareWxType
    }
    fun getmWindowType(): String? {
        return mWindowType
    }

    /**
     * Each key is checked with has before getString, so an absent key leaves its field as it was.
     * Calling this twice on the same object therefore merges the second payload over the first. If
     * a present key makes getString throw, the catch ends the method and every key after it in
     * this order is skipped, while the fields read before it keep their new values.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            if(json != null) {
                if (json.has(Constants.ShareTitle)) {
                    mShareTitle = json.getString(Constants.ShareTitle)
                }
                if (json.has(Constants.ShareText)) {
                    mShareText = json.getString(Constants.ShareText)
                }
                if (json.has(Constants.MiniAppPath)) {
                    mMiniAppPath = json.getString(Constants.MiniAppPath)
                }
                if (json.has(Constants.SharePosterImgUrl)) {
                    mSharePosterImgUrl = json.getString(Constants.SharePosterImgUrl)
                }
                if (json.has(Constants.ShareImageUrl)) {
                    mShareImageUrl = json.getString(Constants.ShareImageUrl)
                }
                // Width and height are kept as strings, so a numeric 750 in the payload is stored
                // as "750" and has to be converted by whoever uses it.
                if (json.has(Constants.ShareImageWidth)) {
                    mShareImageWidth = json.getString(Constants.ShareImageWidth)
                }
                if (json.has(Constants.ShareImageHeight)) {
                    mShareImageHeight = json.getString(Constants.ShareImageHeight)
                }
                if (json.has(Constants.ShareHtmlUrl)) {
                    mShareHtmlUrl = json.getString(Constants.ShareHtmlUrl)
                }
                // A payload value replaces the "0" default, which is neither of the 1 and 2 codes
                // named in the field comment.
                if (json.has(Constants.WindowType)) {
                    mWindowType = json.getString(Constants.WindowType)
                }
                if (json.has(Constants.ShareWxType)) {
                    mShareWxType = json.getString(Constants.ShareWxType)
                }
                if (json.has(Constants.ShareWxFriType)) {
                    mShareWxFriType = json.getString(Constants.ShareWxFriType)
                }
                // mShareId and mWindowTitle have no getter or setter here and are read through the
                // public properties.
                if (json.has(Constants.ShareId)) {
                    mShareId = json.getString(Constants.ShareId)
                }
                if (json.has(Constants.WindowTitle)) {
                    mWindowTitle = json.getString(Constants.WindowTitle)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The setters change single fields after parsing. A later jsonToObj call overwrites them again
     * for any key its payload contains.
     */
    fun setmMiniAppPath(mMiniAppPath: String?) {
        this.mMiniAppPath = mMiniAppPath
    }

    fun setmShareHtmlUrl(mShareHtmlUrl: String?) {
        this.mShareHtmlUrl = mShareHtmlUrl
    }

    fun setmShareImageUrl(mShareImageUrl: String?) {
        this.mShareImageUrl = mShareImageUrl
    }

    fun setmShareText(mShareText: String?) {
        this.mShareText = mShareText
    }

    fun setmShareTitle(mShareTitle: String?) {
        this.mShareTitle = mShareTitle
    }

    fun setmShareWxFriType(mShareWxFriType: String?) {
        this.mShareWxFriType = mShareWxFriType
    }

    fun setmShareWxType(mShareWxType: String) {
        this.mShareWxType = mShareWxType
    }

    fun setmWindowType(mWindowType: String?) {
        this.mWindowType = mWindowType
    }
}
