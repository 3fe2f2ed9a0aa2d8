/*
 * Handles the reply to a withdrawal application: nothing from the reply is kept, and success is
 * reported only when the reply has a "Data" object. Otherwise the catch reports failure with the
 * exception message, printing the stack trace first in debug builds.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.config.AppConfig

/** 功能简述 申请提现
 */
class YBRWalletDataRequestsRequestWithdrawApplyPHandlerClosure(private val ybrDataRequestHandler: RequestCallback?) : BaseDataRequestHandler(ybrDataRequestHandler) {

    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            // throws when the response carries no "Data" object
            argRequest.getResponseJson().getJSONObject("Data")
            if (m_pDataRequestHandler != null)
                m_pDataRequestHandler?.OnSuccess()
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug()) {
                e.printStackTrace()
            }
            if (m_pDataRequestHandler != null)
                // Kotlin turns a null message into the text "null" here.
                m_pDataRequestHandler?.OnFailure("" + e.message)
        }
    }


}
