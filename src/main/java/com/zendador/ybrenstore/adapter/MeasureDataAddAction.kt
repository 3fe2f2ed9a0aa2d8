/*
 * Callable that prepares the screen for adding body-measurement data for one order product. It
 * copies the product's item, shop-item and flash-sale ids into a YBRPreProductData, and its
 * measure id into a YBRMeasureBodyData. Both objects go into an Intent for MeasureDataAddActivity.
 * The intent is posted to the adapter's handler rather than started here, so the handler decides
 * when to launch it.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.activity.MeasureDataAddActivity

internal class MeasureDataAddAction: () -> Unit {
    internal constructor(product: YBROrderProductData, adapter: OrderDetailAdapter):super(){
        this.product = product
        this.adapter = adapter
    }
    private val product: YBROrderProductData
    private val adapter: OrderDetailAdapter

    override fun invoke() {
        // Products whose type is "4" are skipped, and no message is posted for them.
        if (this.product.mProductType == "4") {
            return
        }
        val productInfo = YBRPreProductData()
        productInfo.setmItemId(this.product.getmItemId())
        productInfo.setmShopItemId(this.product.getmShopItemId())
        // Appending "" turns the flash-sale id into its string form for the setter.
        productInfo.setmFlashSaleId(this.product.getmFlashSaleId() + "")
        val data = YBRMeasureBodyData()
        data.mBodyMeasureId = this.product.mBodyMeasureId
        val intent = Intent(this.adapter.mContext, MeasureDataAddActivity::class.java)
        intent.putExtra("IntentSerialObject", data)
        intent.putExtra("IntentSerialObject2", productInfo)
        intent.putExtra("Gender", this.product.mGender)
        intent.putExtra("ShopItemId", this.product.mShopItemId)
        // Message 337 carries 249 as arg1, 0 as arg2 and the intent as its object.
        this.adapter.handler.obtainMessage(
            337,
            249,
            0,
            intent
        ).sendToTarget()
    }

}
