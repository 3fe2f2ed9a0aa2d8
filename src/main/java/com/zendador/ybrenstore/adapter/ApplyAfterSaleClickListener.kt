/*
 * Handles a tap on the after-sale apply button in a served-order dialog. It closes the dialog,
 * then either passes the served item at the given position to the adapter's handler as message 212
 * when that item carries selected products, or opens WebViewActivity on the item's after-sale URL
 * with the user's cellphone and product ID appended. The click is reported to Sensors analytics
 * last.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.CustomDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class ApplyAfterSaleClickListener(private val dialog: CustomDialog, private val adapter: ServedOrderAdapter, private val position: Int) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        // A null or empty selected-product list falls through to the web page path.
        if (adapter.servedList!![position].getmSelectedProductList() != null && adapter.servedList!![position].getmSelectedProductList().size > 0) {
            adapter.handler.obtainMessage(212, adapter.servedList!![position]).sendToTarget()
        } else {
            val cellphone = UserManager.getInstance().userData.mCellphone
            val productID = adapter.servedList!![position].mProductId
            val webViewIntent = Intent(adapter.activity, WebViewActivity::class.java)
            val data = YBRImageDataWithHtml()
            // The base URL is concatenated as is, so it must already end where a query parameter
            // can follow.
            data.mHtmlUrl = (adapter.servedList!![position].mApplyAfterSaleUrl + "LoginCellphone="
                    + cellphone) + "&ProductId=" + productID
            data.mHtmlTitle = "售后申请"
            webViewIntent.putExtra("IntentSerialObject", data)
            adapter.activity.startActivity(webViewIntent)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
