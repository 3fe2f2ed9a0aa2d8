/*
 * Builds a province list from the YuyueArea object in a reply. It then sends message what with the
 * optional Tips text, or an empty string, as the message's obj. Failures close the dialog and post
 * 1072 with the error text.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.model.ProvinceItem

class YuyueAreaCallback(private val dialog: CustomDialog,
                        private val provinceList: MutableList<ProvinceItem>,
                        private val handler: Handler?,
                        private val what: Int) : BaseDataRequestHandler() {

    override fun OnFailure(argRequest: String) {
        dialog.dismiss()
        if (argRequest == "您的账户登录已过期") {
        }
        handler!!.obtainMessage(1072, argRequest).sendToTarget()
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        try {
            dialog.dismiss()

            val jsonData = argRequest.responseJson.getJSONObject("Data")

            // The list is cleared before the nested keys are read. A missing Province, City or
            // District therefore leaves it empty or partly filled, and the call ends in the empty
            // 1072 below.
            provinceList.clear()

            var tips = ""
            val data = jsonData.getJSONObject("YuyueArea")
            if (jsonData.has("Tips")) {
                tips = jsonData.getString("Tips")
            }
            val province = data.getJSONArray("Province")
            val citys = data.getJSONObject("City")
            val disctricts = data.getJSONObject("District")
            val count = province.length()
            if (count > 0) {
                var i = 0
                do {
                    val item = province.getJSONObject(i++)
                    // Every ProvinceItem receives the same complete City and District objects
                    // alongside its own name and code.
                    val pi = ProvinceItem(item.getString("name"), item.getString("code"), citys, disctricts)
                    provinceList.add(pi)
                } while (i < count)
            }

            val m = handler?.obtainMessage(what, tips)
            m!!.sendToTarget()
        } catch (e: Exception) {
            handler?.sendEmptyMessage(1072)
        }

    }
}
