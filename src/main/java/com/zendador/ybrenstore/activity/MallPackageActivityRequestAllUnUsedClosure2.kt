/*
 * Click listener that dismisses its dialog, gathers the cart ids of the activity's
 * mMallPackageData entries whose type is 2, and sends them with YBRRequestInstance.requestCartIds,
 * passing the activity's handler and null as the last argument.
 */
package com.zendador.ybrenstore.activity

import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.json.JSONArray

class MallPackageActivityRequestAllUnUsedClosure2 : View.OnClickListener {
    private val dialog: CustomDialog
    private val activity: MallPackageActivity

    constructor(dialog: CustomDialog, activity: MallPackageActivity) {
        this.dialog = dialog
        this.activity = activity
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        val ids = JSONArray()
        // Entries of any other type are skipped; if none match, an empty JSONArray is still sent.
        for (Detail in activity.mMallPackageData) {
            if (Detail.getmType() == 2) {
                // A type-2 entry whose object is not a YBRMallPackageData makes this cast throw a
                // ClassCastException.
                val mData = Detail.getmObj() as YBRMallPackageData
                ids.put(mData.getmCartId())
            }
        }
        YBRRequestInstance.requestCartIds(activity, activity.mHandler, ids, null)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
