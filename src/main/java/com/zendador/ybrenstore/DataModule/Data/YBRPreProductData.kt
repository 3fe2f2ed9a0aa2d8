/*
 * Turns one product object from a server JSON reply into plain fields that screens read directly
 * or through the getm/setm accessors. jsonToObj copies each key only when it is present, so
 * missing keys keep the field's default or the value from an earlier parse. Nested objects are
 * passed to their own parsers, and arrays are rebuilt into lists, with recommendation and
 * collocation entries parsed recursively as YBRPreProductData. The first exception stops parsing
 * at that key and is only printed, so fields set before it stay set. The is* properties derive
 * flags from the parsed strings, so they are meaningful only after jsonToObj has run.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 预商品基本分类
 */
class YBRPreProductData: BaseJsonData() {
    /**
     * Every nested object field is created up front, so it is never null even when the reply omits
     * its key or sends a non-object value; callers then see an empty instance.
     */
    var mAINoticeData = YBRImageDataWithHtml()

    /**
     * Stays "0" unless the reply carries OrderStep.
     */
    var mOrderStep : String = "0"//排序步骤
    var mIsUsableFabric : String = ""//是否启用定制面料
    var mUsableFabricNotice : String = ""//定制面料推荐文案
    /**
     * Remains null until a reply contains CardId, which lets callers tell "never sent" from an
     * empty string.
     */
    var mCardId : String? = null 	//预商品Id
    var mFlashSaleLimitCount: String? = null
    /**
     * Not touched by jsonToObj; only code outside this class assigns it, as with the other
     * AISelected fields below.
     */
    var mAISelectedFabric = ""
    var mFlashSalePrice : String? = null	//闪购价格
    /**
     * Drives isFlashSaleProduct: any non-empty value, even "0", counts as a flash sale, while the
     * default "" does not.
     */
    var mFlashSaleId = ""	//闪购ID
    var mSailDesc : String = ""//作品展示位的文字标签
    var mProductSVIPPrice : String = ""	//SVIP商品价格
    var mProductSVIPNotice : String = ""	//SVIP商品VIP到期升级文案
    var mProductSVIPNoticeStr : String = ""
    var mItemId: String? = null 	//预商品申请Id
    /**
     * jsonArrayToList refills this same list instance in place, so any reference a caller holds
     * sees the new names.
     */
    var mPromotionName : MutableList<String> = java.util.ArrayList<String>()	//活动名字
    var mJingTieNotice : YBRImageDataWithHtml = YBRImageDataWithHtml()	//精品提示
    var mGeneralScore : String? = null//好评度
    var mRemindNum : String? = null	//我的闪购提醒数
    /**
     * Prices are kept as the server's strings, with no number parsing; "0" is the default when
     * ShopPrice is absent.
     */
    var mShopPrice: String = "0"	//商品价格
    var mMarkImg = YBRImageDataWithHtml()
    var mCouponData = YBRActivityCouponData()	//优惠券
    var mSalesNotice = YBRSalesNoticeData()
    /**
     * Not read from JSON; it changes only through setmShopCategoryName.
     */
    private var mShopCategoryName: String? = "" 	//商品二级分类
    var mVipH5Info = YBRImageDataWithHtml()
    var mOneForGoProcess: String = "0" //下款流程
    var mMeasureDataNotice: String? = "" //测量提示
    var mCateId: String = ""//商品分类Id
    var mUserDefaultBodyMeasureName: String? = "" //用户当前衣身尺寸

    var mUserDefaultBodyMeasureId: String? = "" //用户当前衣身尺寸Id
    /**
     * isExchangeProduct is true only for the exact string "1".
     */
    var mExchangeProduct: String = "0" //是否可以兑换商品
    var mUserDefaultBodyMeasureType: String? = "" //用户当前衣身尺寸type
    var mDefaultWeight: String = ""
    /**
     * Unlike most fields, this list is emptied on every parse that gets as far as the ItemLabel
     * step, even when the key is absent.
     */
    var mItemLabel: MutableList<String> = java.util.ArrayList<String>()	//商品标签
    private var mShopSubCategoryName: String? = "" 	//商品三级分类
    var mItemBrandImg = YBRImageDataWithHtml()	//品牌标识
    var mItemFabric: String = ""
    var mStepNotice : String = ""	//步骤
    var mVIPUpdateNotice: String? = null	//VIP到期升级文案
    var mWxAppletItemUrl: String? = null //分享小程序链接
    var mFlashSaleStatus: String? = null	//闪购状态
    /**
     * Filled from ProductName first and falls back to Name; mName below uses the opposite order,
     * so the two differ only when both keys are present.
     */
    var mProductName : String? = null//商品名称
    var mName : String? = null  //商品名称
    var mRightTopIcon = YBRImageDataWithHtml()	//右上Icon
    var mTopIcon = YBRImageDataWithHtml()
    var mShopItemStatus : String = ""//商品Status
    //详情页左下浮窗图标
    var mFloatWindow = YBRImageDataWithHtml()
    var mSubClassId: String? = null//商品二级分类Id
    var mActivityEndTime: String? = null	//活动结束时间
    var mTypeSecond: String = ""
    var mAISelectedCiXiu = ""
    var mAISelectedCiXiu2 = ""
    /**
     * Replaced as a whole when SalesNoticeList is present; each element is built with the
     * YBRProductDetailActive(json) constructor.
     */
    var mSalesNoticeList: ArrayList<YBRProductDetailActive> = ArrayList<YBRProductDetailActive>()
    //商品标记
    var mProductType: String = ""
    var mOriginalPrice: String = "0"//商品原价
    var mCurrentTime: String? = null
    var mStartTime: String? = null
    var mExchangeId = ""
    var mProductNotice: String? = null	//商品属性
    var mAISelectedFabric2 = ""
    var mGender: String? = ""//性别
    var mRightCenterIcon = YBRImageDataWithHtml()	//右侧中间Icon
    var mActivityShopItem: String? = null
    private var mParentName: String? = ""
    var mSelfBuy: String = "0" //二次购买标志
    var mMaxChangeCount: String = "1"//调版最大次数
    var mEndTime: String? = null	//闪购结束时间
    var mItemBannerCorner = YBRImageDataWithHtml()	//左上角品牌图标
    var mItemFabricInstroUrl = YBRImageDataWithHtml()

    var mOneForVipOnly: String? = null
    var mVipType: String? = null
    var mPriceNotice : String = ""	//商品顶部广告位
    /**
     * When the reply lacks CoverImgUrl, this copies mCoverImgUrlSmall, which can itself come from
     * mItemCoverImg.
     */
    var mCoverImgUrl: String? = null
    var mShopItemId: String? = null	//预商品上架id
    var mChangeBuyCount: String = "0"
    var mChangeBuyPrice: String = ""
    /**
     * Each entry is a full YBRPreProductData parsed with the same rules, so it can carry its own
     * recommendations.
     */
    var mShopItemRecommend: ArrayList<YBRPreProductData> = ArrayList<YBRPreProductData>() //推荐商品
    var mNoVipBuyHint: String? = null	//没有vip时购买提示
    var mcustomized: String? = null			/*是否定制 */
    var mSelectedDapei: String? = null	//已选的搭配款
    /**
     * When the reply lacks CoverImgUrlSmall, this falls back to the image URL of mItemCoverImg.
     */
    var mCoverImgUrlSmall: String? = null	/*商品缩略图url*/
    var mVideoUrl: String? = null//视屏播放的URL
    //是否新用户才有此权益
    var mNewUserPay: String = "0"
    /**
     * Not set by jsonToObj; -1 is the value it starts with.
     */
    var mHidePart: Int = -1

    var mItemImgs: ArrayList<YBRImageDataWithHtml> = ArrayList<YBRImageDataWithHtml>()	//商品搭配展示图
    var mItemCoverImg = YBRImageDataWithHtml()
    var mHotList = YBRHotSailData()
    var mSimilarityH5: String = ""
    var mCommentData = YBRPreProductCommentData()
    var mCollocationLookDetail: ArrayList<YBRProductDapeiData> = ArrayList<YBRProductDapeiData>()
    /**
     * Keys are the Name of each collocation group in array order. A repeated Name replaces the
     * earlier list but keeps that key's first position, because LinkedHashMap.put on an existing
     * key does not reorder it.
     */
    var mCollocations: LinkedHashMap<String, List<YBRPreProductData>> = LinkedHashMap<String, List<YBRPreProductData>>()
    var mProductImgs: MutableList<YBRImageDataWithHtml> = java.util.ArrayList<YBRImageDataWithHtml>()
    /**
     * Neither this list nor mFabric is filled by jsonToObj; they stay empty unless other code adds
     * to them, and they are read through getmProcessData and getmFabric.
     */
    var mProcessData: ArrayList<YBRProcessData> = ArrayList<YBRProcessData>()
    var mNewUserParam: ArrayList<YBRParamOptionData> = ArrayList<YBRParamOptionData>()
    var mFabric: ArrayList<YBRProductFabricData> = ArrayList<YBRProductFabricData>()

    /**
     * Starts as "1" and is replaced only when ProductFroSale is present.
     */
    var mProductFroSale: String = "1" // 商品是否出售状态位

    /**
     * True only when ProductType is exactly "3"; such a product is never also a normal product.
     */
    val isAIProduct: Boolean
        get() = mProductType == "3"

    /**
     * JSON key names read by jsonToObj. Some keys are also read as literals inside jsonToObj
     * (CollocationLookDetail, ItemImgs, ShopItemRecommend, and Name/ItemList inside collocation
     * groups).
     */
    object Constants {
        //    ShopItemId	商品Id
        const val ShopItemId:String = "ShopItemId";
        //    VideoUrl	视屏Url
        const val VideoUrl:String = "VideoUrl";
        //    ItemId	预上架商品Id
        const val ItemId:String = "ItemId";
        //    CardId	预商品Id
        const val CardId:String = "CardId";
        //    Name/ProductName	预商品Name
        const val Name:String = "Name";
        /**
         * Both Name and ProductName feed mName and mProductName, each with a different priority.
         */
        const val ProductName:String = "ProductName";
        //    Selfbuy	二次购买标志
        const val SelfBuy:String = "SelfBuy";
        //	是否是新用户才有此权益
        const val NewUserPay:String = "NewUserPay";
        //    OneForGoProcess	下款流程
        const val OneForGoProcess:String = "OneForGoProcess";
        //    VipType	VIP用户类型
        const val VipType:String = "VipType";
        //    NoVipBuyHint	非VIP提示信息
        const val NoVipBuyHint:String = "NoVipBuyHint";
        //    CoverImgUrlSmall	商品图片推荐用缩小图
        const val CoverImgUrlSmall:String = "CoverImgUrlSmall";
        //    CoverImgUrl	商品图片高清详情展示
        const val CoverImgUrl:String = "CoverImgUrl";
        //    SubClassId/TypeSecond	商品分类
        const val SubClassId:String = "SubClassId";
        /**
         * Read into mTypeSecond, separate from SubClassId, which goes into mSubClassId.
         */
        const val TypeSecond:String = "TypeSecond";
        //    RemindNum	我的闪购提醒数
        const val RemindNum:String = "RemindNum";
        //    GeneralScore	好评度
        const val GeneralScore:String = "GeneralScore";
        //    PriceNotice	商品顶部广告位
        const val PriceNotice:String = "PriceNotice";
        //    VIPUpdateNotice	VIP到期升级文案
        const val VIPUpdateNotice:String = "VIPUpdateNotice";
        //    ActivityEndTime	活动结束时间
        const val ActivityEndTime:String = "ActivityEndTime";
        //    WxAppletItemUrl	微信小程序跳转详情页URL
        const val WxAppletItemUrl:String = "WxAppletItemUrl";
        //    FlashSaleLimitCount	闪购限购数量
        const val FlashSaleLimitCount:String = "FlashSaleLimitCount";
        //    customized	是否支持定制
        const val customized:String = "customized";
        //    StepNotice	商品上面的步骤
        const val StepNotice:String = "StepNotice";
        //    PromotionNames	商品活动
        const val PromotionNames:String = "PromotionNames";
        //    OriginalPrice	商品原价
        const val OriginalPrice:String = "OriginalPrice";
        //    ShopItemStatus	商品Status
        const val ShopItemStatus:String = "ShopItemStatus";
        //    ProductType	商品标记
        const val ProductType:String = "ProductType";
        //    OneForVipOnly	可不可以单独购买
        const val OneForVipOnly:String = "OneForVipOnly";
        //    ShopPrice	商品价格
        const val ShopPrice:String = "ShopPrice";
        //    CurrentTime	当前服务器时间
        const val CurrentTime:String = "CurrentTime";
        //    EndTime	商品子闪购活动结束时间
        const val EndTime:String = "EndTime";
        //    StartTime	商品子闪购活动开始时间
        const val StartTime:String = "StartTime";
        //    FlashSaleId	闪购id
        const val FlashSaleId:String = "FlashSaleId";
        //    FlashSalePrice	闪购商品价格
        const val FlashSalePrice:String = "FlashSalePrice";
        //    FlashSaleStatus	闪购状态
        const val FlashSaleStatus:String = "FlashSaleStatus";
        //    MarkImg	闪购商品标识
        const val MarkImg:String = "MarkImg";
        //    FloatWindow	详情页左下浮窗
        const val FloatWindow:String = "FloatWindow";
        //    SalesNotice	销售提示
        const val SalesNotice:String = "SalesNotice";
        //    SimilarityH5	相似款H5的URL
        const val SimilarityH5:String = "SimilarityH5";
        //    RightTopIcon	商品右上角icon定义
        const val RightTopIcon:String = "RightTopIcon";
        //    TopIcon	顶部图标
        const val TopIcon:String = "TopIcon";
        //    RightCenterIcon	右侧中间图标
        const val RightCenterIcon:String = "RightCenterIcon";
        //    JingTieNotice	精品图标
        const val JingTieNotice:String = "JingTieNotice";
        //    HotList	火热开售
        const val HotList:String = "HotList";
        //    ItemCoverImg	作品封面图
        const val ItemCoverImg:String = "ItemCoverImg";
        //    AINoticeData	ai提示图片
        const val AINoticeData:String = "AINoticeData";
        //    AIOneForHasBodyMeasureId	衣身尺寸Id
        const val AIOneForHasBodyMeasureId:String = "AIOneForHasBodyMeasureId";
        //    AIOneForHasBodyMeasureName	衣身尺寸名
        const val AIOneForHasBodyMeasureName:String = "AIOneForHasBodyMeasureName";
        //    AIOneForHasBodyMeasureType	衣身尺寸类型
        const val AIOneForHasBodyMeasureType:String = "AIOneForHasBodyMeasureType";
        //    MeasureDataNotice	测量文案
        const val MeasureDataNotice:String = "MeasureDataNotice";
        //    Gender	性别
        const val Gender:String = "Gender";
        //    VipH5Info	商品详情VIPH5活动的URL
        const val VipH5Info:String = "VipH5Info";
        //    IsUsableFabric	是否启动定制面料
        const val IsUsableFabric:String = "IsUsableFabric";
        //    Collocations	搭配
        const val Collocations:String = "Collocations";
        //    ItemLabel	标签
        const val ItemLabel:String = "ItemLabel";
        //    SailDesc	作品展示位的文字标签
        const val SailDesc:String = "SailDesc";
        /**
         * The keys from here down carry no descriptions. Each one is the JSON key read by
         * jsonToObj into the matching m-prefixed field.
         */
        const val ExchangeProduct:String = "ExchangeProduct";
        const val ActivityShopItem:String = "ActivityShopItem";
        const val ExchangeId:String = "ExchangeId";
        const val DefaultWeight:String = "DefaultWeight";
        const val ChangeBuyCount:String = "ChangeBuyCount"; //    采购次数
        const val MaxChangeCount:String = "MaxChangeCount"; //    改版最大次数
        const val ChangeBuyPrice:String = "ChangeBuyPrice";
        const val ItemFabric:String = "ItemFabric";
        const val ItemBrandImg:String = "ItemBrandImg";

        const val ProductNotice:String = "ProductNotice";

        const val ProductImgs:String = "ProductImgs";
        const val SalesNoticeList:String = "SalesNoticeList";
        const val NewUserParam:String = "NewUserParam";

        const val ItemFabricInstroUrl:String = "ItemFabricInstroUrl";
        const val UsableFabricNotice:String = "UsableFabricNotice";
        const val ItemBannerCorner:String = "ItemBannerCorner";
        const val ProductFroSale:String = "ProductFroSale"

        const val CommentData:String = "CommentData";
        /**
         * The constant's name differs from its value: the reply key is "ActivityCoupon", which
         * fills mCouponData.
         */
        const val CouponData:String = "ActivityCoupon";


        const val ProductSVIPNotice:String = "ProductSVIPNotice";
        const val ProductSVIPNoticeStr:String = "ProductSVIPNoticeStr";
        const val ProductSVIPPrice:String = "ProductSVIPPrice";

        /**
         * OrderStep fills mOrderStep and CateId fills mCateId; both are read as strings.
         */
        const val OrderStep:String = "OrderStep";
        const val CateId:String = "CateId";

    }
    /*是否是普通商品(类型0、1、2)*/
    val isNormalProduct: Boolean
        get() = mProductType == "2" || mProductType == "1" || mProductType == "0"

    /**
     * Compares with the exact string "1"; other truthy forms such as "true" give false.
     */
    val isExchangeProduct: Boolean
        get() = mExchangeProduct == "1"

    /**
     * Uses only the id's length, not mFlashSaleStatus or the start and end times.
     */
    val isFlashSaleProduct: Boolean
        get() = mFlashSaleId.length > 0

    /**
     * Fields are filled in a fixed order, and some steps depend on earlier ones: the cover image
     * fallbacks need mItemCoverImg, which is parsed further up. Every JSON error or cast error
     * reaches the single catch at the end, which skips all remaining keys. A second call on the
     * same object overlays the new reply on the old values rather than starting from defaults.
     */
    override fun jsonToObj(jsonObject: JSONObject?) {
        try {
            // A null argument returns before any field changes.
            jsonObject ?: return
            if (jsonObject.has(Constants.ShopItemId)) {
                mShopItemId = jsonObject.getString(Constants.ShopItemId)
            }
            if (jsonObject.has(Constants.ExchangeId)) {
                mExchangeId = jsonObject.getString(Constants.ExchangeId)
            }


            if (jsonObject.has(Constants.ProductSVIPNoticeStr)) {
                mProductSVIPNoticeStr = jsonObject.getString(Constants.ProductSVIPNoticeStr)
            }

            if (jsonObject.has(Constants.ProductSVIPNotice)) {
                mProductSVIPNotice = jsonObject.getString(Constants.ProductSVIPNotice)
            }

            if (jsonObject.has(Constants.VideoUrl)) {
                mVideoUrl = jsonObject.getString(Constants.VideoUrl)
            }

            if (jsonObject.has(Constants.SelfBuy)) {
                mSelfBuy = jsonObject.getString(Constants.SelfBuy)
            }

            if (jsonObject.has(Constants.NewUserPay)) {
                mNewUserPay = jsonObject.getString(Constants.NewUserPay)
            }

            if (jsonObject.has(Constants.OneForGoProcess)) {
                mOneForGoProcess = jsonObject.getString(Constants.OneForGoProcess)
            }

            if (jsonObject.has(Constants.FlashSaleLimitCount)) {
                mFlashSaleLimitCount = jsonObject.getString(Constants.FlashSaleLimitCount)
            }

            if (jsonObject.has(Constants.ChangeBuyPrice)) {
                mChangeBuyPrice = jsonObject.getString(Constants.ChangeBuyPrice)
            }
            if (jsonObject.has(Constants.ChangeBuyCount)) {
                mChangeBuyCount = jsonObject.getString(Constants.ChangeBuyCount)
            }
            if (jsonObject.has(Constants.MaxChangeCount)) {
                mMaxChangeCount = jsonObject.getString(Constants.MaxChangeCount)
            }

            if (jsonObject.has(Constants.StepNotice)) {
                mStepNotice = jsonObject.getString(Constants.StepNotice)
            }
            if (jsonObject.has(Constants.DefaultWeight)) {
                mDefaultWeight = jsonObject.getString(Constants.DefaultWeight)
            }
            if (jsonObject.has(Constants.ItemId)) {
                mItemId = jsonObject.getString(Constants.ItemId)
            }
            if (jsonObject.has(Constants.SubClassId)) {
                mSubClassId = jsonObject.getString(Constants.SubClassId)
            }
            if (jsonObject.has(Constants.RemindNum)) {
                mRemindNum = jsonObject.getString(Constants.RemindNum)
            }
            if (jsonObject.has(Constants.VIPUpdateNotice)) {
                mVIPUpdateNotice = jsonObject.getString(Constants.VIPUpdateNotice)
            }

            if (jsonObject.has(Constants.CardId)) {
                mCardId = jsonObject.getString(Constants.CardId)
            }

            // Name wins over ProductName here. Example: {"Name":"A","ProductName":"B"} gives mName
            // "A" and mProductName "B", while {"ProductName":"B"} alone sets both to "B".
            if (jsonObject.has(Constants.Name)) {
                mName = jsonObject.getString(Constants.Name)
            } else if (jsonObject.has(Constants.ProductName)) {
                mName = jsonObject.getString(Constants.ProductName)
            }

            if (jsonObject.has(Constants.GeneralScore)) {
                mGeneralScore = jsonObject.getString(Constants.GeneralScore)
            }

            // Mirror of the Name step above with ProductName taking priority; neither field is
            // reset when both keys are missing.
            if (jsonObject.has(Constants.ProductName)) {
                mProductName = jsonObject.getString(Constants.ProductName)
            } else if (jsonObject.has(Constants.Name)) {
                mProductName = jsonObject.getString(Constants.Name)
            }
            if (jsonObject.has(Constants.ItemFabric)) {
                mItemFabric = jsonObject.getString(Constants.ItemFabric)

            }
            if (jsonObject.has(Constants.NoVipBuyHint)) {
                mNoVipBuyHint = jsonObject.getString(Constants.NoVipBuyHint)
            }

            if (jsonObject.has(Constants.VipType)) {
                mVipType = jsonObject.getString(Constants.VipType)
            }

            if (jsonObject.has(Constants.CurrentTime)) {
                mCurrentTime = jsonObject.getString(Constants.CurrentTime)
            }

            if (jsonObject.has(Constants.EndTime)) {
                mEndTime = jsonObject.getString(Constants.EndTime)
            }

            if (jsonObject.has(Constants.StartTime)) {
                mStartTime = jsonObject.getString(Constants.StartTime)
            }

            if (jsonObject.has(Constants.ProductNotice)) {
                mProductNotice = jsonObject.getString(Constants.ProductNotice)
            }

            if (jsonObject.has(Constants.ActivityEndTime)) {
                mActivityEndTime = jsonObject.getString(Constants.ActivityEndTime)
            }
            if (jsonObject.has(Constants.WxAppletItemUrl)) {
                mWxAppletItemUrl = jsonObject.getString(Constants.WxAppletItemUrl)
            }

            if (jsonObject.has(Constants.ProductSVIPPrice)) {
                mProductSVIPPrice = jsonObject.getString(Constants.ProductSVIPPrice)
            }
            if (jsonObject.has(Constants.ShopItemStatus)) {
                mShopItemStatus = jsonObject.getString(Constants.ShopItemStatus)
            }
            if (jsonObject.has(Constants.CateId)) {
                mCateId = jsonObject.getString(Constants.CateId)
            }
            if (jsonObject.has(Constants.ProductType)) {
                mProductType = jsonObject.getString(Constants.ProductType)
            }

            if (jsonObject.has(Constants.FlashSalePrice)) {
                mFlashSalePrice = jsonObject.getString(Constants.FlashSalePrice)
            }

            if (jsonObject.has(Constants.ItemBrandImg) && jsonObject.get(Constants.ItemBrandImg) is JSONObject) {
                // This block and the next few check `is JSONObject` first. A value that is not an
                // object, such as a string or an array, is skipped instead of ending the parse.
                mItemBrandImg.jsonToObj(jsonObject.getJSONObject(Constants.ItemBrandImg))
            }

            if (jsonObject.has(Constants.VipH5Info) && jsonObject.get(Constants.VipH5Info) is JSONObject) {
                mVipH5Info.jsonToObj(jsonObject.getJSONObject(Constants.VipH5Info))
            }

            if (jsonObject.has(Constants.FloatWindow) && jsonObject.get(Constants.FloatWindow) is JSONObject) {
                mFloatWindow.jsonToObj(jsonObject.getJSONObject(Constants.FloatWindow))
            }


            if (jsonObject.has(Constants.SalesNotice) && jsonObject.get(Constants.SalesNotice) is JSONObject) {
                mSalesNotice.jsonToObj(jsonObject.getJSONObject(Constants.SalesNotice))
            }

            if (jsonObject.has(Constants.CouponData) && jsonObject.get(Constants.CouponData) is JSONObject) {
                mCouponData.jsonToObj(jsonObject.getJSONObject(Constants.CouponData))
            }

            if (jsonObject.has(Constants.ItemCoverImg) && jsonObject.get(Constants.ItemCoverImg) is JSONObject) {
                mItemCoverImg.jsonToObj(jsonObject.getJSONObject(Constants.ItemCoverImg))
            }

            if (jsonObject.has(Constants.JingTieNotice) && jsonObject.get(Constants.JingTieNotice) is JSONObject) {
                mJingTieNotice.jsonToObj(jsonObject.getJSONObject(Constants.JingTieNotice))
            }

            if (jsonObject.has(Constants.HotList) && jsonObject.get(Constants.HotList) is JSONObject) {
                mHotList.jsonToObj(jsonObject.getJSONObject(Constants.HotList))
            }

            if (jsonObject.has(Constants.RightTopIcon) && jsonObject.get(Constants.RightTopIcon) is JSONObject) {
                mRightTopIcon.jsonToObj(jsonObject.getJSONObject(Constants.RightTopIcon))
            }

            if (jsonObject.has(Constants.TopIcon) && jsonObject.get(Constants.TopIcon) is JSONObject) {
                mTopIcon.jsonToObj(jsonObject.getJSONObject(Constants.TopIcon))
            }


            if (jsonObject.has(Constants.RightCenterIcon) && jsonObject.get(Constants.RightCenterIcon) is JSONObject) {
                mRightCenterIcon.jsonToObj(jsonObject.getJSONObject(Constants.RightCenterIcon))
            }

            // SimilarityH5 is read as a plain string, not as an image object like the icons around
            // it.
            if (jsonObject.has(Constants.SimilarityH5)) {
                mSimilarityH5 = jsonObject.getString(Constants.SimilarityH5)
            }
            if (jsonObject.has(Constants.AINoticeData) && jsonObject.get(Constants.AINoticeData) is JSONObject) {
                mAINoticeData.jsonToObj(jsonObject.getJSONObject(Constants.AINoticeData))
            }

            if (jsonObject.has(Constants.ItemBannerCorner) && jsonObject.get(Constants.ItemBannerCorner) is JSONObject)
            {
                mItemBannerCorner.jsonToObj(jsonObject.getJSONObject(Constants.ItemBannerCorner));
            }

            if (jsonObject.has(Constants.ItemFabricInstroUrl) && jsonObject.get(Constants.ItemFabricInstroUrl) is JSONObject)
            {
                mItemFabricInstroUrl.jsonToObj(jsonObject.getJSONObject(Constants.ItemFabricInstroUrl));
            }

            if (jsonObject.has(Constants.MarkImg) && jsonObject.get(Constants.MarkImg) is JSONObject)
            {
                mMarkImg.jsonToObj(jsonObject.getJSONObject(Constants.MarkImg));
            }

            if (jsonObject.has(Constants.CommentData) && jsonObject.get(Constants.CommentData) is JSONObject) {
                mCommentData.jsonToObj(jsonObject.getJSONObject(Constants.CommentData))
            }

            // getJSONArray throws when the value is not an array, which ends the whole parse. The
            // list is cleared first, so an empty array in the reply empties the existing list.
            if (jsonObject.has("CollocationLookDetail")) //搭配详情
            {
                mCollocationLookDetail.clear()

                val tmp = jsonObject.getJSONArray("CollocationLookDetail")
                if (tmp.length() > 0) {
                    tmp.let {
                        val size = it.length()
                        for (i in 0 until size) {
                            val productDapeiData = YBRProductDapeiData()
                            // getJSONObject(i) throws on a non-object element, leaving this list
                            // partly filled and skipping every later key.
                            productDapeiData.jsonToObj(it.getJSONObject(i))
                            mCollocationLookDetail.add(productDapeiData)
                        }
                    }
                }
            }

            if (jsonObject.has("ItemImgs")) //搭配详情图
            {
                mItemImgs.clear();
                val tmp = jsonObject.getJSONArray("ItemImgs")
                if (tmp.length() > 0) {
                    tmp.let {
                        val size = it.length()
                        for (i in 0 until size)
                        {
                            val imageWithHtml = YBRImageDataWithHtml()
                            imageWithHtml.jsonToObj( it.getJSONObject(i))
                            mItemImgs.add(imageWithHtml)
                        }
                    }
                }
            }

            if (jsonObject.has("ShopItemRecommend")) //推荐商品列表
            {
                mShopItemRecommend.clear()

                // Each recommended product recurses into jsonToObj on a new instance, so an error
                // inside one is caught and printed there while the outer parse continues.
                val shopItemRecommendArray = jsonObject.getJSONArray("ShopItemRecommend")
                if (shopItemRecommendArray.length() > 0) {
                    shopItemRecommendArray.let {
                        val size = it.length()
                        for (i in 0 until size) {
                            val preProductData = YBRPreProductData()
                            preProductData.jsonToObj(it.getJSONObject(i))
                            mShopItemRecommend.add(preProductData)
                        }
                    }
                }
            }
            if (jsonObject.has(Constants.OneForVipOnly)) {
                mOneForVipOnly = jsonObject.getString(Constants.OneForVipOnly)
            }

            if (jsonObject.has(Constants.PriceNotice)) {
                mPriceNotice = jsonObject.getString(Constants.PriceNotice)
            }

            // Must run after ItemCoverImg is parsed above. Example: with no CoverImgUrlSmall and
            // an ItemCoverImg whose image URL is "u", mCoverImgUrlSmall becomes "u".
            if (jsonObject.has(Constants.CoverImgUrlSmall)) {
                mCoverImgUrlSmall = jsonObject.getString(Constants.CoverImgUrlSmall)
            } else {
                mCoverImgUrlSmall = mItemCoverImg.getmImgUrl()
            }

            // Chained fallback: with neither CoverImgUrl nor CoverImgUrlSmall in the reply, both
            // cover fields end up as the ItemCoverImg image URL.
            if (jsonObject.has(Constants.CoverImgUrl)) {
                mCoverImgUrl = jsonObject.getString(Constants.CoverImgUrl)
            } else {
                mCoverImgUrl = mCoverImgUrlSmall
            }

            // An absent key leaves the old names. A present array replaces them, and an empty
            // array clears them.
            if (jsonObject.has(Constants.PromotionNames)) {
                val tmp = jsonObject.getJSONArray(Constants.PromotionNames)
                jsonArrayToList(tmp, mPromotionName)
            }

            if (jsonObject.has(Constants.OriginalPrice)) {
                mOriginalPrice = jsonObject.getString(Constants.OriginalPrice)
            }
            if (jsonObject.has(Constants.ShopPrice)) {
                mShopPrice = jsonObject.getString(Constants.ShopPrice)
            }

            // Sets the value that isFlashSaleProduct checks, so a reply without this key keeps any
            // earlier id and its flash-sale status.
            if (jsonObject.has(Constants.FlashSaleId)) {
                mFlashSaleId = jsonObject.getString(Constants.FlashSaleId)
            }

            if (jsonObject.has(Constants.OrderStep)) {
                mOrderStep = jsonObject.getString(Constants.OrderStep)
            }

            if (jsonObject.has(Constants.customized)) {
                mcustomized = jsonObject.getString(Constants.customized)
            }

            if (jsonObject.has(Constants.ActivityShopItem)) {
                mActivityShopItem = jsonObject.getString(Constants.ActivityShopItem)
            }
            if (jsonObject.has(Constants.FlashSaleStatus)) {
                mFlashSaleStatus = jsonObject.getString(Constants.FlashSaleStatus)
            }

            if (jsonObject.has(Constants.ProductFroSale)) {
                mProductFroSale = jsonObject.getString(Constants.ProductFroSale)
            }
            if (jsonObject.has(Constants.IsUsableFabric)) {
                mIsUsableFabric = jsonObject.getString(Constants.IsUsableFabric)
            }
            if (jsonObject.has(Constants.UsableFabricNotice)) {
                mUsableFabricNotice = jsonObject.getString(Constants.UsableFabricNotice)
            }


            if (jsonObject.has(Constants.ExchangeProduct)) {
                mExchangeProduct = jsonObject.getString(Constants.ExchangeProduct)
            }

            if (jsonObject.has(Constants.TypeSecond)) {
                mTypeSecond = jsonObject.getString(Constants.TypeSecond)
            }
            if (jsonObject.has(Constants.AIOneForHasBodyMeasureId)) {
                mUserDefaultBodyMeasureId = jsonObject.getString(Constants.AIOneForHasBodyMeasureId)
            }
            if (jsonObject.has(Constants.AIOneForHasBodyMeasureName)) {
                mUserDefaultBodyMeasureName = jsonObject.getString(Constants.AIOneForHasBodyMeasureName)
            }
            if (jsonObject.has(Constants.AIOneForHasBodyMeasureType)) {
                mUserDefaultBodyMeasureType = jsonObject.getString(Constants.AIOneForHasBodyMeasureType)
            }
            if (jsonObject.has(Constants.MeasureDataNotice)) {
                mMeasureDataNotice = jsonObject.getString(Constants.MeasureDataNotice)
            }
            if (jsonObject.has(Constants.Gender)) {
                mGender = jsonObject.getString(Constants.Gender)
            }

            if (jsonObject.has(Constants.SailDesc)) {
                mSailDesc = jsonObject.getString(Constants.SailDesc)
            }

            // Elements are built through the YBRImageDataWithHtml(json) constructor, not through
            // jsonToObj as in the ItemImgs step.
            if (jsonObject.has(Constants.ProductImgs)) {
                mProductImgs.clear()
                val productImgsArray = jsonObject.getJSONArray(Constants.ProductImgs)
                if (productImgsArray.length() > 0) {
                    productImgsArray.let {

                        val size = it.length()
                        for (i in 0 until size) {
                            val json = productImgsArray.getJSONObject(i)
                            val productImg = YBRImageDataWithHtml(json)
                            mProductImgs.add(productImg)
                        }
                    }
                }
            }


            // The entries parsed here are what getProductTextWithID searches by mParamID.
            if (jsonObject.has(Constants.NewUserParam)) {
                mNewUserParam.clear()
                val newUserParamArray = jsonObject.getJSONArray(Constants.NewUserParam)
                if (newUserParamArray.length() > 0) {
                    newUserParamArray.let {

                        val size = it.length()
                        for (i in 0 until size) {
                            val json = newUserParamArray.getJSONObject(i)
                            val productParam = YBRParamOptionData(json)
                            mNewUserParam.add(productParam)
                        }
                    }
                }
            }



            if (jsonObject.has(Constants.SalesNoticeList)) {
                mSalesNoticeList.clear()
                val salesArray = jsonObject.getJSONArray(Constants.SalesNoticeList)
                if (salesArray.length() > 0) {
                    salesArray.let {
                        val size = it.length()
                        for (i in 0 until size) {
                            val json = salesArray.getJSONObject(i)
                            val noticeData = YBRProductDetailActive(json)
                            mSalesNoticeList.add(noticeData)
                        }
                    }
                }
            }

            // Cleared on every parse that reaches this step, even when Collocations is absent,
            // unlike the lists above that are cleared only when their key is present.
            mCollocations.clear()

            if (jsonObject.has(Constants.Collocations)) {
                val collocations = jsonObject.getJSONArray(Constants.Collocations)

                if (collocations.length() > 0) {
                    collocations.let {
                        val size = it.length()
                        for (i in 0 until size) {
                            val json = collocations.getJSONObject(i)
                            // Each group must have both Name and ItemList. If either is missing,
                            // the getter throws and the parse stops, leaving the map with only the
                            // groups built so far.
                            val itemId = json.getString("Name")
                            val itemList = json.getJSONArray("ItemList")

                            val items = java.util.ArrayList<YBRPreProductData>()
                            // A group with an empty ItemList is still stored, under its Name, as
                            // an empty list.
                            if (itemList.length() > 0) {
                                itemList.let {
                                    val size = it.length()
                                    // This inner loop shadows size and i from the outer loop. It
                                    // reads only the inner array, so the outer indexes are not
                                    // affected.
                                    for (i in 0 until size) {
                                        val json = it.getJSONObject(i)
                                        val item = YBRPreProductData()
                                        item.jsonToObj(json)
                                        items.add(item)
                                    }
                                }
                            }
                            // The list stored is a fresh ArrayList for each group, so groups never
                            // share item instances.
                            mCollocations.put(itemId, items)
                        }
                    }
                }
            }


            // Cleared unconditionally like mCollocations. Since this is the last step, a failure
            // at any earlier key leaves the old labels in place.
            mItemLabel.clear()
            if (jsonObject.has(Constants.ItemLabel)) {
                val itemLabel = jsonObject.getJSONArray(Constants.ItemLabel)

                if (itemLabel.length() > 0) {
                    itemLabel.let {

                        val size = it.length()
                        for (i in 0 until size) {
                            // getString(i) is used instead of jsonToObj because labels are plain
                            // strings, not objects.
                            val label = itemLabel.getString(i)
                            mItemLabel.add(label)

                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Catches everything, including the ClassCastException that jsonArrayToList can pass
            // up. Nothing is rolled back, so the object keeps every field assigned before the
            // failure.
            e.printStackTrace()
        }

    }

    /**
     * Copies the string elements of jsonArray into stringList in place, keeping the caller's list
     * instance. Each element must be a JSON string: the cast on any other value throws outside the
     * JSONException catch, and jsonToObj's catch then takes it.
     */
    private fun jsonArrayToList(jsonArray: JSONArray?, stringList: MutableList<String>?) {
        var stringList = stringList
        stringList = if (stringList == null) java.util.ArrayList<String>() else stringList
        // A null array returns before clear(), so the existing contents are kept.
        if (jsonArray == null) {
            return
        }
        // Cleared only after the null check. Example: an array ["a","b"] replaces the old contents
        // with exactly ["a","b"], and [] leaves the list empty.
        stringList.clear()
        jsonArray.let {

            val size = jsonArray.length()
            if (size > 0) {
                for (i in 0 until size) {
                    try {
                        stringList.add(jsonArray.get(i) as String)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * The getm accessors return the fields themselves. Lists and maps come back as live instances,
     * and the next jsonToObj clears and refills them.
     */
    fun getmActivityShopItem(): String? {
        return mActivityShopItem
    }

    fun getmCardId(): String? {
        return mCardId
    }

    /**
     * Returns the live map. A caller iterating it while jsonToObj runs on the same object sees it
     * cleared and rebuilt.
     */
    fun getmCollocations(): LinkedHashMap<String, List<YBRPreProductData>> {
        return mCollocations
    }

    fun getmCommentData(): YBRPreProductCommentData {
        return mCommentData
    }

    fun getmCoverImgUrl(): String? {
        return mCoverImgUrl
    }

    fun getmCoverImgUrlSmall(): String? {
        return mCoverImgUrlSmall
    }

    fun getmCurrentTime(): String? {
        return mCurrentTime
    }

    fun getmEndTime(): String? {
        return mEndTime
    }

    /**
     * Description of the purchase parameter with this id, or null when no parameter has it.
     */
    fun getProductTextWithID(id: String?): String? = mNewUserParam.firstOrNull { it.mParamID == id }?.mParamDesc

    /**
     * Always empty unless other code has added to it, since jsonToObj never fills mFabric.
     */
    fun getmFabric(): ArrayList<YBRProductFabricData> {
        return mFabric
    }

    fun getmFlashSaleId(): String {
        return mFlashSaleId
    }

    fun getmFlashSalePrice(): String? {
        return mFlashSalePrice
    }

    fun getmGeneralScore(): String? {
        return mGeneralScore
    }

    fun getmItemBrandImg(): YBRImageDataWithHtml {
        return mItemBrandImg
    }

    fun getmItemCoverImg(): YBRImageDataWithHtml {
        return mItemCoverImg
    }

    fun getmItemFabric(): String {
        return mItemFabric
    }

    fun getmItemId(): String? {
        return mItemId
    }

    /**
     * The same list instance that jsonToObj clears at its last step, so a stored reference
     * reflects the latest parse.
     */
    fun getmItemLabel(): MutableList<String> {
        return mItemLabel
    }

    fun getmName(): String? {
        return mName
    }

    fun getmOriginalPrice(): String {
        return mOriginalPrice
    }

    /**
     * mParentName is never read from JSON; this returns whatever setmParentName last stored, or
     * "".
     */
    fun getmParentName(): String? {
        return mParentName
    }

    /**
     * Like getmFabric, returns a list that jsonToObj never fills.
     */
    fun getmProcessData(): ArrayList<YBRProcessData> {
        return mProcessData
    }

    fun getmProductImgs(): MutableList<YBRImageDataWithHtml> {
        return mProductImgs
    }

    fun getmProductName(): String? {
        return mProductName
    }

    fun getmRemindNum(): String? {
        return mRemindNum
    }

    fun getmSelectedDapei(): String? {
        return mSelectedDapei
    }

    fun getmShopCategoryName(): String? {
        return mShopCategoryName
    }

    fun getmShopItemId(): String? {
        return mShopItemId
    }

    fun getmShopItemStatus(): String {
        return mShopItemStatus
    }

    fun getmShopPrice(): String {
        return mShopPrice
    }

    fun getmShopSubCategoryName(): String? {
        return mShopSubCategoryName
    }

    fun getmStartTime(): String? {
        return mStartTime
    }

    fun getmWxAppletItemUrl(): String? {
        return mWxAppletItemUrl
    }

    fun setmCardId(mCardId: String?) {
        this.mCardId = mCardId
    }

    fun setmCoverImgUrl(mCoverImgUrl: String?) {
        this.mCoverImgUrl = mCoverImgUrl
    }

    /**
     * Changing the id here directly changes isFlashSaleProduct; passing "" turns the flag off.
     */
    fun setmFlashSaleId(mFlashSaleId: String) {
        this.mFlashSaleId = mFlashSaleId
    }

    fun setmFlashSaleStatus(mFlashSaleStatus: String?) {
        this.mFlashSaleStatus = mFlashSaleStatus
    }

    fun setmItemId(mItemId: String?) {
        this.mItemId = mItemId
    }

    fun setmName(mName: String?) {
        this.mName = mName
    }

    /**
     * Stored as given, with no number check, matching how jsonToObj keeps prices as strings.
     */
    fun setmOriginalPrice(mOriginalPrice: String) {
        this.mOriginalPrice = mOriginalPrice
    }

    /**
     * The only writer of mParentName, since jsonToObj has no key for it.
     */
    fun setmParentName(mParentName: String?) {
        this.mParentName = mParentName
    }

    /**
     * Sets a category name that jsonToObj never writes, so it survives later parses.
     */
    fun setmShopCategoryName(mShopCategoryName: String?) {
        this.mShopCategoryName = mShopCategoryName
    }

    /**
     * A later jsonToObj overwrites this value only when its reply contains ShopItemId.
     */
    fun setmShopItemId(mShopItemId: String?) {
        this.mShopItemId = mShopItemId
    }

    fun setmShopPrice(mShopPrice: String) {
        this.mShopPrice = mShopPrice
    }

    /**
     * The only writer of mShopSubCategoryName, which otherwise stays "".
     */
    fun setmShopSubCategoryName(mShopSubCategoryName: String?) {
        this.mShopSubCategoryName = mShopSubCategoryName
    }
}
