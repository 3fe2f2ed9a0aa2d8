/*
 * Holds CPMS settings parsed from a JSON object by jsonToObj: banners, notices, SVIP data, card H5
 * pages, a privacy process and a one-key-login switch. Text fields are copied from string keys.
 * Nested entries are parsed only when their value is a JSON object. Some nested entries build a
 * new instance, while others refill the instance the field already holds. A Labels key is not kept
 * on this object but is handed to the application singleton. Extra getters expose some fields
 * under getm-prefixed names.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.app.SysApplicationImpl

import org.json.JSONObject

/**
 * CPMS信息
 */
class YBRCpmsData : BaseJsonData() {

    /**
     * 启动图类型
     */
    var mStartBannerType: String = ""
    /**
     * 首页Banner类型
     */
    var mIndexBannerType: String? = null
    /**
     * 未登录公告
     */
    var mNoLoginNotice: String = ""
    /**
     * SVIP公告
     */
    var mSVIPNotice: String = ""

    /**
     * 一键登录开关
     */
    var mOneForOneKeyLogin: String = "0"


    /**
     * SVIP公告图片
     */
    var mSVIPNoticeImg = YBRImageDataWithHtml()

    /**
     * SVIP详情
     */
    var mSVIPDetail = YBRSVIPData()

    /**
     * 商城公告
     */
    var mMallNotice = YBRImageDataWithHtml()

    /**
     * 商城悬浮图
     */
    var mMallFloatWindow = YBRImageDataWithHtml()


    /**
     * 隐私流程
     */
    var mPrivateProcess = YBRPrivateProcessData()


    /**
     * 启动图
     */
    var mStartBanner = YBRImageDataWithHtml()

    /**
     * 新人福利图
     */
    var mNewUserInfo = YBRImageDataWithHtml()

    /**
     * 电子卡H5
     */
    var mECardH5 = YBRImageDataWithHtml()

    /**
     * 实体卡H5
     */
    var mPhysicalCardH5 = YBRImageDataWithHtml()

    /**
     * 首页Banner
     */
    var mIndexBanner: YBRImageDataWithHtml? = null

    /**
     * 视频启动图
     */
    var mVideoBanner: YBRImageDataWithHtml? = null

    /**
     * 分级Banner
     */
    var mGradeBanner: YBRGradeBanner? = null

    /**
     * Gif Banner
     */
    var mGifBanner: YBRImageDataWithHtml? = null

    /**
     * 应用内推送公告
     */
    var mAppPushNotice: YBRAppPushNotice? = null

    /*
     * 以下为另一种命名方式的取值方法
     */
    fun getmAppPushNotice(): YBRAppPushNotice? {
        // Kotlin's own accessors for these properties are named getMAppPushNotice and so on, so
        // these methods add the getm spellings as separate methods that return the field
        // unchanged. getmStartBanner is typed nullable even though mStartBanner itself is
        // non-null.
        return mAppPushNotice
    }

    fun getmGifBanner(): YBRImageDataWithHtml? {
        return mGifBanner
    }

    fun getmGradeBanner(): YBRGradeBanner? {
        return mGradeBanner
    }

    fun getmIndexBanner(): YBRImageDataWithHtml? {
        return mIndexBanner
    }

    fun getmIndexBannerType(): String? {
        return mIndexBannerType
    }

    fun getmStartBanner(): YBRImageDataWithHtml? {
        return mStartBanner
    }

    fun getmStartBannerType(): String {
        return mStartBannerType
    }

    fun getmVideoBanner(): YBRImageDataWithHtml? {
        return mVideoBanner
    }

    /**
     * A null json changes nothing, and a missing key keeps the field's current value, so a partial
     * object overwrites only the keys it contains. All steps share one try block. The first
     * exception to reach it skips every later key in this order, while fields set before it keep
     * their new values.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            if (json != null) {
                if (json.has(Constants.StartBannerType)) {
                    // The two banner type strings are stored as given. Nothing in this class reads
                    // them, and the banner objects below are parsed independently of them.
                    mStartBannerType = json.getString(Constants.StartBannerType)
                }
                if (json.has(Constants.IndexBannerType)) {
                    mIndexBannerType = json.getString(Constants.IndexBannerType)
                }
                if (json.has(Constants.SVIPNotice)) {
                    mSVIPNotice = json.getString(Constants.SVIPNotice)
                }
                if (json.has(Constants.StartBanner)) {
                    // Only a JSON object builds a fresh YBRImageDataWithHtml that replaces the
                    // previous instance. A string, an array or JSON null under this key leaves
                    // mStartBanner as it was.
                    var jsonTmp = json.get(Constants.StartBanner)
                    if (jsonTmp is JSONObject) {
                        // This reads the key a second time through getJSONObject instead of
                        // reusing jsonTmp. Both refer to the value already checked as a
                        // JSONObject.
                        mStartBanner = YBRImageDataWithHtml(json.getJSONObject(Constants.StartBanner))
                    }
                }

                // VideoBanner, IndexBanner, GradeBanner, GifBanner and AppPushNotice follow the
                // same replace-on-object pattern. Their fields start as null and stay null until
                // some call supplies an object value for their key.
                if (json.has(Constants.VideoBanner)) {
                    var jsonTmp = json.get(Constants.VideoBanner)
                    if (jsonTmp is JSONObject) {
                        mVideoBanner = YBRImageDataWithHtml(json.getJSONObject(Constants.VideoBanner))
                    }
                }

                if (json.has(Constants.IndexBanner)) {
                    var jsonTmp = json.get(Constants.IndexBanner)
                    if (jsonTmp is JSONObject) {
                        mIndexBanner = YBRImageDataWithHtml(json.getJSONObject(Constants.IndexBanner))
                    }
                }
                if (json.has(Constants.GradeBanner)) {
                    var jsonTmp = json.get(Constants.GradeBanner)
                    if (jsonTmp is JSONObject) {
                        mGradeBanner = YBRGradeBanner(json.getJSONObject(Constants.GradeBanner))
                    }
                }
                if (json.has(Constants.GifBanner)) {
                    var jsonTmp = json.get(Constants.GifBanner)
                    if (jsonTmp is JSONObject) {
                        mGifBanner = YBRImageDataWithHtml(json.getJSONObject(Constants.GifBanner))
                    }
                }
                if (json.has(Constants.AppPushNotice)) {
                    var jsonTmp = json.get(Constants.AppPushNotice)
                    if (jsonTmp is JSONObject) {
                        mAppPushNotice = YBRAppPushNotice(json.getJSONObject(Constants.AppPushNotice))
                    }
                }

                // From here on, nested entries are filled in place through the existing instance's
                // jsonToObj. The reference in the field, and any copy a caller kept, stays the
                // same object across calls.
                if (json.has(Constants.NewUserInfo)) {
                    var jsonTmp = json.get(Constants.NewUserInfo)
                    if (jsonTmp is JSONObject) {
                        mNewUserInfo.jsonToObj(json.getJSONObject(Constants.NewUserInfo))
                    }
                }

                if (json.has(Constants.MallNotice)) {
                    var jsonTmp = json.get(Constants.MallNotice)
                    if (jsonTmp is JSONObject) {
                        mMallNotice.jsonToObj(json.getJSONObject(Constants.MallNotice))
                    }
                }

                if (json.has(Constants.MallFloatWindow)) {
                    var jsonTmp = json.get(Constants.MallFloatWindow)
                    if (jsonTmp is JSONObject) {
                        mMallFloatWindow.jsonToObj(json.getJSONObject(Constants.MallFloatWindow))
                    }
                }

                if (json.has(Constants.PrivateProcess)) {
                    var jsonTmp = json.get(Constants.PrivateProcess)
                    if (jsonTmp is JSONObject) {
                        mPrivateProcess.jsonToObj(json.getJSONObject(Constants.PrivateProcess))
                    }
                }

                if (json.has(Constants.SVIPDetail)) {
                    var jsonTmp = json.get(Constants.SVIPDetail)
                    if (jsonTmp is JSONObject) {
                        mSVIPDetail.jsonToObj(json.getJSONObject(Constants.SVIPDetail))
                    }
                }

                if (json.has(Constants.SVIPNoticeImg)) {
                    var jsonTmp = json.get(Constants.SVIPNoticeImg)
                    if (jsonTmp is JSONObject) {
                        mSVIPNoticeImg.jsonToObj(json.getJSONObject(Constants.SVIPNoticeImg))
                    }
                }

                if (json.has(Constants.ECardH5)) {
                    var jsonTmp = json.get(Constants.ECardH5)
                    if (jsonTmp is JSONObject) {
                        mECardH5.jsonToObj(json.getJSONObject(Constants.ECardH5))
                    }
                }

                if (json.has(Constants.PhysicalCardH5)) {
                    var jsonTmp = json.get(Constants.PhysicalCardH5)
                    if (jsonTmp is JSONObject) {
                        mPhysicalCardH5.jsonToObj(json.getJSONObject(Constants.PhysicalCardH5))
                    }
                }

                // These two string keys are read after all nested parsing. An exception in any
                // nested step above leaves them at their previous values, and mOneForOneKeyLogin
                // then keeps its initial "0".
                if (json.has(Constants.NoLoginNotice)) {
                    mNoLoginNotice = json.getString(Constants.NoLoginNotice)
                }

                if (json.has(Constants.OneForOneKeyLogin)) {
                    mOneForOneKeyLogin = json.getString(Constants.OneForOneKeyLogin)
                }

                // The Labels string is not stored here but passed to setLabels on the
                // SysApplicationImpl singleton. Parsing therefore has an effect outside this
                // instance and depends on getInstance being usable. As the last key, it is skipped
                // whenever any earlier step throws.
                if (json.has(Constants.Labels)) {
                    SysApplicationImpl.getInstance().setLabels(json.getString(Constants.Labels))
                }
            }

        } catch (e: Exception) {
            // Errors are only printed and not rethrown. The caller gets no signal, and the object
            // keeps whatever mix of old and new values it had when parsing stopped.
            e.printStackTrace()
        }
    }
    
    /**
     * 常量
     */
    object Constants {
        
        /**
         * 启动图类型
         */
        const val StartBannerType = "StartBannerType"
        /**
         * 首页Banner类型
         */
        const val IndexBannerType = "IndexBannerType"

        /**
         * 实体卡H5
         */
        const val PhysicalCardH5 = "PhysicalCardH5"

        /**
         * 电子卡H5
         */
        const val ECardH5 = "ECardH5"

        /**
         * 启动图
         */
        const val StartBanner = "StartBanner"

        /**
         * 视频启动图
         */
        const val VideoBanner = "VideoBanner"

        /**
         * 新人福利
         */
        const val NewUserInfo = "NewUserInfo"

        /**
         * 分级Banner
         */
        const val GradeBanner = "GradeBanner"


        /**
         * Gif Banner
         */
        const val GifBanner = "GifBanner"
        /**
         * 首页Banner
         */
        const val IndexBanner = "IndexBanner"

        /**
         * SVIP公告
         */
        const val SVIPNotice = "SVIPNotice"

        /**
         * 商城公告
         */
        const val MallNotice = "MallNotice"

        /**
         * 商城悬浮图
         */
        const val MallFloatWindow = "MallFloatWindow"

        /**
         * 隐私流程
         */
        const val PrivateProcess = "PrivateProcess"


        /**
         * 未登录公告
         */
        const val NoLoginNotice = "NoLoginNotice"

        /**
         * SVIP公告图片
         */
        const val SVIPNoticeImg = "SVIPNoticeImg"

        /**
         * SVIP详情
         */
        const val SVIPDetail = "SVIPDetail"


        /**
         * APP应用内推送公告
         */
        const val AppPushNotice = "AppPushNotice"

        /**
         * 一键登录开关
         */
        const val OneForOneKeyLogin = "OneForOneKeyLogin"
        /**
         * 标签
         */
        const val Labels = "Labels"
    }

    /**
     * A private const in the companion compiles to a private static final field on the class. Java
     * serialization reads that field as the class's stream version.
     */
    companion object {
        /**
         * 序列化ID
         */
        private const val serialVersionUID: Long = 1
    }
}
