/*
 * Click listener that turns a cart package row into a YBRPreProductData for product selection. It
 * copies the prices, ids, name, cover image, default body measure and product type from the
 * current data. It logs an updateFabric_CustomStyle event through EventTracker, then posts the
 * object to the handler as message 250 and records the click. Every field is read through
 * data.get()!!, so the reference must hold data when the row is clicked.
 */
package com.zendador.ybrenstore.holder

import android.os.Handler
import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.util.EventTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.concurrent.atomic.AtomicReference

internal class ProductSelectListener(
        val data : AtomicReference<YBRMallPackageData?>,
        val mHandler : Handler
) : View.OnClickListener
{
    @SensorsDataInstrumented
    override fun onClick(v : View)
    {
        var itemData = YBRPreProductData()
        itemData.setmOriginalPrice(data.get()!!.getmOriginalPrice())
        itemData.setmShopPrice(data.get()!!.getmItemPrice())
        itemData.setmCardId(data.get()!!.getmCartId())
        itemData.setmShopItemId(data.get()!!.getmShopItemId())
        itemData.setmCoverImgUrl(data.get()!!.getmImgUrl())
        itemData.setmName(data.get()!!.getmItemName())
        itemData.setmItemId(data.get()!!.getmItemId())
        itemData.mUserDefaultBodyMeasureId = data.get()!!.mBodyMeasureId
        itemData.mUserDefaultBodyMeasureName = data.get()!!.mBodyMeasureName
        itemData.mProductType = data.get()!!.mProductType
        itemData.mCardId = data.get()!!.mCartId
        var description = YBRImageDataWithHtml()
        description.mImgUrl = data.get()!!.getmImgUrl() + ""
        // The cover is inserted at index 0, so it comes before any images already in mProductImgs.
        itemData.mProductImgs.add(0,description)
        val map = HashMap<String,Any?>()
        map["commodity_id"] = itemData.getmShopItemId()
        map["commodity_name"] = itemData.getmName()
        // Both prices are trimmed only for the analytics map; the values stored in itemData stay
        // as they were copied.
        map["original_price"] = itemData.getmOriginalPrice().trim()
        map["present_price"] = itemData.getmShopPrice().trim()
        EventTracker.track("updateFabric_CustomStyle",map)
        // The event is tracked before the message is posted, and the built object reaches the
        // handler as msg.obj.
        mHandler.obtainMessage(250,itemData).sendToTarget()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
