/*
 * Handles the Cpms response. It reads DurationTime, optionally saves OneForOneKeyLogin through the
 * application object, and writes the converted duration to the callback's count. It then fills the
 * passed YBRCpmsData from the same Data object and signals success. Any exception, including a
 * missing DurationTime, is printed in debug builds and passed on as a failure.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.util.FloatUtil
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRUserRequestsRequestGetCpmsPHandlerClosure(
    private val ybrDataRequestHandler: RequestCallback?,
    private val dataBanner: YBRCpmsData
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
            // DurationTime is read first and is required: if it is absent, the call throws before
            // anything is stored.
            val durationTime = json_obj.getString("DurationTime")
            // OneForOneKeyLogin is optional; when it is absent, any previously saved value is left
            // as it was.
            if (json_obj.has("OneForOneKeyLogin")){
                val oneForOneKeyLogin = json_obj.getString("OneForOneKeyLogin")
                val application = SysApplicationImpl.getInstance()
                application.putString("OneForOneKeyLogin",oneForOneKeyLogin)
            }
            // The duration is converted with FloatUtil.toInt, using 3 as the second argument. The
            // result is set on the callback's count before OnSuccess, so it is already set when
            // the callback is notified.
            ybrDataRequestHandler?.count = FloatUtil.toInt(durationTime, 3)
            dataBanner.jsonToObj(json_obj)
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
