/*
 * Shows a pull-to-refresh list of cash-back records below a header that holds the running total
 * and an empty-state hint. onCreate builds the views through initView, and every onResume starts
 * onRefresh. onRefresh checks login and hands the handler, the shared total object and the record
 * list to YBRRequestInstance.request. Results come back as messages on mHandler, which hides the
 * loading indicator, writes the total, toggles the empty hint, ends the pull state and redraws the
 * adapter. If the screen is opened with trueForAddressSelect and an OrderData extra, tapping a row
 * sends the address at that position for the order and returns it to the caller.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRAddressData
import com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests
import com.zendador.ybrenstore.DataModule.Data.YBRCashBackData
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.CashBackAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.PullRefreshView
import java.util.ArrayList

class CashBackListActivity : BaseActivity(), PullRefreshView.RefreshListener, View.OnClickListener {

    var id_listview : ListView? = null;
    /**
     * Set from the launching intent in onResume. A row tap sends an address for the order only
     * while this is true.
     */
    var trueForAddressSelect = false;
    var order : YBROrderData? = null;

    /**
     * Indexed both by the tapped row position and by arg1 of message 127, so those values must be
     * valid indices into it when used.
     */
    private val addressDataList : MutableList<YBRAddressData> = ArrayList()

    private var mRefreshListContainer : PullRefreshView? = null;

    private var mAdapter: CashBackAdapter? = null

    /**
     * The same list backs CashBackAdapter and is passed to the request, so notifyDataSetChanged
     * after a result shows whatever the request put into it.
     */
    private val mDatas : MutableList<YBRCashBackData> = ArrayList()

    private var cashback_all : TextView? = null;

    private var head_empty_text: View? = null;
    /**
     * One instance is reused by every request, and message 1071 reads the total back from it.
     */
    private val cashBackAll : YBRCashBackData = YBRCashBackData();


    override var mHandler : Handler  = object : Handler(){
        override fun handleMessage(msg: Message) {//此方法在ui线程运行
            when(msg.what) {
                // 127 opens the address editor. It passes the entry at arg1 through the
                // application singleton, not through the intent.
                127 -> {
                    val intent = Intent(this@CashBackListActivity, AddressUpdateActivity::class.java)
                    SysApplicationImpl.getInstance().setData(addressDataList[msg.arg1])
                    startActivity(intent)
                }
                114-> {
                    onRefreshEnd()
                    mAdapter!!.notifyDataSetChanged();
                }
                // 1071 is the success path: the loading indicator goes off, the total is written,
                // and the empty hint is shown only when there are no records. Pulling is then
                // re-enabled and the list redrawn. For example, zero records makes head_empty_text
                // visible and one or more hides it.
                1071-> {
                    findViewById<View>(R.id.reshLvPoint)?.apply {
                        visibility = View.GONE
                    }

                    if(cashBackAll!=null) {
                        cashback_all!!.setText("已返现：" + cashBackAll.getmAllCashBack());
                    }

                    if (mDatas.size < 1) {
                        head_empty_text!!.visibility = View.VISIBLE;
                    } else {
                        head_empty_text!!.visibility = View.GONE;
                    }
                    onRefreshEnd()
                    mAdapter!!.notifyDataSetChanged();
                }
                // 1072 only stops the loading and pull state, so the list and the total keep their
                // previous contents.
                1072->{
                    findViewById<View>(R.id.reshLvPoint)?.apply {
                        visibility = View.GONE
                    }
                    onRefreshEnd()
                }
            }
        }
    }

    /**
     * Stops the pull animation and re-enables pulling. Every result code except 127 calls this, so
     * the gesture works again after each request.
     */
    private fun onRefreshEnd() {
        mRefreshListContainer!!.refreshFinished()
        mRefreshListContainer!!.setEnablePull(true)
    }

    /**
     * On success, the chosen address goes back in the "address" extra with RESULT_OK and the
     * screen closes, so the caller receives it in onActivityResult.
     */
    private fun setOrderAddress(orderData: YBROrderData, tAddress : YBRAddressData) {
        YBRAddressDataRequests.requestShoppingAddressByOrderId(lifecycle, orderData, tAddress,
            object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    // The login-expired message closes this screen, and the toast below still
                    // shows the message.
                    if(errMessage.equals("您的账户登录已过期")) {
                        finish()
                    }

                    ToastHelper.getInstance()?.show(errMessage)
                }
                override fun OnSuccess() {
                    var intent = Intent()
                    intent.putExtra("address", tAddress);

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            })
    }



    /**
     * Caches the total TextView and the empty-hint view. Handler code 1071 dereferences both with
     * !!, so initView must run this before any result arrives.
     */
    protected fun getHeadView(): View {
        val mListAboutHead = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.cashback_list_layout_head, null)
        cashback_all = mListAboutHead.findViewById<View>(R.id.cashback_all) as TextView
        head_empty_text = mListAboutHead.findViewById<View>(R.id.head_empty_text)
        return mListAboutHead
    }

    fun initView() {
        mRefreshListContainer = findViewById<View>(R.id.flContainer) as PullRefreshView
        ViewClickBinder.bind(findViewById<View>(R.id.fail_refresh), this)
        ViewClickBinder.bind(findViewById<View>(R.id.empty_layout), this)

        mRefreshListContainer!!.setRefreshListener(this)
        id_listview = (findViewById<View>(R.id.id_listview) as ListView);
        // A ListView header takes position 0, so click positions passed to the listener include
        // it.
        id_listview!!.addHeaderView(getHeadView());

        mAdapter = CashBackAdapter(mDatas, this);

        id_listview!!.setAdapter(mAdapter);
        id_listview!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            if (trueForAddressSelect) {
                if (order != null) {
                    setOrderAddress(order!!,addressDataList[position]);
                }
            }

        })
    }

    /**
     * If a refresh or navigation throws from these buttons, the code falls back to jumpToTab and
     * the screen does not crash.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.fail_refresh -> {
                try {
                    onRefresh();
                }
                catch(e:Exception) {
                    if(AppConfig.isDebugEnabled()) {
                        e.printStackTrace()
                    }

                    jumpToTab()
                }
            }
            R.id.btnLvWhite -> {
                try {
                    jumpToArrangement()
                }
                catch(e:Exception) {
                    if(AppConfig.isDebugEnabled()) {
                        e.printStackTrace()
                    }

                    jumpToTab()
                }
            }
            R.id.back -> {
                finish();
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address_layout)

        StatusBarUtil.setLightMode(this, true)

        var mTitle = findViewById<View>(R.id.title) as TextView;
        var view = findViewById<View>(R.id.back);
        ViewClickBinder.bind(view,this)

        mTitle.setText("VIP返现明细")
        initView();
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Hides the empty and failure layouts first, so a retry starts from a clean screen. A failed
     * login check closes the screen without sending any request.
     */
    override fun onRefresh() {
        findViewById<View>(R.id.empty_layout)?.apply {
            visibility = View.GONE
        }

        findViewById<View>(R.id.fail_layout)?.apply {
            visibility = View.GONE
        }

        if(!checkLogin()) {
            finish()
            return
        }

        // The loading indicator appears only when the adapter is empty. Once rows are present, the
        // pull animation is the only feedback.
        if(mAdapter!!.getCount() < 1) {
            findViewById<View>(R.id.reshLvPoint)?.apply {
                visibility = View.VISIBLE
            }
        }

        YBRRequestInstance.request(this,mHandler,cashBackAll,mDatas);
    }

    override fun onResume() {
        super.onResume()
        try {
            // The refresh starts before the intent extras are read. A wrong-typed
            // OrderData makes the cast throw, which sends the user to the tab screen.
            onRefresh()
            trueForAddressSelect = intent.getBooleanExtra("trueForAddressSelect",false);
            // This is a nullable cast, so a missing extra leaves order null and row taps then do
            // nothing.
            order = (intent.getSerializableExtra("OrderData") as (YBROrderData?));
        }
        catch(e:Exception) {
            if(AppConfig.isDebugEnabled()) {
                e.printStackTrace()
            }

            jumpToTab()
        }
    }
}
