/*
 * Confirms delivery of one order product after the user accepts a CustomDialog. The dialog is
 * closed first. Then a "confirmOrderDetail" analytics event is sent with the order and product
 * fields. Finally YBRRequestInstance sends the request with the adapter's context and handler, so
 * the reply goes back to OrderDetailAdapter.
 */
package com.zendador.ybrenstore.adapter

import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ConfirmOrderClickListener : View.OnClickListener {
    internal constructor(
        dialog: CustomDialog,
        adapter: OrderDetailAdapter,
        product: YBROrderProductData
    ) : super() {
        this.product = product
        this.dialog = dialog
        this.adapter = adapter
    }

    private val dialog: CustomDialog
    private val adapter: OrderDetailAdapter
    private val product: YBROrderProductData

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        // Tracking sits in its own try block, so a null adapter.order or a tracker failure only
        // prints a trace and does not stop the request below.
        try {
            val map =
                hashMapOf<String, Any?>(
                    "order_id" to adapter.order!!.getmOrderId(),
                    "commodity_id" to product.getmProductId(),
                    "commodity_name" to product.getmProductName(),
                    "present_price" to product.getmProductPrice(),
                    "commodity_quantity" to product.getmProductCount()
                )
            EventTracker.track("confirmOrderDetail", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The request runs after the dialog is dismissed and whether or not tracking succeeded.
        YBRRequestInstance
            .sendRequest(adapter.mContext, adapter.handler, product);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
