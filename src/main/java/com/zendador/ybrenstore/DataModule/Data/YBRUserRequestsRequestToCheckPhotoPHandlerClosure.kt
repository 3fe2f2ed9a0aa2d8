/*
 * Reads the "result" string from the response's "Data" object, turns it into an integer and stores
 * it in the callback's count before calling OnSuccess. The caller should therefore read count
 * inside its success handler.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRUserRequestsRequestToCheckPhotoPHandlerClosure internal constructor(private val argHandler: RequestCallback?):
    BaseDataRequestHandler(argHandler){

    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null)
            m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest) {

        try {
            // A result that is not a number makes Integer.valueOf throw NumberFormatException,
            // which the catch turns into OnFailure and leaves count unchanged.
            var r = argRequest.json.getJSONObject("Data").getString("result")
            // the numeric result is handed back to the caller as its count
            argHandler?.count = Integer.valueOf(r)
            if (m_pDataRequestHandler != null)
                m_pDataRequestHandler?.OnSuccess()

        }catch (e: Exception){
            if (AppConfig.isDebugEnabled())
                e.printStackTrace()

            if (m_pDataRequestHandler != null)
                m_pDataRequestHandler?.OnFailure(e.message + "");
        }

    }
}
