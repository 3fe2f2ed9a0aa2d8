/*
 * Fills a share model from the response "Data" object and posts it to the Handler as message 199.
 * Outcomes are also passed on to the inherited m_pDataRequestHandler when it is set, which this
 * constructor does not do. Failures never reach the Handler.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRShareData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

/**
 * 分享数据回调
 */
class ShareDataCallback2(
    private val shareData: YBRShareData?,
    private val handler: Handler
): BaseDataRequestHandler() {

    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) { // 有回调
            m_pDataRequestHandler?.OnFailure(argRequest)
        }
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val shareJson = argRequest.getResponseJson().getJSONObject("Data")
            // A null shareData throws here; the exception is caught below and only reaches the
            // inner callback, if there is one.
            shareData!!.jsonToObj(shareJson)
            // Message 199 goes out before the inner callback learns of success, and it carries the
            // same model object that was just filled.
            handler.obtainMessage(199, shareData).sendToTarget()
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (m_pDataRequestHandler != null) { // 有回调
                m_pDataRequestHandler?.OnFailure("" + e.message)
            }
        }
    }
}
