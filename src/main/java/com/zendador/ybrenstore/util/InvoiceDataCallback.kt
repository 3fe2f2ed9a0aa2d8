/*
 * Fills a YBRInvoiceData from the response's Data object and notifies the Handler with the
 * caller-chosen what code, closing the loading dialog on both paths.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

class InvoiceDataCallback(
    private val dialog: CustomDialog,
    private val data: YBRInvoiceData,
    private val handler: Handler?,
    private val what: Int
) :
    BaseDataRequestHandler() {
    override fun OnFailure(argRequest: String) {
        dialog.dismissDialog()
        if (argRequest == "您的账户登录已过期") {
            // an expired login is reported like any other failure
        }
        handler?.obtainMessage(1072, argRequest)?.sendToTarget()
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            // The dialog is dismissed before parsing so it still closes when the Data lookup
            // throws.
            dialog.dismissDialog()
            val jsonObject = argRequest.getResponseJson().getJSONObject("Data")
            data.jsonToObj(jsonObject)
            handler?.sendEmptyMessage(what)
        } catch (e: Exception) {
            // This path sends 1072 with no obj, unlike OnFailure, which attaches the text.
            handler?.sendEmptyMessage(1072)
        }
    }
}
