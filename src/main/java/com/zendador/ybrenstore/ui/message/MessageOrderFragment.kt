/*
 * Shows a paged list of order-help entries through the MessageViewModel it shares with the host
 * activity. Loads go through loadOrders(offset, flag): offset 0 for the first page and the
 * adapter's current item count for the next page. Resume, retry and pull-to-refresh all load the
 * first page. Results come back on two LiveData streams: the first-page stream replaces the
 * adapter's contents or shows the error or empty view, and the more stream appends items.
 * Load-more is switched on after a non-empty result and off after a null or empty one.
 */
package com.zendador.ybrenstore.ui.message

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.base.BaseFragment
import com.zendador.ybrenstore.DataModule.Data.YBROrderHelpData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ArrangementNewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class MessageOrderFragment : BaseFragment<MessageViewModel>() {

    /**
     * Created in initView; the result handlers use it when a non-empty list arrives.
     */
    private lateinit var mAdapter: MessageOrderAdapter

    override fun getLayoutResID(): Int {
        return R.layout.fragment_message
    }

    override fun createViewModel(): MessageViewModel? {
        // Scoped to the activity, so this fragment gets the same view model instance the activity
        // observes for its badges.
        return ViewModelProvider(requireActivity()).get(MessageViewModel::class.java)
    }

    override fun initView() {
        setPageEmptyText("暂无订单通知")

        // Tapping the error or empty hint hides both views and requests the first page again,
        // passing the same flag that onResume passes.
        changeEmptyOrErrorHintEvent(listener = View.OnClickListener { view ->
            setNetworkErrorView(false)
            setEmptyView(false)
            viewModel.loadOrders(0, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        })

        // The title bar's side action opens ArrangementNewActivity.
        changeLeftAndRightEvent(listener = View.OnClickListener { view ->
            startActivity(Intent(activity, ArrangementNewActivity::class.java))
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        })

        mAdapter = MessageOrderAdapter(requireContext())
        val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_message)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(
                DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        )

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // loads the next page after the items already shown
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The item count is the offset: with 20 rows shown, this asks for orders starting
                // at 20.
                viewModel.loadOrders(mAdapter.itemCount, false)
            }

            // pull to refresh: reloads from the first item
            override fun onRefresh(refreshLayout: RefreshLayout) {
                setNetworkErrorView(false)
                setEmptyView(false)
                viewModel.loadOrders(0, false)
            }
        })
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.getOrderListLiveData().observe(this) { v -> onOrdersLoaded(v) }
        viewModel.getMoreOrderListLiveData().observe(this) { v -> onMoreOrdersLoaded(v) }
    }

    /**
     * A null list is treated as a failed load and shows the error view, and an empty list shows
     * the empty view; both turn paging off.
     */
    private fun onOrdersLoaded(list: List<YBROrderHelpData?>?) {
        // The refresh spinner is stopped first, whatever the outcome.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        if (list == null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
            setNetworkErrorView(true)
        } else if(list.isEmpty()){
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
            setEmptyView(true)
        }else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
            // Replaces rather than appends, so a refresh drops rows that earlier pages added.
            mAdapter.replaceAll(list)
        }
    }

    private fun onMoreOrdersLoaded(list: List<YBROrderHelpData?>?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        // A null or empty page is treated as the end of the list, and the rows already shown stay
        // as they are.
        if (list == null || list.isEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
            mAdapter.addAll(list)
        }
    }

    /**
     * Every return to this fragment reloads from offset 0, first clearing any leftover error or
     * empty view.
     */
    override fun onResume() {
        super.onResume()
        setNetworkErrorView(false)
        setEmptyView(false)
        viewModel.loadOrders(0, true)
    }

}
