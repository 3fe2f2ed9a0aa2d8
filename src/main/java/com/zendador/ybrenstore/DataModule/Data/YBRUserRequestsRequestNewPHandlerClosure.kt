/*
 * Applies the "Data" object of a user-info response to the messageStatus held by UserManager, then
 * signals success to the wrapped callback. Failures from the request layer are passed straight
 * through.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * @Desc:读取用户信息
 */
class YBRUserRequestsRequestNewPHandlerClosure internal constructor(ybrDataRequestHandler: RequestCallback?) :
    BaseDataRequestHandler(ybrDataRequestHandler) {

    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null)
            m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val jsonObj = argRequest.json
            val dataJson = jsonObj.getJSONObject("Data")
            // This updates state on the singleton, not a constructor argument, so every reader of
            // UserManager's messageStatus sees the change.
            UserManager.getInstance().messageStatus.jsonToObj(dataJson)

            if (m_pDataRequestHandler != null)
                m_pDataRequestHandler?.OnSuccess()
        } catch (e: Exception) {
            if (AppConfig.isDebugEnabled())
                e.printStackTrace()

            if (m_pDataRequestHandler != null)
                // A missing "Data" object or a parsing error ends up here and is reported with the
                // exception's message.
                m_pDataRequestHandler?.OnFailure(e.message + "")
        }
    }
}
