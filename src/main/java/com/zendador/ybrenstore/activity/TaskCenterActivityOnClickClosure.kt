/*
 * Click listener that dismisses the given dialog, calls swithTaskNoice(false) on the given
 * TaskCenterActivity and reports the click to Sensors analytics. Both nullable fields are set once
 * in init from non-null parameters, so the ?. calls always run.
 */
package com.zendador.ybrenstore.activity

import android.view.View

import com.zendador.ybrenstore.util.CustomDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class TaskCenterActivityOnClickClosure(dialog: CustomDialog, tas: TaskCenterActivity) : View.OnClickListener {
    private var activty: TaskCenterActivity? = null
    private var dialog: CustomDialog? = null

    init {
        this.dialog = dialog;
        this.activty = tas;
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog?.dismiss();
        activty?.swithTaskNoice(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
