/*
 * Acts on a tap on an order's invoice button according to its invoice status string. Status 1
 * opens WebViewActivity with the order's invoice view. Statuses 4 and 5 show a toast explaining
 * why no invoice can be requested. Any other status does nothing but report the click.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class InvoiceClickListener(private val order: YBROrderData, private val adapter: OrderListAdapter) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (order.mInvoiceStatus == "1") {
            val invoiceIntet = Intent(adapter.context, WebViewActivity::class.java)
            // This is the same extra key the after-sale and status listeners use to hand the page
            // to WebViewActivity.
            invoiceIntet.putExtra("IntentSerialObject", order.mInvoiceViewH5)
            adapter.context.startActivity(invoiceIntet)
        } else if (order.mInvoiceStatus == "4") {
            ToastHelper.getInstance().show("退货退款订单,不能申请发票哦，请联系客服处理")
        } else if (order.mInvoiceStatus == "5") {
            ToastHelper.getInstance().show("您已经在线下申请过发票，请联系客服确认")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
