/*
 * Shows a paged list whose category index comes from the "Position" argument. Reloads from the
 * start (offset 0) on resume, retry and pull-to-refresh, and asks for further pages on load-more.
 * Results come back through two observed streams: refresh results replace the adapter's contents
 * and load-more results are appended. Both observers stop the refresh layout's animation and turn
 * load-more off when nothing usable arrives.
 */
package com.zendador.ybrenstore.ui.jintie

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.base.BaseFragment
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.JintieAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class JintieListFragment : BaseFragment<JintieViewModel>() {
    private lateinit var mAdapter: JintieAdapter
    /**
     * Holds -1 until initArguments runs; a missing argument then gives 0.
     */
    private var selectedPosition: Int = -1

    override fun initArguments() {
        super.initArguments()
        selectedPosition = arguments?.getInt("Position") ?: 0
    }

    override fun initView() {
        super.initView()
        emptyImage = R.mipmap.jintie_empty
        emptyText = ""
        setRetryClick(listener = View.OnClickListener {
            errorVisible = false
            emptyVisible = false
            // Retry and onResume pass true as the third argument, while pull-to-refresh passes
            // false; the view model decides what that flag does.
            viewModel.loadJintieList(selectedPosition, 0, true)
        })

        mAdapter = JintieAdapter(requireActivity(), selectedPosition)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {// 下拉刷新
                errorVisible = false
                emptyVisible = false
                viewModel.loadJintieList(selectedPosition, 0, false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) { //上拉加载更多
                // The adapter's item count serves as the offset, so with 20 rows shown the next
                // request starts at 20.
                viewModel.loadJintieList(selectedPosition, mAdapter.itemCount, false)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_jintie).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_jintie).layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
    }


    override fun observeData() {
        super.observeData()
        viewModel.getRefreshList().observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            // A null list is treated as a failed load: the error view is shown and paging is
            // disabled.
            if (it == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                errorVisible = true
                return@observe
            }
            if (it.isEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                emptyVisible = true
                return@observe
            }

            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
            // Replacing rather than appending resets the item count, so the next load-more offset
            // starts from this first page.
            mAdapter.replaceAll(it)
        }

        viewModel.getLoadMoreList().observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            // A null or empty page ends paging without showing the error or empty view.
            if (it == null || it.isEmpty())
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
            else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                mAdapter.addAll(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        errorVisible = false
        emptyVisible = false
        // Runs on every resume, so the list restarts from the first page whenever the fragment
        // becomes visible again.
        viewModel.loadJintieList(selectedPosition, 0, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.jintie_layout
    }
}
