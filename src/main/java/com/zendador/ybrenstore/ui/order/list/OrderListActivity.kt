/*
 * Hosts the order list screen as a radio group of five tabs, each backed by its own
 * OrderListFragment holder keyed 0 to 4. FragmentSwitcher shows the holder for the chosen key
 * inside the tab content area. The starting tab comes from the launch intent, or from later
 * intents through onNewIntent, and is applied by clicking the matching radio button so that
 * onCheckedChanged does the switch. The action bar button asks the view model for invoice data,
 * and the HTML it returns is opened in WebViewActivity.
 */
package com.zendador.ybrenstore.ui.order.list

import android.content.Intent
import android.widget.RadioGroup
import com.zendador.base.base.BaseActivity
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.ui.main.MainActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.FragmentHolder
import com.zendador.ybrenstore.util.FragmentSwitcher

class OrderListActivity : BaseActivity<OrderListViewModel>(),
        RadioGroup.OnCheckedChangeListener {
    /**
     * When true, back opens MainActivity and finishes this screen instead of using the default
     * back behaviour.
     */
    private var jumpMainTab = false
    /**
     * Tab key from 0 to 4 used to look up mapFragment; it stays -1 until initParam reads the
     * intent.
     */
    private var selectedPosition: Int = -1
    /**
     * Emptied in onDestroy.
     */
    private val mapFragment: MutableMap<Int, FragmentHolder> = HashMap()

    override fun initView() {
        super.initView()
        setActionbarTitle("我的订单")
        setActionbarAction("申请开票") {
            viewModel.requestInvoice()
        }
        findViewById<RadioGroup>(R.id.raido_group).setOnCheckedChangeListener(this)
    }

    override fun initParam() {
        super.initParam()
        jumpMainTab = intent.getBooleanExtra("IntenTrueForJumpMainTab", false)
        selectedPosition = intent.getIntExtra("intent_flag_ordertab", 0)
    }

    override fun initData() {
        super.initData()
        // Keys must match the positions set in onCheckedChanged, and selectedPosition must already
        // hold a tab key here; for example, tab 3 clicks child 6.
        mapFragment[0] = FragmentHolder(OrderListFragment::class.java)
        mapFragment[1] = FragmentHolder(OrderListFragment::class.java)
        mapFragment[2] = FragmentHolder(OrderListFragment::class.java)
        mapFragment[3] = FragmentHolder(OrderListFragment::class.java)
        mapFragment[4] = FragmentHolder(OrderListFragment::class.java)

        // Radio buttons sit at every other child of the group
        findViewById<RadioGroup>(R.id.raido_group).getChildAt(selectedPosition * 2).performClick()
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Each HTML emission opens a new WebViewActivity, with the HTML passed under
        // IntentSerialObject.
        viewModel.htmlData.observe(this) { html ->
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", html)
            startActivity(intent)
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.orderlist_tablayout
    }

    override fun onBackPressed() {
        if (jumpMainTab) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Keys do not follow button order: radio_nocomment maps to 4, while radio_nopay and
        // radio_payed take 2 and 3. An unknown id keeps the previous key.
        when (checkedId) {
            R.id.radio_all -> selectedPosition = 0
            R.id.radio_comming -> selectedPosition = 1
            R.id.radio_nocomment -> selectedPosition = 4
            R.id.radio_nopay -> selectedPosition = 2
            R.id.radio_payed -> selectedPosition = 3
        }
        FragmentSwitcher.switchFragment(this, R.id.tabcontent, selectedPosition, mapFragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapFragment.clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Defaults to 0, the radio_all tab, when the extra is missing.
        selectedPosition = intent.getIntExtra("intent_flag_ordertab", 0)
        findViewById<RadioGroup>(R.id.raido_group).getChildAt(selectedPosition * 2).performClick()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first one.
        viewModel.loadOrderTab(this)
    }
}
