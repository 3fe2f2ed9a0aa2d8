package com.zendador.ybrenstore.DataModule.Data

/**
 * 微信支付下单结果（预支付ID、随机串、签名、时间戳），用于发起微信支付请求
 */
class WxPayResultData(
    val prepay_id: String,
    val nonce_str: String,
    val sign: String,
    val timeStamp: String
)
