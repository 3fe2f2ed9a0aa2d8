/*
 * A no-argument action bound to one status button of a served item. A button named with the
 * cancel-after-sale label opens the adapter's cancel dialog for that item. Otherwise, a button
 * with an HTML URL opens that URL in WebViewActivity with its title. A button with neither does
 * nothing.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRServedData
import com.zendador.ybrenstore.DataModule.Data.YBRServedStatusData
import com.zendador.ybrenstore.activity.WebViewActivity

internal class StatusButtonAction(private val status: YBRServedStatusData, private val adapter: ServedOrderAdapter, private val served: YBRServedData) : Function0<Unit> {

    override fun invoke() {
        if (status.mbtnName != null && status.mbtnName == "取消售后") {
            adapter.showCancelAfterSaleDialog(served)
        } else if (status.mhtmlUrl != null) {
            val orderdetailsIntent = Intent(adapter.activity, WebViewActivity::class.java)
            val imageData = YBRImageDataWithHtml()
            // The string template turns the checked non-null URL into a plain String.
            imageData.mHtmlUrl = "${status.mhtmlUrl}"
            imageData.mHtmlTitle = status.mhtmlTitle
            orderdetailsIntent.putExtra("IntentSerialObject", imageData)
            adapter.activity.startActivity(orderdetailsIntent)
        }
    }
}
