/*
 * Click listener that closes the CustomDialog it was built with, then reports the click to the
 * SensorsData auto-track helper; it holds no other state.
 */
package com.zendador.ybrenstore.adapter

import android.view.View
import com.zendador.ybrenstore.util.CustomDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ActionClickListener : View.OnClickListener {
    internal constructor(dialog: CustomDialog) : super() {
        this.dialog = dialog
    }

    private val dialog: CustomDialog

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        this.dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
