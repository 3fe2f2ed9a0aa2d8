/*
 * Closes the dialog, copies the response's Data object into YBRShareData when Data is a JSON
 * object, and sends the caller-chosen what code. A missing Data key or a Data array still counts
 * as success, and the same code is sent with data unchanged.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRShareData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import org.json.JSONArray
import org.json.JSONObject

class ShareDataCallback(
    private val dialog: CustomDialog,
    private val data: YBRShareData,
    private val handler: Handler?,
    private val what: Int
) :
    BaseDataRequestHandler() {
    override fun OnFailure(argRequest: String) {
        dialog.dismissDialog()
        if (argRequest == "您的账户登录已过期") {
            // an expired login is reported like any other failure
        }
        handler!!.obtainMessage(1072, argRequest).sendToTarget()
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            dialog.dismissDialog()
            val jsonObject = argRequest.getResponseJson()
            if (jsonObject.has("Data")) {
                if (jsonObject.get("Data") is JSONObject) {
                    val dataObject = jsonObject.getJSONObject("Data")
                    data.jsonToObj(dataObject)
                } else if (jsonObject.get("Data") is JSONArray) {
                    jsonObject.getJSONArray("Data")
                }
            }
            handler?.sendEmptyMessage(what)
        } catch (e: Exception) {
            // Only exceptions from dismissing the dialog, reading the response or jsonToObj reach
            // here, since keys are checked before they are read; this message carries no obj.
            handler?.sendEmptyMessage(1072)
        }
    }
}
