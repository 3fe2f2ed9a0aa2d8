/*
 * Lists VIP cash-back records under a header that shows the total. loadData hides the empty and
 * failure states and, when checkLogin(true) passes, asks the view model to load; pull-to-refresh
 * reloads without a progress dialog. refreshHomeInfo results drive the list and the screen states,
 * and vipCashBackTotal updates the header text. headView and listAdapter are lateinit and set in
 * initView, so the observers that use them depend on initView having run first.
 */
package com.zendador.ybrenstore.ui.cash

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.zendador.base.base.BaseActivity
import com.zendador.base.widget.HeaderRecyclerView
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.CashBackAdapter
import com.zendador.ybrenstore.ui.arrangement.ArrangementNewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CashBackListActivity : BaseActivity<CashBackViewModel>() {

    private lateinit var headView: View
    // 声明adapter对象
    private lateinit var listAdapter: CashBackAdapter

    override fun getLayoutResID() = R.layout.activity_cash_back_list

    private fun inflateHeadView(): View {
        // Stores the header in the field as well, so the total observer can find cashback_all
        // inside it.
        headView = LayoutInflater.from(this).inflate(R.layout.cashback_list_layout_head, null)
        return headView
    }

    override fun initData() {
        super.initData()
        loadData(true)
    }
    override fun initView() {
        super.initView()
        setActionbarTitle("VIP返现明细")
        setFailButton { loadData(true) }
        // The fail button retries with progress, while the empty button opens
        // ArrangementNewActivity instead of reloading.
        setEmptyButton { startActivity(Intent(this, ArrangementNewActivity::class.java)) }
        setEmptyText("暂无返现明细")

        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        smartRefreshLayout.setOnRefreshListener {
            loadData(false)
        }

        // Load more is turned off, so only pull-to-refresh reloads the list; there is no paging.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        val recyclerView = findViewById<HeaderRecyclerView>(R.id.rv_list)
        recyclerView.addHeaderView(inflateHeadView())
        //设置适配器
        listAdapter = CashBackAdapter(this)
        recyclerView.setAdapter(listAdapter)

        recyclerView.setLayoutManager(LinearLayoutManager(this))
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.vipCashBackTotal.observe(this) {
            var cashback_all = headView.findViewById<TextView>(R.id.cashback_all)
            cashback_all.text = ("已返现：$it")
        }

        viewModel.refreshHomeInfo.observe(this) {
            // The refresh spinner is stopped for every result, whether null, empty or filled.
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            if (it == null) {
                setFailVisible(true)
            } else {
                // An empty result shows the empty state and does not call replaceAll, so the
                // adapter keeps whatever rows it already had.
                if (it.isEmpty()) {
                    setEmptyVisible(true)
                } else {
                    // 更新listAdapter数据
                    listAdapter.replaceAll(it)
                }
            }
        }
    }

    private fun loadData(showProgress: Boolean) {
        setEmptyVisible(false)
        setFailVisible(false)
        // If the login check fails, nothing is requested and both the empty and failure views stay
        // hidden.
        if (checkLogin(true)) {
            viewModel.loadCashBackList(showProgress)
        }
    }
}
