/*
 * Handles a wallet list reply by appending one YBRWalletData per element of the "Data" array to
 * the list given at construction, then giving the raw array to the callback through setObj and
 * reporting success. The list is never cleared here, so entries already in it stay in front of the
 * new ones.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONArray

/** 功能简述  获取用户钱包信息列表

 */
class YBRWalletDataRequestsRequestMoreWalletsPHandlerClosure(private val wallets: MutableList<YBRWalletData?>,
                         private val argHandler: RequestCallback?) : BaseDataRequestHandler(argHandler) {

    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val dataArr: JSONArray = argRequest.getResponseJson().getJSONArray("Data")
            var i = 0
            val len = dataArr.length()
            // The guard is needed because a do-while runs its body once: on an empty array
            // getJSONObject(0) would throw and an empty reply would end as a failure.
            if (len > 0) {
                do {
                    val jsonObj = dataArr.getJSONObject(i++)
                    val aWalletData = YBRWalletData(jsonObj)
                    wallets.add(aWalletData)
                } while (i < len)
            }
            m_pDataRequestHandler?.setObj(dataArr)
            if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnSuccess()
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug()) {
                e.printStackTrace()
            }
            if (m_pDataRequestHandler != null)
                m_pDataRequestHandler?.OnFailure("" + e.message)
        }
    }


}
