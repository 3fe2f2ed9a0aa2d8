/*
 * Click listener that only dismisses the dialog passed to its constructor and reports the click to
 * Sensors analytics. The field is set once in init, so dismiss always runs.
 */
package com.zendador.ybrenstore.activity

import android.view.View

import com.zendador.ybrenstore.util.CustomDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class TaskCenterActivityOnClickClosure2(dialog: CustomDialog) : View.OnClickListener {
    private var dialog: CustomDialog? = null

    init {
        this.dialog = dialog;
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog?.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
