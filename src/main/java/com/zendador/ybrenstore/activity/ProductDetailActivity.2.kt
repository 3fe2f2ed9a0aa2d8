package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.widget.HeaderRecyclerView
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.LoopPager.LoopLayoutManager
import com.zendador.ybrenstore.LoopPager.PageChangeListener
import com.zendador.ybrenstore.LoopPager.addOnPageChangeListener
import com.zendador.ybrenstore.LoopPager.setLooping
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProductDetailAdapter
import com.zendador.ybrenstore.adapter.ProductDetailGridAdapter
import com.zendador.ybrenstore.adapter.ProductImageAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.BankCardValidator
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.SimpleColorViewIndicate
import com.zendador.ybrenstore.view.SlipeListenView
import com.google.android.material.tabs.TabLayout
import ly.count.android.sdk.CountlyScreenAutoTracker

/**
 * 商品详情
 */

class ProductDetailActivity : BaseActivity(), View.OnClickListener, CountlyScreenAutoTracker {

    lateinit var dataObject: YBRPreProductData
    private val imageList = ArrayList<YBRDataType>()
    private val recommendList = ArrayList<YBRPreProductData>()
    private lateinit var mImageAdapter: ProductDetailAdapter
    private lateinit var mRecommendAdapter: ProductDetailGridAdapter

    private lateinit var preDrawListener: ViewTreeObserver.OnPreDrawListener
    private lateinit var mPagerAdapter: ProductImageAdapter

    private var guiderWindow: PopupWindow? = null
    private val actionbarHeight = 0
    private val recommendTitleHeight = 0

    private fun inintPager() {
        // The image pager is square, with both sides equal to the screen width.
        findViewById<RecyclerView>(R.id.viewpagerRecyclerView).layoutParams = RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth())

        mPagerAdapter = ProductImageAdapter(this, getMHandler(), dataObject)

        val pageListener = object : PageChangeListener {
            override fun onPageSelected(pos: Int) {
                findViewById<SimpleColorViewIndicate>(R.id.id_new_indicator).setSelectedPosition(pos)
            }

            override fun onPageScrollState(state: Int) {}
        }

        findViewById<RecyclerView>(R.id.viewpagerRecyclerView).setLayoutManager(LoopLayoutManager(this))

        findViewById<RecyclerView>(R.id.viewpagerRecyclerView).addOnPageChangeListener(pageListener)
        findViewById<RecyclerView>(R.id.viewpagerRecyclerView).adapter = mPagerAdapter
        // Looping is turned on after the layout manager and adapter are attached.
        findViewById<RecyclerView>(R.id.viewpagerRecyclerView).setLooping(true)
        addTimerObserve()
    }

    /*初始化促销头布局*/
    private fun initFlashSaleHeadView() {
        val layoutParams = findViewById<RelativeLayout>(R.id.flashsaleLayout).layoutParams as LinearLayout.LayoutParams
        // The height keeps a fixed ratio to the screen width. For example, a 1080 px wide screen
        // gives 1080 / 7.075472 ≈ 152 px.
        layoutParams.height = (ScreenUtil.getScreenWidth() / 7.075472f).toInt()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        findViewById<RelativeLayout>(R.id.flashsaleLayout).layoutParams = layoutParams

        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout), this)
    }

    private fun initListView() {
        ViewClickBinder.setClickListener(findViewById<ImageView>(R.id.btn_top), this)
        // mutate() gives this view its own drawable state, so setting alpha 0 does not fade other
        // views sharing the same background resource.
        findViewById<LinearLayout>(R.id.actionbarLayoutId).background.mutate().alpha = 0

        ViewClickBinder.setClickListener(findViewById<ImageView>(R.id.gift), this)
        findViewById<ImageView>(R.id.gift).setImageResource(R.drawable.gif_fresh_list)
        val animationDrawable = findViewById<ImageView>(R.id.gift).drawable as AnimationDrawable
        // The listener returns true so drawing goes ahead, and it starts the gift animation from
        // within the draw pass.
        preDrawListener = ViewTreeObserver.OnPreDrawListener {
            animationDrawable.start()
            true
        }
        findViewById<ImageView>(R.id.gift).viewTreeObserver.addOnPreDrawListener(preDrawListener)
        ViewClickBinder.setClickListener(findViewById<Button>(R.id.back), this)
        ViewClickBinder.setClickListener(findViewById<FrameLayout>(R.id.gift_layout), this)
        ViewClickBinder.setClickListener(findViewById<Button>(R.id.share), this)

        mImageAdapter = ProductDetailAdapter(getMHandler(), dataObject, imageList, this, true)

        // The pager, price header and flash-sale header are set up before the tab and scroll
        // listeners that read their positions.
        inintPager()
        initViewHeadPrice()
        initFlashSaleHeadView()

        findViewById<TabLayout>(R.id.product_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting a tab repeats its scroll, so tapping the current tab still jumps
                // back to its section.
                onTabSelected(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs are matched by their displayed text, so renaming a tab label breaks the
                // matching branch.
                if (tab?.text.toString() == "商品") {
                    findViewById<RecyclerView>(R.id.commentlistview).setVisibility(View.GONE)
                    // Scrolling by minus the current scrollY brings the page back to offset 0.
                    findViewById<NestedScrollView>(R.id.scroll_layout).smoothScrollBy(0, (-1 * findViewById<NestedScrollView>(R.id.scroll_layout).scrollY))
                } else if (tab?.text.toString() == "详情") {
                    findViewById<RecyclerView>(R.id.commentlistview).setVisibility(View.GONE)
                    // smoothScrollBy is relative, so the current scrollY is subtracted to land the
                    // image list's top just below actionbarHeight.
                    findViewById<NestedScrollView>(R.id.scroll_layout).smoothScrollBy(0, (findViewById<RecyclerView>(R.id.product_image).top - actionbarHeight - findViewById<NestedScrollView>(R.id.scroll_layout).scrollY))
                } else if (tab?.text.toString() == "评价") {
                    // The comment tab does not scroll here. It posts message 224 to the activity
                    // handler instead.
                    getMHandler().sendEmptyMessage(224)
                } else if (tab?.text.toString() == "推荐") {
                    findViewById<RecyclerView>(R.id.commentlistview).setVisibility(View.GONE)
                    // Same relative offset as the detail tab, also minus recommendTitleHeight, so
                    // the recommend grid stops under its title.
                    findViewById<NestedScrollView>(R.id.scroll_layout).smoothScrollBy(0, (findViewById<HeaderRecyclerView>(R.id.product_recommend).top - actionbarHeight - findViewById<NestedScrollView>(R.id.scroll_layout).scrollY - recommendTitleHeight))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.product_image).adapter = mImageAdapter
        findViewById<RecyclerView>(R.id.product_image).layoutManager = manager

        mRecommendAdapter = ProductDetailGridAdapter(this, getMHandler(), recommendList)
        findViewById<HeaderRecyclerView>(R.id.product_recommend).adapter = mRecommendAdapter
        // The recommend grid uses two columns with a spacing value of 10.
        findViewById<HeaderRecyclerView>(R.id.product_recommend).setLayoutManagerSelf(this, 2, 10, null, null)

        findViewById<NestedScrollView>(R.id.scroll_layout).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The bar switches state once the comment list is showing or the scroll passes one
                // screen width. That width is the height of the square image pager set in
                // inintPager.
                changeState(findViewById<RecyclerView>(R.id.commentlistview).getVisibility() == View.VISIBLE || scrollY > ScreenUtil.getScreenWidth())
                var selectHeaderPosition = -1
                // A visible comment list takes priority and always maps to tab index 2, whatever
                // the scroll offset.
                if (findViewById<RecyclerView>(R.id.commentlistview).getVisibility() == View.VISIBLE) {
                    selectHeaderPosition = 2
                } else if (findViewById<HeaderRecyclerView>(R.id.product_recommend).top <= actionbarHeight + scrollY + recommendTitleHeight) {
                    selectHeaderPosition = 1
                    if (dataObject.mCommentData.getmCommentShow() == "1") {
                        selectHeaderPosition++
                    }
                    if (!dataObject.mItemImgs.isNullOrEmpty()) {
                        selectHeaderPosition++
                    }
                } else if (findViewById<RecyclerView>(R.id.product_image).top <= actionbarHeight + scrollY) {
                    selectHeaderPosition = 1
                } else {
                    selectHeaderPosition = 0
                }
                if (selectHeaderPosition != -1) {
                    // setScrollPosition only moves the tab indicator without selecting the tab, so
                    // scrolling does not re-trigger the smooth scroll in onTabSelected.
                    findViewById<TabLayout>(R.id.product_tab).setScrollPosition(selectHeaderPosition, 0f, false)
                }

            }
        })
        commentList()
    }

    private fun initViewHeadPrice() {
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.introduce_layout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.introduce_ai_layout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.product_process_layout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.nomal_tag_layout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.product_active_layout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.storyLayout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.product_hotsail_layout), this)
    }

    private fun jumpProcessLayout() {
        val intent = Intent(this, ProductProcesslListActivity::class.java)
        // The product is handed over twice, through the application singleton and as an intent
        // extra.
        SysApplicationImpl.getInstance().setPreProductData(dataObject)
        intent.putExtra("IntentObjectFlag", dataObject)
        startActivity(intent)
    }


    private fun jumpVIPCenter() {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("IntentSerialObject", dataObject.mVipH5Info)
        startActivity(intent)
    }

    /*开始滑动动画*/
    private fun startSlipeAnimation(activity: ProductDetailActivity) {
        // The view moves from Y delta 0 to -2 over 1000 ms, once.
        PhoneValidator.startTranslateAnimation(activity.findViewById<SlipeListenView>(R.id.slipeView), 0.0f, 0.0f, 0.0f, -2.0f, 1000, 1)
        activity.setSVIPCouponNoticeTime(-1)
    }

    //领取优惠券
    private fun receiveCoupon(context: Context, type: String) {
        val params = HashMap<String, Any?>()
        params.put("LoginCellphone", UserManager.getInstance().getUserInfo().mCellphone)
        params.put("couponMode", type)


        // The result is delivered to the activity handler with what = 263.
        YBRRequestInstance.request(context, lifecycle, false, getMHandler(), RequestModule.activity, RequestType.appUserSvip, "sendSvipCoupon", params, null, 263)
    }

    internal fun setSVIPCouponNoticeTime(time: Int) {
        // Passing 3 pins the counter at "3". Any other value, such as the -1 from
        // startSlipeAnimation, increments it by one instead.
        if (time != 3) {
            // The stored counter defaults to "0", so the first call saves "1". toInt() throws if a
            // non-numeric value was stored under this key.
            val value = SysApplicationImpl.getInstance().getSharedValue("" + BankCardValidator.getPreferenceKey(), "0").toInt()
            SysApplicationImpl.getInstance().putSharedValue("" + BankCardValidator.getPreferenceKey(), (value + 1).toString())
        } else {
            SysApplicationImpl.getInstance().putSharedValue("" + BankCardValidator.getPreferenceKey(), "3")
        }
    }


    private fun dismissAiPop(activity: ProductDetailActivity, view: View) {
        // The dialog is dismissed but its reference is kept, unlike the popup windows, which are
        // set to null.
        val alertDialogAI: Dialog? = activity.alertDialogAI
        alertDialogAI?.dismiss()

    }

    private fun dismissCouponListPopByCancel(activity: ProductDetailActivity, view: View) {
        // The !! throws if no popup is showing. The field is cleared afterwards, so a second call
        // before a new popup is shown also throws.
        activity.popupWindow!!.dismiss()
        activity.popupWindow = null
    }

    private fun dismissCouponListPopByClose(activity: ProductDetailActivity, view: View) {
        activity.popupWindow!!.dismiss()
        activity.popupWindow = null
    }

    private fun dismissHuoDongPopFirst(activity: ProductDetailActivity, view: View) {
        activity.popupWindow!!.dismiss()
        activity.popupWindow = null
    }

    private fun dismissHuoDongPopSecond(activity: ProductDetailActivity, view: View) {
        activity.popupWindow!!.dismiss()
        activity.popupWindow = null
    }

    private fun dismissImagePop(activity: ProductDetailActivity, view: View) {
        activity.popupWindow!!.dismiss()
        activity.popupWindow = null

    }

    private fun dismissIntroduceToastPopFirst(activity: ProductDetailActivity, view: View) {
        // Same pattern as the popup dismissals, applied to guiderWindow: it must be non-null on
        // entry and is null afterwards.
        activity.guiderWindow!!.dismiss()
        activity.guiderWindow = null
    }

    private fun dismissIntroduceToastPopSecond(activity: ProductDetailActivity, view: View) {
        activity.guiderWindow!!.dismiss()
        activity.guiderWindow = null
    }

    private fun dismissSelfBuyPop(activity: ProductDetailActivity, view: View) {
        val alertDialog: Dialog? = activity.alertDialog
        alertDialog?.dismiss()
    }
}
