/*
 * Shows the wallet balances and a paged list of transactions. onResume starts the first load,
 * pull-to-refresh reloads, and load-more asks for the records after the ones already shown. Three
 * observed view-model streams feed the screen: the refresh stream replaces the list or shows the
 * fail or empty view, and the load-more stream appends rows or marks the end. Tapping the cash row
 * opens the withdraw screen.
 */
package com.zendador.ybrenstore.ui.wallet

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.ui.wallet.withdraw.WalletWithdrawActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.wallet_list_layout.*

//钱包明细
class WalletActivity : BaseActivity<WalletViewModel>(), View.OnClickListener {

	private lateinit var mAdapter: WalletAdapter

	override fun getLayoutResID() = R.layout.wallet_list_layout

	override fun initView() {
		setActionbarTitle("钱包明细")

		wallet_count_cash_layout.setClickListener(this)
		setEmptyText("暂无交易明细")
		setEmptyImageVisible(false)

		refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
			override fun onRefresh(refreshLayout: RefreshLayout) {
				setEmptyVisible(false)
				setFailVisible(false)
				viewModel.loadData(false)
			}

			override fun onLoadMore(refreshLayout: RefreshLayout) {
				// The adapter's item count is the offset, so with 20 rows shown the next page
				// starts after those 20.
				viewModel.loadMore(mAdapter.itemCount)
			}
		})
		// Lets load-more run even when a short first page doesn't fill the screen.
		refresh_layout.setEnableLoadMoreWhenContentNotFull(true)
		mAdapter = WalletAdapter(this)
		rv_wallet.adapter = mAdapter
		rv_wallet.layoutManager = LinearLayoutManager(this)
	}

	override fun initViewObservable() {
		super.initViewObservable()
		//显示余额
		viewModel.balanceData().observe(this, Observer {
			wallet_count.text = it.balance
			wallet_count_cash.text = it.cashBalance
			wallet_count_promotion.text = it.promotionBalance
			wallet_count_usablebalance.text = it.usableBalance
			wallet_count_disable.text = it.blockedBalance
		})

		//获取钱包列表
		viewModel.refreshData().observe(this, Observer {
			refresh_layout.finishRefresh()
			// A null list means the load failed, so paging stays off until a refresh succeeds.
			if (it == null) {
				setFailVisible(true)
				refresh_layout.setEnableLoadMore(false)
			} else if (it.isEmpty()) {
				refresh_layout.setEnableLoadMore(false)
				setEmptyVisible(true)
			} else {
				refresh_layout.setEnableLoadMore(true)
				// Clears an earlier end-of-data state so paging works again after a refresh.
				refresh_layout.setNoMoreData(false)
				mAdapter.replaceAll(it)
			}
		})

		viewModel.loadMoreData().observe(this, Observer {
			refresh_layout.finishLoadMore()
			if (it == null) {
				return@Observer
			}
			if (it.isEmpty()) {
				// An empty page marks the end, while a null page leaves the list unchanged.
				refresh_layout?.setNoMoreData(true)
			} else {
				mAdapter.addAll(it)
			}
		})
	}

	/**
	 * 点击事件
	 */
	override fun onClick(v: View) {
		when (v.id) {
			R.id.wallet_count_cash_layout -> {
				startActivity(Intent(this, WalletWithdrawActivity::class.java))
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// The load runs only when checkLogin(true) returns true, and again on every resume.
		if (checkLogin(true)) {
			setEmptyVisible(false)
			setFailVisible(false)
			viewModel.loadData(true)
		}
	}
}
