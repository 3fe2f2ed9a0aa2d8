/*
 * Parses a version-check response: four fields from its Data object are packed into a string array
 * on the callback's dataArgus, then success is signalled. A missing field or any parse error
 * becomes a failure that carries the exception message.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRUserRequestsCheckApkVersionPHandlerClosure(private val ybrDataRequestHandler: RequestCallback?) :
    BaseDataRequestHandler(
        ybrDataRequestHandler
    ) {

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
            // getJSONObject and each getString below throw when their key is absent, which lands
            // in the catch block, so OnSuccess is reached only when Data and all four fields
            // exist.
            val json_obj = argRequest.responseJson().getJSONObject("Data")

            // Meaning comes only from position, since the array has no keys: 0 is IsUp, 1 is
            // Content, 2 is Version, 3 is DownUrl.
            val CheckApduta = arrayOf(
                json_obj.getString("IsUp"),
                json_obj.getString("Content"),
                json_obj.getString("Version"),
                json_obj.getString("DownUrl")
            )
            // The array is assigned before OnSuccess, so it is already in place when the callback
            // is notified.
            ybrDataRequestHandler?.dataArgus = CheckApduta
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
