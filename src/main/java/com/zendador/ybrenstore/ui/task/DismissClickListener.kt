/*
 * Click handler that closes the given dialog and then reports the click to Sensors analytics.
 */
package com.zendador.ybrenstore.ui.task

import android.view.View
import com.zendador.ybrenstore.util.CommonDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DismissClickListener(private val dialog:CommonDialog):
        View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        // The analytics report runs after the dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
