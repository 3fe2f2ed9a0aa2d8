/*
 * Parses an arrangement response into a shared model and a list of typed rows that the caller
 * owns, then signals the caller's Handler. On success it dismisses the dialog and fills the
 * arrangement from the "Data" object. It then appends one type-2 row per footer banner and, when
 * "ZhantingAddress" is present, a single type-3 row holding every city entry, and sends
 * successWhat. Request failures and parse exceptions are both reported as message 1072.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.DataModule.Data.YBRArrangementCityData
import com.zendador.ybrenstore.DataModule.Data.YBRArrangementNewData
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

/**
 * 预约安排数据回调
 */
class ArrangementCallback(
    private val dialog: CustomDialog,
    private val arrangement: YBRArrangementNewData,
    private val dataTypes: MutableList<YBRDataType>,
    private val handler: Handler?,
    private val successWhat: Int
) : BaseDataRequestHandler() {

    override fun OnFailure(argRequest: String) {
        dialog.dismiss()
        if (argRequest == "您的账户登录已过期") {
            // 登录过期时无额外处理
        }
        // The failure text travels as the message obj; with a null handler the failure is not
        // reported at all.
        handler?.obtainMessage(1072, argRequest)?.sendToTarget()
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            dialog.dismiss()
            val data = argRequest.getResponseJson().getJSONObject("Data")
            arrangement.jsonToObj(data)
            if (data.has("FooterBanner")) {
                val footerBanner = data.getJSONArray("FooterBanner")
                val size = footerBanner.length()
                if (size > 0) {
                    for (i in 0 until size) {
                        val banner = YBRImageDataWithHtml(footerBanner.getJSONObject(i))
                        val type = YBRDataType(banner, 2)
                        // The list is not cleared here, so a second response appends its rows
                        // after the rows from the first.
                        dataTypes.add(type)
                    }
                }
            }
            if (data.has("ZhantingAddress")) {
                val addressList = data.getJSONArray("ZhantingAddress")
                val andList = mutableListOf<BaseJsonData>()
                val size = addressList.length()
                if (size > 0) {
                    for (i in 0 until size) {
                        val city = YBRArrangementCityData(addressList.getJSONObject(i))
                        andList.add(city)
                    }
                }
                // This row is added even when the address array is empty, and then it carries an
                // empty list.
                val andType = YBRDataType(andList, 3)
                dataTypes.add(andType)
            }
            handler?.sendEmptyMessage(successWhat)
        } catch (e: Exception) {
            // Rows appended before the exception stay in dataTypes, and no error text is attached
            // here.
            handler?.sendEmptyMessage(1072)
        }
    }
}
