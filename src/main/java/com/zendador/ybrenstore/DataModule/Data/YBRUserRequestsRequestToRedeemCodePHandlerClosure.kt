/*
 * Takes the "type" string from a redeem-code response's "Data" object and hands it back through
 * the callback's dataArgus as a one-element array, then calls OnSuccess. The caller should
 * therefore read dataArgus inside its success handler.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class YBRUserRequestsRequestToRedeemCodePHandlerClosure internal constructor(private val ybrDataRequestHandler: RequestCallback?): BaseDataRequestHandler(ybrDataRequestHandler) {

    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null)
            m_pDataRequestHandler?.OnFailure(argRequest)
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            var type = argRequest.json.getJSONObject("Data").getString("type")
            ybrDataRequestHandler?.dataArgus = arrayOf(type)
            if (m_pDataRequestHandler != null)
                m_pDataRequestHandler?.OnSuccess()

        }catch (e: Exception){
            if (m_pDataRequestHandler != null) {
                // The exception text is dropped: every parsing error reports the same fixed
                // message, and nothing is printed.
                m_pDataRequestHandler?.OnFailure("兑换失败")
            }
        }

    }
}
