/*
 * Wraps Alipay's payV2 as a suspend function object: it builds a PayTask on the activity and
 * returns the result map for the order's pay string.
 */
package com.zendador.ybrenstore.ui.wallet.recharge

import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.CoroutineScope

class PayV2Coroutine(
    private val activity: WalletRechargeActivity,
    private val info: PayOrderInfo
) : suspend (CoroutineScope) -> Map<String, String> {
    override suspend fun invoke(scope: CoroutineScope): Map<String, String> {
        val alipay = PayTask(activity)
        return alipay.payV2(info.toPayString(), true)
    }
}
