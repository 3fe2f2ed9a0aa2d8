/*
 * Rebuilds the app-wide data dictionary from a response. Every key of the Data object is copied as
 * a string into the map held by SysApplicationImpl, and then success is signalled. Errors are
 * printed in debug builds and passed on with their message.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRUserRequestsRequestDataDictionaryVersionPHandlerClosure(private val ybrDataRequestHandler: RequestCallback?) :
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
            val json_obj = argRequest.responseJson().getJSONObject("Data")
            val mMapData = SysApplicationImpl.getInstance().dataDictionary()
            // The shared map is emptied first, so keys the response no longer contains disappear.
            // If a later getString throws, the map holds only the keys copied before the error.
            mMapData.clear()
            val iterator = json_obj.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // getString turns non-string values into text; for example, a numeric 3 is stored
                // as "3".
                mMapData[key] = json_obj.getString(key)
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
