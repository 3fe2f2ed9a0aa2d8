/*
 * Drives the mall screen: a pull-to-refresh, two-column product grid whose rows come from
 * MallViewModel, plus a top bar, a notice banner, a slogan strip and a floating alert image fed
 * from the application's cpmsData. Loads start in refreshData, which arms a five-second timeout on
 * the main-thread handler; the mallDataLiveData observer cancels it, ends the refresh and replaces
 * the shared datas list that both the adapter and the span lookup read. Scrolling drives two
 * things: the accumulated offset sets the top bar's alpha, and drag or idle states slide the alert
 * image out or back in. The visible, animating and showing flags keep those two slide animations
 * from overlapping.
 */
package com.zendador.ybrenstore.ui.main.mall

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.base.BaseActivity
import com.zendador.base.base.BaseFragment
import com.zendador.base.base.BaseViewModel
import com.zendador.base.util.doOnClick
import com.zendador.base.util.setOnClick
import com.zendador.base.util.DimenUtils
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.base.util.SpUtils
import com.zendador.base.util.StatusBarUtils
import com.zendador.base.widget.HeaderRecyclerView
import com.zendador.base.widget.SpanSizeLookup
import com.zendador.ybrenstore.DataModule.Data.YBRCpmsData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.e.RefreshableHolder
import com.zendador.ybrenstore.ext.jumpByType
import com.zendador.ybrenstore.ui.arrangement.ArrangementNewActivity
import com.zendador.ybrenstore.ui.login.CheckLoginActivity
import com.zendador.ybrenstore.ui.main.MallViewModel
import com.zendador.ybrenstore.ui.product.list.ProductListActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.CardValidator
import com.zendador.ybrenstore.util.IntentExtras
import com.zendador.ybrenstore.util.ViewAnimUtil
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class MallFragment : BaseFragment<MallViewModel>(), View.OnClickListener {
    companion object {
        /**
         * Message code posted by refreshData and removed when data arrives or the fragment is
         * destroyed.
         */
        const val MSG_MALL_TIMEOUT = 0x320
    }

    override fun getLayoutId() = R.layout.fragment_mall
    /**
     * Handed to MallAdapter and read by the span lookup, so it is cleared and refilled in place
     * rather than replaced.
     */
    private val datas: MutableList<YBRDataType> = ArrayList()
    private var adapter: MallAdapter? = null
    /**
     * True while the alert image sits in its resting place; slideOutAlert clears it and
     * slideInAlert sets it.
     */
    var visible = false
    /**
     * True only while the slide-out animation runs; slideInAlert will not start while it is set.
     */
    var animating = false
    /**
     * True only while the slide-in animation runs; slideOutAlert will not start while it is set.
     */
    var showing = false
    /**
     * Running sum of vertical scroll deltas. For example, scrolling down 40 px and then up 15 px
     * leaves 25.
     */
    private var scrollOffset = 0
    /**
     * Set by bindContent when a float-window image URL exists; without it, scroll states never
     * move the alert image.
     */
    private var hasFloatWindow = false

    // Gives up on a mall data request that has not answered in time
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_MALL_TIMEOUT) {
                viewModel.onLoadTimeout()
            }
        }
    }

    /**
     * The alert image starts in its resting place, so the first drag can slide it out.
     */
    init {
        visible = true
    }

    /**
     * Moves the alert image right by 90% of its own width over 300 ms. fillAfter keeps it there
     * until slideInAlert reverses the move.
     */
    private fun slideOutAlert() {
        if (visible && !animating && !showing) {
            visible = false
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.9f
                , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
            animation.interpolator = LinearInterpolator()
            animation.duration = 300
            animation.fillAfter = true
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    animating = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    animating = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            requireView().findViewById<ImageView>(R.id.alert_image).startAnimation(animation)
        }
    }

    private fun setupViews() {
        requireView().findViewById<View>(R.id.noLoginLayout).doOnClick {
            if (!checkLogin()) {
                val intent = Intent(hostActivity, CheckLoginActivity::class.java)
                intent.putExtra(IntentExtras.sourceKey(), SysApplicationImpl.instance().cpmsData().mNewUserInfo)
                // The login screen is opened for a result with request code 172, and the new-user
                // info is passed as the source extra.
                startActivityForResult(intent, 172)
            }
        }
        requireView().findViewById<View>(R.id.tv_slogan_description).doOnClick {
            // A missing or empty slogan URL opens ArrangementNewActivity. Otherwise a web view
            // opens, with the share flag "1" only when a shareId exists.
            if (SysApplicationImpl.instance().cpmsData().mSloganData?.sloganUrl.isNullOrEmpty()) {
                startActivity(Intent(hostActivity, ArrangementNewActivity::class.java))
            } else {
                val intent = Intent(hostActivity, WebViewActivity::class.java)
                val imageData = YBRImageDataWithHtml()
                val cpmsData = SysApplicationImpl.instance().cpmsData()
                imageData.setmHtmlUrl(cpmsData.mSloganData?.sloganUrl ?: "")
                imageData.setmIsShare(
                    if (cpmsData.mSloganData?.shareId.isNullOrEmpty()) "0" else "1")
                imageData.setmShareID(cpmsData.mSloganData?.shareId)
                intent.putExtra("IntentSerialObject", imageData)
                startActivity(intent)
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.mallLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.mallLayout).setEnableLoadMore(false)
        adapter = MallAdapter(datas, hostActivity as BaseActivity<BaseViewModel>, viewModel)
        requireView().findViewById<HeaderRecyclerView>(R.id.rv_mall).adapter = adapter
        // Types 18 and 21 take half a row, everything else the full row
        val spanSizeLookup: SpanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions outside datas fall back to a full row. For example, a type-18 item at
                // position 3 takes 1 of the 2 spans, so two such items share a row.
                return if (datas.size > position && position > -1) {
                    if (datas[position].getmType() == 18 || datas[position].getmType() == 21) 1 else 2
                } else {
                    2
                }
            }
        }
        val gridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<HeaderRecyclerView>(R.id.rv_mall)
            .setGridLayoutManager(gridLayoutManager, spanSizeLookup)
        // The decoration takes the same span lookup, so spacing follows the same half-row or
        // full-row split.
        requireView().findViewById<RecyclerView>(R.id.rv_mall).addItemDecoration(
            GridSpacingDecoration(2,
                DimenUtils.dp2px(context, 10f),
                spanSizeLookup,
                DimenUtils.dp2px(context, 15f)))
        requireView().findViewById<SmartRefreshLayout>(R.id.mallLayout)
            .setOnRefreshListener { refreshData() }
        requireView().findViewById<HeaderRecyclerView>(R.id.rv_mall)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Updated before updateTopBarAlpha so that the alpha pass posts the newest
                    // offset.
                    scrollOffset += dy
                    updateTopBarAlpha()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (hasFloatWindow) {
                        // Dragging hides the alert image and going idle brings it back. Settling
                        // is ignored so a fling does not bounce it.
                        when (newState) {
                            RecyclerView.SCROLL_STATE_SETTLING -> {}
                            RecyclerView.SCROLL_STATE_DRAGGING -> slideOutAlert()
                            RecyclerView.SCROLL_STATE_IDLE -> slideInAlert()
                        }
                    }
                }
            })
    }

    private fun refreshData() {
        // The timeout is armed before the request, so a reply that arrives on the same pass is
        // still able to cancel it.
        handler.sendEmptyMessageDelayed(MSG_MALL_TIMEOUT, 5000)
        setLoadingState(false)
        viewModel.loadMallData()
    }

    /**
     * Mirrors slideOutAlert, moving the image from 90% of its width back to zero in 300 ms.
     */
    private fun slideInAlert() {
        if (!visible && !animating && !showing) {
            visible = true
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0f
                , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
            animation.interpolator = LinearInterpolator()
            animation.duration = 300
            animation.fillAfter = true
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    showing = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    showing = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            requireView().findViewById<ImageView>(R.id.alert_image).startAnimation(animation)
        }
    }

    /**
     * Fills the texts, notice, alert image and slogan from cpmsData. It runs each time
     * cpmsLiveData emits.
     */
    private fun bindContent() {
        val imageData: YBRCpmsData = SysApplicationImpl.instance().cpmsData()
        requireView().findViewById<TextView>(R.id.noLogin_text)
            .text = imageData.mNoLoginNotice
        if (!imageData.mMallNotice.mHtmlTitle.isNullOrEmpty()) {
            // The notice is shown only once for each stamp
            val latestId = SpUtils.getString("Mall_Notice", "")
            if (latestId != CardValidator.currentStamp()) {
                requireView().findViewById<LinearLayout>(R.id.noticeLayout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.notice_title)
                    .text = imageData.mMallNotice.mHtmlTitle
                requireView().findViewById<TextView>(R.id.notice_text)
                    .text = imageData.mMallNotice.mName
                // The second call reverses the last two position arguments and passes 4000 instead
                // of 5 as its final argument.
                ViewAnimUtil.translate(requireView().findViewById<View>(R.id.noticeLayout),
                    0f, 0f, -1f, 0f, 2000L, 5L)
                ViewAnimUtil.translate(requireView().findViewById<View>(R.id.noticeLayout),
                    0f, 0f, 0f, -1f, 2000L, 4000L)
                SpUtils.putString("Mall_Notice", CardValidator.currentStamp())
            }
        }
        if (!imageData.mMallFloatWindow.mImgUrl.isNullOrEmpty()) {
            hasFloatWindow = true
            requireView().findViewById<ImageView>(R.id.alert_image).visibility = View.VISIBLE
            val layoutParams: ViewGroup.LayoutParams =
                requireView().findViewById<ImageView>(R.id.alert_image).layoutParams
            // Height scales dp_68 by imageRate. For example, if dp_68 resolves to 204 px and the
            // rate is 1.5, the image is 306 px tall.
            layoutParams.height =
                (imageData.mMallFloatWindow.imageRate * resources.getDimension(R.dimen.dp_68)).toInt()
            requireView().findViewById<ImageView>(R.id.alert_image).layoutParams = layoutParams
            Glide.with(requireView().findViewById<View>(R.id.mallLayout))
                .load(imageData.mMallFloatWindow.mImgUrl)
                .into(requireView().findViewById<ImageView>(R.id.alert_image))
        }
        // A null mSloganData leaves both texts unchanged. A null title or description falls back
        // to its built-in default text.
        imageData.mSloganData?.apply {
            requireView().findViewById<TextView>(R.id.tv_slogan_title).text = sloganTitle
                ?: "重要时刻 我有云裁坊"
            requireView().findViewById<TextView>(R.id.tv_slogan_description).text = sloganDesc
                ?: "免费上门量体 365天售后保障"
        }

    }

    private fun refreshSearchHint() {
        val search = SysApplicationImpl.instance().searchKeywords()
        // When there are no keywords, the hint keeps whatever text it already shows.
        if (!search.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_search_keyword).text = search[0]
        }
    }

    // Fades the top bar in as the header scrolls away
    private fun updateTopBarAlpha() {
        // While hidden, neither alpha nor offset is updated, so the view model misses offsets from
        // that time.
        if (isHidden) {
            return
        }
        val layoutManager: GridLayoutManager =
            requireView().findViewById<HeaderRecyclerView>(R.id.rv_mall).layoutManager as GridLayoutManager
        // The header is whatever item is first visible, and its bottom edge measures how far it
        // has scrolled.
        val position: Int = layoutManager.findFirstVisibleItemPosition()
        val header: View? = layoutManager.findViewByPosition(position)
        val height = header?.measuredHeight ?: 0
        val top = header?.bottom ?: 0
        val threshold: Int = requireView().findViewById<LinearLayout>(R.id.ll_top).measuredHeight
        // With the header fully in place (top equals height), the bar is clear and the status bar
        // is light. Between that point and the bar's height, alpha rises linearly. For example,
        // height 600, threshold 100 and bottom 350 give 1 - 250/500 = 0.5.
        if (position <= 0 && top >= threshold) {
            if (height <= 0 || top == height) {
                requireView().findViewById<LinearLayout>(R.id.ll_top).alpha = 0f
                StatusBarUtils.setDarkMode(requireActivity(), false)
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_top).alpha =
                    1 - (top - threshold).toFloat() / (height - threshold)
                StatusBarUtils.setDarkMode(requireActivity(), true)
            }
        } else {
            // Once the header has scrolled above the bar, or a later item is first, the bar is
            // fully opaque.
            requireView().findViewById<LinearLayout>(R.id.ll_top).alpha = 1f
            StatusBarUtils.setDarkMode(requireActivity(), true)
        }
        // Every call hands the accumulated offset to scrollOffsetLiveData through q.
        viewModel.scrollOffsetLiveData().q(scrollOffset)
    }

    override fun createViewModel(): MallViewModel? {
        // Scoped to the host activity, so other fragments that use the same provider share this
        // MallViewModel.
        return ViewModelProvider(requireActivity()).get(MallViewModel::class.java)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.searchKeywordsLiveData().observe(this) {
            // The emitted value is ignored; the first keyword is read from the application, with a
            // default hint when the list is empty.
            val search = SysApplicationImpl.instance().searchKeywords()
            requireView().findViewById<TextView>(R.id.tv_search_keyword).text =
                if (search.isNullOrEmpty()) "请输入关键词" else search[0]
        }
        viewModel.mallDataLiveData().observe(this) {
            // Arrival of any result, even null, cancels the pending timeout and ends the
            // pull-to-refresh.
            handler.removeMessages(MSG_MALL_TIMEOUT)
            requireView().findViewById<SmartRefreshLayout>(R.id.mallLayout).finishRefresh()
            if (it == null) {
                // A null result keeps the old list. The loading state shows only if nothing has
                // been loaded yet.
                setLoadingState(datas.isEmpty())
            } else {
                setLoadingState(false)
                datas.clear()
                datas.addAll(it)
                adapter?.notifyDataSetChanged()
            }
        }
        viewModel.itemUpdateLiveData().observe(this) {
            // Changes a single row with a payload, so the whole list is not rebound.
            adapter?.updateItem(it.position(), it.payload())
        }
        viewModel.cpmsLiveData().observe(this) {
            bindContent()
        }
        viewModel.scrollToTopLiveData().observe(this) {
            requireView().findViewById<HeaderRecyclerView>(R.id.rv_mall).smoothScrollToPosition(0)
        }
    }

    override fun initView() {
        // The placeholder takes the status bar's height so the content starts below it.
        requireView().findViewById<View>(R.id.view_placeholder).layoutParams.height =
            StatusBarUtils.getStatusBarHeight(hostActivity)
        requireView().findViewById<View>(R.id.view_placeholder).requestLayout()
        // Retrying from the no-internet view goes through the same timeout-guarded load.
        setNoInternetRefreshEvent { refreshData() }
        setupViews()
        requireView().findViewById<View>(R.id.ll_search).setOnClick(this)
        requireView().findViewById<View>(R.id.alert_image).setOnClick(this)
    }

    override fun releaseHolders() {
        adapter?.releaseAll()
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // bound holders implementing RefreshableHolder are released.
        for (index in 0 until adapter!!.itemCount) {
            val view = requireView().findViewById<HeaderRecyclerView>(R.id.rv_mall).findViewHolderForAdapterPosition(index)
            if (view is RefreshableHolder) {
                view.release()
            }
        }
    }

    /**
     * Each showing reloads the data, refreshes the search hint and top bar, and shows the login
     * prompt only while logged out.
     */
    override fun onShow() {
        refreshData()
        refreshSearchHint()
        updateTopBarAlpha()
        requireView().findViewById<RelativeLayout>(R.id.noLoginLayout).visibility = if (checkLogin()
        ) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_search -> {
                val intent = Intent(hostActivity, ProductListActivity::class.java)
                intent.putExtra("IntentBooleanFlag", true)
                intent.putExtra(IntentExtras.sourceKey(), "firstpage_search")
                startActivity(intent)
            }
            R.id.alert_image -> {
                val imageData = SysApplicationImpl.instance().cpmsData()
                // The tap is recorded with the float window's image URL before navigating by its
                // type.
                EventTracker.track("mall_floatwindow",
                    hashMapOf<String, Any?>(Pair("mall_floatwindow_img_url",
                        imageData.mMallFloatWindow.mImgUrl)))
                hostActivity?.let {
                    it.jumpByType(imageData.mMallFloatWindow.getmType(),
                        imageData.mMallFloatWindow)
                }
            }
        }
        // Runs for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending timeout so it never reaches the view model after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
