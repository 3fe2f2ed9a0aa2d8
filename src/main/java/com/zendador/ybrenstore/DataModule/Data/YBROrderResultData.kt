/*
 * Holds the fields of one JSON response, whose key names are collected in Constants, as strings,
 * lists and nested data objects. jsonToObj is the only code that fills the object from JSON. It
 * reads each key only when present, so an absent key keeps the field's default or earlier value.
 * Nested objects are filled in place through their own jsonToObj, and lists are cleared and
 * rebuilt. The getters and setters expose the fields by reference. One outer try means a failing
 * key stops all keys after it but keeps those already read.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

/**
 * Extends BaseJsonData and overrides jsonToObj; fields start with defaults (mostly "0", "" or
 * null, and empty instances for nested data), so a fresh instance is usable before any parsing.
 */
class YBROrderResultData : BaseJsonData() {

    /**
     * JSON key names used by jsonToObj; each constant's value is spelled exactly like its name, so
     * renaming a constant's value changes which response key is read.
     */
    object Constants {
        const val InventOrderId = "InventOrderId" //生成订单成功需要的订单id,后续获取订单支付信息的依据
        const val OrderId =
            "OrderId" //订单编号，展示给用户或统计数据派单使用
        const val ExChangeTitle = "ExChangeTitle" // 换购弹框标题
        const val ExChangeProducts = "ExChangeProducts" //换购商品
        const val FlashSaleResult = "FlashSaleResult"
        const val HomeDeliverySelect = "HomeDeliverySelect"
        const val HomeDeliveryDesc = "HomeDeliveryDesc"
        const val ExpectedSubsidyPrice = "ExpectedSubsidyPrice"
        const val CurrentTime = "CurrentTime"
        const val SubsidyPrice = "SubsidyPrice"
        const val EndTime = "EndTime"
        const val StartTime = "StartTime"
        const val BuyLimitTime = "BuyLimitTime"
        const val Discount = "Discount"
        const val AddOptionSelectType = "AddOptionSelectType"
        const val OneForFlashSale = "OneForFlashSale"
        const val TotalPrice = "TotalPrice"
        const val OrderFinalPrice = "OrderFinalPrice"
        const val PromotionPrice = "PromotionPrice"
        const val FlashSaleMessage = "FlashSaleMessage"
        const val BuyLimitFlag = "BuyLimitFlag"


        const val ActivityOrder = "ActivityOrder" // 单独结算
        const val Products = "Products"

        const val BannerInfo = "BannerInfo" // 横幅图
        const val InvoiceType = "InvoiceType" // 是否开发票: 0:运营未开通发票功能，1：运营开通了发票功能
        const val Tips = "Tips" // 调起换购的提示
        const val AlertType = "AlertType" //1:提单失败无弹层，2：提单成功有弹层，3:提单成功有弹层
        const val OneForShowEmptyAddress = "OneForShowEmptyAddress" // AlertType为1时有效！！！！0:确认跳订单确认页（不显示空收货地址弹层） 1：取消；1:确认跳订单确认页（显示空收货地址弹层）
        const val AddressStatus = "AddressStatus" //地址状态:0:添加地址 1:选择地址
        const val CouponInfo = "CouponInfo" //优惠券信息

        const val ShippingAddressInfo = "ShippingAddressInfo" // 地址
        const val ApplyVipOptionContent = "ApplyVipOptionContent" // 申请vip成功 应该显示的信息
        const val Commonweal = "Commonweal" // 公益签名
        const val SubsidyInfo = "SubsidyInfo" // 换购的提示文案
        const val SelfBuy = "SelfBuy" //消费结算：0，未开启消费结算 1，开启消费结算
        const val AlertSureAction = "AlertSureAction" //是否有链接
        const val AlertInfo = "AlertInfo" // 调用换购时的弹出层信息
    }

    var mInventOrderId: String? = null
    /**
     * Defaults to "0" and stays "0" when the response has no InvoiceType key; also writable
     * through setmInvoiceType.
     */
    var mInvoiceType: String = "0"
    var mOrderId: String? = null
    /**
     * Defaults to "0" until jsonToObj finds an AlertType key; the other "0" defaults below follow
     * the same rule.
     */
    var mAlertType: String = "0"
    var mOneForShowEmptyAddress: String = "0"
    var mAddressStatus: String = "0"
    var mSelfBuy: String = "0"
    /**
     * Created eagerly so callers never get null here; when BannerInfo is present this same
     * instance is filled rather than replaced.
     */
    var mBannerInfo: YBRImageDataWithHtml = YBRImageDataWithHtml()
    /**
     * Replaced in content, not in reference, only when the Products key exists; otherwise earlier
     * entries remain.
     */
    var mProducts: MutableList<YBROrderInfoProductData> = ArrayList()
    var mCommonweal: YBRCommonwealData = YBRCommonwealData()

    var mActivityOrder: String? = null
    var mHomeDeliverySelect: String? = null
    var mHomeDeliveryDesc: String? = null
    var mExpectedSubsidyPrice: String? = null
    var mSubsidyPrice: String? = null
    var mBuyLimitTime: String? = null
    var mDiscount: String? = null
    var mAddOptionSelectType: String? = null
    //换购
    var mExChangeTitle: String = ""
    var mCurrentTime: String? = null
    var mOneForFlashSale: String? = null
    var mFlashSaleResult: String? = null

    var mTotalPrice: String? = null
    var mOrderFinalPrice: String? = null
    var mPromotionPrice: String? = null
    var mFlashSaleMessage: String? = null
    var mBuyLimitFlag: String? = null
    var mShippingAddressInfo: YBRAddressData = YBRAddressData() // 地址

    var mSubsidyInfo: YBRSubsidyInfoData = YBRSubsidyInfoData() // 换购提示文案
    var mAlertSureAction: YBRImageDataWithHtml =
        YBRImageDataWithHtml() // 消费结算 链接类型 2 mAlertInfo action为 链接 或则 标签 添加操作 有值时 点击URL跳转 action为 1 点击 “确定” 按钮事件
    /**
     * Declared val, so the instance can never be swapped; it changes only through its own
     * jsonToObj call at the end of parsing.
     */
    val mAlertInfo: YBRAlertInfoData =
        YBRAlertInfoData() // 调用换购时的弹出层信息

    /**
     * Filled from the ExChangeProducts array; it has no getter or setter here, so it is reached
     * directly as a property.
     */
    var mReChangeDatas: MutableList<YBRPreProductData> = ArrayList()


    var mCouponInfo: YBRCouponData = YBRCouponData() //优惠券信息

    var mInvoiceInfo: YBRInvoiceData = YBRInvoiceData() // 发票
    var mApplyVipOptionContent: YBRVipOptionData =
        YBRVipOptionData() //应该显示的信息
    /**
     * Empty string rather than null when Tips is absent, unlike most string fields here which stay
     * null.
     */
    var mTips: String = ""


    fun getmInventOrderId(): String? {
        return mInventOrderId
    }

    fun getmInvoiceType(): String {
        return mInvoiceType
    }

    fun getmOrderId(): String? {
        return mOrderId
    }

    fun getmBannerInfo(): YBRImageDataWithHtml {
        return mBannerInfo
    }

    /**
     * Returns the live list, so adding or removing items through it changes this object's data
     * too.
     */
    fun getmProducts(): MutableList<YBROrderInfoProductData> {
        return mProducts
    }

    fun getmActivityOrder(): String? {
        return mActivityOrder
    }

    fun getmHomeDeliverySelect(): String? {
        return mHomeDeliverySelect
    }


    fun getmHomeDeliveryDesc(): String? {
        return mHomeDeliveryDesc
    }

    fun getmExpectedSubsidyPrice(): String? {
        return mExpectedSubsidyPrice
    }

    fun getmSubsidyPrice(): String? {
        return mSubsidyPrice
    }

    fun getmBuyLimitTime(): String? {
        return mBuyLimitTime
    }

    fun getmDiscount(): String? {
        return mDiscount
    }

    fun getmAddOptionSelectType(): String? {
        return mAddOptionSelectType
    }

    fun getmCurrentTime(): String? {
        return mCurrentTime
    }

    fun getmOneForFlashSale(): String? {
        return mOneForFlashSale
    }


    fun getmFlashSaleResult(): String? {
        return mFlashSaleResult
    }

    fun getmEndTime(): String? {
        return mEndTime
    }

    /**
     * Declared after its getter; Kotlin member order does not matter, and jsonToObj sets it from
     * EndTime.
     */
    var mEndTime: String? = null


    fun getmTotalPrice(): String? {
        return mTotalPrice
    }

    fun getmOrderFinalPrice(): String? {
        return mOrderFinalPrice
    }


    fun getmPromotionPrice(): String? {
        return mPromotionPrice
    }


    fun getmFlashSaleMessage(): String? {
        return mFlashSaleMessage
    }


    fun getmBuyLimitFlag(): String? {
        return mBuyLimitFlag
    }


    fun getmShippingAddressInfo(): YBRAddressData {
        return mShippingAddressInfo
    }


    fun getmSubsidyInfo(): YBRSubsidyInfoData {
        return mSubsidyInfo
    }


    fun getmCouponInfo(): YBRCouponData {
        return mCouponInfo
    }

    fun getmInvoiceInfo(): YBRInvoiceData {
        return mInvoiceInfo
    }

    fun getmApplyVipOptionContent(): YBRVipOptionData {
        return mApplyVipOptionContent
    }

    fun getmCommonweal(): YBRCommonwealData {
        return mCommonweal
    }

    /**
     * A null argument does nothing. Keys are read in the order written below, and that order
     * matters because the outer try catches the first exception and skips every later key.
     * Example: if BannerInfo holds a string instead of an object, getJSONObject throws, so
     * OrderFinalPrice, the product lists, the address and all later keys keep their previous
     * values while InventOrderId through PromotionPrice are already set.
     */
    override fun jsonToObj(json: JSONObject?) {

        json?.let {
            try {
                // Each has() guard keeps an absent key from throwing in getString and from
                // overwriting the current value.
                if (it.has(Constants.InventOrderId)) {
                    mInventOrderId = json.getString(Constants.InventOrderId);
                }

                if (it.has(Constants.Tips)) {
                    mTips = json.getString(Constants.Tips);
                }

                if (it.has(Constants.ExChangeTitle)) {
                    mExChangeTitle = json.getString(Constants.ExChangeTitle);
                }

                if (it.has(Constants.OrderId)) {
                    mOrderId = json.getString(Constants.OrderId);
                }

                if (it.has(Constants.BuyLimitTime)) {
                    mBuyLimitTime = json.getString(Constants.BuyLimitTime);
                }

                if (it.has(Constants.FlashSaleResult)) {
                    mFlashSaleResult = json.getString(Constants.FlashSaleResult);
                }

                if (it.has(Constants.CurrentTime)) {
                    mCurrentTime = json.getString(Constants.CurrentTime);
                }

                if (it.has(Constants.FlashSaleMessage)) {
                    mFlashSaleMessage = json.getString(Constants.FlashSaleMessage);
                }

                if (it.has(Constants.EndTime)) {
                    mEndTime = json.getString(Constants.EndTime);
                }

                if (it.has(Constants.HomeDeliveryDesc)) {
                    mHomeDeliveryDesc = json.getString(Constants.HomeDeliveryDesc);
                }

                if (it.has(Constants.InvoiceType)) {
                    mInvoiceType = json.getString(Constants.InvoiceType);
                }

                if (it.has(Constants.BuyLimitFlag)) {
                    mBuyLimitFlag = json.getString(Constants.BuyLimitFlag);
                }
                if (it.has(Constants.TotalPrice)) {
                    mTotalPrice = json.getString(Constants.TotalPrice);
                }

                if (it.has(Constants.Discount)) {
                    mDiscount = json.getString(Constants.Discount);
                }

                if (it.has(Constants.PromotionPrice)) {
                    mPromotionPrice = json.getString(Constants.PromotionPrice);
                }

                // Nested objects are filled into the existing instance, so any reference obtained
                // earlier through a getter sees the new values.
                if (it.has(Constants.BannerInfo)) {
                    val obj = json.getJSONObject(Constants.BannerInfo);
                    mBannerInfo.jsonToObj(obj);
                }

                if (it.has(Constants.OrderFinalPrice)) {
                    mOrderFinalPrice = json.getString(Constants.OrderFinalPrice);
                }
                if (it.has(Constants.HomeDeliverySelect)) {
                    mHomeDeliverySelect = json.getString(Constants.HomeDeliverySelect);
                }

                if (it.has(Constants.ExpectedSubsidyPrice)) {
                    mExpectedSubsidyPrice = json.getString(Constants.ExpectedSubsidyPrice);
                }

                if (it.has(Constants.SubsidyPrice)) {
                    mSubsidyPrice = json.getString(Constants.SubsidyPrice);
                }

                if (it.has(Constants.AddOptionSelectType)) {
                    mAddOptionSelectType = json.getString(Constants.AddOptionSelectType);
                }

                if (it.has(Constants.OneForFlashSale)) {
                    mOneForFlashSale = json.getString(Constants.OneForFlashSale);
                }
                if (it.has(Constants.ActivityOrder)) {
                    mActivityOrder = json.getString(Constants.ActivityOrder);
                }

                // Clearing first keeps a repeated parse from appending duplicates. If an element
                // fails, e.g. index 1 of a three-item array is not an object, the list is left
                // holding only item 0, and the outer catch skips every key after this one.
                if (it.has(Constants.Products)) {
                    mProducts.clear();

                    val arr = json.getJSONArray(Constants.Products)
                    var i = 0;
                    val len = arr.length();
                    while (i < len) {
                        val o = arr.getJSONObject(i)
                        // Product items are built through a constructor that takes the JSON
                        // object, whereas exchange items below are created empty and then filled
                        // with jsonToObj.
                        val pro = YBROrderInfoProductData(o);
                        mProducts.add(pro);
                        ++i
                    }
                }

                // Rebuilt the same way as mProducts: cleared, then one YBRPreProductData per array
                // element in array order.
                if (it.has(Constants.ExChangeProducts)) {
                    mReChangeDatas.clear();
                    val arr = json.getJSONArray(Constants.ExChangeProducts)
                    var i = 0;
                    val len = arr.length();
                    while (i < len) {
                        val o = arr.getJSONObject(i)
                        val pro = YBRPreProductData()
                        pro.jsonToObj(o);
                        mReChangeDatas.add(pro);
                        ++i
                    }
                }

                if (it.has(Constants.OneForShowEmptyAddress)) {
                    mOneForShowEmptyAddress = json.getString(Constants.OneForShowEmptyAddress);
                }

                if (it.has(Constants.AlertType)) {
                    mAlertType = json.getString(Constants.AlertType);
                }

                if (it.has(Constants.AddressStatus)) {
                    mAddressStatus = json.getString(Constants.AddressStatus);
                }

                // Address, subsidy, coupon, VIP and Commonweal objects are filled only when their
                // key exists; an absent key leaves the default or previously set instance
                // untouched.
                if (it.has(Constants.ShippingAddressInfo)) {
                    val obj = json.getJSONObject(Constants.ShippingAddressInfo);
                    mShippingAddressInfo.jsonToObj(obj);
                }

                if (it.has(Constants.SubsidyInfo)) {
                    val obj = json.getJSONObject(Constants.SubsidyInfo);
                    mSubsidyInfo.jsonToObj(obj);
                }

                if (it.has(Constants.CouponInfo)) {
                    val obj = json.getJSONObject(Constants.CouponInfo);
                    mCouponInfo.jsonToObj(obj);
                }


                if (it.has(Constants.ApplyVipOptionContent)) {
                    val obj = json.getJSONObject(Constants.ApplyVipOptionContent);
                    mApplyVipOptionContent.jsonToObj(obj);
                }

                // mCommonweal may be an instance passed in through setmCommonweal; this call fills
                // that instance, not a fresh one.
                if (it.has(Constants.Commonweal)) {
                    val obj = json.getJSONObject(Constants.Commonweal);
                    mCommonweal.jsonToObj(obj);
                }


                // The inner try lets a failure here be printed and ignored, so SelfBuy, AlertType
                // and AlertInfo after it are still read.
                if (it.has(Constants.AlertSureAction)) {
                    try {
                        val obj = json.getJSONObject(Constants.AlertSureAction);
                        mAlertSureAction.jsonToObj(obj);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                if (it.has(Constants.SelfBuy)) {
                    mSelfBuy = json.getString(Constants.SelfBuy);
                }


                if (it.has(Constants.AlertType)) {
                    mAlertType = json.getString(Constants.AlertType);
                }

                // Also wrapped in its own try, so a bad AlertInfo value does not reach the outer
                // catch; since this is the last key, nothing after it is skipped either way.
                if (it.has(Constants.AlertInfo)) {
                    try {
                        val obj = json.getJSONObject(Constants.AlertInfo);
                        mAlertInfo.jsonToObj(obj);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Lets callers override the parsed invoice value; a later jsonToObj with an InvoiceType key
     * overwrites it again.
     */
    fun setmInvoiceType(str: String) {
        mInvoiceType = str
    }

    fun setmHomeDeliveryDesc(str: String?) {
        mHomeDeliveryDesc = str
    }


    fun setmOneForFlashSale(str: String?) {
        mOneForFlashSale = str
    }

    /**
     * Replaces the held instance; references obtained earlier through getmCommonweal still point
     * to the old object.
     */
    fun setmCommonweal(data: YBRCommonwealData) {
        mCommonweal = data
    }

    /**
     * Same replacement rule as setmCommonweal: a later jsonToObj with a CouponInfo key fills this
     * new instance in place.
     */
    fun setmCouponInfo(data: YBRCouponData) {
        mCouponInfo = data
    }

}
