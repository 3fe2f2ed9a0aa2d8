/*
 * Shows a two-pane category browser: a left list of category groups and a right grid of the
 * selected group's entries, with a pull-up footer that moves on to the next group. onRefresh asks
 * the server for the groups, which land in categoryTitles, and the reply arrives as message 217 on
 * the fragment's handler, which redraws both panes and the footer. Both adapters and the request
 * share that one handler, so selection changes, image jumps and results are all handled in
 * handleMessage. A pull-up queues message 239 two seconds later, and that calls onLoadMore to
 * select the next group. initViews must run before onRefresh, because the message handlers and
 * onLoadMore read both adapters.
 */
package com.zendador.ybrenstore.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.widget.CustomFooterLayout
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRSubCategoryTitleData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.ProductGridActivity
import com.zendador.ybrenstore.activity.SimpleFragmentActivity
import com.zendador.ybrenstore.adapter.MallTypeListLeftAdapter
import com.zendador.ybrenstore.adapter.NaviCategoryAdapter2
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.request.ApiRequest.RequestModule as ServerModule
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.YBRBaseListView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CategoryFragment : BaseFragment(), View.OnClickListener, XRecyclerView.LoadingListener {
    /**
     * Entries of the selected group that the grid shows. The span lookup reads it to decide each
     * cell's width.
     */
    private lateinit var mContentDatas: List<YBRDataType>
    private var gridAdapter: NaviCategoryAdapter2? = null
    /**
     * The same list is filled by the request and shown by the left adapter, so the menu shows
     * whatever the request put in once it is notified.
     */
    private val categoryTitles = ArrayList<YBRSubCategoryTitleData>()
    private var menuAdapter: MallTypeListLeftAdapter? = null
    /**
     * A Handler built without a looper binds to the thread that constructs the fragment, so every
     * message below runs on that thread.
     */
    override var handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                //刷新右侧网格并结束加载
                5 -> {
                    // selectedPosition indexes categoryTitles directly, so the grid is only
                    // swapped once groups exist.
                    if (gridAdapter != null && categoryTitles.size > 0) {
                        mContentDatas = categoryTitles[menuAdapter!!.selectedPosition].getmCateList()
                        gridAdapter!!.notifyDataSetChanged(mContentDatas)
                        updateFooter()
                    }
                    // Runs even when nothing changed, so the footer's loading state always ends.
                    view!!.findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout).finishLoadMore()
                    //滚动网格到顶部
                    view!!.findViewById<RecyclerView>(R.id.content_layout).postDelayed({
                        scrollToTop(this@CategoryFragment)
                    }, 500)
                }
                //延迟加载下一个分组
                239 -> {
                    // This is the message that requestDelayedLoad queues 2000 ms after a pull-up.
                    // It ends the footer animation, then advances one group.
                    view!!.findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout).finishLoadMore()
                    onLoadMore()
                }
                //分类数据请求完成
                217 -> {
                    view!!.findViewById<LinearLayout>(R.id.fail_layout).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                    menuAdapter?.notifyDataSetChanged()
                    // Message 217 is sent by the request in onRefresh once categoryTitles is
                    // filled. If the request returns no groups, the grid is left as it is.
                    if (menuAdapter!!.selectedPosition < categoryTitles.size) {
                        mContentDatas = categoryTitles[menuAdapter!!.selectedPosition].getmCateList()
                        gridAdapter?.notifyDataSetChanged(mContentDatas)
                    }
                    // Also runs with no groups: with count 0 and position 0, the test 0 > 1 fails
                    // and load-more is turned off.
                    updateFooter()
                }
                1072 -> {
                    //公用空白页, 请求失败且没有分组数据时显示, 并让分组列表 gone 掉
                    if (view?.findViewById<View>(R.id.fail_layout) != null) {
                        // A failed request only replaces the content when nothing is loaded, so
                        // groups from an earlier success stay on screen.
                        if (categoryTitles.isEmpty()) {
                            view!!.findViewById<LinearLayout>(R.id.fail_layout).visibility = View.VISIBLE
                            view!!.findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
                        }
                    }
                }
                //图片跳转
                237 -> {
                    val obj = msg.obj
                    // Only image entries carrying HTML data are routed to flatJump, keyed by their
                    // own type.
                    if (obj != null && obj is YBRImageDataWithHtml) {
                        (activity as BaseActivity).flatJump(activity, false, false, obj.getmType(), obj)
                    }
                }
                //更新搜索关键词
                1077 -> {
                    showSearchKeyword()
                }
            }
        }
    }

    fun initViews() {
        val refreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout)
        // Pull-down refresh and automatic load-more are both off, so the footer only acts on an
        // explicit pull-up.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableAutoLoadMore(false)
        //触发刷新
        refreshLayout.setOnRefreshListener(OnRefreshListener { delayFinishRefresh(it) })
        //触发加载
        view!!.findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout).setOnLoadMoreListener(OnLoadMoreListener { requestDelayedLoad(it) })
        //适配器引用的是当前的handler对象
        menuAdapter = MallTypeListLeftAdapter(activity!!, handler, categoryTitles)
        view!!.findViewById<YBRBaseListView>(R.id.left_ment).setAdapter(menuAdapter)
        //网格右侧
        val rightWidth = (ScreenUtil.getScreenWidth() * 0.75 - DimenUtil.getDimension(R.dimen.dp_24)).toInt()
        gridAdapter = NaviCategoryAdapter2(activity!!, handler, "father", rightWidth)
        view!!.findViewById<RecyclerView>(R.id.content_layout).setAdapter(gridAdapter)

        val gridLayoutManager = GridLayoutManager(activity, 3)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Three columns: type-3 entries take one column, and every other type spans the
                // full row. For [header, 3, 3, 3, 3] that gives a header row, a row of three, then
                // one cell alone.
                return if (mContentDatas[position].getmType() == 3) 1 else 3
            }
        })
        view!!.findViewById<RecyclerView>(R.id.content_layout).setLayoutManager(gridLayoutManager)
    }

    fun checkRefresh() {
        // Re-requests only while the failure page is showing, so loaded data is not fetched again
        // each time the page reappears. The search hint is refreshed on every call.
        val failLayout = view?.findViewById<LinearLayout>(R.id.fail_layout)
        if (failLayout != null && failLayout.visibility == View.VISIBLE) {
            onRefresh()
        }
        showSearchKeyword()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The placeholder is given the status bar's height so the content starts below it.
        view!!.findViewById<View>(R.id.view_placeholder).layoutParams.height =
            StatusBarUtil.getStatusBarHeight(activity!!)
        view!!.findViewById<View>(R.id.view_placeholder).requestLayout()
        // Inside SimpleFragmentActivity the back button shows and the search spacer is hidden; in
        // any other host it is the reverse.
        view?.findViewById<Button>(R.id.back)?.visibility =
            if (activity is SimpleFragmentActivity)
                View.VISIBLE
            else
                View.GONE
        view?.findViewById<Space>(R.id.search_space)?.visibility =
            if (activity is SimpleFragmentActivity)
                View.GONE
            else
                View.VISIBLE
        // The order matters: the adapters must exist before onRefresh, whose reply handler
        // dereferences menuAdapter.
        initViews()
        bindClickListeners(rootView)
        onRefresh()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens a support chat with a preset opening question.
            R.id.serviceLayout -> UdeskHelper().startChat(activity, "我想咨询一些问题", "53268")
            R.id.fail_refresh -> try {
                onRefresh()
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
                attachAppContext()
            }
            R.id.place_jump -> try {
                (activity as BaseActivity).jumpToArrangement()
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
                attachAppContext()
            }
            R.id.close -> activity?.finish()
            R.id.login_refresh -> onRefresh()
            R.id.category_search -> {
                //这里实现跳转
                val intent = Intent(activity, ProductGridActivity::class.java)
                // The product grid is opened with a boolean flag and a source tag naming this
                // entry point.
                intent.putExtra("IntentBooleanFlag", true)
                intent.putExtra(AppConstants.IntentExtraKeyNames.sourceKey(), "Category_search")
                startActivity(intent)
            }
        }
        // Runs for every click, including ids that no branch matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout_ attributes on the XML root are not applied. The inflated
        // view is kept in rootView, which onRefresh and bindClickListeners read.
        rootView = inflater.inflate(R.layout.type_new_layout, null)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding clears isDataLoaded only when the page was visible to the user. Showing it again
        // runs checkRefresh and marks the data loaded. Either way, isNeedRefresh is set.
        if (hidden) {
            if (isUserVisible) {
                isDataLoaded = false
                onLazyPause()
            }
        } else {
            checkRefresh()
            isDataLoaded = true
        }
        isNeedRefresh = true
    }

    override fun onLazyLoad() {

    }

    /**
     * 页面被隐藏时调用
     */
    fun onLazyPause() {

    }

    override fun onLoadMore() {
        // Does nothing when the menu is missing or empty, or when the last group is selected.
        // Example: with count 4 and selection 3, the test 4 > 4 fails.
        val adapter = menuAdapter ?: return
        if (adapter!!.count > 0) {
            if (adapter!!.count > adapter!!.selectedPosition + 1) {
                val position = adapter!!.selectedPosition + 1
                // Moves to the next group as a tap on its row in the left list does, whether or not
                // that row is laid out.
                adapter.select(position)
            }
        }
    }

    override fun onRefresh() {
        // The failure page is hidden up front, so a failed request must show it again through
        // message 1072.
        if (rootView!!.findViewById<View>(R.id.fail_layout) != null) {
            rootView!!.findViewById<View>(R.id.fail_layout).visibility = View.GONE
        }
        val param = HashMap<String, Any?>()
        // The request sends the user's login phone, parses each group as YBRSubCategoryTitleData
        // into categoryTitles, and replies with message 217.
        param["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
        YBRRequestInstance.request(activity!!, lifecycle, true, true, handler,
                ServerModule.app, RequestType.publicEnum, "getMallCategory", param, categoryTitles, YBRSubCategoryTitleData::class.java, 217)
    }

    override fun onResume() {
        super.onResume()
        // The first resume after the data is marked unloaded sets both flags and then checks.
        // Later resumes check only while the page is visible to the user.
        if (!isDataLoaded) {
            isNeedRefresh = true
            isDataLoaded = true
            checkRefresh()
        } else if (isUserVisible) {
            checkRefresh()
        }
    }

    private fun delayFinishRefresh(refreshlayout: RefreshLayout) {
        refreshlayout.finishRefresh(500)
    }

    private fun requestDelayedLoad(it: RefreshLayout) {
        // The RefreshLayout argument is unused. The delayed message does both finishing the load
        // and advancing.
        handler.sendEmptyMessageDelayed(239, 2000)
    }

    private fun bindClickListeners(view: View?) {
        // Each lookup is null-checked, so a layout without one of these ids simply leaves it
        // unbound.
        if (view != null) {
            view.findViewById<View>(R.id.fail_refresh)?.let {
                ViewClickBinder.bind(it, this)
            }
        }

        if (view != null) {
            view.findViewById<View>(R.id.serviceLayout)?.let {
                ViewClickBinder.bind(it, this)
            }
        }

        if (view != null) {
            view.findViewById<View>(R.id.close)?.let {
                ViewClickBinder.bind(it, this)
            }
        }

        if (view != null) {
            view.findViewById<View>(R.id.category_search)?.let {
                ViewClickBinder.bind(it, this)
            }
        }
    }

    private fun showSearchKeyword() {
        val keyword = SysApplicationImpl.getInstance().keywordRecommendList
        // Shows the first recommended keyword, or the default prompt when the list is null or
        // empty.
        view!!.findViewById<TextView>(R.id.tv_search_keyword).text = if (keyword.isNullOrEmpty()) "请输入关键词" else keyword[0]
    }

    /**
     * 更新底部加载更多显示
     */
    private fun updateFooter() {
        // A missing adapter counts as zero groups at position 0, which turns load-more off.
        val leftMenuSize = menuAdapter?.count ?: 0
        val checkPosition = menuAdapter?.selectedPosition ?: 0
        // Load-more stays on while a later group exists. Example: with 5 groups and selection 2, 5
        // > 3 holds, so the footer names group 3.
        if (leftMenuSize > checkPosition + 1) {
            view!!.findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout).setEnableLoadMore(true) //是否启用上拉加载功能
            view!!.findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout).getRefreshFooter().let {
                //给刷新底部设置文字
                if (it is CustomFooterLayout) {
                    val title = menuAdapter!!.getItem(menuAdapter!!.selectedPosition + 1).mMenuLeftName
                    it.setTextAll("上拉继续浏览 $title")
                    // Clears the finish text, so nothing is shown when the load ends.
                    it.setTextFinish("")
                }
            }
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout).setEnableLoadMore(false) //是否启用上拉加载功能
        }
    }

    companion object {
        /**
         * 将网格滚动到顶部
         */
        private fun scrollToTop(outer: CategoryFragment) {
            // The fragment is passed in explicitly because the companion has no instance of its
            // own.
            outer.view!!.findViewById<RecyclerView>(R.id.content_layout).smoothScrollToPosition(0)
        }
    }
}
