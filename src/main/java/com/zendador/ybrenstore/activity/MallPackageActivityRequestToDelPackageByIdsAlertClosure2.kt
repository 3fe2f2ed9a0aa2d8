/*
 * Click listener that dismisses its dialog, then has the activity run requestToDelPackageByIds,
 * and finally reports the click to the analytics helper.
 */
package com.zendador.ybrenstore.activity

import android.view.View
import com.zendador.ybrenstore.util.CustomDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class MallPackageActivityRequestToDelPackageByIdsAlertClosure2 : View.OnClickListener {
    private val dialog: CustomDialog
    private val activity: MallPackageActivity

    constructor(dialog: CustomDialog, activity: MallPackageActivity) {
        this.dialog = dialog
        this.activity = activity
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        // No ids are passed here, so the call has to take them from the activity's own state.
        activity.requestToDelPackageByIds()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
