package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.util.ToastHelper
import org.json.JSONObject

/**
 * 订单数据类
 */
class YBROrderData : BaseJsonData {
    /**
     * Non-null with an empty-string default, so getmOrderId never returns null; it stays empty
     * when the JSON has no OrderId key.
     */
    var mOrderId: String = ""
    //1:CG 2:TB
    var mOrderType = "0"
    var mHtmlTitle: String? = null // alert 标题
    var isTrueForFromOrder: Boolean = false // 是否从订单跳转
    var mCommonweal: YBRCommonwealData = YBRCommonwealData() // 公益数据
    var mOrderRefund: String? = "" // 订单退款描述
    /**
     * Not read from JSON; only setmOrderPosition changes it, so every parsed order starts at 1.
     */
    var mOrderPosition: Int = 1 // 订单在列表中的位置


    /**
     * Raw text of the bean type, kept private and parsed lazily by getmOrderBeanType. The default
     * is the enum's own name, and an enum without an overridden toString prints its name. So when
     * the JSON has no OrderBeanType key, the getter round-trips this default to WAIT_ONDOOR.
     */
    private var mOrderBeanType: String? = EnumOrderBeanType.WAIT_ONDOOR.toString()

    /**
     * Maps the stored string to an enum constant, with WAIT_EVALUATE as the fallback for every
     * failure. For example, "WAIT_PAY" gives WAIT_PAY, "wait_pay" or "" makes valueOf throw and
     * gives WAIT_EVALUATE, and a null field shows a toast and also gives WAIT_EVALUATE.
     */
    fun getmOrderBeanType(): EnumOrderBeanType {
        if (mOrderBeanType != null) {
            try {
                // valueOf matches the exact, case-sensitive constant name; any other text throws
                // IllegalArgumentException, which the catch below turns into WAIT_EVALUATE.
                return EnumOrderBeanType.valueOf(mOrderBeanType!!)
            } catch (e: Exception) {
                return EnumOrderBeanType.WAIT_EVALUATE
            }

        } else {
            // The safe call skips the toast when getInstance returns null; either way control
            // falls through to the WAIT_EVALUATE return below.
            ToastHelper.getInstance()?.showToast(false, "数据格式错误")
        }
        return EnumOrderBeanType.WAIT_EVALUATE
    }

    /**
     * These nested holders are created once with the object. jsonToObj fills them through their
     * own jsonToObj and never reassigns them, so a reference taken earlier sees the parsed data.
     */
    var mConsultantInfo: YBRConsultantData = YBRConsultantData() // 顾问数据
    var mInvoiceViewH5: YBRImageDataWithHtml = YBRImageDataWithHtml() // 开票详情h5

    var mOrderRefundH5: YBRImageDataWithHtml = YBRImageDataWithHtml() // 退款状态h5

    var mArrangeOnDoor: YBRArrangeOnDoorData = YBRArrangeOnDoorData() // 服务类型数据
    var mBlessData: YBRCardData = YBRCardData() // 贺卡信息

    var mBigCategoryList: String? = null // 大分类Id以逗号分隔
    var mBigCategoryName: String? = null // 大分类名字

    /**
     * jsonToObj never touches this holder; getmInvoiceData hands out this same default instance.
     */
    private val mInvoiceData: YBRInvoiceData = YBRInvoiceData()

    // 商品sku的编号
    var mDefaultProductId: String? = null
    var mDefaultItemId: String? = null


    /**
     * Non-null with default "0"; it is replaced only when the JSON carries an AlertType key.
     */
    var mAlertType: String = "0"
    var mArrangeType: String = ""
    var mShowZhuli: String? = null // 是否显示助力按钮 1是  null 否
    /**
     * Non-null with default "0", unlike most string fields here, which default to null.
     */
    var mOrderFlag = "0" // 订单显示控制标志
    var mBuyLimitFlag: String? = null // 商家限制购买标志
    var mBuyLimitTime: String? = null // 商家限制购买时间
    var mOrderDate: String? = null // 服务时间
    var mOrderTime: String? = null

    var mTrueForClose: String? = null
    var mHtmlUrl: String? = null
    var mInvoiceType: String? = null //是否开票 1：否 2：是
    var mInvoiceStatus: String? = null // 开票状态 0:未开票，1：已开票
    var mOrderStatus: String? = null
    var mLogisticsAddressData: YBRAddressData = YBRAddressData() // 物流地址详情
    var mPaymentDate: String? = null // 支付时间
    var mIsSecondPay: String? = null // 能否支付尾款 默认 FALSE
    // 一键物流
    var mOneForShowWuliu: String? = null
    /**
     * Like mInvoiceData, this holder is not parsed from JSON and is only reachable through
     * getmCouponData.
     */
    private val mCouponData: YBRCouponData = YBRCouponData() // 优惠券数据
    /**
     * Not parsed from JSON; it changes only when setmImageData swaps in a new instance.
     */
    private var mImageData: YBRImageDataWithHtml = YBRImageDataWithHtml() // banner 图片
    var mCurrentTime: String? = null // 当前系统时间

    var mProductName: String? = null // 商品名称
    var mOrderPrice: String? = null // 订单原价
    var mOrderPicUrl: String? = null // 商品图片
    var mDiscount: String? = null // 折扣
    var mProductPrice: String? = null // 商品价格-指订单中商品实际支付价格（不包括商品服务、余额减免、优惠券减免等）
    var mPromotionPrice: String? = null // 补贴价格
    var mFinalPrice: String? = null // 实付金额
    var mBalance: String? = null // 余额抵扣
    var mGradeStatus: String? = null // 评价状态 0 未评价 1 已评价
    var mGradeHtml: String? = null // 评价内容
    var mItemType: String? = null // 商品类型
    var mEndTime: String? = null // 结束时间-用于商品距离结束时间
    var mExpectedSubsidyPrice: String? = null // 预定补贴金额
    var mSubsidyPrice: String? = null // 补贴金额

    var mAlertSureAction: YBRImageDataWithHtml = YBRImageDataWithHtml() // alert 描述及确定动作

    var mReciveTime: String? = null // 领取时间

    var mPaidPrice: String? = null // 已付金额
    var mTotalPrice: String? = null // 总额
    var mConsultantName: String? = null // 顾问名字
    var mArrangeStatus: String? = null // 安排配送状态
    var mCouldPay: String? = null // 能否支付测量费  1 可以支付  0  不可以支付
    var mTopAD: YBRImageDataWithHtml = YBRImageDataWithHtml()
    /**
     * Declared val, so the instance is fixed; jsonToObj fills it in place from the AlertInfo key.
     */
    val mAlertInfo: YBRAlertInfoData = YBRAlertInfoData() //支付时的弹框

    /**
     * Starts empty and jsonToObj adds nothing to it; getmOrderProductData returns this live list,
     * so items a caller adds are stored on the order.
     */
    val mOrderProductData: MutableList<YBROrderProductData> = ArrayList()

    /**
     * The getm* accessors return the backing field as is, with no copy and no null substitution;
     * nullable fields therefore reach callers as null when the key was absent.
     */
    fun getmArrangeStatus(): String? {
        return mArrangeStatus
    }

    fun getmBalance(): String? {
        return mBalance
    }

    fun getmBigCategoryList(): String? {
        return mBigCategoryList
    }

    fun getmBigCategoryName(): String? {
        return mBigCategoryName
    }

    fun getmBuyLimitFlag(): String? {
        return mBuyLimitFlag
    }

    fun getmBuyLimitTime(): String? {
        return mBuyLimitTime
    }

    fun getmCommonweal(): YBRCommonwealData {
        return mCommonweal
    }

    fun getmConsultantName(): String? {
        return mConsultantName
    }

    fun getmCouldPay(): String? {
        return mCouldPay
    }

    fun getmCouponData(): YBRCouponData {
        return mCouponData
    }

    fun getmCurrentTime(): String? {
        return mCurrentTime
    }

    fun getmDefaultItemId(): String? {
        return mDefaultItemId
    }

    fun getmDefaultProductId(): String? {
        return mDefaultProductId
    }

    fun getmDiscount(): String? {
        return mDiscount
    }

    fun getmEndTime(): String? {
        return mEndTime
    }

    fun getmExpectedSubsidyPrice(): String? {
        return mExpectedSubsidyPrice
    }

    fun getmFinalPrice(): String? {
        return mFinalPrice
    }

    fun getmGradeHtml(): String? {
        return mGradeHtml
    }

    fun getmGradeStatus(): String? {
        return mGradeStatus
    }

    fun getmHtmlTitle(): String? {
        return mHtmlTitle
    }

    fun getmHtmlUrl(): String? {
        return mHtmlUrl
    }

    /**
     * Returns the current instance, so a later setmImageData call leaves a caller holding the old
     * object.
     */
    fun getmImageData(): YBRImageDataWithHtml {
        return mImageData
    }

    fun getmInvoiceData(): YBRInvoiceData {
        return mInvoiceData
    }

    fun getmInvoiceStatus(): String? {
        return mInvoiceStatus
    }

    fun getmInvoiceType(): String? {
        return mInvoiceType
    }

    fun getmIsSecondPay(): String? {
        return mIsSecondPay
    }

    fun getmItemType(): String? {
        return mItemType
    }

    fun getmLogisticsAddressData(): YBRAddressData {
        return mLogisticsAddressData
    }

    /**
     * Reads a property declared further down the class; it is filled from the literal
     * "MeasureTime" key in jsonToObj.
     */
    fun getmMeasureTime(): String? {
        return mMeasureTime
    }

    fun getmOneForShowWuliu(): String? {
        return mOneForShowWuliu
    }

    fun getmOrderDate(): String? {
        return mOrderDate
    }

    fun getmOrderFinalPrice(): String? {
        return mOrderFinalPrice
    }

    fun getmOrderId(): String {
        return mOrderId
    }

    fun getmOrderPicUrl(): String? {
        return mOrderPicUrl
    }

    fun getmOrderPosition(): Int {
        return mOrderPosition
    }

    fun getmOrderPrice(): String? {
        return mOrderPrice
    }

    /**
     * Hands out the mutable list itself rather than a copy.
     */
    fun getmOrderProductData(): MutableList<YBROrderProductData> {
        return mOrderProductData
    }

    fun getmOrderStatus(): String? {
        return mOrderStatus
    }

    fun getmOrderTime(): String? {
        return mOrderTime
    }

    fun getmPaidPrice(): String? {
        return mPaidPrice
    }

    fun getmPaymentDate(): String? {
        return mPaymentDate
    }

    fun getmProductName(): String? {
        return mProductName
    }

    fun getmProductPrice(): String? {
        return mProductPrice
    }

    fun getmPromotionPrice(): String? {
        return mPromotionPrice
    }

    fun getmReciveTime(): String? {
        return mReciveTime
    }

    fun getmShowZhuli(): String? {
        return mShowZhuli
    }

    fun getmSubsidyPrice(): String? {
        return mSubsidyPrice
    }

    fun getmTotalPrice(): String? {
        return mTotalPrice
    }

    fun getmTrueForClose(): String? {
        return mTrueForClose
    }

    /**
     * Every setm* setter assigns its argument directly, with no validation or copying.
     */
    fun setmBigCategoryName(mBigCategoryName: String?) {
        this.mBigCategoryName = mBigCategoryName
    }

    fun setmCommonweal(mCommonweal: YBRCommonwealData) {
        this.mCommonweal = mCommonweal
    }

    fun setmCouldPay(mCouldPay: String?) {
        this.mCouldPay = mCouldPay
    }

    fun setmDefaultItemId(mDefaultItemId: String?) {
        this.mDefaultItemId = mDefaultItemId
    }

    fun setmDefaultProductId(mDefaultProductId: String?) {
        this.mDefaultProductId = mDefaultProductId
    }

    fun setmImageData(mImageData: YBRImageDataWithHtml) {
        this.mImageData = mImageData
    }

    fun setmItemType(mItemType: String?) {
        this.mItemType = mItemType
    }

    fun setmLogisticsAddressData(mLogisticsAddressData: YBRAddressData) {
        this.mLogisticsAddressData = mLogisticsAddressData
    }

    fun setmOrderId(mOrderId: String) {
        this.mOrderId = mOrderId
    }

    fun setmOrderPosition(mOrderPosition: Int) {
        this.mOrderPosition = mOrderPosition
    }

    fun setmProductPrice(mProductPrice: String?) {
        this.mProductPrice = mProductPrice
    }

    fun setmTrueForClose(mTrueForClose: String?) {
        this.mTrueForClose = mTrueForClose
    }

    /**
     * Leaves every field at its declared default.
     */
    constructor()

    /**
     * A secondary constructor body runs after all property initializers, so the defaults declared
     * below jsonToObj do not overwrite what it parses. Any exception is printed and swallowed,
     * leaving a partly filled object.
     */
    constructor(json: JSONObject?) {
        try {
            this.jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only keys present in the object are copied; absent keys leave the current value. A second
     * call on the same instance therefore merges over the first rather than resetting it.
     * getString turns non-string JSON values into text, so a price of 12.5 is stored as "12.5".
     */
    public override fun jsonToObj(jsonObj: JSONObject?) {
        if (null == jsonObj)
            return
        // One try wraps every flat field. An exception on any of them stops the remaining
        // assignments, and the fields read before it keep their new values.
        try {
            if (jsonObj.has(Constants.OrderId)) {
                mOrderId = jsonObj.getString(Constants.OrderId)
            }
            if (jsonObj.has(Constants.OrderDate)) {
                mOrderDate = jsonObj.getString(Constants.OrderDate)
            }
            if (jsonObj.has(Constants.OrderFlag)) {
                mOrderFlag = jsonObj.getString(Constants.OrderFlag)
            }
            if (jsonObj.has(Constants.PaymentDate)) {
                mPaymentDate = jsonObj.getString(Constants.PaymentDate)
            }
            if (jsonObj.has(Constants.OrderStatus)) {
                mOrderStatus = jsonObj.getString(Constants.OrderStatus)
            }
            if (jsonObj.has(Constants.ProductPrice)) {
                mProductPrice = jsonObj.getString(Constants.ProductPrice)
            }
            if (jsonObj.has(Constants.CurrentTime)) {
                mCurrentTime = jsonObj.getString(Constants.CurrentTime)
            }

            // Constants.DefaultProductId is the key "ProductId", so the field name and the JSON
            // key differ.
            if (jsonObj.has(Constants.DefaultProductId)) {
                mDefaultProductId = jsonObj.getString(Constants.DefaultProductId)
            }

            if (jsonObj.has(Constants.EndTime)) {
                mEndTime = jsonObj.getString(Constants.EndTime)
            }

            // Constants.DefaultItemId is the key "ItemId".
            if (jsonObj.has(Constants.DefaultItemId)) {
                mDefaultItemId = jsonObj.getString(Constants.DefaultItemId)
            }

            // These literal keys hold the same text as the matching Constants entries, so either
            // form reads the same JSON field.
            if (jsonObj.has("ConsultantName")) {
                mConsultantName = jsonObj.getString("ConsultantName")
            }

            if (jsonObj.has("MeasureTime")) {
                mMeasureTime = jsonObj.getString("MeasureTime")
            }

            if (jsonObj.has(Constants.OrderPrice)) {
                mOrderPrice = jsonObj.getString(Constants.OrderPrice)
            }

            if (jsonObj.has(Constants.OrderTime)) {
                mOrderTime = jsonObj.getString(Constants.OrderTime)
            }
            if (jsonObj.has(Constants.ExpectedSubsidyPrice)) {
                mExpectedSubsidyPrice = jsonObj.getString(Constants.ExpectedSubsidyPrice)
            }
            if (jsonObj.has(Constants.SubsidyPrice)) {
                mSubsidyPrice = jsonObj.getString(Constants.SubsidyPrice)
            }

            if (jsonObj.has(Constants.ArrangeStatus)) {
                mArrangeStatus = jsonObj.getString(Constants.ArrangeStatus)
            }

            if (jsonObj.has("ReciveTime")) {
                mReciveTime = jsonObj.getString("ReciveTime")
            }

            if (jsonObj.has("CouldPay")) {
                mCouldPay = jsonObj.getString("CouldPay")
            }
            if (jsonObj.has(Constants.OrderPicUrl)) {
                mOrderPicUrl = jsonObj.getString(Constants.OrderPicUrl)
            }
            if (jsonObj.has(Constants.ProductName)) {
                mProductName = jsonObj.getString(Constants.ProductName)
            }
            if (jsonObj.has(Constants.TotalPrice)) {
                mTotalPrice = jsonObj.getString(Constants.TotalPrice)
            }

            if (jsonObj.has(Constants.ArrangeType)) {
                mArrangeType = jsonObj.getString(Constants.ArrangeType)
            }

            if (jsonObj.has(Constants.Discount)) {
                mDiscount = jsonObj.getString(Constants.Discount)
            }
            if (jsonObj.has(Constants.OneForShowWuliu)) {
                mOneForShowWuliu = jsonObj.getString(Constants.OneForShowWuliu)
            }
            if (jsonObj.has(Constants.OrderFinalPrice)) {
                mOrderFinalPrice = jsonObj.getString(Constants.OrderFinalPrice)
            }
            if (jsonObj.has(Constants.FinalPrice)) {
                mFinalPrice = jsonObj.getString(Constants.FinalPrice)
            }
            if (jsonObj.has(Constants.Balance)) {
                mBalance = jsonObj.getString(Constants.Balance)
            }
            if (jsonObj.has(Constants.PromotionPrice)) {
                mPromotionPrice = jsonObj.getString(Constants.PromotionPrice)
            }
            if (jsonObj.has(Constants.PaidPrice)) {
                mPaidPrice = jsonObj.getString(Constants.PaidPrice)
            }
            if (jsonObj.has(Constants.GradeStatus)) {
                mGradeStatus = jsonObj.getString(Constants.GradeStatus)
            }
            if (jsonObj.has(Constants.GradeHtml)) {
                mGradeHtml = jsonObj.getString(Constants.GradeHtml)
            }
            if (jsonObj.has("BigCategoryName")) {
                mBigCategoryName = jsonObj.getString("BigCategoryName")
            }
            if (jsonObj.has("AlertType")) {
                mAlertType = jsonObj.getString("AlertType")
            }
            if (jsonObj.has("ShowZhuli")) {
                mShowZhuli = jsonObj.getString("ShowZhuli")
            }
            if (jsonObj.has("BuyLimitTime")) {
                mBuyLimitTime = jsonObj.getString("BuyLimitTime")
            }
            if (jsonObj.has("HtmlUrl")) {
                mHtmlUrl = jsonObj.getString("HtmlUrl")
            }
            if (jsonObj.has("BuyLimitFlag")) {
                mBuyLimitFlag = jsonObj.getString("BuyLimitFlag")
            }
            // Stored raw; a bad value only shows up later, when getmOrderBeanType falls back to
            // WAIT_EVALUATE.
            if (jsonObj.has(Constants.OrderBeanType)) {
                mOrderBeanType = jsonObj.getString(Constants.OrderBeanType)
            }
            if (jsonObj.has(Constants.TrueForClose)) {
                mTrueForClose = jsonObj.getString(Constants.TrueForClose)
            }

            if (jsonObj.has("BigCategoryList")) {
                mBigCategoryList = jsonObj.getString("BigCategoryList")
            }
            if (jsonObj.has(Constants.InvoiceStatus)) {
                mInvoiceStatus = jsonObj.getString(Constants.InvoiceStatus)
            }
            if (jsonObj.has(Constants.InvoiceType)) {
                mInvoiceType = jsonObj.getString(Constants.InvoiceType)
            }
            if (jsonObj.has("InvoiceType")) {
                mInvoiceType = jsonObj.getString("InvoiceType")
            }
            if (jsonObj.has(Constants.HtmlTitle)) {
                mHtmlTitle = jsonObj.getString(Constants.HtmlTitle)
            }
            if (jsonObj.has(Constants.IsSecondPay)) {
                mIsSecondPay = jsonObj.getString(Constants.IsSecondPay)
            }

            // The type check skips a string, number or JSON null under this key without error.
            // getJSONObject is called only once the value is known to be an object, so it cannot
            // throw here.
            if (jsonObj.has(Constants.InvoiceViewH5)) {
                if (jsonObj.get(Constants.InvoiceViewH5) is JSONObject) {
                    mInvoiceViewH5.jsonToObj(jsonObj.getJSONObject(Constants.InvoiceViewH5))
                }
            }
            // Constants.BlessData is the key "BlessDetail", so the JSON key differs from the field
            // name mBlessData.
            if (jsonObj.has(Constants.BlessData)) {
                if (jsonObj.get(Constants.BlessData) is JSONObject) {
                    mBlessData.jsonToObj(jsonObj.getJSONObject(Constants.BlessData))
                }
            }
            // OrderRefund is read as plain text, while OrderRefundH5 below must be a nested
            // object.
            if (jsonObj.has(Constants.OrderRefund)) {
                mOrderRefund = jsonObj.getString(Constants.OrderRefund)
            }
            if (jsonObj.has(Constants.OrderRefundH5)) {
                if (jsonObj.get(Constants.OrderRefundH5) is JSONObject) {
                    mOrderRefundH5.jsonToObj(jsonObj.getJSONObject(Constants.OrderRefundH5))
                }
            }
            // No type check here, so getJSONObject throws when the value is not an object. The
            // inner catch absorbs that, and parsing continues with the alert and commonweal keys
            // instead of aborting the whole order.
            if (jsonObj.has(Constants.ConsultantInfo)) {
                try {
                    //顾问信息
                    mConsultantInfo.jsonToObj(jsonObj.getJSONObject(Constants.ConsultantInfo))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            if (jsonObj.has(Constants.AlertSureAction)) {
                try {
                    //支付提醒 alert 数据
                    mAlertSureAction.jsonToObj(jsonObj.getJSONObject(Constants.AlertSureAction))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


            // Same inner try pattern: a malformed AlertInfo leaves mAlertInfo as it was and does
            // not stop later keys.
            if (jsonObj.has(Constants.AlertInfo)) { //支付提醒数据
                try {
                    mAlertInfo.jsonToObj(jsonObj.getJSONObject(Constants.AlertInfo))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


            if (jsonObj.has(Constants.Commonweal)) {
                try {
                    //公益数据
                    mCommonweal.jsonToObj(jsonObj.getJSONObject(Constants.Commonweal))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // This key is guarded twice: the type check skips non-objects quietly, and the inner
            // try also contains any failure raised inside the nested parse.
            if (jsonObj.has(Constants.ArrangeOnDoor) && jsonObj.get(Constants.ArrangeOnDoor) is JSONObject) {
                try {
                    //安排上门数据
                    mArrangeOnDoor.jsonToObj(jsonObj.getJSONObject(Constants.ArrangeOnDoor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Same double guard as ArrangeOnDoor; a failure in the top-ad data leaves mTopAD
            // unchanged.
            if (jsonObj.has(Constants.TopAD) && jsonObj.get(Constants.TopAD) is JSONObject) {
                try {
                    //顶部广告数据
                    mTopAD.jsonToObj(jsonObj.getJSONObject(Constants.TopAD))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


        } catch (e: Exception) {
            // Reached only by failures outside the inner tries. Fields assigned before the failing
            // key keep their values, and those after it stay at their previous values.
            e.printStackTrace()
        }

    }
    //测量时间
    var mMeasureTime: String? = null
    //最终订单价格
    var mOrderFinalPrice: String? = null

    /**
     * The constant names must match the OrderBeanType text exactly, because getmOrderBeanType
     * resolves that text with valueOf.
     */
    enum class EnumOrderBeanType {
        /**
         * 测量费待支付
         * 购买待支付
         * 产品待配送
         * 待评价
         */
        WAIT_ONDOOR, WAIT_PAY, WAIT_RECEIVE, WAIT_EVALUATE
    }

    /**
     * 接口返回数据的字段名
     */
    internal object Constants {
        /**
         * 当前系统时间
         */
        const val CurrentTime = "CurrentTime"
        /**
         * 测量时间
         */
        const val MeasureTime = "MeasureTime"
        /**
         * 商品图片 OrderPicUrl
         */
        const val OrderPicUrl = "OrderPicUrl"
        /**
         * Each value is the JSON key text that jsonToObj looks up; renaming a constant is
         * harmless, but changing its string changes which field is read.
         */
        const val OrderId = "OrderId"
        /**
         * 商品名称
         */
        const val ProductName = "ProductName"
        const val OrderFlag = "OrderFlag"
        /**
         * 支付时间
         */
        const val PaymentDate = "PaymentDate"
        const val OrderStatus = "OrderStatus"
        /**
         * 服务时间
         */
        const val OrderDate = "OrderDate"
        /**
         * 商品价格
         */
        const val ProductPrice = "ProductPrice"
        /**
         * 结束日期
         */
        const val EndTime = "EndTime"
        /**
         * 默认产品Id
         */
        const val DefaultProductId = "ProductId"
        /**
         * 默认sku编号
         */
        const val DefaultItemId = "ItemId"
        const val OrderPrice = "OrderPrice"
        const val OrderTime = "OrderTime"

        const val ExpectedSubsidyPrice = "ExpectedSubsidyPrice"
        const val SubsidyPrice = "SubsidyPrice"
        const val OrderRefund = "OrderRefund"
        const val OrderRefundH5 = "OrderRefundH5"


        /**
         * 总价
         */
        const val TotalPrice = "TotalPrice"
        /**
         * 顾问名字
         */
        const val ConsultantName = "ConsultantName"

        const val ArrangeStatus = "ArrangeStatus"

        const val ArrangeType = "ArrangeType"

        //安排上门数据
        const val ArrangeOnDoor = "ArrangeOnDoor"
        /**
         * 能否支付测量费
         */
        const val CouldPay = "CouldPay"

        //领取时间
        const val ReciveTime = "ReciveTime"
        //折扣
        const val Discount = "Discount"
        const val OneForShowWuliu = "OneForShowWuliu"
        //原订单价格
        const val OrderFinalPrice = "OrderFinalPrice"
        //实付价格
        const val FinalPrice = "FinalPrice"
        //余额抵扣
        const val Balance = "Balance"
        //补贴价格
        const val PromotionPrice = "PromotionPrice"
        //已付金额
        const val PaidPrice = "PaidPrice"
        //评价状态
        const val GradeStatus = "GradeStatus"
        //评价内容
        const val GradeHtml = "GradeHtml"
        const val ConsultantInfo = "ConsultantInfo"
        //支付提醒
        const val AlertSureAction = "AlertSureAction"

        const val AlertType = "AlertType"

        const val Commonweal = "Commonweal"

        const val ShowZhuli = "ShowZhuli"
        const val BuyLimitTime = "BuyLimitTime"
        const val HtmlUrl = "HtmlUrl"
        const val BuyLimitFlag = "BuyLimitFlag"
        const val OrderBeanType = "OrderBeanType"

        const val TopAD = "TopAD"
        //弹出支付提醒
        const val AlertInfo = "AlertInfo"
        const val TrueForClose = "TrueForClose"
        //贺卡信息
        const val BlessData = "BlessDetail"


        const val ShopItemId = "ShopItemId"
        const val PayOrderId = "PayOrderId"

        const val InvoiceType = "InvoiceType" //是否开票 1：否 2：是
        const val InvoiceStatus = "InvoiceStatus" // 开票状态 0:未开票，1：已开票
        const val BigCategoryList = "BigCategoryList" // 顶级分类Id 使用逗号分隔
        const val BigCategoryName = "BigCategoryName" // 顶级分类名字
        const val HtmlTitle = "HtmlTitle" // alert headTitle

        const val IsSecondPay = "IsSecondPay" // 能否支付尾款 默认 FALSE

        /**
         * Must hold an object in the JSON; any other value type is skipped by the check in
         * jsonToObj.
         */
        const val InvoiceViewH5 = "InvoiceViewH5" // 开票详情
    }

    companion object {

        private val serialVersionUID = 1L
    }
}
