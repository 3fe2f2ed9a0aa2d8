/*
 * Reads a submitted order from the reply's Data, marks it payable with "1" and stores it in the
 * application object before sending message 210. Failures post 1072 with the error text.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class OrderSubmitCallback(private val dialog: CustomDialog, private val handler: Handler?, callback: RequestCallback?) : BaseDataRequestHandler(callback) {

    override fun OnFailure(argRequest: String) {
        dialog.dismiss()
        handler?.obtainMessage(1072, argRequest)?.sendToTarget()
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            dialog.dismiss()

            val jsonData = argRequest.responseJson.getJSONObject("Data")

            val order = YBROrderData()
            order.jsonToObj(jsonData)

            order.setmCouldPay("1")

            SysApplicationImpl.getInstance().setOrderData(order)

            this.handler?.sendEmptyMessage(210)
        } catch (ex: Exception) {
            // Parse errors go to m_pDataRequestHandler when it is set and otherwise to an empty
            // 1072. Success never calls that delegate, only the Handler.
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnFailure("" + ex.message)
            } else {
                handler?.sendEmptyMessage(1072)
            }
        }

    }
}
