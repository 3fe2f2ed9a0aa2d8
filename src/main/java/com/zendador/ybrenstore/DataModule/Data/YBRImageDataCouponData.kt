/*
 * Holds one entry of image, link, share and coupon fields read from a JSON object. jsonToObj
 * copies each key that is present into a string field, keeps the current value for absent keys,
 * and hands two nested objects to YBRImageDataWithHtml instances so they parse themselves. The
 * JSON constructor parses straight away, while the no-argument constructor leaves the defaults
 * until jsonToObj is called. checkImgAndSize then tells callers whether the image URL and
 * dimensions hold usable text.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRImageDataCouponData() : BaseJsonData(){
    /**
     * JSON key names. jsonToObj reads some keys through these constants and others through string
     * literals with the same text, so renaming a constant changes only the lookups that use it.
     * ShareID maps to the key "ShareId".
     */
    object Constants {
        const val RedirectType = "RedirectType"
        const val Type = "Type"
        const val Name = "Name"
        const val Param = "Param"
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
        const val Status = "Status"
        const val IsHideTopView = "IsHideTopView"
        const val CouponName = "CouponName"
        const val CouponLxId = "CouponLxId"
        const val ExpireDate = "ExpireDate"
        const val CouponId = "CouponId"
        const val Desc = "Desc"
        const val SVIPLevel = "SVIPLevel"
        const val ItemImgData = "ItemImgData"
        const val GotImgData = "GotImgData"
    }

    /**
     * Nullable fields stay null when their key is absent. Non-null fields start as "" or "0", so
     * readers never need a null check for them.
     */
    var mType: String? = null
    var mName: String? = null
    var mDesc: String = ""
    var mParam: String = ""
    var mEventId: String? = null
    var mHeight: String = "0"
    var mIsShare: String? = null
    var mShareID: String? = null
    var mWidth: String = "0"
    var mStatus: String = "0"
    var mImgUrl: String = ""
    var mThumbImgUrl: String? = null
    var mHtmlUrl: String = ""
    var mHtmlTitle: String? = null
    var mVideoUrl: String? = null
    var mOneForJumpOrderComment: String? = null
    var mOneForJumpMainTab: String? = null
    var mSVIPLevel: String = ""
    var mIsHideTopView: String? = null
    var mExpireDate: String = ""
    var mCouponName: String = ""
    var mCouponLxId: String = ""
    var mCouponId: String = ""
    /**
     * Both nested objects are created up front so jsonToObj can fill them in place. They are never
     * null, even when the JSON lacks the key.
     */
    var mItemImgData: YBRImageDataWithHtml = YBRImageDataWithHtml();
    var mGotImgData: YBRImageDataWithHtml = YBRImageDataWithHtml();

    // True when an image URL and both dimensions are present.
    fun checkImgAndSize(): Boolean {
        // Width and height default to "0" rather than empty, so they fail this check only when the
        // JSON supplied an empty string. For example, ImgUrl "a.png" with no Width or Height
        // returns true with both sizes "0".
        if ( (getmImgUrl().length > 0) && !getmWidth().isNullOrEmpty() && !getmHeight().isNullOrEmpty())
        {
            return true
        }
        return false
    }

    /**
     * These accessors read and write the same public vars, so calling them and using the
     * properties directly see the same state.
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

    override fun jsonToObj(json: JSONObject?) {
        // A null json leaves every field as it was.
        if (null != json) {
            try {
                // Only the image URL is cleared before parsing, so reusing an instance on JSON
                // without ImgUrl drops the old URL. Other absent keys keep their previous values.
                mImgUrl = "";
                if (json.has(Constants.RedirectType)) {
                    mType = json.getString(Constants.RedirectType);
                }
                // Type is read after RedirectType, so it wins when both are present. For example,
                // RedirectType "1" with Type "2" leaves mType as "2".
                if (json.has(Constants.Type)) {
                    mType = json.getString(Constants.Type);
                }
                // From here on most keys are string literals that match the Constants values.
                if (json.has("Name")) {
                    mName = json.getString("Name");
                }
                if (json.has("CouponLxId")) {
                    mCouponLxId = json.getString("CouponLxId");
                }
                if (json.has("CouponName")) {
                    mCouponName = json.getString("CouponName");
                }

                if (json.has(Constants.Param)) {
                    mParam = json.getString(Constants.Param);
                }
                if (json.has(Constants.ExpireDate)) {
                    mExpireDate = json.getString(Constants.ExpireDate);
                }
                if (json.has(Constants.CouponId)) {
                    mCouponId = json.getString(Constants.CouponId);
                }
                if (json.has("Desc")) {
                    mDesc = json.getString("Desc");
                }
                if (json.has("SVIPLevel")) {
                    mSVIPLevel = json.getString("SVIPLevel");
                }
                if (json.has("EventId")) {
                    mEventId = json.getString("EventId");
                }
                // Height and Width are stored as received without any numeric check, so callers
                // converting them must handle text such as "abc".
                if (json.has("Height")) {
                    mHeight = json.getString("Height");
                }
                if (json.has("IsShare")) {
                    mIsShare = json.getString("IsShare");
                }

                if (json.has("ShareId")) {
                    mShareID = json.getString("ShareId");
                }
                if (json.has("Width")) {
                    mWidth = json.getString("Width");
                }
                if (json.has("ImgUrl")) {
                    mImgUrl = json.getString("ImgUrl");
                }

                if (json.has("ThumbImgUrl")) {
                    mThumbImgUrl = json.getString("ThumbImgUrl");
                }

                if (json.has("HtmlUrl")) {
                    mHtmlUrl = json.getString("HtmlUrl");
                }
                if (json.has("HtmlTitle")) {
                    mHtmlTitle = json.getString("HtmlTitle");
                }

                if (json.has("VideoUrl")) {
                    mVideoUrl = json.getString("VideoUrl");
                }
                if (json.has("OneForJumpMainTab")) {
                    mOneForJumpMainTab = json.getString("OneForJumpMainTab");
                }

                if (json.has("OneForJumpOrderComment")) {
                    mOneForJumpOrderComment = json.getString("OneForJumpOrderComment");
                }
                if (json.has("Status")) {
                    mStatus = json.getString("Status");
                }

                if (json.has("IsHideTopView")) {
                    mIsHideTopView = json.getString("IsHideTopView");
                }

                // The is-check skips values that are not objects, such as a string or
                // JSONObject.NULL, so getJSONObject is reached only when it can succeed. A skipped
                // key leaves the nested object unchanged.
                if (json.has(Constants.ItemImgData) && json.get(Constants.ItemImgData) is JSONObject) {
                    mItemImgData.jsonToObj(json.getJSONObject(Constants.ItemImgData));
                }
                if (json.has(Constants.GotImgData) && json.get(Constants.GotImgData) is JSONObject) {
                    mGotImgData.jsonToObj(json.getJSONObject(Constants.GotImgData));
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Delegates to the no-argument constructor first, so all defaults and nested objects exist
     * before parsing. A null json yields an object holding only defaults.
     */
    constructor(json: JSONObject?) : this() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    companion object {
        /**
         * Kotlin stores a companion property as a private static field on the outer class, which
         * is the form Java serialization looks up.
         */
        private val serialVersionUID = 1L
    }
}
