/*
 * Shows a pageable list of orders for one tab, whose index arrives as the Position argument.
 * Pull-to-refresh, the empty-view click and the view model's refreshSignal all call loadData,
 * which resets the offset to 0 and fetches only when checkLogin passes. Load-more moves the offset
 * forward by 20. One orderList observer serves both cases: at offset 0 it replaces the list and
 * chooses the error, empty or content state; otherwise it appends the page. Load-more stays
 * enabled only while the last result was non-empty.
 */
package com.zendador.ybrenstore.ui.order.list

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.base.BaseFragment
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.ui.arrangement.ArrangementNewActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.order_layout.*

class OrderListFragment : BaseFragment<OrderListViewModel>() {
    // Tab index, also passed to the adapter and used to choose the empty-state text and image;
    // index 4 gets the product wording.
    private var selectedPosition=-1
    // Offset of the next fetch: 0 for a fresh load, then 20, 40 and so on after each loadMore.
    private var currentPositionAll = 0
    private lateinit var listAdapter: OrderListAdapter

    override fun getLayoutResID(): Int {
        return R.layout.order_layout
    }

    override fun initArguments() {
        super.initArguments()
        // Falls back to 0 when there are no arguments or no Position key.
        selectedPosition=arguments?.getInt("Position")?:0
    }

    override fun initView() {
        super.initView()
        setEmptyImage(R.drawable.img_empty_order)
        onEmptyClick {
            loadData(true)
        }
        onActionClick {
            startActivity(Intent(hostActivity(), ArrangementNewActivity::class.java))
        }
        listAdapter= OrderListAdapter(requireActivity(), viewModel,selectedPosition)
        val layoutManager=LinearLayoutManager(hostActivity(), RecyclerView.VERTICAL,false)
        rv_order.adapter=listAdapter
        rv_order.layoutManager=layoutManager
        refresh_layout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh passes false, while the other reload paths pass true;
                // fetchOrders decides what that flag means.
                loadData(false)
            }

        })

    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.refreshSignal.observe(this){
            loadData(true)
        }
        viewModel.orderList.observe(this){list ->

            if (currentPositionAll == 0) {
                refresh_layout.finishRefresh()
                    listAdapter.replaceAll(list)
                    // A null list is treated as a failed load and shows the error view.
                    if (list == null) {
                        setErrorVisible(true)
                    } else if (list.isEmpty()) {
                        setEmptyVisible(true)
                        setEmptyText(if(selectedPosition==4) "没有待评价商品" else "您的订单空空如也")
                        setEmptyHint("立即预约专属着装顾问上门服务")
                        setEmptyImage(if(selectedPosition==4) R.drawable.img_empty_product  else R.drawable.img_empty_order)
                    } else {
                        setEmptyVisible(false)
                    }
            } else {
                // A nonzero offset means this page goes after the rows already shown.
                listAdapter.addAll(list)
                refresh_layout.finishLoadMore()
            }
            // A null or empty page turns load-more off; for example, an empty page at offset 40
            // stops further paging.
            refresh_layout.setEnableLoadMore(!(list==null || list.isEmpty()))

        }
    }

    private fun loadMore() {
        // The offset is advanced before the fetch, so the first load-more requests offset 20.
        currentPositionAll+=20
        viewModel.fetchOrders(false,selectedPosition, currentPositionAll)
    }

    private fun loadData(refresh: Boolean) {
        currentPositionAll = 0
        // Without a login nothing is fetched, and the offset stays reset.
        if (checkLogin(false)) {
            setEmptyVisible(false)
            setErrorVisible(false)
            viewModel.fetchOrders(refresh, selectedPosition, currentPositionAll)
        }
    }

    override fun initData() {
        super.initData()
        loadData(true)
    }

}
