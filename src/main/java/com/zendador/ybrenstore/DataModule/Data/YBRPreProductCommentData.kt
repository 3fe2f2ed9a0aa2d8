/*
 * Holds one product comment: the author's head image, a corner image, a name, time, text, color,
 * fabric code, type, show flag, reply text and two further flags, plus a list of tag strings and a
 * list of comment images. jsonToObj reads each key listed in Constants only when present, so
 * absent keys leave fields unchanged. The two lists are cleared and rebuilt inside their own try
 * blocks, so a bad array does not stop the remaining keys. The two image objects are filled in
 * place, while the getters and setters hand out and store live references.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

/**
 *描述：适用于 评论数据
 */
class YBRPreProductCommentData : BaseJsonData {

    /**
     * 获取或设置 HeadImage
     */
    var mHeadImage: YBRImageDataWithHtml = YBRImageDataWithHtml()

    /**
     * 获取或设置 图标
     */
    var mCommentCornerImage: YBRImageDataWithHtml = YBRImageDataWithHtml()

    /**
     * 获取或设置 标签
     */
    var mOneForTop: String? = null

    /**
     * 获取或设置 发布时间
     */
    var mCommentTime: String? = null

    /**
     * 获取或设置 布料号
     */
    var mFabricCode: String? = null

    /**
     * 获取或设置 发布类型
     */
    var mType: String? = null

    /**
     * 获取或设置 评论展示
     */
    var mCommentShow: String = "0"

    /**
     * 获取或设置 评论
     */
    var mCommentText: String? = null

    /**
     * 获取或设置 Color
     */
    var mColor: String? = null

    /**
     * 获取或设置 昵称
     */
    var mName: String? = null

    /**
     * 获取或设置 反馈
     */
    var mCallBackText: String? = null

    /**
     * 获取或设置 评论标签
     */
    var mCommentTag: MutableList<String> = mutableListOf()

    /**
     * 获取或设置 评价图片
     */
    var mCommentImages: MutableList<YBRImageDataWithHtml> = mutableListOf()

    /**
     * 获取或设置 回复标签
     */
    var mReplyOneForTop: String? = null

    /**
     * 获取或设置 OneForHasCallBack
     */
    var mOneForHasCallBack:String? = null

    /**
     * 常量类
     */
    object Constants {
        /**
         * No key exists for mReplyOneForTop, so jsonToObj never sets it; it changes only through
         * setmReplyOneForTop or the property.
         */
        @JvmField
        val HeadImage = "HeadImage"
        @JvmField
        val CommentCornerImage = "CommentCornerImage"
        @JvmField
        val OneForTop = "OneForTop"
        @JvmField
        val CommentTime = "CommentTime"
        @JvmField
        val FabricCode = "FabricCode"
        @JvmField
        val Type = "Type"
        @JvmField
        val CommentShow = "CommentShow"
        @JvmField
        val CommentText = "CommentText"
        @JvmField
        val Color = "Color"
        @JvmField
        val Name = "Name"
        @JvmField
        val CallBackText = "CallBackText"
        @JvmField
        val CommentTag = "CommentTag"
        @JvmField
        val CommentImages = "CommentImages"
        @JvmField
        val OneForHasCallBack = "OneForHasCallBack"
    }

    /**
     * 无参数的构造函数
     */
    constructor()

    /**
     * 构造函数
     *
     * @param json 数据源
     */
    constructor(json: JSONObject?) {
        // Any exception that gets past jsonToObj's own handling is caught here, leaving the fields
        // that were already read.
        try {
            this.jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * JSON转换为对象
     *
     * @param json json对象
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                // Both image objects are filled in place, so holders of the existing reference see
                // the update; there is no type check, so a non-object value throws into the outer
                // catch and every later key is skipped.
                if (json.has(Constants.HeadImage)) {
                    this.mHeadImage.jsonToObj(json.getJSONObject(Constants.HeadImage))
                }
                if (json.has(Constants.CommentCornerImage)) {
                    this.mCommentCornerImage.jsonToObj(json.getJSONObject(Constants.CommentCornerImage))
                }
                if (json.has(Constants.OneForTop)) {
                    this.mOneForTop = json.getString(Constants.OneForTop)
                }
                if (json.has(Constants.CommentTime)) {
                    this.mCommentTime = json.getString(Constants.CommentTime)
                }
                if (json.has(Constants.FabricCode)) {
                    this.mFabricCode = json.getString(Constants.FabricCode)
                }
                if (json.has(Constants.Type)) {
                    this.mType = json.getString(Constants.Type)
                }
                // mCommentShow defaults to "0" and is replaced only when the key is present.
                if (json.has(Constants.CommentShow)) {
                    this.mCommentShow = json.getString(Constants.CommentShow)
                }
                if (json.has(Constants.CommentText)) {
                    this.mCommentText = json.getString(Constants.CommentText)
                }
                if (json.has(Constants.Color)) {
                    this.mColor = json.getString(Constants.Color)
                }
                if (json.has(Constants.Name)) {
                    this.mName = json.getString(Constants.Name)
                }
                if (json.has(Constants.CallBackText)) {
                    this.mCallBackText = json.getString(Constants.CallBackText)
                }
                // The list is cleared only when the key exists, so a response without CommentTag
                // keeps the old tags; the inner try stops a bad array from aborting the remaining
                // keys.
                if (json.has(Constants.CommentTag)) {
                    this.mCommentTag.clear()
                    try {
                        var tmpJArray = json.getJSONArray(Constants.CommentTag)
                        var count = tmpJArray.length()
                        if (count > 0) {
                            // Tags are appended in array order; if reading fails at some index,
                            // the items before it stay, so for tags a and b followed by a failing
                            // third item the list ends as [a, b].
                            for (i in 0 until count) {
                                var item = tmpJArray.getString(i)
                                this.mCommentTag.add(item)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (json.has(Constants.CommentImages)) {
                    // The list is cleared and rebuilt in the same way as the tags; because this is
                    // the field's own list object, a list passed earlier to setmCommentImages is
                    // the one cleared and refilled.
                    this.mCommentImages.clear()
                    try {
                        var tmpJArray = json.getJSONArray(Constants.CommentImages)
                        var count = tmpJArray.length()
                        if (count > 0) {
                            for (i in 0 until count) {
                                // Each entry becomes a new YBRImageDataWithHtml built by its JSON
                                // constructor; an entry that is not an object throws, which ends
                                // the loop with the earlier images kept.
                                var item = tmpJArray.getJSONObject(i)
                                var tmpData = YBRImageDataWithHtml(item)
                                this.mCommentImages.add(tmpData)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // This key is read after both list blocks, so a failure inside either list does
                // not stop it from being parsed.
                if (json.has(Constants.OneForHasCallBack)) {
                    this.mOneForHasCallBack = json.getString(Constants.OneForHasCallBack)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * These getters return the live objects, so changing a returned list or image changes this
     * comment's data.
     */
    fun getmCallBackText(): String? {
        return mCallBackText
    }

    fun getmColor(): String? {
        return mColor
    }

    fun getmCommentCornerImage(): YBRImageDataWithHtml {
        return mCommentCornerImage
    }

    fun getmCommentImages(): MutableList<YBRImageDataWithHtml> {
        return mCommentImages
    }

    fun getmCommentShow(): String {
        return mCommentShow
    }

    fun getmCommentTag(): MutableList<String> {
        return mCommentTag
    }

    fun getmCommentText(): String? {
        return mCommentText
    }

    fun getmCommentTime(): String? {
        return mCommentTime
    }

    fun getmFabricCode(): String? {
        return mFabricCode
    }

    fun getmHeadImage(): YBRImageDataWithHtml {
        return mHeadImage
    }

    fun getmName(): String? {
        return mName
    }

    fun getmOneForHasCallBack(): String? {
        return mOneForHasCallBack
    }

    fun getmOneForTop(): String? {
        return mOneForTop
    }

    fun getmReplyOneForTop(): String? {
        return mReplyOneForTop
    }

    fun getmType(): String? {
        return mType
    }

    fun setmCallBackText(mCallBackText: String?) {
        this.mCallBackText = mCallBackText
    }

    fun setmColor(mColor: String?) {
        this.mColor = mColor
    }

    fun setmCommentCornerImage(mCommentCornerImage: YBRImageDataWithHtml) {
        this.mCommentCornerImage = mCommentCornerImage
    }

    /**
     * The list setters store the given list itself, and later jsonToObj calls clear and refill
     * that same list.
     */
    fun setmCommentImages(mCommentImages: MutableList<YBRImageDataWithHtml>) {
        this.mCommentImages = mCommentImages
    }

    fun setmCommentShow(mCommentShow: String) {
        this.mCommentShow = mCommentShow
    }

    fun setmCommentTag(mCommentTag: MutableList<String>) {
        this.mCommentTag = mCommentTag
    }

    fun setmCommentText(mCommentText: String?) {
        this.mCommentText = mCommentText
    }

    fun setmCommentTime(mCommentTime: String?) {
        this.mCommentTime = mCommentTime
    }

    fun setmFabricCode(mFabricCode: String?) {
        this.mFabricCode = mFabricCode
    }

    fun setmHeadImage(mHeadImage: YBRImageDataWithHtml) {
        this.mHeadImage = mHeadImage
    }

    fun setmName(mName: String?) {
        this.mName = mName
    }

    fun setmOneForHasCallBack(mOneForHasCallBack: String?) {
        this.mOneForHasCallBack = mOneForHasCallBack
    }

    fun setmOneForTop(mOneForTop: String?) {
        this.mOneForTop = mOneForTop
    }

    fun setmReplyOneForTop(mReplyOneForTop: String?) {
        this.mReplyOneForTop = mReplyOneForTop
    }

    fun setmType(mType: String?) {
        this.mType = mType
    }

    companion object {
        private val serialVersionUID = 1L
    }

}
