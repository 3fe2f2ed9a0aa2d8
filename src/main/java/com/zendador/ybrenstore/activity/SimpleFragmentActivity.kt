/*
 * Hosts a single fragment chosen at run time by the class name in the "IntentStringFlag" extra.
 * Other extras set an optional title and decide whether the nav bar shows. onCreate inflates the
 * layout, sets up the title, back button and nav bar, then creates the fragment by reflection,
 * passes it all the intent extras and places it in tabcontent. mHandler closes the page with
 * RESULT_OK on message 2207 and starts a pre-product request on message 253.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SimpleFragmentActivity : BaseActivity(), View.OnClickListener {

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2207 -> {
                    // 结束当前页面
                    setResult(Activity.RESULT_OK, intent)

                    finish()
                }
                253 -> {
                    // msg.obj must be a YBRPreProductData, or the cast throws ClassCastException.
                    val preProductData = msg.obj as YBRPreProductData
                    // Inside the object expression, this is the Handler, so both the activity and
                    // this handler are passed.
                    YBRRequestInstance.requestPreProduct(this@SimpleFragmentActivity, this, preProductData, null)
                }
            }


        }
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {

        when (view.id) {
            R.id.back -> {
                finish()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.simple_fragment_layout)

        StatusBarUtil.setStatusBarMode(this, true)

        try {

            val navBar = findViewById<View>(R.id.nav_bar)
            val titleView = findViewById<TextView>(R.id.title)
            val stringExtra = intent.getStringExtra("IntentTitleFlag")
            val back = findViewById<View>(R.id.back)
            val newTitle = findViewById<View>(R.id.title_layout)
            // A missing or blank title hides the whole title bar, but the text is still assigned
            // below.
            if (stringExtra.isNullOrBlank()) {
                newTitle.visibility = View.GONE
            }
            titleView.text = stringExtra
            ViewClickBinder.bindClick(back, this)
            val meStrng = intent.getStringExtra("IntentStringFlag")

            // The nav bar shows unless the extra is explicitly false.
            navBar.visibility = if (intent.getBooleanExtra("IntentActionBarFlag", true)) View.VISIBLE else View.GONE

            // 按传入的类名反射创建要显示的 Fragment
            val targetFragment = Class.forName(meStrng).newInstance() as Fragment

            // The fragment receives every extra, including the class name and title.
            targetFragment.arguments = intent.extras

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.tabcontent, targetFragment)

            // Allows the commit even after the activity state has been saved, at the cost of
            // possibly losing the transaction on restore.
            transaction.commitAllowingStateLoss()


        } catch (e: Exception) {
            // Any failure, such as a null or unknown class name, a class that isn't a Fragment or
            // has no no-arg constructor, or a missing view, is caught here. The screen then keeps
            // whatever was set up so far and shows no fragment, with the stack trace printed only
            // in debug builds.
            if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
        }

    }

}
