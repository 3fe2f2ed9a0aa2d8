/*
 * Fills an optional order-result model from the response "Data" object and reports the outcome in
 * one of two ways. When an inner RequestCallback was handed to the base constructor, success and
 * failure are passed on to it. Otherwise the Handler gets 208 on success or 1072 on failure. The
 * dialog is dismissed first in every path.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * 订单结果回调
 */
class OrderResultCallback3(
    private val dialog: CustomDialog,
    private val orderResult: YBROrderResultData?,
    private val handler: Handler?,
    private val requestCallback: RequestCallback?
): BaseDataRequestHandler(requestCallback) {

    override fun OnFailure(argRequest: String) {
        dialog.dismiss()
        // With an inner callback present, the Handler receives nothing for this failure.
        if (m_pDataRequestHandler != null) { // 有回调
            m_pDataRequestHandler?.OnFailure(argRequest)
        } else { // 无回调
            handler?.obtainMessage(1072, argRequest)?.sendToTarget()
        }
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            dialog.dismiss()
            val resultData = argRequest.getResponseJson().getJSONObject("Data")
            // A null orderResult skips parsing, but success is still reported.
            orderResult?.jsonToObj(resultData)
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnSuccess()
            } else {
                handler?.sendEmptyMessage(208)
            }
        } catch (e: Exception) {
            if (m_pDataRequestHandler != null) { // 有回调
                // The exception message is prefixed with an empty string so that a null message
                // arrives as the text "null" rather than as null.
                m_pDataRequestHandler?.OnFailure("" + e.message)
            } else { // 无回调
                // Unlike a request failure, a parse failure reaches the Handler without any text.
                handler?.sendEmptyMessage(1072)
            }
        }
    }
}
