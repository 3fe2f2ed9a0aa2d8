/*
 * Shows a vertically scrolled list of looks under a label header, with every asynchronous result
 * routed back through one Handler by message code. onActivityCreated builds the recycler view and
 * a DapeiAdapter over the shared lookList, mallList and labelList, then requests labels. The label
 * result (1073) picks the selected label and posts 213, which resets paging and requests the first
 * page of looks. That page comes back as 1071, later pages as 114, and 1072 shows the failure
 * layout. Visibility callbacks set the resume flag that gates a one-second task count-down (241);
 * at zero it reports completion and handles the reply as 242.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder as ClickHelper
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLabelData
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiMallData
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.SimpleFragmentActivity
import com.zendador.ybrenstore.adapter.DapeiAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class CollocationFragment : BaseFragment(), XRecyclerView.LoadingListener, AdapterView.OnItemClickListener, View.OnClickListener {

    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // A load-more page has been added to lookList: ends the footer loading state and
                // rebinds the adapter to the longer list.
                114 -> {
                    view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.loadMoreComplete()
                    adapter!!.notifyDataSetChanged(lookList)
                }
                // The first page has arrived: ends the pull-refresh state, hides any earlier
                // failure layout and rebinds the adapter.
                1071 -> {
                    view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.refreshComplete()
                    view?.findViewById<LinearLayout>(R.id.fail_layout)!!.visibility = View.GONE
                    adapter!!.notifyDataSetChanged(lookList)
                }
                // Failure: leaving fail_layout visible makes the next onVisible call onRefresh to
                // retry; msg.obj is an optional toast text.
                1072 -> {
                    view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.refreshComplete()
                    view?.findViewById<LinearLayout>(R.id.fail_layout)!!.visibility = View.VISIBLE
                    if (msg.obj != null) {
                        val data = msg.obj as String
                        ToastHelper.getInstance()?.showToast(data)
                    }
                }
                // Labels are now in labelList. The adapter's selected index is clamped to the last
                // label, so selectedIndex 5 with 3 labels becomes 2. With an empty list the index
                // becomes -1 and no look request is sent.
                1073 -> {
                    adapter?.notifyDataSetChanged()
                    adapter?.getLabelAdapter()?.notifyDataSetChanged()
                    var index = adapter?.getLabelAdapter()?.selectedIndex ?: 0
                    if (index >= labelList.size) {
                        index = labelList.size - 1
                    }
                    if (index >= 0) {
                        var label = labelList[index]
                        obtainMessage(213, label.mLabelId).sendToTarget()
                    }
                    // 213 is queued rather than handled inline, so labelId is already cleared when
                    // requestLookList runs and the label from the message takes effect.
                    labelId = null
                    view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.refreshComplete()
                }
                // arg1 is the scroll target (0 when posted from 1073) and obj is the label id,
                // which may be null; the first page is always requested.
                213 -> {
                    adapter!!.scrollToPosition(msg.arg1)
                    requestLookList(true, msg.obj as String?)
                }
                218 -> adapter
                158 -> {
                    // Scrolls only when the list has child views.
                    if (view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.childCount > 0)
                        view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.smoothScrollToPosition(0)
                }
                // Count-down tick: while resumed and countDown > 0 it shows the value, decrements
                // and reschedules itself one second later. For example, 3 displays 3, 2, 1 and the
                // following tick reports completion. A tick that arrives while paused does not
                // reschedule, which stops the chain; startCountDown restarts it from the remaining
                // value.
                241 -> {
                    try {
                        if (resume) {
                            if (countDown > 0) {
                                view?.findViewById<TextView>(R.id.countDown)!!.text = "" + countDown
                                countDown--
                                sendEmptyMessageDelayed(241, 1000)
                            } else {
                                // At zero, reports the task type and the login phone number as a
                                // task completion, with reply code 242 back to this handler.
                                var params = hashMapOf<String, Any?>()
                                params.put("TaskType", taskItem?.mTaskType)
                                params.put("LoginCellphone", UserManager.getInstance().getLoginUser().mCellphone)
                                YBRRequestInstance.requestNormalData(activity!!, lifecycle, true, this, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppUserTaskCenter, "taskCompletionReport", params, taskItem, 242)
                            }
                        }
                    } catch (e: Exception) {
                        if (AppConfig.debugConfig.isDebug)
                            e.printStackTrace()
                    }
                }
                // Completion accepted: hides the count-down and sets status "1", so
                // startCountDown's status "0" check no longer passes. The activity then shows the
                // result.
                242 -> {
                    try {
                        view?.findViewById<View>(R.id.countDownLayout)?.visibility = View.GONE
                        taskItem?.mTaskStatus = "1"
                        (activity as BaseActivity).showTaskCommitResult(taskItem)
                    } catch (e: Exception) {
                        if (AppConfig.debugConfig.isDebug)
                            e.printStackTrace()
                    }
                }
                // Launches msg.obj only when it is an Intent.
                237 -> {
                    if (msg.obj != null && msg.obj is Intent) {
                        val intent = msg.obj as Intent
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Last label used for looks; requestLookList keeps it so later pages requested with null use
     * the same label.
     */
    var labelId: String? = null

    private var resume: Boolean = false
    /**
     * Set from outside; startCountDown runs only when this and resume are both true.
     */
    internal var countDownFlag: Boolean = false
    private var countDown: Int = 0
    /**
     * Paging offset for looks: reset to 0 for a first page and advanced by 20 for each later page.
     */
    private var position: Int = 0
    /**
     * The adapter holds these same list instances; requests fill them and the handler then
     * notifies the adapter.
     */
    private var mallList: MutableList<YBRDapeiMallData> = ArrayList()
    private val labelList: MutableList<YBRDapeiLabelData> = ArrayList()
    val lookList: MutableList<YBRDapeiLookData> = ArrayList()

    private var categoryIds: String? = null
    private var adapter: DapeiAdapter? = null
    private var taskItem: YBRTaskItemData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dapei_layout, null)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.sendEmptyMessage(218)
        rootView?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)?.destroy()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sizes the placeholder to the status bar height; it is hidden when hosted in
        // SimpleFragmentActivity.
        view?.findViewById<View>(R.id.view_placeholder)!!.layoutParams.height = StatusBarUtil.getStatusBarHeight(activity!!)
        view?.findViewById<View>(R.id.view_placeholder)!!.requestLayout()
        view?.findViewById<View>(R.id.view_placeholder)?.visibility = if (activity is SimpleFragmentActivity) View.GONE else View.VISIBLE
        try {
            val bundle = arguments
            if (bundle != null)
                categoryIds = bundle.getString(AppConstants.getSerialString())

            handler.sendEmptyMessage(101)
            rootView?.findViewById<View>(R.id.subTitleLayout)?.visibility = if (activity is SimpleFragmentActivity) View.GONE else View.VISIBLE

            // The adapter must exist before any look result arrives, because 1071 and 114
            // dereference it with !!.
            initViews()
            if (bundle != null) {
                categoryIds = bundle.getString(AppConstants.getSerialString())
                // A YBRTaskItemData held in the application's shared show object makes this page a
                // task page with a count-down.
                if (SysApplicationImpl.getInstance().getnShowObject() != null && SysApplicationImpl.getInstance().getnShowObject() is YBRTaskItemData) {
                    val taskData = SysApplicationImpl.getInstance().getnShowObject() as YBRTaskItemData
                    taskItem = taskData
                    initCountDown()
                }
            }
            // true also requests the banner list when no category is set.
            requestCategories(true)
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug)
                e.printStackTrace()
        }

    }

    /**
     * 获取分类
     */
    private fun requestCategories(type: Boolean) {
        // Banners are loaded into mallList only on the initial load without a category; refresh
        // passes false and skips them.
        if (type && categoryIds == null) {
            val params = HashMap<String, Any?>()
            YBRRequestInstance.requestListData(activity!!, lifecycle, true, true, handler, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppCollocationLook, "getBannerList", params, mallList, YBRDapeiMallData::class.java, 1075)
        }
        val params = HashMap<String, Any?>()
        // With a task, the category goes out as CategoryCode even when null; otherwise CategoryIds
        // is added only when set.
        if (taskItem != null)
            params.put("CategoryCode", categoryIds)
        else {
            if (categoryIds != null) {
                params.put("CategoryIds", categoryIds!!)
            }
        }
        // The reply code 1073 chains from the label list to the first page of looks.
        YBRRequestInstance.requestListData(activity!!, lifecycle, true, true, handler, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppCollocationLook, "getLabelList", params, labelList, YBRDapeiLabelData::class.java, 1073)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getPosition() = position


    private fun initCountDown() {
        if (taskItem?.mTaskStatus == "0") {//为0代表该任务未完成
            view?.findViewById<View>(R.id.countDownLayout)?.visibility = View.VISIBLE
            // A null or non-numeric duration throws here, and the try in onActivityCreated catches
            // it.
            countDown = taskItem?.mDurationTime?.let { Integer.parseInt(it) }!!
            view?.findViewById<TextView>(R.id.countDown)?.text = "" + countDown
        }

    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity!!)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.setPullRefreshEnabled1(false)
        // The same pool goes to the adapter as well, so the adapter can draw views from the pool
        // this list uses.
        val rvPool = RecyclerView.RecycledViewPool()
        view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.setRecycledViewPool(rvPool)
        adapter = DapeiAdapter(lookList, mallList, labelList, activity!!, handler, rvPool)
        view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.adapter = adapter
        view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.layoutManager = linearLayoutManager
        view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.setLoadingListener(this)
        view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.setPullRefreshEnabled1(true)
        view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.setLoadingMoreEnabled1(true)

        view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.setFootViewText("继续加载更多", "已经到底啦~\n\n\n")
        //悬浮按钮
        view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.addOnScrollListener(GoTopScrollListener(linearLayoutManager, this@CollocationFragment))

        // The go-top button posts 158 instead of scrolling directly, so the scroll runs on the
        // handler with its child-count check.
        ClickHelper.setOnClickAction(view?.findViewById<View>(R.id.go_top)!!)
        {
            handler.sendEmptyMessage(158)
        }
    }

    //事件绑定
    private fun bindClickListeners() {
        rootView?.findViewById<View>(R.id.special_shop)?.let { ClickHelper.setOnClick(it, this) }
        rootView?.findViewById<View>(R.id.arrangement)?.let { ClickHelper.setOnClick(it, this) }
        rootView?.findViewById<View>(R.id.login_refresh)?.let { ClickHelper.setOnClick(it, this) }
    }

    fun initViews() {
        initRecyclerView()
        bindClickListeners()
    }

    /**
     * Paging starts only after some looks are loaded, so an empty list never advances position.
     */
    override fun onLoadMore() {
        if (lookList.size > 0)
            requestLookList(false, null)
    }

    /**
     * Hides the empty and failure layouts and reloads labels without banners; the label result
     * restarts paging at position 0.
     */
    override fun onRefresh() {
        view?.findViewById<FrameLayout>(R.id.empty_layout)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.fail_layout)!!.visibility = View.GONE
        requestCategories(false)
    }

    // Shows the task count-down once the page is resumed and the count-down has been allowed
    internal fun startCountDown() {
        if (resume && countDownFlag) {
            // Only unfinished tasks (status "0") of type "4" get a count-down.
            if (taskItem != null && taskItem?.mTaskStatus == "0" && taskItem?.mTaskType == "4") {
                if (view?.findViewById<View>(R.id.countDownLayout) != null) {
                    view?.findViewById<View>(R.id.countDownLayout)?.visibility = View.VISIBLE
                    // The hasMessages check stops a second tick chain from starting, which would
                    // count down twice per second.
                    if (!handler.hasMessages(241))
                        handler.sendEmptyMessage(241)
                }
            }
        }
    }

    /**
     * Called on each resume or unhide. It re-arms the count-down and retries a failed load.
     */
    fun onVisible() {
        resume = true
        startCountDown()
        if (view?.findViewById<LinearLayout>(R.id.fail_layout)?.visibility == View.VISIBLE)
            onRefresh()
        SysApplicationImpl.getInstance().eventStart("APP-collocation")
    }

    fun onHide() {
    }

    fun release() {
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.special_shop -> {
                try {
                    onRefresh()
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug)
                        e.printStackTrace()
                }
            }
            R.id.go_top -> {
                try {
                    view?.findViewById<YBRBaseRecycleView>(R.id.mallLayout)!!.smoothScrollToPosition(0)
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug)
                        e.printStackTrace()
                }
            }
            R.id.arrangement -> {
                try {
                    (activity as BaseActivity).jumpToArrangement()
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug)
                        e.printStackTrace()
                }
            }
            R.id.login_refresh -> {
                checkLogin(true)
            }
        }
    }

    /**
     * Hiding calls onHide only when the page was visible; showing always calls onVisible.
     * isDataLoaded becomes true so a later onResume does not treat it as a first load.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (isUserVisible) {
                isUserVisible = false
                onHide()
            }
        } else {
            onVisible()
            isUserVisible = true
        }
        isDataLoaded = true
    }

    override fun onResume() {
        super.onResume()
        // The first resume marks the page visible and loads; later resumes call onVisible only if
        // the page was not hidden.
        if (!isDataLoaded) {
            isDataLoaded = true
            isUserVisible = true
            onVisible()
        } else if (isUserVisible) {
            onVisible()
        }

    }

    override fun onPause() {
        super.onPause()
        // Clearing resume makes the next 241 tick end the count-down chain.
        resume = false
    }

    /**
     * Requests 20 looks at a time. The first call sends Position 0, and later calls send 20, 40
     * and so on. FromFlag is "1" when a category is set. A non-null labelId is stored and sent;
     * null falls back to the stored one.
     */
    fun requestLookList(first: Boolean, labelId: String?) {
        val params = hashMapOf<String, Any?>()
        if (categoryIds != null)
            params.put("CategoryIds", categoryIds!!)
        position = if (first) 0 else {
            position + 20
        }
        params.put("FromFlag", if (categoryIds != null) "1" else "0")
        params.put("Count", 20)
        params.put("Position", position)
        if (labelId != null)
            this.labelId = labelId
        params.put("LabelId", labelId ?: this.labelId)

        // The reply code matches the handler branches: 1071 for a first page and 114 for later
        // pages.
        YBRRequestInstance.instance.request(activity!!, handler, view?.findViewById<XRecyclerView>(R.id.mallLayout)!!, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppCollocationLook, "getNewCollocationLookList", first, false, categoryIds, params, lookList, if (first) 1071 else 114)
    }
}
