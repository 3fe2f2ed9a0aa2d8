/*
 * Click listener that dismisses its dialog, runs the same slipeView animation call as the handler
 * closure with identical arguments, sets the activity's SVIP coupon notice time to -1, and finally
 * reports the click for analytics.
 */
package com.zendador.ybrenstore.activity

import android.view.View
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.view.SlipeListenView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class MallPackageActivityOnClickClosure2(private val dialog: CustomDialog, private val activity: MallPackageActivity) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        // findViewById is assigned to a non-null type, so a layout without R.id.slipeView makes
        // this line throw before the notice time is set.
        val slipeListenView: SlipeListenView = this@MallPackageActivityOnClickClosure2.activity.findViewById(R.id.slipeView)
        PhoneValidator.animateTranslation(slipeListenView, 0f, 0f, 0f, -2.0f, 1000, 1)
        activity.setSVIPCouponNoticeTime(-1)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
