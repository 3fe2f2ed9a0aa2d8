/*
 * Models one item in a cart or package list, filled from a server JSON object by jsonToObj. Most
 * fields have non-null string defaults, such as "-1" for statuses, "0" for prices and "loading"
 * for the coupon end time, and keep them until the matching key appears. The two nested records
 * are handled differently: MarkImg is parsed into the existing image object, while ActivityCoupon
 * replaces the field with a new instance. isAIProduct and isNormalProduct classify the item from
 * the parsed ProductType string, and isChecked is left to callers because jsonToObj never sets it.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

/**
 * Only a no-argument constructor exists, so parsing needs a separate jsonToObj call after
 * creation.
 */
class YBRMallPackageData : BaseJsonData {
    constructor() : super()

    /**
     * Each constant is the exact, case-sensitive key that jsonToObj looks up; renaming one changes
     * which JSON field fills the matching property.
     */
    object Constants {
        /**
         * id
         */
        const val CartId = "CartId"

        /**
         * item_id
         */
        const val ItemId = "ItemId"

        /**
         * shop_item_id
         */
        const val ShopItemId = "ShopItemId"

        /**
         * 推荐语标签
         */
        const val RecommendLable = "RecommendLable"

        /**
         * 状态
         */
        const val Status = "Status"

        /**
         * item_fabric
         */
        const val ItemFabric = "ItemFabric"

        /**
         * Item 类型副描述
         */
        const val Type4Desc = "Type4Desc"

        /**
         * MarkImg
         */
        const val MarkImg = "MarkImg"

        /**
         * ImgUrl
         */
        const val ImgUrl = "ImgUrl"

        /**
         * ItemName
         */
        const val ItemName = "ItemName"

        /**
         * ItemStatus
         */
        const val ItemStatus = "ItemStatus"

        /**
         * OriginalPrice
         */
        const val OriginalPrice = "OriginalPrice"

        /**
         * ItemPrice
         */
        const val ItemPrice = "ItemPrice"

        /**
         * type
         */
        const val Type = "Type"

        /**
         * 性别
         */
        const val Gender = "Gender"

        /**
         * 测量Id
         */
        const val BodyMeasureId = "BodyMeasureId"

        /**
         * 量体名字
         */
        const val BodyMeasureName = "BodyMeasureName"

        /**
         * fabric_code
         */
        const val FabricCode = "FabricCode"

        /**
         * 商品类型
         */
        const val ProductType = "ProductType"

        /**
         * 刺绣文案
         */
        const val CiXiuText = "CiXiuText"

        /**
         * 优惠券数据
         */
        const val ActivityCoupon = "ActivityCoupon"

        /**
         * ActivityCouponEnd
         */
        const val ActivityCouponEnd = "ActivityCouponEnd"

        /**
         * Num
         */
        const val ItemNum = "ItemNum"

        /**
         * Width
         */
        const val Width = "Width"

        /**
         * Height
         */
        const val Height = "Height"
    }

    /**
     * id
     */
    var mCartId: String? = null

    /**
     * item_id
     */
    var mItemId: String? = null

    /**
     * shop_item_id
     */
    var mShopItemId: String? = null

    /**
     * 选中状态
     */
    var isChecked = 0

    /**
     * 推荐语标签
     */
    var mRecommendLable = ""

    /**
     * 默认类型为1
     */
    var mType = "1"

    /**
     * 测量Id
     */
    var mBodyMeasureId: String = ""

    /**
     * 性别
     */
    var mGender = ""

    /**
     * 量体名字
     */
    var mBodyMeasureName: String = ""

    /**
     * Item 类型副描述
     */
    var mType4Desc: String = ""

    /**
     * 商品类型
     */
    var mProductType: String = ""

    /**
     * fabric code
     */
    var mFabricCode: String = ""

    /**
     * 刺绣文案
     */
    var mCiXiuText: String = ""

    /**
     * 优惠券过期时间
     */
    var mActivityCouponEnd: String = "loading"

    /**
     * 状态
     */
    var mStatus: String = "-1"

    /**
     * 商品状态
     */
    var mItemStatus: String = "-1"

    /**
     * 服装原价
     */
    var mOriginalPrice: String = "0"

    /**
     * 服装现价
     */
    var mItemPrice: String = "0"

    /**
     * item_fabric
     */
    var mItemFabric: String? = null

    /**
     * 优惠券数据
     */
    var mActivityCoupon: YBRCouponActivityData = YBRCouponActivityData()

    /**
     * MarkImg
     */
    var mMarkImg: YBRImageDataWithHtml = YBRImageDataWithHtml()

    /**
     * ImgUrl
     */
    var mImgUrl: String? = null

    /**
     * ItemName
     */
    var mItemName: String? = null

    /**
     * Num
     */
    var mItemNum: String? = null

    /**
     * 判断是否是AI商品
     */
    val isAIProduct: Boolean
        get() = mProductType == "3" || mProductType == "4"

    /**
     * 判断是否是正常商品
     */
    val isNormalProduct: Boolean
        get() = mProductType == "0" || mProductType == "1" || mProductType == "2"

    // 与属性访问器等价的 getm/setm 方法
    fun getmActivityCoupon(): YBRCouponActivityData = mActivityCoupon

    /**
     * Kotlin's generated accessors are getMCartId and so on, so these lower-case getm methods sit
     * beside them without a JVM name clash.
     */
    fun getmCartId(): String? = mCartId

    fun getmImgUrl(): String? = mImgUrl

    fun getmItemFabric(): String? = mItemFabric

    fun getmItemId(): String? = mItemId

    fun getmItemName(): String? = mItemName

    fun getmItemNum(): String? = mItemNum

    fun getmItemPrice(): String = mItemPrice

    fun getmMarkImg(): YBRImageDataWithHtml = mMarkImg

    fun getmOriginalPrice(): String = mOriginalPrice

    fun getmShopItemId(): String? = mShopItemId

    /**
     * Declared nullable although mStatus itself is non-null and defaults to "-1".
     */
    fun getmStatus(): String? = mStatus

    /**
     * The only setter here; after replacing mMarkImg, a later jsonToObj fills the new object
     * rather than the old one.
     */
    fun setmMarkImg(mMarkImg: YBRImageDataWithHtml) {
        this.mMarkImg = mMarkImg
    }

    /**
     * Each present key overwrites its field and absent keys leave the field as is, so calling this
     * twice merges two objects, with the second winning on shared keys. Example: first
     * {"ItemPrice":"99"}, then {"ItemName":"Shirt"} leaves mItemPrice "99" and mItemName "Shirt".
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json == null) {
            return
        }
        // All reads share one try, so the first throw stops the sequence. For example, if reading
        // ItemStatus throws, CartId through ItemName are already set while ItemStatus through
        // ActivityCoupon keep their earlier values.
        try {
            if (json.has(Constants.CartId)) {
                mCartId = json.getString(Constants.CartId)
            }
            if (json.has(Constants.ItemId)) {
                mItemId = json.getString(Constants.ItemId)
            }
            if (json.has(Constants.ShopItemId)) {
                mShopItemId = json.getString(Constants.ShopItemId)
            }
            if (json.has(Constants.RecommendLable)) {
                mRecommendLable = json.getString(Constants.RecommendLable)
            }
            if (json.has(Constants.Status)) {
                mStatus = json.getString(Constants.Status)
            }
            if (json.has(Constants.ItemFabric)) {
                mItemFabric = json.getString(Constants.ItemFabric)
            }
            if (json.has(Constants.Type4Desc)) {
                mType4Desc = json.getString(Constants.Type4Desc)
            }
            if (json.has(Constants.MarkImg)) {
                // As with the coupon below, a non-object value is skipped.
                if (json.get(Constants.MarkImg) is JSONObject) {
                    mMarkImg.jsonToObj(json.getJSONObject(Constants.MarkImg))
                }
            }
            if (json.has(Constants.ImgUrl)) {
                mImgUrl = json.getString(Constants.ImgUrl)
            }
            if (json.has(Constants.ItemName)) {
                mItemName = json.getString(Constants.ItemName)
            }
            if (json.has(Constants.ItemStatus)) {
                mItemStatus = json.getString(Constants.ItemStatus)
            }
            // Prices stay strings, with "0" as the default, so any arithmetic must parse them
            // first.
            if (json.has(Constants.ItemPrice)) {
                mItemPrice = json.getString(Constants.ItemPrice)
            }
            if (json.has(Constants.OriginalPrice)) {
                mOriginalPrice = json.getString(Constants.OriginalPrice)
            }
            // mType keeps its default "1" unless this key is present.
            if (json.has(Constants.Type)) {
                mType = json.getString(Constants.Type)
            }
            if (json.has(Constants.Gender)) {
                mGender = json.getString(Constants.Gender)
            }
            if (json.has(Constants.BodyMeasureId)) {
                mBodyMeasureId = json.getString(Constants.BodyMeasureId)
            }
            if (json.has(Constants.BodyMeasureName)) {
                mBodyMeasureName = json.getString(Constants.BodyMeasureName)
            }
            if (json.has(Constants.FabricCode)) {
                mFabricCode = json.getString(Constants.FabricCode)
            }
            // isAIProduct is true for "3" or "4", and isNormalProduct for "0", "1" or "2". The
            // comparison is exact string equality, so "5", "03" or the default "" make both false.
            if (json.has(Constants.ProductType)) {
                mProductType = json.getString(Constants.ProductType)
            }
            if (json.has(Constants.CiXiuText)) {
                mCiXiuText = json.getString(Constants.CiXiuText)
            }
            // Until this key arrives, mActivityCouponEnd stays "loading", so readers see that
            // placeholder rather than an empty string.
            if (json.has(Constants.ActivityCouponEnd)) {
                mActivityCouponEnd = json.getString(Constants.ActivityCouponEnd)
            }

            if (json.has(Constants.ItemNum)) {
                mItemNum = json.getString(Constants.ItemNum)
            }

            // Unlike MarkImg, the coupon is replaced by a new YBRCouponActivityData built from the
            // object, so any reference to the previous instance held elsewhere keeps the old data.
            if (json.has(Constants.ActivityCoupon)) {
                if (json.get(Constants.ActivityCoupon) is JSONObject) {
                    mActivityCoupon = YBRCouponActivityData(json.getJSONObject(Constants.ActivityCoupon))
                }
            }

        } catch (e: Exception) {
            // Printing the stack trace is the only handling: the object stays partly filled and no
            // error reaches the caller.
            e.printStackTrace()
        }
    }
}
