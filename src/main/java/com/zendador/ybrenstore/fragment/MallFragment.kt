/*
 * Shows the mall page as a pull-to-refresh, two-column grid whose rows come from `dataList`, with
 * a sliding floating image, a notice bar and a not-logged-in bar on top. `onCreateView` inflates
 * the layout and `findViews` wires the adapter, span lookup and scroll listener; `onResume` or
 * `onHiddenChanged` then call `reload`, which fetches mall data and search keywords. The request
 * callbacks never touch views directly: they post message codes to `handler`, and `handleMessage`
 * does all the view updates on the main thread. `dataList` is one list shared by the adapter, the
 * span lookup and the mall request. The `visible`, `scrolling` and `animating*` flags decide when
 * the floating image may slide out or back.
 */
package com.zendador.ybrenstore.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRMallRequests
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.MallAdapter
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.MainTabActivity
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.activity.ProductGridActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.adapter2.BannerViewHolder
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.BankCardValidator
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.jcodecraeer.xrecyclerview.SpanSizeLookup

/**
 * @description 商城页面类
 */

class MallFragment ()  :BaseFragment(),
    AdapterView.OnItemClickListener,XRecyclerView.LoadingListener, View.OnClickListener {
    fun lazyLoad() {

    }

    private lateinit var mallLayout: YBRBaseRecycleView
    private var mAdapter: MallAdapter? = null
    /**
     * Becomes true only in message 1075, when the float window has a non-empty image URL. Until
     * then the scroll listener ignores all scroll states, so the image never slides.
     */
    private var alertShown = false
    /**
     * Replaced in `onCreateView` by the `dp_34` dimension before anything else runs.
     */
    private var headerHeight = 200f

    /**
     * This same instance is handed to `MallAdapter`, read by the span lookup and filled by
     * `requestGetMallData`, so it is only mutated, never reassigned.
     */
    private val dataList: MutableList<YBRDataType> = ArrayList()
    private lateinit var alertImage: ImageView
    private lateinit var noLoginLayout: View
    private lateinit var noLoginButton: View
    private lateinit var noLoginText: TextView
    private lateinit var noticeLayout: View
    private lateinit var listRequestEmptyLayout: View
    /**
     * Starts true because the floating image begins in place. `showAlert` and `hideAlert` flip it,
     * and `animatingHide`/`animatingShow` block a new slide while either animation runs.
     */
    var visible = true
    var scrolling = false
    var animatingHide = false
    var animatingShow = false

    /**
     * Every view update after a request or a scroll is routed here by message code. `reload`,
     * `onDestroy`, the scroll listener, the request callbacks and `MallAdapter` all receive or
     * post to this instance.
     */
    override var handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Casts the activity to `MainTabActivity` to read the notice text. The bar shows
                // only while `checkLogin()` returns false.
                153 -> {
                    //刷新未登录提示
                    noLoginText.text =
                        (activity as MainTabActivity).dataCpmsData.mNoLoginNotice
                    if (!(checkLogin())) {
                        noLoginLayout.visibility = View.VISIBLE
                    } else {
                        noLoginLayout.visibility = View.GONE
                    }
                }

                158 -> {
                    // Scrolls to the top only when the list has laid-out children.
                    if (mallLayout.childCount > 0) {
                        mallLayout.smoothScrollToPosition(0)
                    }
                }
                161 -> {
                    // Posted 2000 ms after scrolling goes idle. If a new drag began in the
                    // meantime, `scrolling` is true again and the image stays hidden.
                    if (!scrolling) {
                        showAlert()
                    }
                }

                170 -> {
                    (activity as BaseActivity).mHandler.sendEmptyMessage(170)
                }

                // Removes only the first item whose `mType` is 11. The `break` matters: removing
                // from an ArrayList inside a for-each and then continuing the loop throws
                // ConcurrentModificationException.
                184 -> {
                    for (data in dataList) {
                        if (data!!.mType == 11) {
                            dataList.remove(data)
                            break
                        }
                    }
                    mAdapter!!.notifyDataSetChanged()
                }

                218 -> {
                    mAdapter?.release()
                    // Walks positions 0 to count-1, for example i = 0, 1, 2 when count is 3, and
                    // stops once ++i reaches 3. `findViewHolderForAdapterPosition` returns null
                    // for positions that are not laid out, so only attached banner holders are
                    // stopped.
                    val count = mAdapter!!.itemCount
                    if (count > 0) {
                        var i = 0
                        while (true) {
                            val holder = mallLayout.findViewHolderForAdapterPosition(i)
                            if (holder is BannerViewHolder) {
                                holder.stopAutoScroll()
                            }
                            if (++i >= count) break
                        }
                    }
                }

                237 -> {
                    // 从cpms跳转
                    if (msg.obj != null && msg.obj is YBRImageDataWithHtml) {
                        val product = msg.obj as YBRImageDataWithHtml
                        (activity as BaseActivity).flatJump(
                            activity!!,
                            false,
                            false,
                            product.mType,
                            product
                        )
                    }
                }
                240 -> {
                    if (msg.obj != null && msg.obj is YBRPreProductData) {
                        //打开商品详情
                        val activity: Activity = this@MallFragment.activity!!
                        val intent = Intent(activity, ProductDetailActivity::class.java)
                        // The product reaches `ProductDetailActivity` through the application
                        // singleton, not through intent extras, so it must be stored before
                        // `startActivity`.
                        SysApplicationImpl.getInstance().objectData = msg.obj as YBRPreProductData?
                        SysApplicationImpl.getInstance().setSourcePage("APP-firstpageReccomendation")
                        startActivity(intent)
                    }
                }
                1075 -> {
                    // Stops here if the fragment is no longer attached, because every step below
                    // casts or reads the activity.
                    activity ?: return
                    (activity as MainTabActivity).mHandler.sendEmptyMessage(154)
                    // After a successful load the empty view becomes visible only when the adapter
                    // has no items. It is not hidden here; `onRefresh` hides it before each
                    // request.
                    if (listRequestEmptyLayout.findViewById<View>(R.id.empty_view) != null) {
                        // After a successful load the empty view is shown if the adapter has no
                        // items.
                        if (mAdapter!!.itemCount < 1) {
                            listRequestEmptyLayout.findViewById<View>(R.id.empty_view)
                                .visibility = View.VISIBLE
                        }
                    }
                    mAdapter!!.notifyDataSetChanged()
                    if (activity == null) {
                        return
                    }
                    if ((activity as MainTabActivity).dataCpmsData.mMallNotice.mHtmlTitle != null) {
                        if ((activity as MainTabActivity).dataCpmsData.mMallNotice.mHtmlTitle!!.length > 0) {
                            // Shows the notice only when the stored "Mall_Notice" value differs
                            // from `BankCardValidator.formatDateDot`. That value is saved after
                            // showing, so later successful loads with the same value skip the
                            // notice.
                            if (SysApplicationImpl.getInstance()
                                    .getString("Mall_Notice", "") != BankCardValidator.formatDateDot
                            ) {
                                noticeLayout.visibility = View.VISIBLE
                                view!!.findViewById<TextView>(R.id.notice_title).text =
                                    (activity as MainTabActivity).dataCpmsData.mMallNotice.mHtmlTitle
                                view!!.findViewById<TextView>(R.id.notice_text).text =
                                    (activity as MainTabActivity).dataCpmsData.mMallNotice.mName
                                PhoneValidator
                                    .animateTranslation(
                                        noticeLayout,
                                        0.0f,
                                        0.0f,
                                        -1.0f,
                                        0.0f,
                                        2000,
                                        5
                                    )
                                PhoneValidator
                                    .animateTranslation(
                                        noticeLayout,
                                        0.0f,
                                        0.0f,
                                        0.0f,
                                        -1.0f,
                                        2000,
                                        4000
                                    )
                                // Saved only after the notice has been shown and animated, which
                                // is what suppresses it on the next load.
                                SysApplicationImpl.getInstance()
                                    .putString("Mall_Notice", BankCardValidator.formatDateDot)
                            }
                        }
                    }
                    if ((activity as MainTabActivity).dataCpmsData.mMallFloatWindow.mImgUrl.length > 0) {

                        // Turns on the scroll-driven hide and show of the floating image.
                        alertShown = true

                        alertImage.visibility = View.VISIBLE
                        val lpr = alertImage.layoutParams
                        try {
                            // Keeps the image's aspect ratio with `dp_68` as the width basis. For
                            // example, mHeight 120 and mWidth 60 with `dp_68` = 136 px give 120/60
                            // × 136 = 272 px. Any exception from the null assertions or the
                            // conversion leaves the existing height unchanged.
                            lpr.height =
                                ((activity as MainTabActivity).dataCpmsData.mMallFloatWindow.mHeight!!.toFloat() / (activity as MainTabActivity).dataCpmsData.mMallFloatWindow.mWidth!!.toFloat() * resources.getDimension(
                                    R.dimen.dp_68
                                )).toInt()
                            alertImage.layoutParams = lpr
                        } catch (e: java.lang.Exception) {
                        }
                        // Glide ties this load to `mallLayout`, so the request follows that view's
                        // lifecycle.
                        Glide.with(mallLayout)
                            .load((activity as MainTabActivity).dataCpmsData.mMallFloatWindow.mImgUrl)
                            .into(alertImage)

                        ViewClickBinder.bind(
                            alertImage,
                            MallFloatWindowJump(
                                activity as MainTabActivity,
                                this@MallFragment
                            )
                        )
                    }
                }
                1076 -> {
                    // On a failed load only the empty view is shown, and only when the adapter
                    // holds no items; the error view is left as `onRefresh` set it.
                    if (listRequestEmptyLayout.findViewById<View>(R.id.empty_view) != null) {
                        if (mAdapter!!.itemCount < 1) {
                            listRequestEmptyLayout.findViewById<View>(R.id.empty_view).visibility =
                                View.VISIBLE
                        }
                    }
                }
                1077 -> {
                    // Posted by the keyword request in `loadSearchKeyword`. It re-reads the cached
                    // list and falls back to the fixed hint text when that list is null or empty.
                    val keywords = SysApplicationImpl.getInstance().keywordRecommendList
                    if (keywords == null || keywords.isEmpty()) {
                        view!!.findViewById<TextView>(R.id.tv_search_keyword).text = "请输入关键词"
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_search_keyword).text = keywords[0]
                    }
                }
            }
        }
    }

    //加载搜索关键词
    private fun loadSearchKeyword() {
        // Sends a request only when no keywords are cached. The cached list is passed as the
        // result target and 1077 as the message code, so `handler` sets the text when the response
        // arrives.
        val keywords = SysApplicationImpl.getInstance().keywordRecommendList
        if (keywords == null || keywords.isEmpty()) {
            val keys = HashMap<String?, Any?>()
            YBRRequestInstance.sendRequest(
                activity!!,
                lifecycle,
                false,
                true,
                handler,
                ApiRequest.RequestModule.app,
                ApiRequest.RequestType.AppItem,
                "getSearchKeywordRecommend",
                keys,
                SysApplicationImpl.getInstance().keywordRecommendList,
                1077
            )
        } else {
            // With keywords already cached, the first one is shown directly and no request is
            // sent.
            view!!.findViewById<TextView>(R.id.tv_search_keyword).text = keywords[0]
        }
    }


    private fun findViews() {
        noticeLayout = fragmentView!!.findViewById(R.id.noticeLayout)
        alertImage = fragmentView!!.findViewById(R.id.alert_image)
        mallLayout = fragmentView!!.findViewById(R.id.mallLayout)
        noLoginButton = fragmentView!!.findViewById(R.id.noLogin_btn)
        noLoginLayout = fragmentView!!.findViewById(R.id.noLoginLayout)
        noLoginText = fragmentView!!.findViewById(R.id.noLogin_text)
        // Tapping the not-logged-in bar calls `checkLogin(true)`, the same call the
        // `login_refresh` button makes.
        ViewClickBinder.bind(noLoginLayout) { checkLogin(true) }

        // 设置是否允许自己刷新
        mallLayout.setPullRefreshEnabled1(true)

        // The adapter gets the same `dataList` and `handler` that this fragment uses.
        mAdapter = MallAdapter(dataList, activity!!, handler)
        mallLayout.adapter = mAdapter

        //网格
        mallLayout.setLayoutManagerSelf(
            activity!!,
            2,
            10,
            null,
            object : SpanSizeLookup {
                // The grid has two columns. Items with `mType` 18 take one column, so two of them
                // share a row; every other item, and any position outside `dataList`, takes the
                // full width. For types [11, 18, 18, 5], position 0 spans 2, positions 1 and 2
                // share a row, and position 3 spans 2.
                override fun getSpanSize(position: Int): Int {
                    if (dataList.size > position && position > -1) {
                        val data = dataList[position]
                        return if (data!!.mType == 18)
                            1
                        else
                            2
                    } else {
                        return 2
                    }
                }
            })

        mallLayout.setLoadingListener(this)
        mallLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                super.onScrollStateChanged(recyclerView, state)
                // Scroll states are handled only once a floating image has been set up in message
                // 1075.
                if (alertShown) {
                    when (state) {
                        // Idle clears `scrolling` and asks for the image back after a delay, not
                        // at once, so short pauses between drags do not make it bounce.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            scrolling = false
                            //滑动停止，让弹窗跳出来
                            handler.sendEmptyMessageDelayed(161, 2000)
                        }
                        // A drag hides the image immediately and marks `scrolling`, which cancels
                        // the effect of any pending 161.
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            scrolling = true
                            //正在被拖拽
                            hideAlert()
                        }
                    }
                }
            }
        })

    }

    private fun setClickListeners() {
        // Uses safe calls, so an id that is not found in the inflated view is simply skipped.
        fragmentView?.findViewById<View>(R.id.refresh_btn)?.setOnClickListener(this)
        fragmentView?.findViewById<View>(R.id.guid_problem_button)?.setOnClickListener(this)
        fragmentView?.findViewById<View>(R.id.login_refresh)?.setOnClickListener(this)
        fragmentView?.findViewById<View>(R.id.btnSearch)?.setOnClickListener(this)
        fragmentView?.findViewById<View>(R.id.serviceLayout)?.setOnClickListener(this)
    }

    //把弹窗拉回原来的位置
    private fun showAlert() {
        // Runs only when the image is hidden and neither animation is running; a call made during
        // an animation is dropped, not queued.
        if (!visible && !animatingHide && !animatingShow) {
            visible = true
            // Slides from 0.9 of the image's own width back to 0. `fillAfter` keeps it at the end
            // position after the animation finishes.
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
            )
            animation.interpolator = LinearInterpolator()
            animation.duration = 300
            animation.fillAfter = true

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    animatingShow = true
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    animatingShow = false
                }
            })


            alertImage.startAnimation(animation)

        }
    }

    //把要栏目的弹窗缩到在框子外面
    private fun hideAlert() {
        // Mirrors `showAlert`: it slides from 0 to 0.9 of the image's own width, which leaves a
        // tenth of the image on screen.
        if (visible && !animatingHide && !animatingShow) {
            visible = false
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.9f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
            )
            animation.interpolator = LinearInterpolator()
            animation.duration = 300
            animation.fillAfter = true

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    animatingHide = true
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    animatingHide = false
                }
            })
            alertImage.startAnimation(animation)
        }
    }

    /**
     * Clears the adapter first, so the list starts empty, then reloads mall data and keywords and
     * refreshes the login bar through message 153.
     */
    fun reload() {
        mAdapter?.clear()
        onRefresh()
        loadSearchKeyword()
        handler.sendEmptyMessage(153) //刷新未登录提示
    }

    /**
     * Sizes the placeholder view to the status bar height, keeping the content below it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val mall2title = view?.findViewById<View>(R.id.view_placeholder)
        mall2title!!.layoutParams.height = StatusBarUtil.getStatusBarHeight(activity!!)
        view!!.findViewById<View>(R.id.view_placeholder).requestLayout()
    }

    @SuppressLint("UseValueOf", "InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // `listRequestEmptyLayout` must be looked up here, before `initViews`, because `onRefresh`
        // and messages 1075/1076 use it.
        fragmentView = inflater.inflate(R.layout.mall_private_layout, null)
        headerHeight = activity!!.resources.getDimension(R.dimen.dp_34)
        listRequestEmptyLayout = fragmentView!!.findViewById(R.id.list_request_empty_layout)
        // A failure in `initViews` is caught and its stack trace printed only in debug builds, so
        // the view is still returned.
        try {
            initViews()
            handler.sendEmptyMessage(101)
        } catch (e: java.lang.Exception) {
            if (AppConfig.debugConfig.isDebug()) {
                e.printStackTrace()
            }
        }
        return fragmentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Banner stopping is posted as message 218 and runs after this method returns;
        // `mallLayout.destroy()` runs first.
        handler.sendEmptyMessage(218)
        mallLayout.destroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When hidden, `isDataLoaded` is cleared and banners stop only if `isUserVisible` is true.
        // When shown, data reloads at once. `isNeedRefresh` is set in both cases.
        if (hidden) {
            if (isUserVisible) {
                isDataLoaded = false
                sendStopMessage()
            }
        } else {
            reload()
            isDataLoaded = true
        }
        isNeedRefresh = true
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
    }

    override fun onPause() {
        super.onPause()
        // Stops banners on pause only while the fragment counts as user-visible.
        if (isUserVisible) {
            sendStopMessage()
        }
    }

    override fun onLoadMore() {
    }

    override fun onRefresh() {
        // Hides the error and empty views before the request, so a stale state does not show
        // during loading.
        if (listRequestEmptyLayout.findViewById<View>(R.id.error_view) != null) {
            listRequestEmptyLayout.findViewById<View>(R.id.error_view).visibility = View.GONE
        }
        if (listRequestEmptyLayout.findViewById<View>(R.id.empty_view) != null) {
            listRequestEmptyLayout.findViewById<View>(R.id.empty_view).visibility = View.GONE
        }
        // Both callbacks end the pull-to-refresh and then post 1075 or 1076. All view work happens
        // in `handler`, not in the callback.
        YBRMallRequests
            .requestGetMallData(lifecycle, dataList, object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    mallLayout.refreshComplete()
                    handler.sendEmptyMessage(1076)
                }

                override fun OnSuccess() {
                    mallLayout.refreshComplete()
                    handler.sendEmptyMessage(1075)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The first resume after creation, or after being hidden while visible, marks the data
        // loaded and reloads. Later resumes reload only while the fragment is user-visible.
        if (!isDataLoaded) {
            isNeedRefresh = true
            isDataLoaded = true
            this.reload()
        } else if (isUserVisible) {
            this.reload()
        }
    }

    fun initViews() {
        // `findViews` must run first, because it assigns the lateinit views and the adapter that
        // the click and message handling use.
        findViews()
        setClickListeners()
    }

    //停止列表中的轮播
    fun sendStopMessage() {
        // The stop is posted, not run directly, so it executes in order with the other handler
        // messages.
        handler.sendEmptyMessage(218)
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            // Manual retry reruns the same request as a pull-to-refresh. Exceptions are printed
            // only in debug builds.
            R.id.refresh_btn -> try {
                onRefresh()
            } catch (e: java.lang.Exception) {
                if (AppConfig.debugConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
            R.id.guid_problem_button -> try {
                (activity as BaseActivity).jumpToArrangement()
            } catch (e: java.lang.Exception) {
                if (AppConfig.debugConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
            R.id.login_refresh -> checkLogin(true)
            R.id.btnSearch -> {
                val i = Intent(
                    activity,
                    ProductGridActivity::class.java
                )
                // The flag and the source tag passed to `ProductGridActivity` mark the request as
                // coming from this page's search box.
                i.putExtra("IntentBooleanFlag", true)
                i.putExtra(
                    AppConstants.serialString,
                    "firstpage_search"
                )
                startActivity(i)
            }
            R.id.serviceLayout -> {
                // Opens a support chat with a preset opening message and a fixed numeric argument.
                UdeskHelper().startChat(activity, "我想咨询一些问题", "53268")
            }
            else -> {
            }
        }
    }
}
