/*
 * Starts payment for an order from the order list unless the order's could-pay flag is "-1", in
 * which case a toast asks the user to wait. The order travels through the SysApplicationImpl
 * singleton rather than the intent, so it must be stored before OrderPayActivity starts.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.activity.OrderPayActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class OrderPayClickListener(private val order: YBROrderData, private val adapter: OrderListAdapter) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // A null flag counts as payable.
        if (order.mCouldPay != null && order.mCouldPay == "-1") {
            ToastHelper.getInstance()?.show("请等待顾问与您确认细节后再进行支付")
        } else {
            val orderPayActivity = Intent(adapter.context, OrderPayActivity::class.java)
            SysApplicationImpl.getInstance().setOrderData(order)
            orderPayActivity.putExtra("trueForToOrderDetail", true)
            orderPayActivity.putExtra("IntentTrueFormOrder", true)
            adapter.context.startActivity(orderPayActivity)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
