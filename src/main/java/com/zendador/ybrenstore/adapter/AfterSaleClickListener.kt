/*
 * Handles a click on an order product's after-sale control for OrderDetailAdapter. A product with
 * selected sub-products is posted to the adapter's handler as message 212 with the product
 * attached. Otherwise the click opens WebViewActivity on an after-sale URL built for the logged-in
 * user. Either way the click is then reported to the analytics helper.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.manager.UserManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AfterSaleClickListener : View.OnClickListener {
    internal constructor(product: YBROrderProductData, adapter: OrderDetailAdapter) : super() {
        this.product = product
        this.adapter = adapter
    }

    private val product: YBROrderProductData
    private val adapter: OrderDetailAdapter

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // A null selected list counts as size 0, so only a non-empty list takes the handler path.
        if ((product.getmSelectedProductList()?.size ?: 0) > 0) {
            adapter.handler.obtainMessage(
                212,
                product
            ).sendToTarget()
        } else {
            val phoneNumber = UserManager.getInstance().userInfo.mCellphone
            val productId = product.getmProductId()
            val intent = Intent(adapter.mContext, WebViewActivity::class.java)
            // The cellphone and product id are appended directly to the stored URL, giving e.g.
            // base + "LoginCellphone=" + phone + "&ProductId=" + id.
            val url =
                (product.getmApplyAfterSaleUrl() + "LoginCellphone=" + phoneNumber).toString() + "&ProductId=" + productId
            val event = YBRImageDataWithHtml()
            event.setmHtmlUrl(url)
            event.setmHtmlTitle("售后申请")
            intent.putExtra("IntentSerialObject", event)
            adapter.mContext.startActivity(intent)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
