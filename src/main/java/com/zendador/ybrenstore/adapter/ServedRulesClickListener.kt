/*
 * Does the same as ServedRulesAltClickListener: it closes the dialog, stores the served item at
 * the position in the SysApplicationImpl singleton, and opens ServedProcessWebActivity on the
 * rules URL from AppConfig with a fixed title and a false flag. Only the order of the extras and
 * the store differs, and that has no effect on the launch.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.view.View
import com.zendador.ybrenstore.activity.ServedProcessWebActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.CustomDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class ServedRulesClickListener(private val dialog: CustomDialog, private val adapter: ServedOrderAdapter, private val position: Int) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        val servedProcessWebIntent = Intent(adapter.activity, ServedProcessWebActivity::class.java)
        servedProcessWebIntent.putExtra("IntentUrlFlag", AppConfig.getServedRulesUrl())
        // Throws on a null list or an out-of-range position before the activity starts.
        SysApplicationImpl.getInstance().setServedData(adapter.servedList!![position])
        servedProcessWebIntent.putExtra("IntentTitleFlag", "衣邦人售后准则")
        servedProcessWebIntent.putExtra("IntentBooleanFlag", false)
        adapter.activity.startActivity(servedProcessWebIntent)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
