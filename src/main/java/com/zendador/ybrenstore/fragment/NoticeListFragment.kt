/*
 * Shows the event notice list held in UserManager, reloading it on every resume and on each pull
 * of the PullRefreshView, and appending more entries when the list is scrolled to its end. Request
 * callbacks never touch views: they post message codes to the handler, which toggles the empty,
 * loading and failure views, ends the pull animation and notifies the adapter. The adapter wraps
 * the list returned by getmEventNoticeData, so requests fill that list and the fragment only
 * redraws it. initViews must run before any refresh, because the handler and finishRefresh
 * dereference adapter and refreshView.
 */
package com.zendador.ybrenstore.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.EventNoticeAdapter
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.PullRefreshView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class NoticeListFragment : BaseFragment(), PullRefreshView.RefreshListener {

    private var refreshView: PullRefreshView? = null
    private var adapter: EventNoticeAdapter? = null
    /**
     * Paging gates: a load-more starts only when the end was reached while hasMore is set and no
     * request is running.
     */
    private var hasMore: Boolean = false
    private var loadingMore: Boolean = false
    private var refreshing: Boolean = false
    /**
     * Holds the loading, empty-text and failure views that the handler shows or hides; assigned in
     * onCreateView before initViews runs.
     */
    private lateinit var emptyLayout: View
    /**
     * Built with the Looper of the thread that creates the fragment, so callback messages are
     * handled there rather than on the request thread.
     */
    override var handler: Handler
     = object : Handler() {
        override fun handleMessage(msg: Message) {

            when (msg.what) {
                // more notices loaded
                114 -> {
                    refreshing = false
                    hasMore = true
                    finishRefresh()
                    adapter!!.notifyDataSetChanged()
                }

                // latest notices loaded
                1075 -> {

                    if (emptyLayout.findViewById<View>(R.id.layEmptyView) != null)
                        emptyLayout.findViewById<View>(R.id.layEmptyView).visibility = View.GONE
                    // The view with this raw id is hidden only when the list is still empty after
                    // a successful load.
                    if (emptyLayout.findViewById<View>(R.id.fail_layout) != null && UserManager.getInstance().getmEventNoticeData().size < 1)
                        emptyLayout.findViewById<View>(R.id.fail_layout).visibility = View.GONE
                    refreshing = false
                    finishRefresh()
                    adapter!!.notifyDataSetChanged()
                    hasMore = true
                    // Empty text follows the loaded size: 0 entries shows it, 3 entries hides it.
                    if (emptyLayout.findViewById<View>(R.id.empty_tx) != null)
                        if (UserManager.getInstance().getmEventNoticeData().size < 1)
                            emptyLayout.findViewById<View>(R.id.empty_tx).visibility = View.VISIBLE
                        else
                            emptyLayout.findViewById<View>(R.id.empty_tx).visibility = View.GONE
                    // After a successful load the activity notice status is reset to "0", and a
                    // parent handler, if set, gets message 178.
                    UserManager.getInstance().getStatusData().setmActivityNoticeStatus("0")
                    if (parentHandler != null) {
                        parentHandler!!.sendEmptyMessage(178)
                    }
                }
                // loading the latest notices failed
                1076 -> {
                    if (emptyLayout.findViewById<View>(R.id.layEmptyView) != null)
                        emptyLayout.findViewById<View>(R.id.layEmptyView).visibility = View.GONE
                    refreshing = false
                    finishRefresh()
                    // show the failure view while there is no data
                    if (emptyLayout.findViewById<View>(R.id.fail_layout) != null && UserManager.getInstance().getmEventNoticeData().size < 1)
                        emptyLayout.findViewById<View>(R.id.fail_layout).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.choose_event_notice_layout, null)
        emptyLayout = view.findViewById(R.id.list_request_empty_layout)
        val v = view.findViewById<View>(R.id.right_other_tv1) as TextView
        v.text = "暂无活动通知"
        initViews(view)
        return view
    }

    override fun onPause() {

        super.onPause()
    }


    /**
     * Clears the empty text and the failure view first, and shows the loading layout only when no
     * notices are cached, so entries already on screen stay visible during the refresh.
     */
    override fun onRefresh() {

        //设置空白页面
        if (emptyLayout.findViewById<View>(R.id.empty_tx) != null)
            emptyLayout.findViewById<View>(R.id.empty_tx).visibility = View.GONE
        if (emptyLayout.findViewById<View>(R.id.fail_layout) != null)
            emptyLayout.findViewById<View>(R.id.fail_layout).visibility = View.GONE
        if (UserManager.getInstance().getmEventNoticeData().size < 1) {
            if (emptyLayout.findViewById<View>(R.id.layEmptyView) != null)
                emptyLayout.findViewById<View>(R.id.layEmptyView).visibility = View.VISIBLE
        }
        // Asks for 20 new notices tied to the fragment lifecycle; a failure posts 1076 first and
        // then finishes the host activity only for the one exact error message compared here.
        YBRUserRequests.requestGetNewEventNotice(lifecycle,20, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                handler.sendEmptyMessage(1076)
                if (errMessage == "您的账户登录已过期") {
                    activity!!.finish()


                }
            }

            override fun OnSuccess() {
                handler.sendEmptyMessage(1075)
            }

        })

    }

    /**
     * Any exception thrown while starting the refresh is printed only in local debug builds, then
     * attachAppContext is called.
     */
    override fun onResume() {
        super.onResume()
            try {
                onRefresh()
            } catch (e: Exception) {
                if (AppConfig.instance.isLocalDebug()) {
                    if (AppConfig.instance.isLocalDebug())
                        e?.printStackTrace()
                }

                this.attachAppContext()
            }
    }

    /**
     * Every handler path calls this to stop the pull animation and unlock the pull gesture.
     */
    private fun finishRefresh() {
        refreshing = false
        refreshView!!.refreshFinished()
        refreshView!!.setEnablePull(true)
    }

    /**
     * Success and failure post 114 (redraw, loading flag cleared); on failure the exact error
     * message compared here also finishes the activity.
     */
    fun loadMoreNotices() {
        YBRUserRequests.requestGetMoreEventNotice(lifecycle,20, object : RequestCallback() {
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


    override fun onSetup() {
    }

    fun initViews(contentView: View) {

        refreshView = contentView.findViewById<View>(R.id.refresh_view) as PullRefreshView
        refreshView!!.setRefreshListener(this)
        val noticeListView = contentView.findViewById<View>(R.id.show_qizhong_fabric_list) as ListView
        val noData = UserManager.getInstance().getmEventNoticeData()
        adapter = EventNoticeAdapter(noData, activity!!)
        noticeListView.adapter = adapter
        // Two-step trigger: onScroll sets loadingMore once the last row is visible, and
        // onScrollStateChanged fires the load when scrolling stops. Example: first 10, visible 10,
        // total 20 reaches the end, so the load starts when the state turns idle.
        noticeListView.setOnScrollListener(object : AbsListView.OnScrollListener {


            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (loadingMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore && !refreshing) {
                    // All three flags change before the request, so later idle events cannot start
                    // a second load until hasMore is set again.
                    loadingMore = false
                    refreshing = true
                    hasMore = false
                    loadMoreNotices()
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // totalItemCount > 0 stops an empty list, where 0 + 0 == 0, from counting as the
                // end.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    if (hasMore) {
                        loadingMore = true
                    }
                }
            }
        })
        noticeListView.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        })

    }

    /**
     * Handler of the containing screen, notified only after a successful refresh.
     */
    private var parentHandler: Handler? = null

    fun setParentHandler(parentHandler: Handler?) {
        this.parentHandler = parentHandler
    }

}
