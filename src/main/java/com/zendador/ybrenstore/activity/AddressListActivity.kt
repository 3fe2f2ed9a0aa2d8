/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list, where rows can be edited
 * or deleted, and, when opened to pick an address for an order, copies the tapped address into
 * that order and returns it. onCreate builds the views and adapter, and onResume then starts a
 * fetch and reads the intent extras. The fetch passes addressDataList, mHandler and code 1075 to
 * YBRRequestInstance.request. mHandler is the single point where results and adapter row actions
 * (codes 126/127) update the list, the refresh view and the loading, failure and empty layouts.
 * Deleting a row re-fetches the list and may reset the order's shipping address.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRAddressData
import com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.AddressAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.PullRefreshView
import java.util.HashMap

/**
 * 地址列表
 * */
class AddressListActivity : BaseActivity(), PullRefreshView.RefreshListener, View.OnClickListener {

    /**
     * Set in initView; onRefreshEnd dereferences it, so handler messages must not arrive before
     * onCreate has run.
     */
    private var mRefreshListContainer: PullRefreshView? = null
    var id_listview:ListView? = null
    private var mAdapter: AddressAdapter? = null
    /**
     * Read from the intent extra "trueForAddressSelect" in onResume; together with a non-null
     * order it turns item taps into address selection.
     */
    var trueForAddressSelect = false
    /**
     * Order passed in as the "OrderData" extra; it is changed in place and returned to the caller
     * as "orderResult".
     */
    var order : YBROrderResultData? = null
    /**
     * Shared backing list: the adapter is built on it and the fetch in onRefreshTask is handed it,
     * so positions in handler messages index into it.
     */
    private val addressDataList : MutableList<YBRAddressData> = mutableListOf()

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what: Int = msg.what
            when (what) {
                // Code 1075 is the code onRefreshTask passes with the fetch; the list is redrawn
                // and the empty layout shows only when the adapter has no rows.
                1075 -> {
                    if (findViewById<View>(R.id.loadingLayout) != null)
                        findViewById<View>(R.id.loadingLayout).setVisibility(View.GONE)
                    if (findViewById<View>(R.id.failLoadingLayout) != null && mAdapter!!.count < 1)
                        findViewById<View>(R.id.failLoadingLayout).setVisibility(View.GONE)
                    onRefreshEnd()
                    mAdapter!!.notifyDataSetChanged()
                    if (findViewById<View>(R.id.empty_layout) != null) {
                        if (mAdapter!!.count < 1)
                            findViewById<View>(R.id.empty_layout).setVisibility(View.VISIBLE)
                        else
                            findViewById<View>(R.id.empty_layout).setVisibility(View.GONE)
                    }
                }

                // Hides the spinner, ends the pull, and shows the failure layout only when nothing
                // is loaded, so rows that are already listed stay visible.
                1076 -> {
                    if (findViewById<View>(R.id.loadingLayout) != null)
                        findViewById<View>(R.id.loadingLayout).setVisibility(View.GONE)
                    onRefreshEnd()
                    if (findViewById<View>(R.id.failLoadingLayout) != null && mAdapter!!.count < 1)
                        findViewById<View>(R.id.failLoadingLayout).setVisibility(View.VISIBLE)
                }
                //编辑条目操作
                127 -> {
                    val intent = Intent(this@AddressListActivity, AddressUpdateActivity::class.java)
                    // The chosen address is handed to SysApplicationImpl before
                    // AddressUpdateActivity starts, rather than being put in the intent.
                    SysApplicationImpl.instance.put(addressDataList.get(msg.arg1))
                    startActivity(intent)
                }
                //删除条目操作
                126 -> deleteItem(msg.arg1)

                // Code 114 only ends the pull and redraws; it starts no new fetch.
                114 -> {
                    onRefreshEnd()
                    mAdapter!!.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }
    }


    private fun deleteItem(position: Int) {
        requestDeleteById(addressDataList[position], position)
    }


    /**
     * Re-enables pulling after each finish so the user can refresh again.
     */
    private fun onRefreshEnd() {
        mRefreshListContainer!!.refreshFinished()
        mRefreshListContainer!!.setEnablePull(true)
    }

    /**
     * Returns the possibly edited order under "orderResult" with RESULT_OK and closes the screen.
     */
    private fun setActivityResult() {
        val intent = Intent()
        intent.putExtra("orderResult", order)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Both the back key and the back button come here, so a caller that passed an order always
     * gets it back, even if no address was picked.
     */
    fun finishAcitivty(){
        if (order != null) {
            setActivityResult()
        }else{
            finish()
        }

    }


    /**
     * Must run before onResume, because onRefreshTask dereferences mAdapter.
     */
    fun initView() {
        mRefreshListContainer = findViewById<View>(R.id.main_list_container) as PullRefreshView
        mRefreshListContainer!!.setRefreshListener(this)
        id_listview = findViewById<View>(R.id.id_listview) as ListView
        mAdapter = AddressAdapter(addressDataList, this, mHandler)
        id_listview!!.setAdapter(mAdapter) //设置适配器

        // Taps do nothing unless the screen is in select mode and an order was passed in.
        id_listview!!.setOnItemClickListener { parent, view, position, id ->
            if(trueForAddressSelect && order!=null) {
                val data = addressDataList[position]
                // Copies seven fields of the tapped address into the order's existing
                // shipping-address object instead of replacing that object.
                order!!.getmShippingAddressInfo().setmAddressId(data.getmAddressId())
                order!!.getmShippingAddressInfo().setmAddress(data.getmAddress())
                order!!.getmShippingAddressInfo().setmCellphone(data.getmCellphone())
                order!!.getmShippingAddressInfo().setmProvince(data.getmProvince())
                order!!.getmShippingAddressInfo().setmCity(data.getmCity())
                order!!.getmShippingAddressInfo().setmDistrict(data.getmDistrict())
                order!!.getmShippingAddressInfo().setmName(data.getmName())

                // Marks the order's address as chosen ("1"); requestDeleteById sets "2" or "0"
                // when that address is deleted.
                order!!.mAddressStatus = "1"
                setActivityResult()
            }
        }
    }

    override fun onBackPressed() {
        finishAcitivty()
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.add->{
                startActivity(
                        Intent(
                                this@AddressListActivity,
                                AddressAddActivity::class.java
                        )
                )
            }

            // Retries the fetch with trueForShowRequest set; any exception falls back to
            // jumpToTab.
            R.id.fail_refresh->{
                //重新加载
                try {
                    onRefreshTask(true)
                }catch (e:Exception){
                    if(AppConfig.isDebug()) e.printStackTrace()
                    jumpToTab()
                }
            }

            R.id.empty_refresh->{
                try {
                    jumpToArrangement()
                }catch (e:Exception){
                    if(AppConfig.isDebug()) e.printStackTrace()
                    jumpToTab()
                }
            }
            R.id.back -> finishAcitivty()
            else -> {}
        }

    }

    /**
     * Binds the header buttons and the retry buttons of the failure and empty layouts to onClick,
     * fills the title and empty-state text, and builds the list last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address_layout)
        StatusBarUtil.setLightStatusBar(this, true)
        val titleTextView = findViewById<View>(R.id.title) as TextView
        ViewClickBinder.bind(findViewById<View>(R.id.add), this)

        ViewClickBinder.bind(findViewById<View>(R.id.back), this)

        ViewClickBinder.bind(findViewById<View>(R.id.fail_refresh), this)

        ViewClickBinder.bind(findViewById<View>(R.id.empty_layout), this)

        titleTextView.text = "地址管理"
        findViewById<TextView>(R.id.textHeader).text  = "立即预约保留地址"
        findViewById<TextView>(R.id.textContent).text  = "什么地址都不留，专业着装顾问怎么上门为您服务"

        ViewClickBinder.bind(findViewById<View>(R.id.empty_refresh), this)
        
        findViewById<View>(R.id.textHeader).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.textContent).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.empty_refresh).setVisibility(View.VISIBLE)
        initView()
    }

    public override fun onPause() {
        super.onPause()
    }

    /**
     * Called by PullRefreshView on a pull, and by onResume; passes false for trueForShowRequest.
     */
    override fun onRefresh() {
        onRefreshTask(false)
    }

    /**
     * Clears the empty and failure layouts first, so a stale state never shows over the new
     * result. The full-screen loading layout appears only on a first load (adapter empty), because
     * a pull already shows its own indicator.
     */
    fun onRefreshTask(trueForShowRequest:Boolean) {
        //网络请求
        if (findViewById<View>(R.id.empty_layout) != null)
            findViewById<View>(R.id.empty_layout).setVisibility(View.GONE)
        if (findViewById<View>(R.id.failLoadingLayout) != null)
            findViewById<View>(R.id.failLoadingLayout).setVisibility(View.GONE)
        //未登录则关闭页面
        if (!checkLogin()) {
            finish()
            return
        }

        if (mAdapter!!.count < 1 && findViewById<View>(R.id.loadingLayout) != null)
                findViewById<View>(R.id.loadingLayout).setVisibility(View.VISIBLE)
        var params : HashMap<String, Any> = HashMap()
        YBRRequestInstance.request(this, this.lifecycle, trueForShowRequest, true, mHandler,
                ApiRequest.RequestModule.app, ApiRequest.RequestType.user, "getUserAddresses", params, addressDataList, YBRAddressData::class.java, 1075)
    }

    public override fun onResume() {
        super.onResume()
        // Re-fetches every time the screen returns, so edits made in AddressAddActivity or
        // AddressUpdateActivity appear. Extras are read after the fetch starts, and any exception
        // sends the user to jumpToTab.
        try {
            onRefresh()
            trueForAddressSelect = intent.getBooleanExtra("trueForAddressSelect", false)
            order = intent.getSerializableExtra("OrderData") as YBROrderResultData?
        }catch (e:Exception){
            if(AppConfig.isDebug()) e.printStackTrace()
            jumpToTab()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * On failure, the toast is always shown, and the screen also closes when the message equals
     * the login-expired text.
     */
    fun requestDeleteById(tAddress: YBRAddressData, position: Int) {
        YBRAddressDataRequests.requestDeleteAddressById(this.lifecycle, tAddress, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                if(errMessage == "您的账户登录已过期")
                    finish()
                ToastHelper.Holder.instance()?.show(errMessage)
            }

            override fun OnSuccess() {
                // The deleted address only affects the order when its id equals the order's
                // shipping-address id.
                if(order != null && order!!.getmShippingAddressInfo().mAddressId != null && tAddress.mAddressId == order!!.getmShippingAddressInfo().mAddressId){
                    order!!.mAddressStatus = "2"
                    // The size is checked before the re-fetch, so it still counts the deleted row.
                    // For example, a list of 1 holding the order's address gives status "0", and a
                    // list of 3 gives "2".
                    if(addressDataList != null && addressDataList.size == 1)
                        order!!.mAddressStatus = "0"
                    order!!.mShippingAddressInfo = YBRAddressData()
                }
                // Re-fetches with trueForShowRequest set, so the deleted row disappears from the
                // list.
                onRefreshTask(true)

            }
        })

    }

}
