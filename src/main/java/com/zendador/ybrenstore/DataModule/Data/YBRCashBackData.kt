/*
 * Holds one cash-back record as strings: the amount returned, the order number, the amount
 * actually paid, the return time, a title and the running cash-back total. The JSON constructor
 * hands its object to jsonToObj. jsonToObj copies each key that is present into its matching
 * field, using the key names in Constants. An absent key leaves its field as it was, which is null
 * on a new instance. Only the running total has a setter; the other fields are set by parsing or
 * by direct property access.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONObject

class YBRCashBackData : BaseJsonData {

    var mBackAmount: String? = null //返现金
    var mOrderId: String? = null //订单号
    var mPayFee: String? = null //实付款
    var mBackDate: String? = null //返现时间
    var mTitle: String? = null //标题
    var mAllCashBack: String? = null //累计返现金

    companion object {

        /**
         * 序列化的时候使用此版本进行比对，若相同则序列化不变
         * 若该类的属性改变后需要重新编码序列化ID
         */
        private val serialVersionUID = 1L
    }

    fun getmBackAmount(): String? {
        return mBackAmount
    }
    fun getmOrderId(): String? {
        return mOrderId
    }
    fun getmPayFee(): String? {
        return mPayFee
    }
    fun getmBackDate(): String? {
        return mBackDate
    }
    fun getmTitle(): String? {
        return mTitle
    }
    fun getmAllCashBack(): String? {
        return mAllCashBack
    }

    fun setmAllCashBack(mAllCashBack: String?) {
        this.mAllCashBack = mAllCashBack
    }

    constructor() :super()

    /**
     * Parses right away and catches and prints any exception, so building from bad or null JSON
     * still yields an object. With null input every field stays null.
     */
    constructor(json: JSONObject?) :super() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Keys are read in a fixed order under one try. An exception at, say, Title leaves BackAmount
     * through BackDate filled and skips AllCashBack. The stack trace is printed only when
     * AppConfig.DebugConfig.isDebug() is true.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json.has(Constants.BackAmount)) {
                    mBackAmount = json.getString(Constants.BackAmount)
                }
                if (json.has(Constants.OrderId)) {
                    mOrderId = json.getString(Constants.OrderId)
                }
                if (json.has(Constants.PayFee)) {
                    mPayFee = json.getString(Constants.PayFee)
                }
                if (json.has(Constants.BackDate)) {
                    mBackDate = json.getString(Constants.BackDate)
                }
                if (json.has(Constants.Title)) {
                    mTitle = json.getString(Constants.Title)
                }
                if (json.has(Constants.AllCashBack)) {
                    mAllCashBack = json.getString(Constants.AllCashBack)
                }

            } catch (e: Exception) {
                if (AppConfig.DebugConfig.isDebug()) {
                    e.printStackTrace()
                }
            }

        }
    }

    object Constants {

        const val BackAmount = "BackAmount" //返现金
        const val OrderId = "OrderId" //订单号
        const val PayFee = "PayFee" //实付款
        const val BackDate = "BackDate" //返现时间
        const val Title = "Title" //标题
        const val AllCashBack = "AllCashBack" //累计返现金

        const val Name = "Name" //姓名
        const val Gender = "Gender" //性别
        const val District = "District" //地区
        const val OrderQuantity = "OrderQuantity" //已购订单数
        const val Date = "Date" //开始日期


    }
}
