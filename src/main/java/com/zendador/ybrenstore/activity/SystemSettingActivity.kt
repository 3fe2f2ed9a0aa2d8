/*
 * A system settings screen with a title and a back button. A click on the root layout opens
 * PrivateSetActivity, but only when checkLogin(true) returns true. Back closes the screen, and
 * every click is reported to analytics.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SystemSettingActivity : BaseActivity(), View.OnClickListener{


    /**
     * No message codes are handled; any message that arrives is ignored.
     */
    override var mHandler:Handler = object:Handler(){
        override fun handleMessage(msg: Message) {
            when (msg.what) {

            }
        }
    }


    @SensorsDataInstrumented
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.system_setting_layout -> {
                // Navigation depends on the login check; when it returns false, nothing opens.
                if (checkLogin(true)) {
                    val intent = Intent(this@SystemSettingActivity, PrivateSetActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.back -> {
                finish()
            }
        }
        // Tracking runs after either branch, so a blocked navigation is still reported as a click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.system_setting_layout)

        StatusBarUtil.setLightMode(this, true)
        val viewById = findViewById<View>(R.id.system_setting_layout)
        // The root view carries the system_setting_layout id, so its clicks reach the first branch
        // of onClick.
        ViewClickBinder.bindClick(viewById, this)

        try {
            val title:TextView = findViewById(R.id.title)
            val button = findViewById<View>(R.id.back)
            ViewClickBinder.bindClick(button, this)

            title.text = "系统权限设置"

        } catch (e:Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
    }

}
