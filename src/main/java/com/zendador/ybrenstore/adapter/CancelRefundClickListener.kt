/*
 * Closes the confirmation dialog and asks the server, through YBRRequestInstance, to run
 * cancelRefundApply for this served item's sale number; the reply goes to the adapter's handler.
 */
package com.zendador.ybrenstore.adapter

import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBRServedData
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class CancelRefundClickListener(private val dialog: CustomDialog, private val served: YBRServedData, private val adapter: ServedOrderAdapter) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        val parmasMap = HashMap<String, Any?>()
        parmasMap["saleNo"] = served.mSaleNo
        // Only saleNo is sent, and the code 213 lets the shared handler tell this reply apart from
        // other messages such as 212.
        YBRRequestInstance.sendRequest(adapter.activity,adapter.handler, ApiRequest.RequestType.AppSaleInfo,"cancelRefundApply",parmasMap,213)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
