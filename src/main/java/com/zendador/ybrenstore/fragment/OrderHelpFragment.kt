/*
 * Shows the order-help notice list from UserManager's shared list, refreshing it on every resume
 * and fetching more when the user stops scrolling at the bottom. Request callbacks only post
 * message codes to handler, which then updates the loading, no-data and empty views inside
 * emptyLayout, ends the pull-refresh state and tells the adapter to redraw. initView has to run
 * before any message arrives, because the handler and resetRefreshState use orderAdapter and
 * refreshView with !!. A successful refresh also sets the order-help status to "0" and sends 177
 * to callbackHandler, if one was set.
 */
package com.zendador.ybrenstore.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.OrderHelpAdapter
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.PullRefreshView

class OrderHelpFragment : BaseFragment(), PullRefreshView.RefreshListener {

    private lateinit var emptyLayout: View
    private var orderAdapter: OrderHelpAdapter? = null
    private var refreshView: PullRefreshView? = null
    /**
     * True while a load-more request is out. It blocks a second request until message 114 clears
     * it.
     */
    private var loadingMore = false
    /**
     * Set when the last row is on screen. It is used up on the next idle scroll state.
     */
    private var atBottom = false
    /**
     * Starts false, so no load-more can happen until a refresh or load-more reply sets it true.
     */
    private var canLoadMore = false

    private var callbackHandler: Handler? = null
    /**
     * Message codes: 114 means a load-more finished, 1075 a refresh succeeded and 1076 a refresh
     * failed.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 加载更多成功
                114 -> {
                    loadingMore = false
                    canLoadMore = true
                    resetRefreshState()
                    orderAdapter!!.notifyDataSetChanged()
                }
                // 刷新成功
                1075 -> {
                    val view = emptyLayout.findViewById<View>(R.id.message_page_loading_layout)
                    if (view != null) {
                        view.visibility = View.GONE
                    }
                    val view2 = emptyLayout.findViewById<View>(R.id.no_data_imgview)
                    if (view2 != null && UserManager.getInstance().getmOrderChooseHandlerData().size < 1) {
                        view2.visibility = View.GONE
                    }
                    loadingMore = false
                    resetRefreshState()
                    orderAdapter!!.notifyDataSetChanged()
                    canLoadMore = true

                    // 空数据提示区域
                    val textView3 = emptyLayout.findViewById<View>(R.id.empty_layout)
                    if (textView3 != null) {
                        if (UserManager.getInstance().getmOrderChooseHandlerData().size < 1) {
                            textView3.visibility = View.VISIBLE
                        } else {
                            textView3.visibility = View.GONE
                        }
                    }
                    UserManager.getInstance().getmMessageStatus().setmOrderHelpStatus("0")
                    callbackHandler?.sendEmptyMessage(177)
                }
                // 刷新失败
                1076 -> {
                    val view = emptyLayout.findViewById<View>(R.id.message_page_loading_layout)
                    if (view != null) {
                        view.visibility = View.GONE
                    }
                    loadingMore = false
                    resetRefreshState()
                    val view2 = emptyLayout.findViewById<View>(R.id.no_data_imgview)
                    if (view2 != null && UserManager.getInstance().getmOrderChooseHandlerData().size < 1) {
                        view2.visibility = View.VISIBLE
                    }
                }
                else -> {}
            }
        }
    }

    fun onReset() {

    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // Inflated with no parent, so layout params from a container are not applied to the root.
        val inflate = layoutInflater.inflate(R.layout.choose_handler_layout, null as ViewGroup?)
        emptyLayout = inflate.findViewById(R.id.list_request_empty_layout)
        (inflate.findViewById<View>(R.id.detail_tips_tv) as TextView).setText("暂无订单通知")
        initView(inflate)
        return inflate
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRefresh() {
        // Clears both hints before the request. The loading layout appears only when the shared
        // list is empty, so rows that are already shown stay visible during a refresh.
        val view = emptyLayout.findViewById<View>(R.id.empty_layout)
        if (view != null) {
            view.visibility = View.GONE
        }
        val view2 = emptyLayout.findViewById<View>(R.id.no_data_imgview)
        if (view2 != null) {
            view2.visibility = View.GONE
        }
        if (!(UserManager.getInstance().getmOrderChooseHandlerData().size >= 1)) {
            val view3 = emptyLayout.findViewById<View>(R.id.message_page_loading_layout)
            if (view3 != null) {
                view3.visibility = View.VISIBLE
            }
        }
        val lifecycle: Lifecycle = this.lifecycle
        YBRUserRequests.requestGetMessageHandler(lifecycle, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                handler.sendEmptyMessage(1076)

                // A session-expired message finishes the host activity after the failure message
                // is queued.
                if (errMessage == "您的账户登录已过期") {
                    activity!!.finish()
                }
            }

            override fun OnSuccess() {
                handler.sendEmptyMessage(1075)

            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Any exception thrown while starting the refresh is turned into showError instead of
        // crashing the resume.
        try {
            onRefresh()
        } catch (e1: Exception) {
            if (AppConfig.DebugConfig.isDebug() && AppConfig.DebugConfig.isDebug()) {
                e1.printStackTrace()
            }
            showError()
        }
    }

    private fun resetRefreshState() {
        loadingMore = false
        refreshView!!.refreshFinished()
        refreshView!!.setEnablePull(true)
    }

    fun loadMoreMessages() {
        val lifecycle: Lifecycle = this.lifecycle
        // Asks for 20 more items. Success and failure both send 114, so even a failed page turns
        // canLoadMore back on and allows a retry.
        YBRUserRequests.requestGetMoreMessageHandler(lifecycle, 20, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                handler.sendEmptyMessage(114)
                if (errMessage == "您的账户登录已过期") {
                    activity!!.finish()
                }
            }

            override fun OnSuccess() {
                handler.sendEmptyMessage(114)
            }

        })
    }

    fun initView(view: View) {
        val pullRefreshView: PullRefreshView = view.findViewById(R.id.refresh_view)
        refreshView = pullRefreshView
        pullRefreshView.setRefreshListener(this)
        val listView: ListView = view.findViewById(R.id.coupon_list)
        val ybrOrderHelpDataList = UserManager.getInstance().getmOrderChooseHandlerData()
        val activity: FragmentActivity? = getActivity()
        // The adapter gets the list object that UserManager returns, which is the same list the
        // handler checks for emptiness.
        orderAdapter = OrderHelpAdapter(ybrOrderHelpDataList, activity)
        listView.adapter = orderAdapter

        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(absListView: AbsListView, i: Int, i2: Int, i3: Int) {
                // Example: with first visible 10, 5 visible and 15 in total, 10 + 5 = 15 marks the
                // bottom. An empty list (total 0) never does.
                if (i + i2 == i3 && i3 > 0 && canLoadMore) {
                    atBottom = true
                }
            }

            override fun onScrollStateChanged(absListView: AbsListView, i: Int) {
                // State 0 is the idle state, so loading starts only after scrolling stops at the
                // bottom. All three flags are changed before the call so that a repeat idle event
                // cannot fire a second request.
                if (atBottom && i == 0 && canLoadMore && !loadingMore) {
                    atBottom = false
                    loadingMore = true
                    canLoadMore = false
                    loadMoreMessages()
                }
            }
        })
    }

    /**
     * Receives message 177 after each successful refresh. Passing null stops the notification.
     */
    fun setCallbackHandler(callbackHandler: Handler?) {
        this.callbackHandler = callbackHandler
    }
}
