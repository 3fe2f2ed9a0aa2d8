/*
 * Shows a web page whose URL and title come from the launching intent, with a top action bar and a
 * bottom button bar that slide away while the user drags up through long content and slide back
 * near the end or on a downward drag. The WebView touch listener measures drag distance and posts
 * 161 or 162 to mHandler, which runs animateBack or animateHide. Each of those starts an
 * AnimatorSet, and its BDValueAnimator listener moves the action bar and resizes the WebView
 * margins frame by frame. The buy button either posts 212 so the handler opens a product selection
 * popup, or opens the after-sale page directly. Both routes build the after-sale URL from
 * servedData, which onCreate loads from the session.
 */
package com.zendador.ybrenstore.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder as ClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRServedData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ServedProductAdapter as ServedProductSelectAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.KeyboardUtil
import com.zendador.ybrenstore.util.ToastHolder
import com.zendador.ybrenstore.view.BDWebViewClient
import com.zendador.ybrenstore.util.ProgressWebView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * The JavaScript lint warning is suppressed because onCreate turns JavaScript on. The activity is
 * its own click and checked-change listener, and onCreate binds its buttons through ClickBinder.
 */
@SuppressLint("SetJavaScriptEnabled")
class ServedProcessWebActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Loaded from the session in onCreate. onClick reads its product list, product id and
     * after-sale URL from it, and saves it back to the session before opening the feedback screen.
     */
    private var servedData: YBRServedData? = null
    /**
     * Y of the point where the current drag began. The touch listener measures distances from
     * here, not from the previous move event.
     */
    private var lvIndext = 0f
    /**
     * True between a recorded start point and ACTION_UP. A move that arrives without a down event
     * records its own start point first.
     */
    private var isActionDown = false
    /**
     * Action bar height in pixels. A drag must be longer than this before the bars are hidden or
     * shown.
     */
    private var actionbarHeight: Int = 0
    private var action_bar: View? = null
    private var id_main_bottom: View? = null
    /**
     * Bar state as last requested by the touch listener through onScrollDirectionChanged. It is
     * kept apart from trueForShow, which the animation methods check.
     */
    private var mTrueForShow = true
    /**
     * Kept so that each direction can cancel the other's running set before it starts.
     */
    private var mAnimatorSetHide: AnimatorSet? = null
    private var mAnimatorSetBack: AnimatorSet? = null
    private var mBrandUrlStr: String? = null
    private var mBrandTitleStr: String? = null
    /**
     * The when has no branches, so a checked change only reports the view to the analytics helper.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
        }
        /*埋点*/
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
    }

    /**
     * Slides both bars back to translation 0 over 200 ms. It returns at once when trueForShow is
     * already true, so repeated 161 messages start nothing. A running hide set is cancelled, and a
     * back set that is still running is left to finish.
     */
    private fun animateBack() {
        if (trueForShow) return
        trueForShow = true
        if (null != mAnimatorSetHide) {
            if (mAnimatorSetHide!!.isRunning) {
                mAnimatorSetHide!!.cancel()
            }
        }
        if (null != mAnimatorSetBack) {
            if (mAnimatorSetBack!!.isRunning) return
        }
        mAnimatorSetBack = AnimatorSet()
        // Starting from the current translationY lets an interrupted hide reverse from where it
        // stopped, for example from -60 to 0.
        val action_bar_animator = ObjectAnimator.ofFloat(action_bar!!, View.TRANSLATION_Y, action_bar!!.translationY, 0F)
        // The bottom bar starts from its current translation.
        val bottom_animator = ObjectAnimator.ofFloat(id_main_bottom!!, View.TRANSLATION_Y, id_main_bottom!!.translationY, 0F)
        val animators = ArrayList<Animator>()
        action_bar_animator.duration = 200
        bottom_animator.duration = 200
        animators.add(action_bar_animator)
        animators.add(bottom_animator)
        mAnimatorSetBack!!.playTogether(animators)
        mAnimatorSetBack!!.start()
        // Only the action bar animator drives BDValueAnimator. Passing -height turns each animated
        // translation into the fraction of the bar that is hidden.
        action_bar_animator.addUpdateListener(BDValueAnimator(-action_bar!!.height))
    }

    /**
     * Works like animateBack in the opposite direction: the action bar moves up by its own height
     * and the bottom bar moves down by its own height. It has the same trueForShow guard and first
     * cancels a running back set.
     */
    private fun animateHide() {
        if (!trueForShow) return
        trueForShow = false
        if (null != mAnimatorSetBack) {
            if (mAnimatorSetBack!!.isRunning) {
                mAnimatorSetBack!!.cancel()
            }
        }
        if (null != mAnimatorSetHide) {
            if (mAnimatorSetHide!!.isRunning) return
        }
        mAnimatorSetHide = AnimatorSet()
        val action_bar_animator = ObjectAnimator.ofFloat(action_bar!!, View.TRANSLATION_Y, action_bar!!.translationY, -action_bar!!.height.toFloat())
        val bottom_animator = ObjectAnimator.ofFloat(id_main_bottom!!, View.TRANSLATION_Y, id_main_bottom!!.translationY, id_main_bottom!!.height.toFloat())
        action_bar_animator.duration = 200
        bottom_animator.duration = 200
        val animators = ArrayList<Animator>()
        animators.add(action_bar_animator)
        animators.add(bottom_animator)
        mAnimatorSetHide!!.playTogether(animators)
        mAnimatorSetHide!!.start()
        action_bar_animator.addUpdateListener(BDValueAnimator(-action_bar!!.height))
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Assigned in initView. Every other use dereferences it with !!.
     */
    private var webview: ProgressWebView? = null
    private fun initView() {
        webview = findViewById<View>(R.id.webview) as ProgressWebView
        id_main_bottom = findViewById(R.id.id_main_bottom)
    }

    /**
     * Hides the soft keyboard for any click, then dispatches by view id. Every click is reported
     * to analytics after the when.
     */
    override fun onClick(view: View) {
        KeyboardUtil.getInstance().hideKeyboard(view)
        when (view.id) {
        // When at least one product is selected, the choice goes to the popup through handler
        // message 212, which carries servedData. Otherwise the after-sale page opens for the whole
        // product.
        R.id.btn_buy -> if (servedData != null && servedData!!.getmSelectedProductList().size > 0) {
            mHandler.obtainMessage(212, servedData).sendToTarget()
        } else {
            val userCellphone = UserManager.getInstance().getUser().mCellphone
            val productId = servedData!!.getmProductId()
            val intent = Intent(this, WebViewActivity::class.java)
            val htmlData = YBRImageDataWithHtml()
            // The parameters are appended directly, so the after-sale URL must already end in '?'
            // or '&'. For example, 'apply?' with product 9 gives
            // 'apply?LoginCellphone=…&ProductId=9'.
            htmlData.setmHtmlUrl(servedData!!.getmApplyAfterSaleUrl() + "LoginCellphone=" + userCellphone + "&ProductId=" + productId)
            htmlData.setmHtmlTitle("售后申请")
            intent.putExtra("IntentSerialObject", htmlData)
            startActivity(intent)
            // This screen finishes after it starts the after-sale page.
            finish()
        }
        R.id.btn_arrange -> {
            val intent = Intent(this, OrderServeFeedBackActivity::class.java)
            intent.putExtra("IntentTrueFormOrder", true)
            // The next screen gets servedData through the session, not the intent; only the flag
            // travels as an extra.
            SysApplicationImpl.getSession().save(servedData)
            startActivity(intent)
        }
        R.id.btn_back -> finish()
        // Tapping the title scrolls the page to the top. Any exception is printed only in debug
        // builds.
        R.id.title -> try {
            webview!!.scrollTo(0, 0)
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
        }
        else -> {
        }
    }
        /*埋点*/
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // All setup after setContentView runs in one try block. Any exception is printed in debug
        // builds, and then jumpToTab is called.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.served_webview_layout)
        StatusBarUtil.setLightStatusBar(this@ServedProcessWebActivity, true)

        try {
            action_bar = findViewById(R.id.actionBar)
            val btn_buy = findViewById<View>(R.id.btn_buy)
            ClickBinder.bind(btn_buy, this)
            val btn_arrange = findViewById<View>(R.id.btn_arrange)
            ClickBinder.bind(btn_arrange, this)
            val title = findViewById<View>(R.id.title) as TextView
            ClickBinder.bind(title, this)
            val btn_back = findViewById<View>(R.id.btn_back)
            ClickBinder.bind(btn_back, this)
            servedData = SysApplicationImpl.getSession().load(YBRServedData::class.java)

            // Must run before the WebView settings below, because webview is only assigned here.
            initView() //初始化控件
            actionbarHeight = DimenUtil.getDimenPx(R.dimen.actionbar_height)
            // Mixed-content mode exists only from API 21. Setting it keeps an https page from
            // loading http scripts.
            if (Build.VERSION.SDK_INT >= 21) {
                //设置 WebView 混合模式
                webview!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            val webSettings = webview!!.settings
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            if (null != findViewById<View>(R.id.fail_layout)) findViewById<View>(R.id.fail_layout).visibility = View.GONE
            mBrandUrlStr = intent.getStringExtra("IntentUrlFlag")
            mBrandTitleStr = intent.getStringExtra("IntentTitleFlag")
            // A missing title extra leaves mBrandTitleStr null, which clears the title text.
            title.text = mBrandTitleStr

            // Decides bar visibility from the vertical drag distance since the start point. With
            // actionbarHeight 150, a start at y 1000 and a move to 800 give a distance of 200.
            // That passes both 30 and 150, so the bars are considered for hiding. The listener
            // returns false, so the WebView still scrolls on the same events.
            webview!!.setOnTouchListener { view, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    lvIndext = motionEvent.y
                    isActionDown = true
                } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                    if (!isActionDown) {
                        isActionDown = true
                        lvIndext = motionEvent.y
                    } else {
                        val my = motionEvent.y
                        if (lvIndext - my > 30) {
                            if (lvIndext - my > actionbarHeight) {
                                // Measures how much scaled content remains below the viewport. At
                                // 2500 px or less, hidden bars come back even on an upward drag.
                                // For content 4000 at scale 1, height 1500 and scrollY 1000, 1500
                                // px remain, so the bars are shown.
                                if (!mTrueForShow && webview!!.contentHeight * webview!!.scale - (webview!!.height + webview!!.scrollY) <= 2500) {
                                    onScrollDirectionChanged(true) //向上滑动
                                    return@setOnTouchListener false
                                }
                                // Far from the end, for example with 3000 px remaining, an upward
                                // drag hides visible bars.
                                if (mTrueForShow && webview!!.contentHeight * webview!!.scale - (webview!!.height + webview!!.scrollY) > 2500) {
                                    onScrollDirectionChanged(false)
                                }
                            }
                        } else if (!mTrueForShow && my - lvIndext > actionbarHeight) {
                            // A downward drag longer than the action bar height shows hidden bars
                            // anywhere on the page.
                            onScrollDirectionChanged(true)
                        }
                    }
                } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                    // The next gesture records a fresh start point.
                    isActionDown = false
                }
                false
            }

            // If the URL extra is missing, the concatenation turns null into the string "null".
            webview!!.loadUrl(mBrandUrlStr + "")
            SensorsDataAutoTrackHelper.loadUrl2(webview, mBrandUrlStr + "")
            webview!!.webViewClient = BDWebViewClient(this)
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
            jumpToTab()
        }
    }

    /**
     * Stores the requested state in mTrueForShow and posts 161 to show or 162 to hide. The
     * animation then runs from the handler, not inside the touch callback.
     */
    private fun onScrollDirectionChanged(b: Boolean) {
        mTrueForShow = b
        mHandler.sendEmptyMessage(if (b) 161 else 162)
    }

    /**
     * Non-null while the selection popup is showing. showSelectToastPop uses it to toggle the
     * popup.
     */
    var guiderWindow: PopupWindow? = null

    /**
     * 选择售后商品弹窗
     */
    protected fun showSelectToastPop(relativeView: View?, servedData: YBRServedData) {
        // A call while the popup already exists dismisses it instead of building a new one.
        if (guiderWindow == null) {
            val contentView = LayoutInflater.from(this).inflate(R.layout.poper_served_select, null)
            val sell_cancel = contentView.findViewById<View>(R.id.share_cancel) as TextView
            val share_sure = contentView.findViewById<View>(R.id.share_sure) as Button
            val lv = contentView.findViewById<View>(R.id.lv) as ListView

            val adapter = ServedProductSelectAdapter(this, servedData.getmSelectedProductList())

            lv.adapter = adapter
            share_sure.setOnClickListener { v ->
                val selectedMap = adapter.selectedMap

                val productIds = StringBuilder()
                var isAllNotSelect = true
                // Collects the product code of every row whose selectedMap entry is 1 and joins
                // them with commas. With entries 0→1, 1→0 and 2→1, the result holds the codes of
                // rows 0 and 2, for example 'A,C'.
                for (index in selectedMap.keys) {
                    val key = index.toInt()
                    val status = selectedMap[key]
                    if (status!!.toInt() == 1) {
                        isAllNotSelect = false
                        productIds.append(if (productIds.isNotEmpty()) "," else "")
                                .append(servedData.getmSelectedProductList()[key].getmTCPBH())
                    }
                }

                // If nothing is selected, a toast asks for a choice and the popup stays open.
                if (isAllNotSelect) {
                    ToastHolder.getInstance()?.showToast("请选择")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return@setOnClickListener
                }

                val userCellphone = UserManager.getInstance().getUser().mCellphone
                val productId = servedData.getmProductId()
                val intent = Intent(this, WebViewActivity::class.java)
                val htmlData = YBRImageDataWithHtml()
                // Same URL as the direct path in onClick, with selected_ids added for the joined
                // codes.
                htmlData.setmHtmlUrl(servedData.getmApplyAfterSaleUrl() + "LoginCellphone=" +
                        userCellphone + "&ProductId=" + productId + "&selected_ids=" + productIds)
                htmlData.setmHtmlTitle("售后申请")
                intent.putExtra("IntentSerialObject", htmlData)
                startActivity(intent)
                // Unlike the direct path, this screen is not finished; only the popup is dismissed
                // and cleared.
                this@ServedProcessWebActivity.guiderWindow!!.dismiss()
                this@ServedProcessWebActivity.guiderWindow = null
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // Tapping the content view outside its controls closes the popup in the same way as
            // cancel.
            contentView.setOnClickListener { v ->
                this@ServedProcessWebActivity.guiderWindow!!.dismiss()
                this@ServedProcessWebActivity.guiderWindow = null
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            sell_cancel.setOnClickListener { v ->
                this@ServedProcessWebActivity.guiderWindow!!.dismiss()
                this@ServedProcessWebActivity.guiderWindow = null
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            // Sized to match the parent and shown at the bottom of relativeView's window.
            this.guiderWindow = PopupWindow(contentView)
            this@ServedProcessWebActivity.guiderWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            this@ServedProcessWebActivity.guiderWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT

            this@ServedProcessWebActivity.guiderWindow!!.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0)
        } else {
            guiderWindow!!.dismiss()
            guiderWindow = null
        }
    }

    /**
     * Scales the action bar's hidden fraction to rgsHight, the dp_50 dimension in pixels. With bar
     * height 150, rgsHight 150 and a value of -75, the fraction is 0.5 and scorllHeight is 75. The
     * bar is then laid out from -75 to 75, and the WebView gets top and bottom margins of 75. A
     * fully hidden bar gives margins of 0, and a fully shown bar gives rgsHight.
     */
    inner class BDValueAnimator(value: Int) : ValueAnimator.AnimatorUpdateListener {
        var mValue: Float
        val rgsHight = this@ServedProcessWebActivity.resources.getDimension(R.dimen.dp_50).toInt()

        init {
            mValue = value.toFloat()
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            val scorllHeight = (value / mValue * rgsHight).toInt()
            // Sets the bar's bounds directly to the screen width, in addition to the translation
            // that the animator applies.
            action_bar!!.layout(0, -scorllHeight, ScreenUtil.getScreenWidth(), rgsHight - scorllHeight)
            val params = webview!!.layoutParams as FrameLayout.LayoutParams
            params.setMargins(0, rgsHight - scorllHeight, 0, rgsHight - scorllHeight)
            webview!!.layoutParams = params
        }
    }

    /**
     * Created with the constructing thread's looper. Codes 161 and 162 come from
     * onScrollDirectionChanged, and 212 comes from the buy button.
     */
    override var mHandler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                161 -> animateBack() // 显示顶部和底部栏
                162 -> animateHide() // 隐藏顶部和底部栏
                212 -> {
                    // 显示售后商品选择弹窗
                    val dataObj = msg.obj
                    // A message without data shows nothing.
                    if (dataObj != null) {
                        showSelectToastPop(webview, dataObj as YBRServedData)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For REQUEST_CODE, a result of 1 closes this screen and 0, the value of RESULT_CANCELED,
        // reloads the original URL. Other results are only passed to super.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish()
        } else if (requestCode == REQUEST_CODE && resultCode == 0) {
            webview!!.loadUrl("$mBrandUrlStr")
            SensorsDataAutoTrackHelper.loadUrl2(webview, "$mBrandUrlStr")
        }
    }

    /**
     * The guard that animateBack and animateHide check and set, so each runs once per change of
     * state. It starts true, matching bars at translation 0.
     */
    var trueForShow: Boolean = true

}
