/*
 * One card-bill record, filled by jsonToObj and read through the getters. Its fields stay null
 * until jsonToObj runs with a non-null object.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 衣卡账单的一条记录（标题、金额变动、卡号、订单号及各时间）
 */
class YBRCardRecodeData : BaseJsonData() {
    private var recordTitle: String? = null
    private var amountChange: String? = null
    private var cardNumber: String? = null
    private var orderId: String? = null
    private var orderTime: String? = null
    private var refundTime: String? = null
    private var cardActiveTime: String? = null
    private var cardExpireTime: String? = null
    private var defaultImgUrl: String? = null

    fun getRecordTitle() = recordTitle
    fun getAmountChange() = amountChange
    fun getCardNumber() = cardNumber
    fun getOrderId() = orderId
    fun getOrderTime() = orderTime
    fun getRefundTime() = refundTime
    fun getCardActiveTime() = cardActiveTime
    fun getCardExpireTime() = cardExpireTime
    fun getDefaultImgUrl() = defaultImgUrl

    /**
     * A null obj returns early and leaves the earlier values.
     */
    override fun jsonToObj(obj: JSONObject?) {
        if (obj == null) return
        // optString returns "" for a missing key, so after parsing every field is non-null. On
        // Android a JSON null comes back as the text "null". The keys are capitalised and
        // case-sensitive.
        recordTitle = obj.optString("RecordTitle")
        amountChange = obj.optString("AmountChange")
        cardNumber = obj.optString("CardNumber")
        orderId = obj.optString("OrderId")
        orderTime = obj.optString("OrderTime")
        refundTime = obj.optString("RefundTime")
        cardActiveTime = obj.optString("CardActiveTime")
        cardExpireTime = obj.optString("CardExpireTime")
        defaultImgUrl = obj.optString("DefaultImgUrl")
    }
}
