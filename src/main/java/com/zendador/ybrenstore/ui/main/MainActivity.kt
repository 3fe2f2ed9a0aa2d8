/*
 * MainActivity is the app's bottom-tab shell. initData fills fragmentMap with the tab fragments
 * under indices 0–3, then selects a tab by simulating a click on the view whose id comes from the
 * intent. Tab clicks go through switchTab, which swaps the fragment with FragmentSwitcher and
 * restyles the tab bar. View-model events observed in initViewObservable open dialogs, toggle the
 * mall tab between MALL and MALL_TOP, or route to pages through PermissionChecker.openPage.
 * handleIntent routes incoming intents on create and on onNewIntent. isUpdateDialogShow, set by
 * handleAppUpdate, stops showIndexBanner from stacking a banner over the update dialog.
 */
package com.zendador.ybrenstore.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.activity.ContentFragmentActivity
import com.zendador.base.adapter.BaseRecyclerAdapter as BaseItemAdapter
import com.zendador.base.util.BroadcastRegistry
import com.zendador.base.util.setSafeClick
import com.zendador.base.util.LogUtils
import com.zendador.base.util.PrivateProcessUtils
import com.zendador.base.util.ScreenUtils
import com.zendador.base.util.SizeUtils
import com.zendador.base.util.SpUtils
import com.zendador.base.util.StatusBarUtils
import com.zendador.base.widget.UnreadCountTextView
import com.zendador.ybrenstore.DataModule.Data.YBRCpmsData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRSVIPData
import com.zendador.ybrenstore.DataModule.Data.YBRStringData
import com.zendador.ybrenstore.DataModule.Data.YBRUpdateData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.common.dialog.ImageBannerDialog
import com.zendador.ybrenstore.common.dialog.LayoutDialog
import com.zendador.ybrenstore.common.dialog.PermissionHelper
import com.zendador.ybrenstore.ext.PermissionChecker
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.ui.arrangement.ArrangementNewActivity
import com.zendador.ybrenstore.ui.base.BaseRewardActivity
import com.zendador.ybrenstore.ui.cart.CartFragment
import com.zendador.ybrenstore.ui.main.category.CategoryFragment
import com.zendador.ybrenstore.ui.main.mall.MallFragment
import com.zendador.ybrenstore.ui.main.my.MyFragment
import com.zendador.ybrenstore.ui.vip.VipCenterActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.FragmentHolder
import com.zendador.ybrenstore.util.FragmentSwitcher
import com.zendador.ybrenstore.util.MessagePushHelper
import com.zendador.ybrenstore.util.PushAliasHelper
import com.zendador.ybrenstore.view.RoundCornerImageViewStroke
import com.bumptech.glide.Glide
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo
import com.facebook.drawee.view.SimpleDraweeView
import com.igexin.sdk.PushManager

class MainActivity : BaseRewardActivity<MallViewModel>() {

    /**
     * Assigned in initView and kept as a field so onDestroy can remove this same instance from the
     * view tree observer.
     */
    private lateinit var preDrawListener: ViewTreeObserver.OnPreDrawListener
    /**
     * Stays null until the first switchTab call, so that first call never short-circuits. MALL_TOP
     * is set only by the scroll observer, and only while the mall tab is current.
     */
    private var currentTabModel: TabMode? = null
    /**
     * 是否显示了更新弹框
     */
    private var isUpdateDialogShow = false
    /**
     * 更新请求码
     */
    private val CODE_UPDATE = 100

    /**
     * 底部tab对应的fragment
     */
    private val fragmentMap = mutableMapOf<Int, FragmentHolder>()

    /**
     * Finishes this activity on any delivery for the action registered at the end of initData,
     * whatever the intent carries; onDestroy unregisters it.
     */
    private val mainReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    /**
     * MALL and MALL_TOP both show fragment index 0. MALL_TOP only swaps the mall icon and turns
     * the next mall tap into a scroll-to-top request.
     */
    enum class TabMode {
        MALL, MALL_TOP, CATEGORY, CART, ME
    }

    override fun getLayoutResID() = R.layout.main_tab

    override fun initData() {
        super.initData()
        PushManager.getInstance().initialize(this)
        // The map must be filled before the performClick below, because the click runs switchTab,
        // which hands this map to FragmentSwitcher with an index key.
        fragmentMap[0] = FragmentHolder(MallFragment::class.java)
        fragmentMap[1] = FragmentHolder(CategoryFragment::class.java)
        fragmentMap[2] = FragmentHolder(CartFragment::class.java)
        fragmentMap[3] = FragmentHolder(MyFragment::class.java)

        // The tab is chosen by view id, defaulting to the mall tab. performClick runs the listener
        // attached in initView. If the id is not in the layout, findViewById returns null and no
        // tab is selected. If the id is the cart tab, the cart activity opens instead of a
        // fragment.
        val id = intent.getIntExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.tab_mall)
        val selectedButton = findViewById<View>(id)
        selectedButton?.performClick()

        // A logged-in user gets the push alias bound to their user id and their data loaded.
        // Otherwise the one-key login manager's phone-info request is fired, with an empty
        // callback.
        if (checkLogin()) {
            PushAliasHelper.bindAlias(UserManager.getInstance().user.mUserId)
            viewModel.loadUserData()
        } else {
            com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().getPhoneInfo { _, _ ->
            }
        }
        viewModel.loadStartupData()
        handleIntent(intent)
        // Registered last, after startup loading and intent routing are already triggered.
        BroadcastRegistry.getRegistry(this).register(mainReceiver, "com.zendador.ybrenstore.activityFinish")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        // Routing runs before the tab re-selection. A new intent without the tab extra falls back
        // to the mall tab, so any such intent returns the user to it.
        val id = intent.getIntExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.tab_mall)
        val selectedButton = findViewById<View>(id)
        selectedButton?.performClick()
    }

    override fun initView() {
        super.initView()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setLightMode(this, true)
        // The arrangement entry is not a TabMode. It always launches its own activity and leaves
        // currentTabModel unchanged.
        findViewById<LinearLayout>(R.id.tab_arrangement).setSafeClick {
            startActivity(Intent(this, ArrangementNewActivity::class.java))
        }
        findViewById<FrameLayout>(R.id.tab_mall).setOnClickListener {
            switchTab(TabMode.MALL)
        }
        findViewById<LinearLayout>(R.id.tab_category).setOnClickListener {
            switchTab(TabMode.CATEGORY)
        }
        // The cart entry does not call switchTab. After checkLogin(true) passes, it opens
        // ContentFragmentActivity, which is given CartFragment's class name and told to hide its
        // action bar. When the check fails, nothing happens here.
        findViewById<ConstraintLayout>(R.id.tab_cart).setOnClickListener {
            if (checkLogin(true)) {
                val intent = Intent(this, ContentFragmentActivity::class.java)
                intent.putExtra("fragmentName", CartFragment::class.java.name)
                intent.putExtra("showActionbar", false)
                startActivity(intent)
            }
        }
        findViewById<ConstraintLayout>(R.id.tab_me).setOnClickListener {
            switchTab(TabMode.ME)
        }

        // Starts the arrangement icon's AnimationDrawable. The listener stays registered until
        // onDestroy, so start() is called before every draw pass. Returning true lets each draw
        // proceed.
        preDrawListener = ViewTreeObserver.OnPreDrawListener {
            ((findViewById<ImageView>(R.id.iv_tab_arrangement)).drawable as AnimationDrawable).start()
            true
        }
        findViewById<ImageView>(R.id.iv_tab_arrangement).viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    private fun switchTab(tabMode: TabMode) {
        // Re-tapping the current tab does nothing. Because MALL_TOP differs from MALL, a mall tap
        // while in MALL_TOP passes this check and reaches the scroll-to-top branch below.
        if (currentTabModel == tabMode) {
            return
        } else {
            // The state is deliberately left as MALL_TOP. The scroll observer moves it back to
            // MALL once the position drops under its threshold. Example: current MALL_TOP, tap
            // mall → scrollToTopEvent becomes true, no fragment switch, no restyle.
            if (currentTabModel == TabMode.MALL_TOP && tabMode == TabMode.MALL) {
                viewModel.scrollToTopEvent.value = true
                return
            }
            currentTabModel = tabMode
        }
        when (tabMode) {
            // The mall tab leaves the status bar mode as it was. The other tabs force light mode
            // after switching.
            TabMode.MALL, TabMode.MALL_TOP -> FragmentSwitcher.switchTo(this, R.id.tabcontent, 0, fragmentMap)
            TabMode.CATEGORY -> {
                FragmentSwitcher.switchTo(this, R.id.tabcontent, 1, fragmentMap)
                StatusBarUtils.setLightMode(this, true)
            }
            TabMode.CART -> {
                FragmentSwitcher.switchTo(this, R.id.tabcontent, 2, fragmentMap)
                StatusBarUtils.setLightMode(this, true)
            }
            TabMode.ME -> {
                // Hides the "me" dot that handleAppUpdate may have shown, so opening this tab
                // counts as seeing the update hint.
                findViewById<UnreadCountTextView>(R.id.tab_me_unread).visibility = View.GONE
                FragmentSwitcher.switchTo(this, R.id.tabcontent, 3, fragmentMap)
                StatusBarUtils.setLightMode(this, true)
            }
        }

        // When the mall tab is selected, its text-and-icon layout is replaced by a single image.
        // The other three tabs switch between press and normal icons and between color_1 and
        // color_text_3.
        findViewById<LinearLayout>(R.id.tab_mall_content).visibility =
            if (tabMode == TabMode.MALL || tabMode == TabMode.MALL_TOP) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.tab_mall_image).visibility =
            if (tabMode == TabMode.MALL || tabMode == TabMode.MALL_TOP) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.tab_category_image).setImageResource(if (tabMode == TabMode.CATEGORY) R.mipmap.icon_tab_category_press else R.mipmap.icon_tab_category_normal)
        findViewById<TextView>(R.id.tab_category_text).setTextColor(SizeUtils.color(if (tabMode == TabMode.CATEGORY) R.color.color_1 else R.color.color_text_3))
        findViewById<ImageView>(R.id.tab_cart_image).setImageResource(if (tabMode == TabMode.CART) R.mipmap.icon_tab_cart_press else R.mipmap.icon_tab_cart_normal)
        findViewById<TextView>(R.id.tab_cart_text).setTextColor(SizeUtils.color(if (tabMode == TabMode.CART) R.color.color_1 else R.color.color_text_3))
        findViewById<ImageView>(R.id.tab_me_image).setImageResource(if (tabMode == TabMode.ME) R.mipmap.icon_tab_me_press else R.mipmap.icon_tab_me_normal)
        findViewById<TextView>(R.id.tab_me_text).setTextColor(SizeUtils.color(if (tabMode == TabMode.ME) R.color.color_1 else R.color.color_text_3))
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the view model to this lifecycle on every resume.
        viewModel.bindLifecycle(this)

        if (checkLogin()) {
            // Only a logged-in user's cart count is requested. Otherwise the badge is hidden
            // directly, since no count will arrive to update it.
            viewModel.refreshCartUnread()
        } else {
            findViewById<UnreadCountTextView>(R.id.tab_cart_unread).visibility = View.GONE
        }
    }


    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.run {
            // A URI with a URLType query parameter is opened as that page type, with URLParam as
            // the event id and the whole URI as the page URL. Otherwise it is opened as type "1"
            // with the URI as the URL, and the extra true flag is passed to openPage.
            uriEvent.observe(this@MainActivity, {
                if (it.getQueryParameter("URLType") != null) {
                    val type = it.getQueryParameter("URLType")
                    val eventId = it.getQueryParameter("URLParam")
                    val data = YBRImageDataWithHtml().apply {
                        setmType(type)
                        setmIsShare("0")
                        setmHtmlTitle("尚品定制")
                        setmEventId(eventId)
                        setmHtmlUrl(it.toString())
                    }

                    PermissionChecker.openPage(this@MainActivity, data.getmType(), data)
                } else {
                    val data = YBRImageDataWithHtml().apply {
                        setmType("1")
                        setmIsShare("0")
                        setmHtmlTitle("尚品定制")
                        setmHtmlUrl(it.toString())
                    }
                    PermissionChecker.openPage(this@MainActivity, "1", data, true)
                }
            })
            categoryClickEvent.observe(this@MainActivity, {
                // Reuses the tab's click listener, so the usual switchTab checks and restyling
                // apply.
                findViewById<LinearLayout>(R.id.tab_category).performClick()
            })
            refreshEvent.observe(this@MainActivity, {
                // Each refresh re-evaluates which startup dialog, if any, to show from the shared
                // startup data.
                showIndexBanner()
            })
            loadingEvent.observe(this@MainActivity, {
                PrivateProcessUtils.dismissLoading(this@MainActivity)
            })
            // 滚动过程中
            scrollPositionEvent.observe(this@MainActivity, {
                // The threshold is screen height minus tab-bar height. Example: a 2000 px screen
                // with a 150 px tab bar gives 1850, so any position above 1850 moves MALL to
                // MALL_TOP and swaps the icon. While another tab is current, neither branch
                // changes anything.
                if (it > ScreenUtils.height() - SizeUtils.dimen(R.dimen.tab_height)) {
                    if (currentTabModel == TabMode.MALL) {
                        currentTabModel = TabMode.MALL_TOP
                        findViewById<ImageView>(R.id.tab_mall_image).setImageResource(R.mipmap.icon_tab_mall_image_top)
                    }
                } else {
                    if (currentTabModel == TabMode.MALL_TOP) {
                        currentTabModel = TabMode.MALL
                        findViewById<ImageView>(R.id.tab_mall_image).setImageResource(R.mipmap.icon_tab_mall_image)
                    }
                }
            })
            updateDataEvent.observe(this@MainActivity, {
                handleAppUpdate(it)
            })
            cartUnreadEvent.observe(this@MainActivity, {
                // The count string is shown as given when it is non-empty and not "0". Null, empty
                // and "0" all hide the badge.
                if (!it.isNullOrEmpty() && it != "0") {
                    findViewById<UnreadCountTextView>(R.id.tab_cart_unread).visibility = View.VISIBLE
                    findViewById<UnreadCountTextView>(R.id.tab_cart_unread).text = it
                } else {
                    findViewById<UnreadCountTextView>(R.id.tab_cart_unread).visibility = View.GONE
                }
            })
        }
    }

    private fun showIndexBanner() {
        // Skips while the activity is finishing, and while an update dialog is shown, so two
        // dialogs do not stack.
        if (isFinishing || isUpdateDialogShow) {
            return
        }
        // 如果要显示banner的情况，先去通知开关和跳banner之间判断
        val mainData = SysApplicationImpl.ActivityStack.getInstance().cpmsData
        // The data comes from the application's ActivityStack singleton, not from the event value.
        // The notification check runs first: when its status is "0" and push messages are
        // disabled, only a permission request is made and no banner is considered.
        if (mainData.getmAppPushNotice()?.getmNoticeStatus() == "0" && !MessagePushHelper.isEnabled(this)) {
            PermissionHelper.requestPermission(this)
        } else {
            if (checkLogin()) {
                // A logged-in user with a non-empty SVIP level gets the SVIP dialog, which
                // replaces every index-banner type.
                if (!mainData.msvipDetail.msvipLevel.isNullOrEmpty()) {
                    showSvipUpdateDialog(mainData.msvipDetail)
                    return
                }
            }

            // Any banner type not matched here, such as "2", "4" or an unknown value, shows
            // nothing.
            if (mainData.getmIndexBannerType() == "2") {
                // 类型2不弹框
            } else if (mainData.getmIndexBannerType() == "1") {
                showCommentDialog(mainData)
            } else if (mainData.getmIndexBannerType() == "3") {
                showGifBannerDialog(mainData)
            } else if (mainData.getmIndexBannerType() == "0" && mainData.getmIndexBanner()?.isImageInvalid() == true) {
                // Type "0" opens ImageBannerDialog with 0f only when the banner's isImageInvalid()
                // returns true.
                ImageBannerDialog(this, mainData.getmIndexBanner()!!, 0f).show()
            } else if (mainData.getmIndexBannerType() == "0" && mainData.getmIndexBanner()?.isImageInvalid() == true) {
                ImageBannerDialog(this, mainData.getmIndexBanner()!!).show()
            } else if (mainData.getmIndexBannerType() == "4") {

            }
        }
    }

    /**
     * 显示gif banner弹框
     */
    private fun showGifBannerDialog(cpmsData: YBRCpmsData) {
        // Returns without a dialog when there is no gif banner, or when its isImageSizeInvalid()
        // returns false.
        if (cpmsData.getmGifBanner() == null) return
        if (!cpmsData.getmGifBanner()!!.isImageSizeInvalid()) {
            return
        }
        val alertDialog = LayoutDialog(this, R.layout.alert_dialog_gif)
        alertDialog.show()
        val cancelButton = alertDialog.findViewById<ImageView>(R.id.btnCancel)
        val image = alertDialog.findViewById<SimpleDraweeView>(R.id.image)

        val params = image.layoutParams as LinearLayout.LayoutParams
        params.width = ScreenUtils.width()
        // The image spans the screen width, and its height is width times imageRate, defaulting to
        // 1 when the banner is absent. Example: 1080 px × 1.5 → 1620 px.
        params.height = (params.width * (cpmsData.getmGifBanner()?.imageRate ?: 1f)).toInt()
        image.layoutParams = params

        cancelButton.setOnClickListener {
            alertDialog.dismiss()
        }
        image.setOnClickListener {
            // 不为空，调转
            if (!cpmsData.getmGifBanner()?.getmHtmlUrl().isNullOrEmpty()) {
                alertDialog.dismiss()
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("IntentSerialObject", cpmsData.getmGifBanner())
                startActivity(intent)
            }
        }

        // gif显示
        val url: String? = cpmsData.getmGifBanner()?.getmImgUrl()
        // Only an exact ".gif" or ".GIF" suffix takes the animated Glide path. A mixed-case suffix
        // loads through the plain path. A null URL is loaded as an empty string.
        if (url?.endsWith(".gif") == true || url?.endsWith(".GIF") == true) {
            Glide.with(this)
                .asGif()
                .load(if (url.isNullOrEmpty()) "" else url)
                .into(image)
        } else {
            Glide.with(this)
                .load(if (url.isNullOrEmpty()) "" else url)
                .into(image)
        }
    }

    /**
     * 评论
     */
    private fun showCommentDialog(cpmsData: YBRCpmsData) {
        // This builds a full-screen dialog from the grade banner: consultant name, service time
        // and portrait. Its button opens the banner URL in WebViewActivity.
        val alertDialog = LayoutDialog(this, R.layout.alert_dialog_comment)
        alertDialog.show()
        val bgLayout = alertDialog.findViewById<View>(R.id.sailLayout)
        val btnBottom = alertDialog.findViewById<View>(R.id.btnComment)
        val cancelButton = alertDialog.findViewById<ImageView>(R.id.btnCancel)
        val image = alertDialog.findViewById<ImageView>(R.id.image)
        val userName = alertDialog.findViewById<TextView>(R.id.nickname)
        val serviveTime = alertDialog.findViewById<TextView>(R.id.service_time)
        val params = bgLayout.layoutParams as RelativeLayout.LayoutParams
        // The background layout is stretched to the full screen size in pixels, so the dialog
        // content is laid out against the whole display.
        params.width = ScreenUtils.width()
        params.height = ScreenUtils.height()
        bgLayout.layoutParams = params

        userName.text = cpmsData.getmGradeBanner()?.getmConsultantName()
        // In a string template, a null service time becomes the text "null" after the prefix.
        serviveTime.text = "服务时间: ${cpmsData.getmGradeBanner()?.getmServiceTime()}"

        cancelButton.setOnClickListener {
            alertDialog.dismiss()
        }

        btnBottom.setOnClickListener {
            // 不为空，调转
            if (!cpmsData.getmGradeBanner()?.getmHtmlUrl().isNullOrEmpty()) {
                alertDialog.dismiss()
                val intent = Intent(this, WebViewActivity::class.java)
                val imageData = YBRImageDataWithHtml()
                imageData.setmHtmlUrl(cpmsData.getmGradeBanner()?.getmHtmlUrl() ?: "")
                imageData.setmHtmlTitle("顾问评价")
                intent.putExtra("IntentSerialObject", imageData)
                startActivity(intent)
            }
        }

        // The same local image is used as placeholder and error image, so a missing portrait URL
        // leaves that image in place.
        Glide.with(this)
            .load(cpmsData.getmGradeBanner()?.getmConsultantImgUrl())
            .placeholder(R.mipmap.translate)
            .error(R.mipmap.translate)
            .into(image)
    }

    /**
     * 显示图片banner弹框
     *
     * @param imageViewWithHtml banner
     * @param horizontalSpaceDp 左右边距(dp)
     */
    private fun showImageBannerDialog(imageViewWithHtml: YBRImageDataWithHtml, horizontalSpaceDp: Int) {
        // Returns without a dialog when isImageSizeInvalid() returns false.
        if (!imageViewWithHtml.isImageSizeInvalid()) {
            return
        }
        val alertDialog = LayoutDialog(this, R.layout.alert_dialog_image)
        alertDialog.show()
        val cancelButton = alertDialog.findViewById<ImageView>(R.id.btnCancel)
        val image1 = alertDialog.findViewById<ImageView>(R.id.image)
        val params = image1.layoutParams as LinearLayout.LayoutParams
        // Width is the screen width minus twice the dp margin converted to px, and height is width
        // times imageRate. Example: 20 dp at 3× density → 60 px; 1080 − 120 = 960 px wide; rate
        // 0.5 → 480 px high.
        val padding = ScreenUtils.dp2px(this, horizontalSpaceDp)
        val width = ScreenUtils.width() - padding * 2
        val height = (width * imageViewWithHtml.imageRate).toInt()
        params.width = width
        params.height = height
        params.leftMargin = padding
        params.rightMargin = padding
        image1.layoutParams = params

        val url = imageViewWithHtml.getmImgUrl()
        // An empty or null URL falls back to a bundled asset image.
        Glide.with(this)
            .load(if (url.isNullOrEmpty()) "file:///android_asset/asset_ybren_loading_small.png" else url)
            .into(image1)

        // Closing the dialog reports click type "1", the same as a successful tap on the image.
        cancelButton.setOnClickListener {
            alertDialog.dismiss()
            viewModel.reportBannerClick("1")
        }

        // The dialog closes first either way. The VIP center opens and the click is reported only
        // when checkLogin(true) passes.
        image1.setOnClickListener {
            alertDialog.dismiss()
            if (checkLogin(true)) {
                startActivity(Intent(this, VipCenterActivity::class.java))
                viewModel.reportBannerClick("1")
            } else {
                alertDialog.dismiss()
            }
        }
    }

    /**
     * 显示SVIP升级弹框
     *
     * @param dataObject SVIP数据
     */
    private fun showSvipUpdateDialog(dataObject: YBRSVIPData) {
        // Shows the SVIP upgrade dialog. Every click report from it uses type "2", while the image
        // banner dialog uses "1".
        val alertDialog = LayoutDialog(this, R.layout.alert_dialog_svip_update)
        alertDialog.show()
        val cancelButton = alertDialog.findViewById<View>(R.id.btnCancel)
        cancelButton.setOnClickListener {
            alertDialog.dismiss()
            viewModel.reportBannerClick("2")
        }

        val bgLayout = alertDialog.findViewById<View>(R.id.bgLayout)
        val bgParams = bgLayout.layoutParams
        // The background is the screen width minus dp_60, with a 389:296 height-to-width ratio.
        // Example: 1080 − 180 = 900 → 900 × 389 / 296 = 1182.77, truncated to 1182.
        var dp60 = SizeUtils.dimen(R.dimen.dp_60)
        bgParams.width = ScreenUtils.width() - dp60
        bgParams.height = (bgParams.width * 389f / 296f).toInt()
        bgLayout.layoutParams = bgParams

        val bgImg = alertDialog.findViewById<ImageView>(R.id.bg_img)
        val url = dataObject.msvipCardImage.imageUrl
        if (!url.isNullOrEmpty()) {
            val dp100 = SizeUtils.dimen(R.dimen.dp_100)
            val bgImgLp = bgImg.layoutParams
            bgImgLp.width = ScreenUtils.width() - dp100
            // The card image is resized to the screen width minus dp_100 at a 151:256 ratio, and
            // loaded, only when its imageUrl is non-empty. Otherwise it keeps its layout size and
            // is not loaded.
            bgImgLp.height = (bgImgLp.width * 151f / 256f).toInt()

            bgImg.layoutParams = bgImgLp

            Glide.with(this)
                .load(dataObject.msvipCardImage.getmImgUrl())
                .into(bgImg)
        }
        val user = alertDialog.findViewById<RoundCornerImageViewStroke>(R.id.user)
        Glide.with(this)
            .load(dataObject.mUserPortrait.getmImgUrl())
            .into(user)
        val nickname = alertDialog.findViewById<TextView>(R.id.nickname)
        val title = alertDialog.findViewById<TextView>(R.id.title)
        title.text = dataObject.msvipLevelName
        nickname.text = dataObject.mName
        // Each level string from "10" to "50" gives the nickname its own color. Any other level
        // keeps the color from the layout.
        when (dataObject.msvipLevel) {
            "10" -> {
                nickname.setTextColor(Color.parseColor("#364655"))
            }
            "20" -> {
                nickname.setTextColor(Color.parseColor("#484848"))
            }
            "30" -> {
                nickname.setTextColor(Color.parseColor("#6C4211"))
            }
            "40" -> {
                nickname.setTextColor(Color.parseColor("#4E515A"))
            }
            "50" -> {
                nickname.setTextColor(Color.parseColor("#DCAF8D"))
            }
        }
        val vipLevel = alertDialog.findViewById<ImageView>(R.id.vip_level)
        val url1 = dataObject.msvipIcon.getmImgUrl()
        if (!url1.isNullOrEmpty()) {
            Glide.with(this).load(url1).into(vipLevel)
        }
        val bgLayoutBottom = alertDialog.findViewById<View>(R.id.bgLayoutBottom)
        val bottomParams = bgLayoutBottom.layoutParams
        bottomParams.width = ScreenUtils.width() - SizeUtils.dimen(R.dimen.dp_60)
        // The bottom panel uses the same width as the background, with a 223:296 ratio. Example:
        // 900 px wide → 678 px high.
        bottomParams.height = (bottomParams.width * 223f / 296f).toInt()
        bgLayoutBottom.layoutParams = bottomParams
        val button = alertDialog.findViewById<View>(R.id.btnBottom)
        // The dialog stays open when the login check fails. Only a logged-in user's tap dismisses
        // it, opens the VIP center and reports the click.
        button.setOnClickListener {
            if (checkLogin(true)) {
                alertDialog.dismiss()
                startActivity(Intent(this, VipCenterActivity::class.java))
                viewModel.reportBannerClick("2")
            }
        }
        val recyclerView = alertDialog.findViewById<RecyclerView>(R.id.recycleview_layout)
        // Lists msvipDescArr vertically, one row per entry. Each row shows getmData() converted to
        // a string, and that string is also logged.
        recyclerView.adapter = object : BaseItemAdapter<YBRStringData, DescViewHolder>(
            this, dataObject.msvipDescArr, R.layout.alert_dialog_svip_update_text,
            DescViewHolder::class.java
        ) {
            override fun convert(holder: DescViewHolder, itemData: YBRStringData, position: Int) {
                LogUtils.log(itemData.getmData().toString())
                val textView = holder.textView()
                textView?.text = itemData.getmData().toString()
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the tab holders, removes the pre-draw listener added in initView and unregisters
        // the finish receiver from initData.
        fragmentMap.clear()
        (findViewById<ImageView>(R.id.iv_tab_arrangement)).viewTreeObserver.removeOnPreDrawListener(
            preDrawListener
        )
        BroadcastRegistry.getRegistry(this).unregister(mainReceiver)
    }

    /**
     * 处理APP内部页面跳转
     */
    private fun handleIntent(intent: Intent) {
        // Only the first matching source is used, in priority order: a serialized
        // YBRImageDataWithHtml extra, then a non-empty "Type" extra, then the intent's data URI.
        if (intent.hasExtra("IntentSerialObject")
            && intent.getSerializableExtra("IntentSerialObject") is YBRImageDataWithHtml
        ) {
            val image =
                intent.getSerializableExtra("IntentSerialObject") as YBRImageDataWithHtml
            // 直接跳转图文内容
            PermissionChecker.openPage(
                this,
                image.mType,
                image,
                true
            )
        } else if (!intent.getStringExtra("Type").isNullOrEmpty()) {
            // The "Param" extra fills the image URL, page URL and event id alike, and "Message"
            // becomes the title. Missing extras become empty strings.
            PermissionChecker.openPage(
                this,
                intent.getStringExtra("Type"),
                YBRImageDataWithHtml().apply
                {
                    setmType(intent.getStringExtra("Type"))
                    setmIsShare("0")
                    setmHtmlTitle(intent.getStringExtra("Message") ?: "")
                    setmImgUrl(intent.getStringExtra("Param") ?: "")
                    setmHtmlUrl(intent.getStringExtra("Param") ?: "")
                    setmEventId(intent.getStringExtra("Param") ?: "")
                }
            )
        } else if (intent.data != null) {
            // 外部链接唤起部分
            val uri = intent.data
            // For the app's own scheme, the Type, Param and Message query parameters map onto the
            // same fields as the extras branch above, with missing parameters as empty strings.
            if (intent.scheme?.startsWith("ybrenstore") == true) {
                val type = uri?.getQueryParameter("Type") ?: ""
                val eventId = uri?.getQueryParameter("Param") ?: ""
                val title = uri?.getQueryParameter("Message") ?: ""

                PermissionChecker.openPage(this, type, YBRImageDataWithHtml().apply
                {
                    setmType(type)
                    setmIsShare("0")
                    setmHtmlTitle(title)
                    setmImgUrl(eventId)
                    setmHtmlUrl(eventId)
                    setmEventId(eventId)
                }
                )
            } else if ((intent.scheme?.startsWith("https") == true || intent.scheme?.startsWith("http") == true) &&
                (uri?.host == "d.s.example" || uri?.host == "dtest.s.example")
            ) {
                // indexOf finds the marker and adding 10, its length, skips past it. Only the rest
                // of the URI, its path and query, reaches handleDeepLink.
                viewModel.handleDeepLink(uri.toString().let { it.substring(it.indexOf("s.example/") + 10) })

            } else if (intent.scheme?.startsWith("https") == true || intent.scheme?.startsWith("http") == true) {
                // Any other http or https URI opens as a type "1" page with the full URI as its
                // URL. URIs with other schemes are ignored.
                PermissionChecker.openPage(
                    this,
                    "1",
                    YBRImageDataWithHtml().apply {
                        setmType("1")
                        setmIsShare("0")
                        setmHtmlTitle("尚品定制")
                        setmHtmlUrl(uri.toString())
                    },
                    true
                )
            }
        }
    }

    /**
     * 更新APP
     */
    private fun handleAppUpdate(updateData: YBRUpdateData) {
        // The update data is copied into DownloadInfo, with hintType used as the force-update
        // flag.
        val downloadInfo = DownloadInfo().apply {
            setApkUrl(updateData.downUrl).setFileSize(updateData.size)
                .setProdVersionName(updateData.version).setUpdateLog(updateData.hintWord).setForceUpdateFlag(updateData.hintType)
        }
        // The Boolean returned by startUpdate decides whether showIndexBanner is suppressed
        // afterward.
        isUpdateDialogShow = com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateManager.getInstance()
            .startUpdate(this, downloadInfo, CODE_UPDATE)
        // 每个版本只显示一次"我的"tab上的小点
        val version: String = "meUpdateVersion-" + downloadInfo.versionName
        // The key is per version name. For version X it is "meUpdateVersion-X". The first call for
        // X stores "true" and may show the "me" dot, and every later call for X hides it. So the
        // dot appears at most once per version.
        if (SpUtils.getString(version, "").isNullOrEmpty()) {
            SpUtils.putString(version, "true")
            // 有没有更新
            if (updateData.hintType == "1"
                || updateData.hintType == "2"
                || updateData.hintType == "3"
                || updateData.hintType == "4"
            ) {
                // Only hint types "1" to "4" show the dot. Any other value, including null, hides
                // it.
                findViewById<UnreadCountTextView>(R.id.tab_me_unread).visibility = View.VISIBLE
            } else {
                findViewById<UnreadCountTextView>(R.id.tab_me_unread).visibility = View.GONE
            }
        } else {
            findViewById<UnreadCountTextView>(R.id.tab_me_unread).visibility = View.GONE
        }
    }
}
