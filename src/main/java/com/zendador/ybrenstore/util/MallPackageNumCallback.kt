/*
 * Reads the Num string from the response's Data object into the shared YBRMallPackageData's
 * mItemNum and sends what 203. A request failure and a parse error both send 1072 with the text as
 * obj.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

class MallPackageNumCallback(
    private val data: YBRMallPackageData,
    private val handler: Handler?
) :
    BaseDataRequestHandler() {
    override fun OnFailure(argRequest: String) {
        handler?.obtainMessage(1072, argRequest)?.sendToTarget()
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val jsonObject = argRequest.getResponseJson().getJSONObject("Data")
            // getString throws when Num is missing, and that case ends in the catch.
            data.mItemNum = jsonObject.getString("Num")
            handler?.sendEmptyMessage(203)
        } catch (e: Exception) {
            handler?.obtainMessage(1072, e.message)?.sendToTarget()
        }
    }
}
