/*
 * Holds the user's balance, withdrawable amount, coupon and card counts, shopping bag count and
 * order counts by order state, copied from one JSON object by jsonToObj. Every value is stored as
 * a string except the shopping bag count, which is read as an Int. Keys absent from the object
 * leave their defaults: "0" for most fields, 0 for the bag count and null for the coupon count.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 用户个人资产以及订单数量
 */
class YBRUserOrderAssetData : BaseJsonData() {

    //用户资产与充电订单
    object Constants {
        /**
         * These are the JSON keys read by jsonToObj, one for each property.
         */
        const val Balance = "Balance"
        const val WaitVisitCount = "WaitVisitCount"
        const val WaitPayCount = "WaitPayCount"
        const val WaitReceiveCount = "WaitReceiveCount"
        const val WaitRateCount = "WaitRateCount"
        const val ValidCouponCount = "ValidCouponCount"
        const val SubsidyAmount = "SubsidyAmount"
        const val CardsCount = "CardsCount"
        const val ShoppingBagCount = "ShoppingBagCount"
    }

    /**
     * 购物车数量
     */
    var mShoppingBagCount: Int = 0
    /**
     * 优惠券数量
     */
    var mValidCouponCount: String? = null
    /**
     * 账户余额
     */
    var mBalance = "0"
    /**
     * 待上门数量
     */
    var mWaitVisitCount: String? = "0"
    /**
     * 待支付数量
     */
    var mWaitPayCount: String? = "0"
    /**
     * 待评价数量
     */
    var mWaitRateCount: String? = "0"
    /**
     * 待收货数量
     */
    var mWaitReceiveCount: String? = "0"
    /**
     * 可提现的金额
     */
    var mSubsidyAmount = "0"
    /**
     * 卡券数量
     */
    var mCardsCount = "0"

    /**
     * Reads run in a fixed order and ShoppingBagCount comes last. If getInt fails on a value such
     * as "abc", every other field has already been updated, the exception is printed and
     * swallowed, and mShoppingBagCount keeps its previous value, which is 0 on a fresh object.
     */
    override fun jsonToObj(jsonObject: JSONObject?) {
        try {
            if (null != jsonObject) {
                if (jsonObject.has(Constants.ValidCouponCount)) {
                    mValidCouponCount = jsonObject.getString(Constants.ValidCouponCount)
                }
                if (jsonObject.has(Constants.Balance)) {
                    mBalance = jsonObject.getString(Constants.Balance)
                }
                if (jsonObject.has(Constants.WaitPayCount)) {
                    mWaitPayCount = jsonObject.getString(Constants.WaitPayCount)
                }
                if (jsonObject.has(Constants.WaitReceiveCount)) {
                    mWaitReceiveCount = jsonObject.getString(Constants.WaitReceiveCount)
                }
                if (jsonObject.has(Constants.WaitVisitCount)) {
                    mWaitVisitCount = jsonObject.getString(Constants.WaitVisitCount)
                }
                if (jsonObject.has(Constants.WaitRateCount)) {
                    mWaitRateCount = jsonObject.getString(Constants.WaitRateCount)
                }
                if (jsonObject.has(Constants.SubsidyAmount)) {
                    mSubsidyAmount = jsonObject.getString(Constants.SubsidyAmount)
                }
                if (jsonObject.has(Constants.CardsCount)) {
                    mCardsCount = jsonObject.getString(Constants.CardsCount)
                }
                if (jsonObject.has(Constants.ShoppingBagCount)) {
                    // getInt also accepts a numeric string, so a JSON value of "3" is stored as 3.
                    mShoppingBagCount = jsonObject.getInt(Constants.ShoppingBagCount)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
