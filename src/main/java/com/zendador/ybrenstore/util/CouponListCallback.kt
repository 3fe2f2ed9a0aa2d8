/*
 * Parses the coupon array of a response into a caller-owned list and reports the outcome, either
 * to m_pDataRequestHandler when it is set or as a Handler message. Success always goes to the
 * handler as what 205 carrying messageObj, even when a delegate exists.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

class CouponListCallback(
    private val list: MutableList<YBRCouponData>,
    private val handler: Handler?,
    private val messageObj: String?,
    callback: RequestCallback?
) :
    BaseDataRequestHandler(callback) {
    override fun OnFailure(argRequest: String) {
        if (m_pDataRequestHandler != null) {
            m_pDataRequestHandler?.OnFailure(argRequest)
        } else {
            handler?.obtainMessage(1072, argRequest)?.sendToTarget()
        }
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            val jsonArray = argRequest.getResponseJson().getJSONObject("Data").getJSONArray("Coupons")
            // The list is cleared first so that each response replaces the old entries instead of
            // appending to them; if parsing fails partway, the entries added before the error stay
            // in the list.
            list.clear()
            for (i in 0 until jsonArray.length()) {
                val coupon = YBRCouponData(jsonArray.getJSONObject(i))
                list.add(coupon)
            }
            handler?.obtainMessage(205, messageObj)?.sendToTarget()
        } catch (e: Exception) {
            if (m_pDataRequestHandler != null) {
                m_pDataRequestHandler?.OnFailure("" + e.message)
            } else {
                handler?.obtainMessage(206, e.message)?.sendToTarget()
            }
        }
    }
}
