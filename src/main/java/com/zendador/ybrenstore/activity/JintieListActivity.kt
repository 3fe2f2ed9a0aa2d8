/*
 * Shows the allowance screen: a header amount loaded over the network and four tabs, each backed
 * by a JintieListFragment and switched through a RadioGroup. request() sends a query tagged 217
 * with mHandler, and the 217 branch of mHandler writes Subsidy.SubsidyAmount into the money view.
 * The current tab is kept in the intent extra intent_flag_ordertab: onPause writes it, onNewIntent
 * replaces the intent, and onStart reads it back and clicks the matching radio child. The
 * IntenTrueForJumpMainTab extra makes Back and the back view open MainTabActivity first.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.fragment.JintieListFragment
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.FragmentSwitcher
import com.zendador.ybrenstore.util.ModelHolder
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import org.json.JSONObject

class JintieListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private var groupOrder: RadioGroup? = null
    lateinit var jintie_layout: View
    var money: TextView? = null
    /**
     * Stays -1 until a tab is chosen; onStart replaces it from the intent extra, which defaults to
     * 0.
     */
    private var selectedPosition = -1
    /**
     * Maps tab index 0 to 3 to the holder that FragmentSwitcher uses for that tab; it is filled in
     * onCreate.
     */
    private val mapFragment: MutableMap<Int, ModelHolder> = HashMap()
    private var mIntenTrueForJumpMainTab = false
    private fun initHeadView() {
        money = findViewById<View>(R.id.money) as TextView?
        val couponProtocol = findViewById<View>(R.id.couponProtocol)
        ViewClickBinder.bind(couponProtocol, this)
        jintie_layout = findViewById(R.id.jintie_layout)
        ViewClickBinder.bind(jintie_layout, this)
    }

    private fun request() {
        val args: MutableMap<String, Any?> = HashMap()
        // The current user's phone number is the only argument sent.
        args["LoginCellphone"] = UserManager.getInstance().userInfo.mCellphone
        YBRRequestInstance.send(this,
                getLifecycle(),
                true,
                mHandler,
                RequestModule.app,
                RequestType.AppUserCenter,
                "getJingtieAmount",
                args,
                null,
                217)
    }

    /**
     * When the launching intent asked for it, Back opens MainTabActivity and closes this screen
     * instead of doing the default back behaviour.
     */
    override fun onBackPressed() {
        if (mIntenTrueForJumpMainTab) {
            val intent = Intent(this@JintieListActivity, MainTabActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    @SensorsDataInstrumented
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // An id outside the four tabs leaves selectedPosition unchanged, so the previous tab is
        // shown again.
        when (checkedId) {
            R.id.radio_one -> selectedPosition = 0
            R.id.radio_two -> selectedPosition = 1
            R.id.radio_three -> selectedPosition = 2
            R.id.radio_four -> selectedPosition = 3
        }
        FragmentSwitcher.showFragment(this, R.id.tabcontent, selectedPosition, mapFragment)
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
    }

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // msg.arg1 is a tab index, and like onStart this clicks child arg1 * 2, so arg1 1
                // clicks child 2. A missing child throws and is only logged.
                103 -> try {
                    val len = groupOrder!!.childCount
                    groupOrder!!.getChildAt(msg.arg1 * 2).performClick()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                217 -> try {
                    // Expects an object of the form {Subsidy: {SubsidyAmount: ...}}. A reply that
                    // is not a JSONObject is ignored, and a missing key throws and is logged.
                    if (msg.obj is JSONObject) {
                        val finalObj = msg.obj as JSONObject
                        val subsidy = finalObj.getJSONObject("Subsidy")
                        val amount = subsidy.getString("SubsidyAmount")
                        money!!.text = amount
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                else -> {
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.couponProtocol -> {
                //使用规则
                val url = AppConfig.debugConfig.protocolUrl
                val intent = Intent(this, WebViewActivity::class.java)
                val html = YBRImageDataWithHtml()
                html.setmHtmlUrl(url)
                html.setmHtmlTitle("使用规则")
                intent.putExtra("IntentSerialObject", html)
                startActivity(intent)
            }
            R.id.back -> {
                // Unlike onBackPressed, this finishes whether or not MainTabActivity is started.
                if (mIntenTrueForJumpMainTab) {
                    val intent = Intent(this@JintieListActivity, MainTabActivity::class.java)
                    startActivity(intent)
                }
                finish()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jintierlist_tablayout)
        StatusBarUtil.setLightStatusBar(this, true)
        val title = findViewById<View>(R.id.title) as TextView
        val backLay = findViewById<View>(R.id.back)
        initHeadView()
        ViewClickBinder.bind(backLay, this)
        // All four tabs hold the same fragment class and differ only by their map key.
        mapFragment[0] = ModelHolder(JintieListFragment::class.java)
        mapFragment[1] = ModelHolder(JintieListFragment::class.java)
        mapFragment[2] = ModelHolder(JintieListFragment::class.java)
        mapFragment[3] = ModelHolder(JintieListFragment::class.java)
        title.text = "津贴"
        mIntenTrueForJumpMainTab = intent.getBooleanExtra("IntenTrueForJumpMainTab", false)
        // 导航栏监听
        groupOrder = findViewById<View>(R.id.raido_group) as RadioGroup
        groupOrder!!.setOnCheckedChangeListener(this)
        request()
    }

    override fun onStart() {
        super.onStart()
        // Runs on the first start and on every return. With tab 2 stored, child 4 is clicked,
        // which fires onCheckedChanged and shows that tab; the index is doubled, so only even
        // child positions are clicked.
        selectedPosition = intent.getIntExtra("intent_flag_ordertab", 0)
        try {
            val len = groupOrder!!.childCount
            groupOrder!!.getChildAt(selectedPosition * 2).performClick()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes the next onStart take the tab from the new intent's
        // intent_flag_ordertab.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Stores the current tab so that onStart can reselect it when the screen comes back.
        intent.putExtra("intent_flag_ordertab", selectedPosition)
    }

    override fun onResume() {
        super.onResume()
    }
}
