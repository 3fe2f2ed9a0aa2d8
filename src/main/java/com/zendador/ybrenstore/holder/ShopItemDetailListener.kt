/*
 * Click listener that opens the shop item detail for a package row through
 * YBRRequestInstance.showShopItemDetail. It does so only when the bean reports a valid good and
 * the current data has a non-empty shop item id; otherwise it only records the click for
 * analytics.
 */
package com.zendador.ybrenstore.holder

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zendador.ybrenstore.DataModule.Data.YBRDataTypeBean
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.concurrent.atomic.AtomicReference

internal class ShopItemDetailListener(
        val bean : YBRDataTypeBean,
        val data : AtomicReference<YBRMallPackageData?>,
        val mContext : FragmentActivity
) : View.OnClickListener
{
    @SensorsDataInstrumented
    override fun onClick(v : View)
    {
        // The safe call turns an empty reference into a null id, so the request is skipped instead
        // of throwing.
        val shopItemId = data.get()?.getmShopItemId()
        if(bean.isValidGood() && null != shopItemId
                && shopItemId.length > 0)
            YBRRequestInstance.showShopItemDetail(mContext,shopItemId,false,false)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
