/*
 * Handles the reply to a request for the user's own profile data: on success it copies the reply's
 * "Data" object into the user data held by UserManager, then signals the callback, and any error
 * while reading the reply becomes a failure call instead.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.config.AppConfig

/** 功能简述  获取个人各种信息

 */
class YBRWalletDataRequestsRequestGetUserInfoByIdPHandlerClosure(private val ybrDataRequestHandler: RequestCallback?) : BaseDataRequestHandler(ybrDataRequestHandler) {

    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val jsonObj = argRequest.getResponseJson().getJSONObject("Data")
            val userData = UserManager.getInstance().getUserData()
            // Fills the object returned by UserManager in place rather than building a new one,
            // before success is reported.
            userData.jsonToObj(jsonObj)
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
