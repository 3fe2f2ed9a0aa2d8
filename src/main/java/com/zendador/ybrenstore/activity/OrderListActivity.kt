/*
 * Order list screen with five tabs in a radio group, each backed by an OrderListFragment that
 * FragmentSwitcher shows in R.id.tabcontent by position. The selected position is saved into the
 * activity's intent on pause and read back on start, where clicking the matching radio button
 * switches the fragment. The title-bar entry requests AfterSailH5 page data, which mHandler opens
 * in WebViewActivity. When launched with IntenTrueForJumpMainTab, leaving returns to
 * MainTabActivity.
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
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.fragment.OrderListFragment
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.util.FragmentSwitcher
import com.zendador.ybrenstore.util.ModelHolder
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.json.JSONObject

class OrderListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private var mIntenTrueForJumpMainTab: Boolean = false

    private var groupOrder: RadioGroup? = null
    /**
     * Tab position passed to FragmentSwitcher; -1 until a tab is checked, and the value persisted
     * in the intent between pause and start.
     */
    private var selectedPosition = -1

    /**
     * Tab position to fragment holder; keys 0 to 4 are filled in onCreate and the map is cleared
     * in onDestroy.
     */
    private val mapFragment = HashMap<Int, ModelHolder>()

    private lateinit var zhuiluLayout:TextView

    private val invoiceH5Data = YBRImageDataWithHtml()

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_SELECT_PAGE -> try {
                    groupOrder!!.childCount
                    // Buttons are taken at even child indexes, so arg1 of 1 clicks child 2; a
                    // missing child ends in an exception that is caught and only logged.
                    groupOrder!!.getChildAt(msg.arg1 * 2).performClick()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                MESSAGE_GET_INVOICE_H5 -> if (msg.obj is JSONObject) {
                    val invoiceH5 = msg.obj as JSONObject
                    // Only a reply with a nested AfterSailH5 object opens the web page; any other
                    // reply is dropped silently.
                    if (invoiceH5.has("AfterSailH5") && invoiceH5["AfterSailH5"] is JSONObject) {
                        val jsonObject = invoiceH5["AfterSailH5"] as JSONObject
                        invoiceH5Data.jsonToObj(jsonObject)
                        val mainIntent = Intent(this@OrderListActivity, WebViewActivity::class.java)

                        // invoiceH5Data is the same object given to the request, refilled here
                        // from the nested object before it is handed to WebViewActivity.
                        mainIntent.putExtra("IntentSerialObject",invoiceH5Data)
                        startActivity(mainIntent)
                    }
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Positions are fixed per id rather than by button order, for example radio_comming gives
        // 1 and radio_nopay 2; an unknown id keeps the previous position.
        selectedPosition = when (checkedId) {
            R.id.radio_all -> 0 // 全部订单
            R.id.radio_nopay -> 2 // 未付款
            R.id.radio_payed -> 3 // 待收货
            R.id.radio_comming -> 1 // 待上门
            R.id.radio_nocomment -> 4 // 待评价
            else -> selectedPosition
        }
        FragmentSwitcher.showFragment(this, R.id.tabcontent, selectedPosition, mapFragment)
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
    }

    override fun onBackPressed() {
        if (mIntenTrueForJumpMainTab) {
            startActivity(Intent(this, MainTabActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 请求 AfterSailH5 页面数据，结果交给 mHandler 处理
     */
    fun getInvoiceH5(){
        val params = HashMap<String, Any?>()

        params["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
        // Passing mHandler with MESSAGE_GET_INVOICE_H5 routes the reply to the handler branch
        // above.
        YBRRequestInstance.request(this@OrderListActivity, lifecycle, true,mHandler, RequestModule.app,
                RequestType.user, "getInvoiceAddr", params, invoiceH5Data, MESSAGE_GET_INVOICE_H5)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        when (view.id) {
            R.id.backbtn -> {
                // Unlike onBackPressed, this path finishes in both cases.
                if (mIntenTrueForJumpMainTab) {
                    startActivity(Intent(this, MainTabActivity::class.java))
                }
                finish()
            }
            R.id.zhuiluLayout -> getInvoiceH5()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.orderlist_tablayout)
        StatusBarUtil.setStatusBar(this, true)
        val title = findViewById<TextView>(R.id.title)
        val backbtn = findViewById<View>(R.id.backbtn)

        zhuiluLayout = findViewById<TextView>(R.id.zhuiluLayout)
        ViewClickBinder.bind(zhuiluLayout, this)

        ViewClickBinder.bind(backbtn, this)

        // All five positions use the same fragment class and differ only by their map key.
        this.mapFragment[0] = ModelHolder(OrderListFragment::class.java)

        this.mapFragment[1] = ModelHolder(OrderListFragment::class.java)

        this.mapFragment[2] = ModelHolder(OrderListFragment::class.java)

        this.mapFragment[3] = ModelHolder(OrderListFragment::class.java)

        this.mapFragment[4] = ModelHolder(OrderListFragment::class.java)

        title.text = "我的订单"

        val intent = intent

        mIntenTrueForJumpMainTab = intent.getBooleanExtra("IntenTrueForJumpMainTab", false)

        groupOrder = findViewById(R.id.raido_group)
        groupOrder?.setOnCheckedChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.mapFragment.clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent lets onStart read a tab position sent with the new launch.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Storing the tab in the intent lets onStart restore it when the screen comes back.
        intent.putExtra("intent_flag_ordertab", selectedPosition)
    }

    override fun onResume() {
        super.onResume()
        searchEncodeCode()
    }

    override fun onStart() {
        super.onStart()
        // Falls back to the first tab, position 0, when no position was passed or saved.
        selectedPosition = intent.getIntExtra("intent_flag_ordertab", 0)
        try {
            groupOrder!!.childCount
            // Same even-index rule as the handler, so position 3 clicks child 6.
            groupOrder!!.getChildAt(selectedPosition * 2).performClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val MESSAGE_SELECT_PAGE = 0x67
        private val MESSAGE_GET_INVOICE_H5 = 0xd9
    }


}
