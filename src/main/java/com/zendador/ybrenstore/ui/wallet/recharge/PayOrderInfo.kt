/*
 * Pairs the chosen recharge tier with the Alipay order string, so the screen that starts payment
 * still knows which tier is being paid.
 */
package com.zendador.ybrenstore.ui.wallet.recharge

import com.zendador.ybrenstore.DataModule.Data.YBRWalletChargeData

/**
 * 支付宝充值订单：所充的档位和交给支付宝的订单信息串
 */
class PayOrderInfo(private val chargeData: YBRWalletChargeData, private val payString: String) {
    fun getChargeData(): YBRWalletChargeData = chargeData

    fun toPayString(): String = payString
}
