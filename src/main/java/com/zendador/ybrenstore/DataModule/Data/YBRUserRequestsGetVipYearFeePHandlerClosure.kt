/*
 * Handles the VIP year-fee response by letting the caller-supplied YBRVipInfoData fill itself from
 * the Data object, then signals success. Exceptions are printed when
 * AppConfig.DebugConfig.isDebug() is true and are reported through OnFailure with their message.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRUserRequestsGetVipYearFeePHandlerClosure(
    private val vipInfoData: YBRVipInfoData,
    private val ybrDataRequestHandler: RequestCallback?
) :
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
            val json_obj = argRequest.responseJson().getJSONObject("Data")
            // vipInfoData is changed in place, so the caller reads the results from the object it
            // passed in, not from the callback.
            vipInfoData.jsonToObj(json_obj)
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            }
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug()){
                e.printStackTrace()
            }
            OnFailure("" + e.message)
        }
    }
}
