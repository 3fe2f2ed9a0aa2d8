/*
 * Fills a look list from a reply whose Data is a JSON array and then sends message what to the
 * Handler. Failures dismiss the optional dialog and post 1072 with the error text. A refresh
 * replaces the list, while other calls append a further page.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

class DapeiLookCallback(private val showDialog: Boolean,
                        private val dialog: CustomDialog?,
                        private val refresh: Boolean,
                        private val lookList: MutableList<YBRDapeiLookData>,
                        private val keyword: String?,
                        private val handler: Handler?,
                        private val what: Int) : BaseDataRequestHandler() {

    override fun OnFailure(argRequest: String) {
        if (showDialog) {
            dialog?.dismiss()
        }
        if (argRequest == "您的账户登录已过期") {
        }
        handler!!.obtainMessage(1072, argRequest).sendToTarget()
    }

    override fun OnSuccess(argRequest: ApiRequest) {
        if (showDialog) {
            dialog?.dismiss()
        }
        try {
            val jsonData = argRequest.responseJson.getJSONArray("Data")
            try {
                // Clearing happens only after Data has parsed as an array, so a malformed reply
                // leaves the old list in place.
                if (refresh) {
                    lookList.clear()
                }

                // Marker rows carry the ids -1 and 0 instead of data, and -1 is added only when no
                // keyword was given. For example, a refresh with a null keyword and three looks
                // gives -1, 0 and the three looks, five rows in all.
                if (refresh && keyword == null) {
                    val extra = YBRDapeiLookData()
                    extra.mLookItemId = "-1"
                    lookList.add(extra)
                }

                if (refresh) {
                    val extra = YBRDapeiLookData()
                    extra.mLookItemId = "0"
                    lookList.add(extra)
                }

                val count = jsonData.length()
                // Guards the do-while, which would otherwise read index 0 of an empty array.
                if (count > 0) {
                    var i = 0
                    do {
                        val c = YBRDapeiLookData()
                        c.jsonToObj(jsonData.getJSONObject(i++))
                        lookList.add(c)
                    } while (i < count)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            handler?.sendEmptyMessage(what) ?: handler!!.obtainMessage(1072, "handler == null").sendToTarget()
        } catch (e: Exception) {
            e.printStackTrace()
            handler?.sendEmptyMessage(1072)
        }

    }
}
