/*
 * Handles a wallet list reply by replacing the contents of the list given at construction with one
 * YBRWalletData per element of the "Data" array. When the array yields no wallets, a single
 * placeholder with view type 0 is added, so on success the list is never empty.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONArray

/** 功能简述  获取用户钱包信息列表

 */
class YBRWalletDataRequestsRequestNewWalletsPHandlerClosure(private val wallets: MutableList<YBRWalletData?>,
                        private val argHandler: RequestCallback?) : BaseDataRequestHandler(argHandler) {

    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val dataArr: JSONArray = argRequest.getResponseJson().getJSONArray("Data")
            var i = 0
            // Cleared before parsing, so if a later element fails to parse, the list holds only
            // the items read so far when OnFailure runs.
            wallets.clear()
            val len = dataArr.length()
            if (len > 0) {
                do {
                    val jsonObj = dataArr.getJSONObject(i++)
                    val aWalletData = YBRWalletData(jsonObj)
                    wallets.add(aWalletData)
                } while (i < len)
            }
            // Example: an empty "Data" array leaves size 0, so the list ends up with exactly one
            // placeholder entry.
            if (wallets.size < 1) {
                //没有钱包数据  添加一个视图类型为0的占位项
                val failedWalletData = YBRWalletData()
                failedWalletData.yBRViewType = 0
                wallets.add(failedWalletData)
            }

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
