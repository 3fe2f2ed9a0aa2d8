/*
 * Handles the reply to a wallet balance request: it reads five balance strings from the reply's
 * "Data" object, hands them to the callback through setDataArgus and then reports success. A
 * missing key or a missing "Data" object throws, and the catch turns that into a failure call
 * carrying the exception message.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.config.AppConfig

/** 功能简述  获取钱包信息

 */
class YBRWalletDataRequestsRequestGetWalletInfoByIdPHandlerClosure(private val argHandler: RequestCallback?) : BaseDataRequestHandler(argHandler) {

    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val jsonObj = argRequest.getResponseJson().getJSONObject("Data")
            // getString throws if a key is absent, so either all five balances are present and
            // passed on or none are.
            val Balance = jsonObj.getString("Balance")
            val CashBalance = jsonObj.getString("CashBalance")
            val PromotionBalance = jsonObj.getString("PromotionBalance")
            val UsableBalance = jsonObj.getString("UsableBalance")
            val BlockedBalance = jsonObj.getString("BlockedBalance")
            argHandler?.setDataArgus(Balance, CashBalance, PromotionBalance, UsableBalance, BlockedBalance)
            if (m_pDataRequestHandler != null)
                m_pDataRequestHandler?.OnSuccess()
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug()) {
                e.printStackTrace()
            }
            if (m_pDataRequestHandler != null)
                m_pDataRequestHandler?.OnFailure("" + e.message)
        }
    }


}
