/*
 * Shows a wallet screen: a header with five wallet figures above a paged list of wallet entries,
 * with pull-to-refresh and pull-up loading. The list rows live in one shared list that the adapter
 * reads and the request helpers fill in place. Request callbacks post coded messages to mHandler,
 * which stops the refresh or load-more animation and redraws the adapter. initView must run before
 * any request, because the header view and adapter it creates are used when results arrive. Each
 * onResume reloads both the header figures and the first page.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.widget.CustomFooterLayout
import com.zendador.base.widget.HeaderRecyclerView
import com.zendador.ybrenstore.DataModule.Data.YBRWalletData
import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.WalletAdapter
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.json.JSONArray

class WalletListActivity : BaseActivity(), View.OnClickListener {

    private var mAdapter: WalletAdapter? = null
    /**
     * The adapter is built on this list, so any change made by the request helpers shows only
     * after notifyDataSetChanged.
     */
    private val mWalletData = java.util.ArrayList<YBRWalletData>()

    /**
     * Code 1075 follows a successful first-page load, 1076 any failed load, and 114 a successful
     * next-page load.
     */
    override var mHandler : Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1075 -> {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                    mAdapter!!.notifyDataSetChanged()
                }
                1076 -> {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                    // A failure can come from either a refresh or a load-more, so both animations
                    // are stopped.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }
                114 -> {
                    // An empty array from a load-more means the server has nothing left, so the
                    // footer switches to its end text and further load-more is turned off; any
                    // other value leaves load-more enabled.
                    if (msg.obj is JSONArray && (msg.obj as JSONArray).length() == 0) {
                        val footer = findViewById<SmartRefreshLayout>(R.id.refresh_layout).refreshFooter
                        if (footer is CustomFooterLayout) {
                            footer.setTextNothing("已经到底了~")
                        }
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(true)
                    }
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                    mAdapter!!.notifyDataSetChanged()
                }

            }
        }
    }

    /** The list's header, where the wallet figures show; the activity finds its views only once the list has laid it out. */
    private lateinit var headView: View

    /**
     * The header is inflated with no parent and handed to the list by initView.
     */
    private fun initHeadView(): View {
        headView = LayoutInflater.from(this)
                .inflate(R.layout.wallet_list_layout_head, null)
        val layout = headView.findViewById<View>(R.id.wallet_count_cash_layout)
        ViewClickBinder.setClickListener(layout, this)//点击提现
        return headView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallet_list_layout)
        StatusBarUtil.setLightStatusBar(this,true)

        val title = findViewById<View>(R.id.title) as TextView
        val tv_back = findViewById<TextView>(R.id.back)
        ViewClickBinder.setClickListener(tv_back, this) //设置返回功能
        title.text = "钱包明细"
        // Sets up the header before onResume first fires any request that writes into it.
        initView()
        checkLogin(true)
    }

    /**
     * Runs on every return to the screen, such as back from the cash-out screen, so the figures
     * and first page are always fetched again.
     */
    override fun onResume() {
        super.onResume()
        requestWolletById()
        onRefresh()
    }


    /**
     * 下拉刷新
     */
    private fun onRefresh() {
        if (!checkLogin()) return
        // Shown only for the first-page load and dismissed in both callbacks, so the dialog never
        // outlives the request.
        val dataDialog = CustomDialog.create(this,EnumDialog.progress,false)
        dataDialog.show()
        val lifecycle = lifecycle
        // Asks for 20 rows, written into mWalletData.
        YBRWalletDataRequests.requestNewWallets(lifecycle, mWalletData as MutableList<YBRWalletData?>, 20, object : RequestCallback() {
            override fun OnSuccess() {
                dataDialog.dismiss()
                mHandler.sendEmptyMessage(1075)
            }

            override fun OnFailure(errMessage: String) {
                dataDialog.dismiss()
                mHandler.sendEmptyMessage(1076)

                // When the error equals the login-expired message, the screen closes instead of
                // staying on an empty list.
                if (errMessage == "您的账户登录已过期") {
                    finish()
                }
            }
        })
    }


    /**
     * 上拉加载更多
     */
    private fun onRefreshMore() {
        // Unlike onRefresh, which only returns when the check fails, a failed check here closes
        // the screen.
        if (!checkLogin()) {
            finish()
            return
        }
        val lifecycle = lifecycle
        YBRWalletDataRequests.requestMoreWallets(lifecycle, mWalletData as MutableList<YBRWalletData?>, 20, object : RequestCallback() {
            override fun OnSuccess() {
                // Forwards the callback's obj to the handler, where an empty array ends paging.
                mHandler.sendMessage(mHandler.obtainMessage(114, obj))
            }

            override fun OnFailure(errMessage: String) {
                mHandler.sendEmptyMessage(1076)
                if (errMessage == "您的账户登录已过期") {
                    finish()
                }

            }
        })
    }


    /**
     * Fills the five header figures from dataArgus in index order 0 to 4; a failure only shows a
     * toast and leaves the old values.
     */
    private fun requestWolletById() {
        if (!checkLogin()) return

        val lifecycle = lifecycle
        YBRWalletDataRequests.requestGetWalletInfoById(lifecycle, object : RequestCallback() {
            override fun OnSuccess() {
                headView.findViewById<TextView>(R.id.wallet_count)
                        .text = dataArgus[0]//资产
                headView.findViewById<TextView>(R.id.wallet_count_cash)
                        .text = dataArgus[1]//可提现
                headView.findViewById<TextView>(R.id.wallet_count_promotion)
                        .text = dataArgus[2]//推广收益
                headView.findViewById<TextView>(R.id.wallet_count_usablebalance)
                        .text = dataArgus[3]//可用充值余额

                headView.findViewById<TextView>(R.id.wallet_count_disable)
                        .text = dataArgus[4]//不可提现
            }

            override fun OnFailure(errMessage: String) {
                val toastHelper = ToastHelper.Holder.getInstance()
                toastHelper?.show(errMessage)
            }
        })
    }


    fun initView() {
        //刷新和下拉
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                onRefreshMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@WalletListActivity.onRefresh()
            }
        })
        // Allows pull-up loading even when the first rows don't fill the screen.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMoreWhenContentNotFull(true)

        mAdapter = WalletAdapter(mWalletData, this)
        // The header is added before the adapter is set.
        findViewById<HeaderRecyclerView>(R.id.listview).addHeaderView(initHeadView())
        findViewById<HeaderRecyclerView>(R.id.listview).setAdapter(mAdapter)
        findViewById<HeaderRecyclerView>(R.id.listview).layoutManager = LinearLayoutManager(this)
    }


    /**
     * Handles the back button and the header's cash-out area, the two views bound to this
     * listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                finish()
            }
            R.id.wallet_count_cash_layout -> {
                startActivity(Intent(this, WalletCheckOutActivity::class.java))

            }
        }
    }
}
