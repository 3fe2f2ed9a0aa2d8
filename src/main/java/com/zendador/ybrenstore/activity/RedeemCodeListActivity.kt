/*
 * Shows the user's redeem-code records in a pull-to-refresh list. Loading starts in onRefresh,
 * which runs on every resume, on a pull and on a retry tap: it hides the empty and failure views,
 * checks login, then asks YBRAddressDataRequests to fill mRedeemCodeList, the same list the
 * adapter shows. The request callbacks do not touch views directly; they post 1075 or 1076 to
 * mHandler, which hides the waiting view, ends the refresh and chooses the empty or failure view.
 * When opened with trueForAddressSelect and an order, tapping a row instead sends that row's
 * address for the order and returns it to the caller.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.View
import android.widget.TextView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.ToastHelper

/**
 * 兑换记录
 *
 */
class RedeemCodeListActivity : com.zendador.ybrenstore.activity.BaseActivity(), com.zendador.ybrenstore.util.PullRefreshView.RefreshListener, View.OnClickListener {
    /**
     * Pull-to-refresh wrapper around the list; this activity is its listener, and onRefreshEnd
     * must run after each response or it stays in the refreshing state.
     */
    private var mRefreshListContainer: com.zendador.ybrenstore.util.PullRefreshView? = null
    var id_listview: android.widget.ListView? = null
    private var mAdapter: com.zendador.ybrenstore.adapter.RedeemCodeAdapter? = null
    /**
     * Passed by reference to RedeemCodeAdapter in initView and filled in place by
     * requestRedeemCodeList, so notifyDataSetChanged on message 1075 is enough to show new rows.
     */
    var mRedeemCodeList: MutableList<com.zendador.ybrenstore.DataModule.Data.YBRRedeemCodeData> = ArrayList()
    /**
     * Read from the launching intent in onResume; only when true and order is non-null does a row
     * tap set the order's address.
     */
    var trueForAddressSelect: Boolean = false
    var order: com.zendador.ybrenstore.DataModule.Data.YBROrderData? = null
    /**
     * Indexed by list position in delete, edit and row tap, each through tAddresss[position].
     */
    var tAddresss = mutableListOf<com.zendador.ybrenstore.DataModule.Data.YBRAddressData>()
    /**
     * Codes posted here: 1075 when the list request succeeds, 1076 when it fails, 114 to end a
     * refresh, 126 to delete and 127 to edit the address at msg.arg1.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1075 -> {
                    val view = findViewById<View>(R.id.waitingView)
                    view?.visibility = View.GONE
                    if (findViewById<View>(R.id.fail_layout) != null && mAdapter!!.count < 1) {
                        findViewById<View>(R.id.fail_layout).visibility = View.GONE
                    }
                    onRefreshEnd()
                    mAdapter!!.notifyDataSetChanged()
                    // The empty view tracks the adapter count after the data changes: 0 rows shows
                    // it, 1 or more hides it.
                    if (findViewById<View>(R.id.empty_layout) != null) {
                        if (mAdapter!!.count < 1) {
                            findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
                        } else {
                            findViewById<View>(R.id.empty_layout).visibility = View.GONE
                        }
                    }
                }
                1076 -> {
                    val view2 = findViewById<View>(R.id.waitingView)
                    view2?.visibility = View.GONE
                    onRefreshEnd()
                    // The failure view appears only over an empty list; if rows are already shown,
                    // a failed refresh just stops the spinner and keeps them.
                    if (findViewById<View>(R.id.fail_layout) != null && mAdapter!!.count < 1) {
                        findViewById<View>(R.id.fail_layout).visibility = View.VISIBLE
                    }
                }
                114 -> {
                    onRefreshEnd()
                    mAdapter!!.notifyDataSetChanged()
                }
                126 -> {
                    val position = msg.arg1
                    deleteItem(position)
                }
                127 -> {
                    // 编辑
                    val position = msg.arg1
                    val intent = Intent(this@RedeemCodeListActivity, AddressUpdateActivity::class.java)
                    // The address goes to AddressUpdateActivity through the application singleton,
                    // not the intent, so it must be set before startActivity.
                    SysApplicationImpl.getInstance().setCurrentAddress(tAddresss[position])
                    startActivity(intent)
                }
            }
        }
    }


    private fun deleteItem(position: Int) {
        val tAddress = tAddresss[position]
        requestDeleteById(tAddress, position)
    }

    private fun onRefreshEnd() {
        mRefreshListContainer!!.refreshFinished()
        mRefreshListContainer!!.setEnablePull(true)
    }

    /**
     * On success, returns the address under the extra "address" with RESULT_OK and closes. On
     * failure, shows the server message and also closes when the message says the login has
     * expired.
     */
    private fun setOrderAddress(orderData: com.zendador.ybrenstore.DataModule.Data.YBROrderData, tAddress: com.zendador.ybrenstore.DataModule.Data.YBRAddressData) {
        com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests.requestShoppingAddressByOrderId(lifecycle, orderData, tAddress,
            object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    if (errMessage == "您的账户登录已过期") {
                        finish()
                    }
                    ToastHelper.getInstance()?.show(errMessage)
                }

                override fun OnSuccess() {
                    val data = Intent()
                    data.putExtra("address", tAddress)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            })
    }

    /**
     * 初始化view
     */
    fun initView() {
        mRefreshListContainer = findViewById<com.zendador.ybrenstore.util.PullRefreshView>(R.id.my_collect_refresh_container)
        mRefreshListContainer!!.setRefreshListener(this)
        id_listview = findViewById<android.widget.ListView>(R.id.list)
        // The adapter holds the list instance the requests fill, so a refresh needs no copy or new
        // adapter.
        mAdapter = com.zendador.ybrenstore.adapter.RedeemCodeAdapter(mRedeemCodeList, this)
        id_listview!!.adapter = mAdapter

        id_listview!!.onItemClickListener = android.widget.AdapterView.OnItemClickListener { parent, view, position, id ->
            if (trueForAddressSelect && order != null) {
                setOrderAddress(order!!, tAddresss[position])
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Tapping the failure view retries the list request. An exception thrown while
            // starting it is printed only in debug builds, and the screen falls back to jumpToTab.
            R.id.fail_layout -> {
                try {
                    onRefresh()
                } catch (e: Exception) {
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    jumpToTab()
                    return
                }

            }
            // The click handler is bound to empty_layout in onCreate and matched by that id here.
            R.id.empty_layout -> {
                try {
                    jumpToArrangement()
                } catch (e: Exception) {
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    jumpToTab()
                    return
                }

            }
            R.id.back -> finish()
        }

    }

    /**
     * The empty-state text views keep their address ids but get redeem-record text here. Loading
     * is not started here; it waits for onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.redeemcode_list_layout)
        StatusBarUtil.setStatusBarMode(this, true)
        val title = findViewById<TextView>(R.id.title)
        val main_right_btn = findViewById<TextView>(R.id.main_right_btn)
        val back = findViewById<View>(R.id.back)
        ViewClickBinder.bind(back, this)
        main_right_btn.visibility = View.GONE // 右上角的按钮，隐藏了
        title.text = "兑换记录"
        findViewById<TextView>(R.id.address_empty_tv).text = "暂无兑换记录"
        findViewById<TextView>(R.id.address_empty_tv2).text = "输入优惠码，立即兑换优惠券"
        findViewById<View>(R.id.address_empty_tv).visibility = View.VISIBLE

        val tryAgainView = findViewById<View>(R.id.fail_layout)
        ViewClickBinder.bind(tryAgainView, this)

        val gotoMainView = findViewById<View>(R.id.empty_layout)
        ViewClickBinder.bind(gotoMainView, this)

        findViewById<View>(R.id.address_empty_tv2).visibility = View.VISIBLE

        initView()
    }


    public override fun onPause() {
        super.onPause()
    }

    /**
     * Both overlay views are hidden first so that only the coming response decides which one
     * shows. A user who is not logged in closes the screen before any request is sent.
     */
    override fun onRefresh() {
        findViewById<View>(R.id.empty_layout)?.visibility = View.GONE
        findViewById<View>(R.id.fail_layout)?.visibility = View.GONE
        if (!checkLogin()) {
            finish()
            return
        }
        // The full-screen waiting view covers only an empty list; with rows on screen, the pull
        // spinner is the progress indicator.
        if (mAdapter!!.count < 1 && findViewById<View>(R.id.waitingView) != null) {
            findViewById<View>(R.id.waitingView).visibility = View.VISIBLE
        }
        com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests.requestRedeemCodeList(lifecycle, mRedeemCodeList,
            object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    // Failure is posted as 1076 so view updates run in mHandler. A login-expired
                    // message also closes the screen.
                    mHandler.sendEmptyMessage(1076)
                    if (errMessage == "您的账户登录已过期") {
                        finish()
                    }
                }

                override fun OnSuccess() {
                    mHandler.sendEmptyMessage(1075)
                }
            })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    public override fun onResume() {
        super.onResume()
        try {
            // Reloads on every resume, including a return from another screen. The extras are read
            // again each time, and any exception falls back to jumpToTab.
            onRefresh()
            trueForAddressSelect = intent.getBooleanExtra("trueForAddressSelect", false)
            order = intent.getSerializableExtra("OrderData") as YBROrderData?
        } catch (e: Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
            jumpToTab()
            return
        }
    }

    /**
     * Deletes the address on the server, then removes it locally. The size check skips removal
     * when the position is past the end, for example position 3 with 3 items, instead of throwing.
     * The adapter and the empty view are refreshed either way.
     */
    fun requestDeleteById(tAddress: com.zendador.ybrenstore.DataModule.Data.YBRAddressData, position: Int) {
        val requests = com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests
        requests.requestDeleteAddressById(lifecycle, tAddress, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                if (errMessage == "您的账户登录已过期") {
                    finish()
                }
                ToastHelper.getInstance()?.show(errMessage)
            }

            override fun OnSuccess() {
                if (tAddresss.size > position) {
                    tAddresss.removeAt(position)
                }
                mAdapter!!.notifyDataSetChanged()
                if (findViewById<View>(R.id.empty_layout) != null) {
                    if (mAdapter!!.count < 1) {
                        findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.empty_layout).visibility = View.GONE
                    }
                }
            }
        })
    }

}
