/*
 * Click listener that closes the dialog it was built with and then reports the click to the
 * Sensors Data analytics helper; it does nothing else.
 */
package com.zendador.ybrenstore.activity

import android.view.View
import com.zendador.ybrenstore.util.CustomDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class MallPackageActivityOnClickClosure(private val dialog: CustomDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
