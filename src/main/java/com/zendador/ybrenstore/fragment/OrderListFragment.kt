/*
 * Shows a paged, pull-to-refresh list of the signed-in user's orders, filtered by the tab index
 * passed in the "Position" argument. onResume, pull-to-refresh, load-more and the retry button all
 * go through refreshOrders. refreshOrders either shows the login prompt or calls loadOrders, which
 * sends a paged request carrying the handler, the orders list the adapter displays, and completion
 * code 145. The handler then commits the page offset, redraws the list and chains to 1075, which
 * sets which of the empty, failure and login layouts is visible. initViews must run before any
 * refresh, since the handler and the paging code read listview and adapter.
 */
package com.zendador.ybrenstore.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.adapter.OrderListAdapter
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.PullRefreshView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.util.ArrayList
import java.util.HashMap

class OrderListFragment : BaseFragment(), PullRefreshView.RefreshListener, View.OnClickListener, XRecyclerView.LoadingListener {
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. The adapter and each request receive it and report back through the message
     * codes below.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                232 -> {
                    val imageData = msg.obj
                    // The type check also excludes null, so only a YBRImageDataWithHtml payload
                    // triggers the jump, and its mType selects the target.
                    if (imageData != null && imageData is YBRImageDataWithHtml) {
                        val data: YBRImageDataWithHtml = imageData
                        (activity as BaseActivity).flatJump(
                            activity!!,
                            false,
                            false,
                            data.mType,
                            data
                        )
                    }
                }
                // order list request finished
                145 -> if (adapter != null) {
                    // This is the only place the in-flight page becomes the committed one. For
                    // example, a load-more sent from offset 0 makes offset 20 here.
                    offset = pendingOffset
                    this@OrderListFragment.listview.refreshComplete()
                    adapter!!.notifyDataSetChanged()
                    // Chains into the 1075 case so the empty-state layouts are recomputed from the
                    // updated list.
                    sendEmptyMessage(1075)
                }
                114 -> adapter!!.notifyDataSetChanged()
                1075 -> {
                    this@OrderListFragment.fragmentView!!.findViewById<View>(R.id.fail_layout).visibility = View.GONE
                    this@OrderListFragment.fragmentView!!.findViewById<View>(R.id.login_layout).visibility = View.GONE
                    this@OrderListFragment.fragmentView!!.findViewById<View>(R.id.empty_layout).visibility = if (orders.size < 1) View.VISIBLE else View.GONE
                    // The spread array always holds two strings. The conditional picks the first
                    // one: the no-items-to-review text for tab 4, the empty-orders text otherwise.
                    // The booking prompt is always the second.
                    this@OrderListFragment.showEmptyState(
                        2,
                        orders.size < 1,
                        if (orderType == 4) R.drawable.tip_order_comment else R.drawable.tip_order,
                        *arrayOf(
                            if (orderType == 4)
                                "没有待评价商品"
                            else
                                "您的订单空空如也", "立即预约专属着装顾问上门服务"
                        )
                    )
                    adapter!!.notifyDataSetChanged()
                }
                1076 -> {
                    this@OrderListFragment.fragmentView!!.findViewById<View>(R.id.login_layout).visibility = View.GONE
                    this@OrderListFragment.fragmentView!!.findViewById<View>(R.id.empty_layout).visibility = View.GONE
                    // The failure layout appears only over an empty list, so orders already on
                    // screen stay visible after a failed request.
                    if (orders.size < 1) {
                        this@OrderListFragment.fragmentView!!.findViewById<View>(R.id.fail_layout).visibility = View.VISIBLE
                    }
                }
                1072 -> {
                    listview.refreshComplete()
                    val msgData = msg.obj
                    if (msgData != null) {
                        val message: String = msgData as String
                        ToastHelper.Holder.getInstance()!!.showToast(message)
                        // An exact match on the login-expired text closes the host activity; any
                        // other text is only toasted.
                        if (message == "您的账户登录已过期") {
                            activity!!.finish()
                        }
                    }
                }
                999 -> (activity as BaseActivity).startPermissionsActivity()
            }
        }
    }
    /**
     * Tab index read from the "Position" argument; it stays -1 until initViews runs, and
     * loadOrders maps any value outside 1 to 4 to the ALL filter.
     */
    private var orderType = -1
    /**
     * The same instance is handed to the adapter and to every request, so it is only cleared or
     * changed in place, never replaced.
     */
    private val orders = ArrayList<YBROrderData>()
    private var adapter: OrderListAdapter? = null
    lateinit var listview: XRecyclerView
    /**
     * offset is the start of the last committed page; pendingOffset is the start of the page in
     * flight, copied into offset only when message 145 arrives.
     */
    private var offset: Int = 0
    private var pendingOffset: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent. Any exception from view setup is swallowed and printed only
        // in debug builds.
        fragmentView = inflater.inflate(R.layout.order_layout, null)
        try {
            initViews()
            bindClickListeners()
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug())
                e.printStackTrace()
        }

        return fragmentView
    }

    fun initViews() {
        orderType = arguments!!.getInt("Position")
        listview = fragmentView!!.findViewById(R.id.listview)
        adapter = OrderListAdapter(activity!!, handler, orders, orderType)
        val layoutManager = LinearLayoutManager(activity,
            LinearLayoutManager.VERTICAL, false)
        listview.setPullRefreshEnabled(true)
        listview.setLoadingMoreEnabled(true)
        listview.adapter = adapter
        listview.layoutManager = layoutManager
        listview.setLoadingListener(this)
    }

    override
    fun onResume() {
        super.onResume()
        try {
            // Every resume restarts paging at zero with the loading state shown (show and refresh
            // both true).
            refreshOrders(true, true)
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug())
                e.printStackTrace()
        }

    }


    override
    fun onPause() {
        super.onPause()
    }

    private fun bindClickListeners() {
        // Each of the three buttons is bound only if its view exists in the inflated layout, and
        // all of them route to onClick.
        var temp: View? = this@OrderListFragment.fragmentView?.findViewById<View>(R.id.fail_refresh)
        if (temp != null)
            ViewClickBinder.bindClick(temp, this)

        temp = this.fragmentView?.findViewById<View>(R.id.empty_refresh)
        if (temp != null)
            ViewClickBinder.bindClick(temp, this)

        temp = this.fragmentView?.findViewById<View>(R.id.login_refresh)
        if (temp != null)
            ViewClickBinder.bindClick(temp, this)
    }

    private fun refreshOrders(show: Boolean, refresh: Boolean) {
        // When logged in, leftover empty and failure layouts are hidden before the request.
        // Otherwise the list is cleared so no orders stay visible under the login prompt.
        if (checkLogin(false)) {
            showViewState(3, false)
            fragmentView!!.findViewById<View>(R.id.empty_layout).visibility = View.GONE
            fragmentView!!.findViewById<View>(R.id.fail_layout).visibility = View.GONE
            loadOrders(show, refresh)
        } else {
            if (adapter != null) {
                orders.clear()
                adapter!!.notifyDataSetChanged()
            }
            // The spread holds a single message, chosen by whether this is the review tab (4).
            showViewState(
                3,
                true,
                *arrayOf(if (orderType == 4) "您还没有登录，请登录后查看评价商品" else "您还没有登录，请登录后查看订单")
            )
        }
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fail_refresh -> try {
                // Retrying goes through refreshOrders, so login is checked again before anything
                // loads.
                this.refreshOrders(true, true)
            } catch (e: Exception) {
                if (AppConfig.debugConfig.isDebug())
                    e.printStackTrace()
                showError()
            }
            R.id.empty_refresh -> try {
                (activity as BaseActivity).jumpToArrangement()
            } catch (e: Exception) {
                if (AppConfig.debugConfig.isDebug())
                    e.printStackTrace()
                showError()
            }
            R.id.login_refresh -> checkLogin(true)
        }

    }



    override
    fun onDestroy() {
        super.onDestroy()
        listview.destroy()
    }

    override
    fun onRefresh() {
        // Pull-to-refresh and load-more both pass show false; only the refresh flag differs,
        // choosing page zero or the next page.
        this.refreshOrders(false, true)
    }

    override
    fun onLoadMore() {
        this.refreshOrders(false, false)
    }

    private fun loadOrders(isLoadState: Boolean, refresh: Boolean) {
        val parameters = HashMap<String, Any?>()
        parameters["LoginCellphone"] = UserManager.getInstance().getUser().mCellphone

        // The 0 branch and every unmatched tab index both leave the filter at ALL.
        var type = "ALL"
        when (orderType) {
            1 -> type = "WAIT_ONDOOR"

            2 -> type = "WAIT_PAY"

            3 -> type = "WAIT_RECEIVE"

            4 -> type = "WAIT_EVALUATE"

            0 -> type = "ALL"
        }
        // A refresh restarts paging at zero; a load-more advances by one page of 20, so the second
        // load-more requests Position 40 with Count 20. A load-more advances the offset only when
        // its request finishes, so a failed request leaves it where it was.
        if (refresh)
            offset = 0
        pendingOffset = if (refresh) 0 else offset + 20
        parameters["Position"] = pendingOffset
        parameters["Count"] = 20
        parameters["Type"] = type

        // Completion code 145 matches the handler case that commits pendingOffset and refreshes
        // the layouts.
        YBRRequestInstance.sendRequest(activity!!, lifecycle, isLoadState, refresh, handler, ApiRequest.RequestModule.app, ApiRequest.RequestType.user, "getOrdersByType", parameters, orders, YBROrderData::class.java, 145)
    }

    fun setSelectedPosition(position: Int) {
        // Only later loadOrders calls pick up the new filter; the value is not re-sent on its own.
        orderType = position
    }

    fun getSelectedPosition(): Int {
        return orderType
    }

    fun setOffset(offset: Int) {
        // The next load-more requests this value plus 20.
        this.offset = offset
    }

    fun getOffset(): Int {
        return offset
    }

    fun release() {

    }

}
