/*
 * Click listener that posts message 207 to the handler, carrying the activity id of the current
 * package data's activity coupon, and then records the click for Sensors analytics.
 */
package com.zendador.ybrenstore.holder

import android.os.Handler
import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.concurrent.atomic.AtomicReference

internal class CouponClickListener(
        val mHandler : Handler,
        val data : AtomicReference<YBRMallPackageData?>
) : View.OnClickListener
{
    @SensorsDataInstrumented
    override fun onClick(v : View)
    {
        // The data is read from the reference on every click, so it always uses the latest value;
        // the reference must hold data here or the !! throws.
        mHandler.obtainMessage(207,data.get()!!.getmActivityCoupon().getmActivityId()).sendToTarget()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
