/*
 * Shows an after-sales screen with two radio tabs, buttons for back and for filing a new
 * after-sales request, and a row that opens a customer-service chat. Each tab change goes through
 * onCheckedChanged, which hands the tab index and mapFragment to FragmentSwitcher to fill the
 * tabcontent container. The chosen index is written into the activity's own intent in onPause and
 * read back in onStart, which clicks the matching radio child so the same tab is selected again. A
 * launch extra decides whether leaving the screen opens MainTabActivity instead of just going
 * back.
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
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.fragment.AfterSaleFragment
import com.zendador.ybrenstore.util.FragmentSwitcher
import com.zendador.ybrenstore.util.ModelHolder
import com.zendador.ybrenstore.util.CustomerServiceHelper

class ServedTabActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set from the intent in onStart before any tab is shown, then kept up to date by
     * onCheckedChanged.
     */
    private var selectedPosition = -1
    /**
     * Keys are tab indexes and must match the values onCheckedChanged assigns to selectedPosition
     * (0 and 1).
     */
    private val mapFragment = HashMap<Int, ModelHolder>()
    /**
     * Read once in onCreate; when true, both the back key and the back button open MainTabActivity
     * before this screen closes.
     */
    private var mIntenTrueForJumpMainTab = false
    private lateinit var groupOrder: RadioGroup

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                else -> {}
            }
        }
    }

    override fun onBackPressed() {
        if (mIntenTrueForJumpMainTab) {
            startActivity(Intent(this, MainTabActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes onStart read the tab index from the newest launch
        // rather than the first one.
        setIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serveredtab_layout)
        StatusBarUtil.setStatusBarStyle(this, true)
        val title = findViewById<TextView>(R.id.title)
        ViewClickBinder.bind(title, this)
        val back = findViewById<TextView>(R.id.back)
        ViewClickBinder.bind(back, this)
        val serveRequest = findViewById<TextView>(R.id.serve_request)
        ViewClickBinder.bind(serveRequest, this)
        val serviceLayout = findViewById<View>(R.id.serviceLayout)
        ViewClickBinder.bind(serviceLayout, this)
        title.setText("售后")
        mapFragment[0] = ModelHolder(AfterSaleFragment::class.java)
        mapFragment[1] = ModelHolder(AfterSaleFragment::class.java)
        mIntenTrueForJumpMainTab = intent.getBooleanExtra("IntenTrueForJumpMainTab", false)
        // groupOrder is lateinit, so onStart relies on this assignment having run first.
        groupOrder = findViewById<View>(R.id.raido_group) as RadioGroup
        groupOrder.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val i = checkedId
        if (i == R.id.radio_one) {
            selectedPosition = 0
        } else if (i == R.id.radio_two) {
            selectedPosition = 1
        }
        // A checkedId matching neither radio keeps the previous index. For example, checking
        // radio_two sets 1 and shows mapFragment[1].
        FragmentSwitcher.showFragment(this, R.id.tabcontent, selectedPosition, mapFragment)
    }

    override fun onClick(v: View) {
        val i = v.id
        if (i == R.id.back) {
            if (mIntenTrueForJumpMainTab) {
                startActivity(Intent(this, MainTabActivity::class.java))
            }
            finish()
        } else if (i == R.id.serve_request) {
            // The request screen opens only when checkLogin() returns true.
            if (checkLogin()) {
                val intent = Intent(this, SimpleFragmentActivity::class.java)
                intent.putExtra("IntentStringFlag", AfterSaleFragment::class.java.name)
                intent.putExtra("IntentTitleFlag", "申请售后")
                intent.putExtra("Position", -1)
                startActivity(intent)
            }
        } else if (i == R.id.serviceLayout) {
            val util = CustomerServiceHelper()
            // The label and identifier passed to the chat helper are fixed values.
            util.startChat(this, "售后", "27469")
        }
    }

    override fun onPause() {
        super.onPause()
        // Because the intent outlives a stop and start of the same instance, the tab chosen here
        // is what onStart restores.
        intent.putExtra("intent_flag_ordertab", selectedPosition)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        selectedPosition = intent.getIntExtra("intent_flag_ordertab", 0)
        // Child order must follow tab order (child 0 is radio_one, child 1 is radio_two). If that
        // button is already checked, clicking does not change the check, so no change event fires
        // and the fragment shown earlier stays.
        groupOrder.getChildAt(selectedPosition).performClick()
    }
}
