/*
 * Click handler that closes the dialog, then asks the activity's view model to reload tasks and
 * reports the click to analytics.
 */
package com.zendador.ybrenstore.ui.task

import android.view.View
import com.zendador.ybrenstore.util.CommonDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class RefreshClickListener(private val dialog:CommonDialog, private val activity:TaskCenterActivity):
        View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        // Passes false and the activity's current task-center data straight through to loadTasks.
        activity.viewModel.loadTasks(false, activity.taskCenterData)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
