/*
 * Carries the result of a payment request: strings for the paid flag, payment order ID, flash sale
 * result and order save status, plus a notice text and a banner image block, all filled from a
 * JSONObject by jsonToObj using the keys in Constants. Only the no-argument constructor exists, so
 * a caller creates an instance first and then calls jsonToObj on it.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 *描述：适用于 支付返回类
 */
class YBRPayResultData : BaseJsonData() {

    /**
     * 是否支付成功
     */
    var mPayed:String? = null

    /**
     * 支付订单ID
     */
    var mPayOrderId:String? = null

    /**
     * 闪购结果
     */
    var mFlashSaleResult:String? = null

    /**
     * 获取或设置 订单保存状态
     */
    var mOrderSaveStatus:String = ""

    /**
     *  提示文案
     */
    var mNoticeText:String = ""

    /**
     * 获取或设置 BannerInfo 横幅图片
     */
    var mBannerInfo:YBRImageDataWithHtml = YBRImageDataWithHtml()

    /**
     * 常量類
     */
    object Constants{
        /**
         * 是否支付成功
         */
        @JvmField
        val Payed = "Payed"

        @JvmField
        val PayOrderId = "PayOrderId"

        @JvmField
        val FlashSaleResult = "FlashSaleResult"

        /**
         * 获取或设置 订单保存状态
         */
        @JvmField
        val OrderSaveStatus = "OrderSaveStatus"

        /**
         * 获取或设置 提示文案
         */
        @JvmField
        val NoticeText = "NoticeText"

        /**
         * 获取或设置 BannerInfo 横幅图片
         */
        @JvmField
        val BannerInfo = "BannerInfo"
    }

    /**
     * JSON转换为对象
     * @param json json对象
     */
    override fun jsonToObj(json: JSONObject?) {
        // A null json changes nothing, and absent keys keep the current values.
        if ( json != null ) {
            try {
                // Payed is stored as the raw string, not parsed into a boolean.
                if ( json.has(Constants.Payed) )
                    this.mPayed = json.getString(Constants.Payed)
                if ( json.has(Constants.PayOrderId) )
                    this.mPayOrderId = json.getString(Constants.PayOrderId)
                if ( json.has(Constants.FlashSaleResult) )
                    this.mFlashSaleResult = json.getString(Constants.FlashSaleResult)
                // OrderSaveStatus and NoticeText start as empty strings rather than null, so
                // reading these properties never gives null even when the response omits them.
                if ( json.has(Constants.OrderSaveStatus) )
                    this.mOrderSaveStatus = json.getString(Constants.OrderSaveStatus)
                if ( json.has(Constants.NoticeText) )
                    this.mNoticeText = json.getString(Constants.NoticeText)
                // There is no type check here: a BannerInfo value that is not an object makes
                // getJSONObject throw into the outer catch, and since this is the last read, the
                // earlier fields are kept.
                if ( json.has(Constants.BannerInfo) )
                {
                    this.mBannerInfo.jsonToObj(json.getJSONObject(Constants.BannerInfo))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getmBannerInfo(): YBRImageDataWithHtml {
        return mBannerInfo
    }

    fun getmFlashSaleResult(): String? {
        return mFlashSaleResult
    }

    fun getmPayOrderId(): String? {
        return mPayOrderId
    }

    fun getmPayed(): String? {
        return mPayed
    }

    companion object {
        private val serialVersionUID = 1L

    }
}
