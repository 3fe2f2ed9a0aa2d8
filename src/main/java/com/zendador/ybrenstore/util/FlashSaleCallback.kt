/*
 * Parses a flash-sale reply into a shared YBRFlashSailData, a list of sale sessions and a product
 * list, then notifies the Handler with successWhat. post moves the parsing onto the Handler's
 * thread, and dispatchMessage delivers the notice in that same run, so the lists and the notice
 * change together. Failures dismiss the optional dialog and post 1072.
 */
package com.zendador.ybrenstore.util

import android.os.Handler
import com.zendador.ybrenstore.DataModule.Data.YBRFlashSailData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler

class FlashSaleCallback(private val showDialog: Boolean,
                        private val dialog: CustomDialog?,
                        private val flashSale: YBRFlashSailData?,
                        private val flashSaleList: MutableList<YBRFlashSailData>,
                        private val preProductList: MutableList<YBRPreProductData>,
                        private val handler: Handler?,
                        private val successWhat: Int) : BaseDataRequestHandler() {

    override fun OnFailure(argRequest: String) {
        if (showDialog) {
            dialog?.dismiss()
        }
        if (argRequest == "您的账户登录已过期") {
        }
        handler!!.obtainMessage(1072, argRequest).sendToTarget()
    }

    // The lists the adapters show change on the main thread, in the same turn as the handler's notice
    override fun OnSuccess(argRequest: ApiRequest) {
        // With a null handler nothing is posted, so the dialog stays open and neither list
        // changes.
        handler?.post { onSuccessOnMain(argRequest) }
    }

    private fun onSuccessOnMain(argRequest: ApiRequest) {
        if (showDialog) {
            dialog?.dismiss()
        }
        try {
            val jsonData = argRequest.responseJson.getJSONObject("Data")
            // A null flashSale throws here. The catch below then sends an empty 1072 before either
            // list is touched.
            flashSale!!.jsonToObj(jsonData)

            if (jsonData.has("FlashSaleList")) {
                try {
                    flashSaleList.clear()
                    val sales = jsonData.getJSONArray("FlashSaleList")
                    val s_count = sales.length()
                    if (s_count > 0) {
                        var s = 0
                        do {
                            val sale = YBRFlashSailData(sales.getJSONObject(s++))
                            // A session whose selected value is "1" overwrites flashSale with its
                            // own fields, replacing the top-level values read above. If several
                            // sessions are marked, the last one wins.
                            if (sale.getmSelected() == "1") {
                                if (flashSale != null) {
                                    flashSale.jsonToObj(sales.getJSONObject(s - 1))
                                }
                            }
                            flashSaleList.add(sale)
                        } while (s < s_count)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            if (jsonData.has("FlashSaleProducts")) {
                // Each list is cleared only when its key is present, so a reply without
                // FlashSaleProducts keeps the previous products.
                preProductList.clear()
                try {
                    val pres = jsonData.getJSONArray("FlashSaleProducts")
                    val p_count = pres.length()
                    if (p_count > 0) {
                        var p = 0
                        do {
                            val product = YBRPreProductData()
                            product.jsonToObj(pres.getJSONObject(p++))
                            preProductList.add(product)
                        } while (p < p_count)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // A row with id -1 is appended after the products, even when parsing stopped
                // early. For example, four products give five rows.
                val extra = YBRPreProductData()
                extra.setmShopItemId("-1")
                preProductList.add(extra)
            }

            // dispatchMessage calls handleMessage right away on this thread instead of queuing the
            // message.
            handler?.dispatchMessage(handler.obtainMessage(successWhat)) ?: handler!!.obtainMessage(1072, "handler == null").sendToTarget()
        } catch (e: Exception) {
            e.printStackTrace()
            handler?.sendEmptyMessage(1072)
        }

    }
}
