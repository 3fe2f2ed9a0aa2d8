/*
 * Rebuilds the event-notice list that UserManager shares, using the "Data" array of a response,
 * then reports success to the wrapped callback. The list is cleared first, so each successful
 * response replaces the earlier notices instead of adding to them. A parsing error sends OnFailure
 * after the clear, which leaves the list holding only the entries added before the error.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * @Desc:获取消息通知
 */
class YBRUserRequestsRequestGetNewEventNoticePHandlerClosure internal constructor(ybrDataRequestHandler: RequestCallback?) :
    BaseDataRequestHandler(ybrDataRequestHandler) {

    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null)
            m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            UserManager.getInstance().eventNotices.clear()

            val jsonObj = argRequest.json
            val dataJson = jsonObj.getJSONArray("Data")
            val count = dataJson.length()
            // An empty array skips the loop and leaves the shared list empty, and OnSuccess is
            // still called.
            if (count > 0){
                for (i in 0 until count){
                    val data = YBREventNoticeData(dataJson.getJSONObject(i))
                    UserManager.getInstance().eventNotices.add(data)
                }
            }

            if (m_pDataRequestHandler != null)
                m_pDataRequestHandler?.OnSuccess()
        } catch (e: Exception) {
            if (AppConfig.isDebugEnabled())
                e.printStackTrace()

            if (m_pDataRequestHandler != null)
                m_pDataRequestHandler?.OnFailure(e.message + "");
        }
    }
}
