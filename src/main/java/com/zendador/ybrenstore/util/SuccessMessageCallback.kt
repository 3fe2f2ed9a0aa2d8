/*
 * Reports a request's outcome without reading the response body. When an inner RequestCallback was
 * handed to the base constructor, it receives the success or failure. Otherwise the Handler gets
 * 2207 on success or 1072 on failure, with the text attached only for request failures. The dialog
 * is dismissed first on both paths.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * 成功消息提示回调
 */
class SuccessMessageCallback(
    private val dialog: CustomDialog,
    private val handler: Handler?,
    private val requestCallback: RequestCallback?
): BaseDataRequestHandler(requestCallback) {

    override fun OnFailure(argRequest: String) {
        dialog.dismiss()
        if (m_pDataRequestHandler != null) { // 有回调
            m_pDataRequestHandler?.OnFailure(argRequest)
        } else { // 无回调
            handler?.obtainMessage(1072, argRequest)?.sendToTarget()
        }
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            dialog.dismiss()
            if (m_pDataRequestHandler != null) {
                // An exception thrown by the inner callback's OnSuccess is caught below and turned
                // into a call to that same callback's OnFailure.
                m_pDataRequestHandler?.OnSuccess()
            } else {
                // Message 2207 is sent with no obj, so the receiver gets only the code.
                handler?.obtainMessage(2207)?.sendToTarget()
            }
        } catch (e: Exception) {
            if (m_pDataRequestHandler != null) { // 有回调
                m_pDataRequestHandler?.OnFailure("" + e.message)
            } else { // 无回调
                handler?.sendEmptyMessage(1072)
            }
        }
    }
}
