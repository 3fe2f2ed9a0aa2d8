/*
 * Appends each element of the response's Data array, as a YBREventNoticeData, to UserManager's
 * event-notice list, then signals success. Errors are printed in debug builds and passed on with
 * their message.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRUserRequestsRequestGetMoreEventNoticePHandlerClosure(private val ybrDataRequestHandler: RequestCallback?) :
    BaseDataRequestHandler(ybrDataRequestHandler) {

    /*
         * 请求失败
    */
    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) {
            m_pDataRequestHandler?.OnFailure(argRequest)
        }
    }

    /*
     * 请求成功 返回数据
     */
    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            // The list is never cleared here, so each call adds to what earlier calls loaded. For
            // example, 10 existing notices plus a 5-element array gives 15, and handling the same
            // response twice adds duplicate entries.
            val json_array = argRequest.responseJson().getJSONArray("Data")
            val iLength = json_array.length()
            for (i in 0 until iLength) {
                val json_obj = json_array.getJSONObject(i)
                val info = YBREventNoticeData(json_obj)
                // If an element fails to parse, the elements before it are already appended when
                // OnFailure is sent.
                UserManager.instance().eventNoticeList().add(info)
            }

            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            }
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug()){
                e.printStackTrace()
            }
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnFailure("" + e.message)
            }
        }
    }
}
