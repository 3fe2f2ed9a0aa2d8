/*
 * Forwards a tap on a coupon row to the adapter's openCouponTarget while the coupon's status is
 * set and differs from the literal below, then reports the click to Sensors analytics.
 */
package com.zendador.ybrenstore.adapter

import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CouponClickListener internal constructor(private val coupon: YBRCouponData, private val adapter: CouponListAdapter2) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // A null status also blocks opening, but the analytics call still runs for every tap.
        if (coupon.mCouponStatus != null && coupon.mCouponStatus != "已过期")
            adapter.openCouponTarget(coupon)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
