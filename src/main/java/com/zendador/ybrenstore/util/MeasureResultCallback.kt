/*
 * Handles the reply to a measurement request by closing an optional dialog and then signalling the
 * Handler. On success it takes the "Data" JSON array from the response, empties the caller's list
 * if asked, and posts the raw array under the caller's message code. On failure, or if parsing
 * throws, it posts code 1072 instead.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import android.os.Message
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

class MeasureResultCallback(
    private val dismissDialog: Boolean,
    private val dialog: CustomDialog?,
    private val clearList: Boolean,
    private val list: MutableList<YBRMeasureBodyData>,
    private val handler: Handler?,
    private val what: Int
) : BaseDataRequestHandler() {
    override fun OnFailure(strErrorMsg: String) {
        if (dismissDialog) dialog?.dismiss()
        // Comparison result is unused
        strErrorMsg == "您的账户登录已过期"
        handler?.obtainMessage(1072, strErrorMsg)?.sendToTarget()
    }

    override fun OnSuccess(request: ApiRequest) {
        if (dismissDialog) dialog?.dismiss()
        try {
            val json = request.getResponseJson().getJSONArray("Data")
            try {
                // The list is only cleared here and never filled, so the message receiver must
                // build it from the posted array.
                if (clearList) list.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            handler?.obtainMessage(what, json)?.sendToTarget()
        } catch (e: Exception) {
            e.printStackTrace()
            handler?.sendEmptyMessage(1072)
        }
    }
}
