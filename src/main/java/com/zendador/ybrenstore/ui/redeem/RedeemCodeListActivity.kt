/*
 * Shows the user's redeem history in a pull-to-refresh list with empty and failure states.
 * loadRedeemList hides both states and asks the view model to load when logged in. The redeemList
 * LiveData then reaches showRedeemList, which shows the failure view, the empty view or the
 * adapter's rows.
 */
package com.zendador.ybrenstore.ui.redeem

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.base.BaseActivity
import com.zendador.ybrenstore.DataModule.Data.YBRRedeemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.ui.arrangement.ArrangementNewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RedeemCodeListActivity: BaseActivity<RedeemCodeListViewModel>() {

    private lateinit var mAdapter: RedeemCodeListAdapter


    override fun getLayoutResID(): Int {
        return R.layout.redeemcode_list_layout
    }

    override fun initData() {
        super.initData()
        // The first load passes true to show progress; pull-to-refresh below passes false.
        loadRedeemList(true)
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("兑换记录")
        setEmptyText("暂无兑换记录")
        setEmptyTipText("输入优惠码，立即兑换优惠券")

        setFailButton { view ->
            loadRedeemList(true)
        }

        setEmptyButton { view ->
            startActivity(Intent(this, ArrangementNewActivity::class.java))
        }

        // Only pull-to-refresh is enabled; there is no load-more paging.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            loadRedeemList(false)
        }

        mAdapter = RedeemCodeListAdapter(this)
        findViewById<RecyclerView>(R.id.rv_redeem).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_redeem).layoutManager = LinearLayoutManager(this)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.redeemList.observe(this) { t ->
            showRedeemList(t)
        }
    }

    private fun showRedeemList(list: List<YBRRedeemData>?) {
        // Refresh is finished first for every outcome, whether the list is null, empty or has
        // rows.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        // A null list shows the failure view, whose button reloads with progress; an empty list
        // shows the empty view.
        if (list == null) {
            setFailVisible(true)
        } else if (list.isEmpty()) {
            setEmptyVisible(show = true)
        } else {
            mAdapter.replaceAll(list)
        }
    }

    private fun loadRedeemList(showProgress: Boolean) {
        setFailVisible(false)
        setEmptyVisible(false)
        // When checkLogin returns false nothing loads, and both states stay hidden.
        if (checkLogin(true)) {
            viewModel.loadList(showProgress)
        }
    }
}
