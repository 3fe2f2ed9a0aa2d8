/*
 * Base activity for the store's screens. It registers a screen with the application object, wires
 * push and permission checking at creation, and offers shared helpers for navigation, dialogs,
 * phone calls, notification settings and payment. flatJump turns a banner or push item's type code
 * into an Intent, often parsing a URL-encoded JSON event id and handing the parsed data to the
 * next screen through SysApplicationImpl's transfer data. The reward flow runs as a loop: a
 * clipboard code is stored under the "Reward" preference, getCodeDetail requests its details into
 * the rewardData field, and the reply on mBaseActivityHandler shows or refreshes the reward
 * dialog. Subclasses supply mHandler, which receives results from the privacy-consent flow and
 * from share requests.
 */
package com.zendador.ybrenstore.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.alipay.sdk.app.PayTask
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRAppPushNotice
import com.zendador.ybrenstore.DataModule.Data.YBRCardData
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData
import com.zendador.ybrenstore.DataModule.Data.YBRCpmsData
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData
import com.zendador.ybrenstore.DataModule.Data.YBRFlashSailData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRRewordData
import com.zendador.ybrenstore.DataModule.Data.YBRSbCategoryItemData
import com.zendador.ybrenstore.DataModule.Data.YBRShareData
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.fragment.CategoryFragment
import com.zendador.ybrenstore.login.LoginGuard
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.push.PushService
import com.zendador.ybrenstore.util.ActivityHelper
import com.zendador.ybrenstore.util.AnalyticsTracker
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.LoginUtil
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.igexin.sdk.PushManager

import java.net.URLDecoder
import java.util.HashMap
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import org.json.JSONObject

/**
 * Coroutines launched on this scope run on the main thread and are cancelled in onDestroy.
 */
abstract class BaseActivity : FragmentActivity(), CoroutineScope by MainScope() {

    /**
     * Request code that startPermissionsActivity hands to PermissionsActivity.
     */
    @JvmField
    protected val REQUEST_CODE = 305
    /**
     * Reward details shared across three methods: getCodeDetail fills this from the response,
     * while mBaseActivityHandler and updateRewardUI read it.
     */
    private var rewardData = YBRRewordData()
    /**
     * Message what-code that pay_alipay uses when it posts the payment result to the caller's
     * handler.
     */
    @JvmField
    protected val SDK_PAY_FLAG = 1989
    /**
     * Filled by the type "11" share request in flatJump; the reply goes to mHandler.
     */
    protected val mbaseActivityShareResultData = YBRShareData()
    /**
     * The inflated reward dialog view, kept so updateRewardUI can rebind it when a refreshed
     * reward arrives while the dialog is open.
     */
    private var dialogViewReward: View? = null
    /**
     * Permissions that startPermissionsActivity requests; call() and message 268 replace this list
     * before asking.
     */
    @JvmField
    protected var PERMISSIONS = arrayOf(Manifest.permission.CALL_PHONE)
    /**
     * The reward dialog; onPause and onDestroy dismiss it if it is showing.
     */
    var alertDialog: Dialog? = null
    /**
     * Created in onCreate and cleared in onDestroy. call() and message 268 dereference it with !!,
     * so they must run between those two.
     */
    @JvmField
    protected var mPermissionsChecker: PermissionsChecker? = null
    /**
     * The privacy-consent dialog built by showPrivateProcess; each new call dismisses the previous
     * one.
     */
    var alertDialogPrivate: Dialog? = null
    /**
     * Set by subclasses; the back key closes it before the activity handles back.
     */
    @JvmField
    var popupWindow: PopupWindow? = null

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity. Message 128 is the reply code getCodeDetail passes with its
     * request, and message 270 comes from searchEncodeCode.
     */
    val mBaseActivityHandler: Handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Reply to getCodeDetail. If the refreshed rewardData has status "1" and the
                // dialog is already open, only its contents are rebound; otherwise a new dialog is
                // built.
                128 -> {
                    if (rewardData.mNoticeStatus == "1" && alertDialog != null && alertDialog!!.isShowing) {
                        updateRewardUI()
                        return
                    }
                    showRewardAlert(rewardData, "")
                }
                // Takes the permission list from the "PromissArrayKey" string array in the message
                // data; a missing array throws at the !!.
                268 -> {
                    PERMISSIONS = msg.data.getStringArray("PromissArrayKey")!!
                    if (mPermissionsChecker!!.lacksPermissions(PERMISSIONS)) {
                        startPermissionsActivity()
                    }
                }
                270 -> startReadClipBoard()
            }
        }
    }

    /**
     * Subclass handler. It receives 259 and 260 from the privacy flow and 216 from the share
     * request, and onDestroy clears its pending messages.
     */
    abstract var mHandler: Handler

    /**
     * Routes a type code to a screen. The intent starts out aimed at MainTabActivity and each
     * branch retargets it. Branches that end in return have either started their own activity or
     * chosen not to navigate. Branches that fall through store itemimg as transfer data and start
     * the intent with mContext. A type that is not listed, including null, does nothing. Many
     * branches dereference mContext and itemimg with !!, so both must be non-null for the types
     * that use them.
     */
    fun flatJump(mContext: Context?, trueForFinish: Boolean, trueForJumpTab: Boolean, type: String?, itemimg: YBRImageDataWithHtml?) {
        val intent = Intent(this@BaseActivity, MainTabActivity::class.java)
        if (type == "1") {
            // Type "1" needs a non-empty HTML URL; without one, nothing opens.
            intent.setClass(mContext!!, WebViewActivity::class.java)
            val mHtmlUrl = itemimg!!.mHtmlUrl
            if (mHtmlUrl == null || mHtmlUrl.isEmpty()) {
                return
            }
            intent.putExtra("IntentSerialObject", itemimg)
        } else if (type == "2") {
            return
        } else if (type == "3") {
            // Inside MainTabActivity, the fourth tab is clicked in place. Elsewhere,
            // MainTabActivity is brought back with CLEAR_TOP and the discovery tab selected. If an
            // exception is caught, execution still falls through to the shared tail and starts the
            // intent with whatever class had been set.
            try {
                if (mContext is MainTabActivity) {
                    mContext.id_main_tab.getChildAt(3).performClick()
                    return
                } else {
                    intent.setClass(mContext!!, MainTabActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.actionbar_tab_discovery)
                    SysApplicationImpl.getInstance().setTransferData(null)
                }
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
        } else if (type == "4") {
            intent.setClass(mContext!!, WalletChargeActivity::class.java)
        } else if (type == "5") {
            // Login-gated types return here when checkLogin fails; true is passed as trueForJump.
            if (!checkLogin(true)) return
            intent.setClass(mContext!!, CouponListActivity::class.java)
        } else if (type == "6") {
            if (!checkLogin(true)) return
            intent.setClass(mContext!!, WebViewActivity::class.java)
            // The page URL is the configured base URL with the logged-in user's phone number
            // appended as a query parameter.
            val html = YBRImageDataWithHtml().apply {
                setmHtmlUrl(AppConfig.getRecommendRewardUrl() + "&CellPhoneParam=" + UserManager.getInstance().getUserInfo().mCellphone)
                setmHtmlTitle("推荐有奖")
            }
            intent.putExtra("IntentSerialObject", html)
        } else if (type == "7") {
            if (!checkLogin(true)) return
            intent.setClass(mContext!!, WebViewActivity::class.java)
            val html = YBRImageDataWithHtml().apply {
                setmHtmlUrl(AppConfig.getImageReportUrl() + "&phone=" + UserManager.getInstance().getUserInfo().mCellphone)
                setmHtmlTitle("我的形象报告")
            }
            intent.putExtra("IntentSerialObject", html)
        } else if (type == "8") {
            if (!checkLogin(true)) return
            intent.setClass(mContext!!, MyContacterActivity2::class.java)
        } else if (type == "9") {
            // Type "9" sets the activity server status to "0" and broadcasts
            // AppConstants.requestNewValue before opening the chat, then returns without using the
            // intent.
            UserManager.getInstance().getActivityInfo().setmActivityServerStatus("0")
            mContext?.sendBroadcast(Intent(AppConstants.requestNewValue))

            val udeskHelper = UdeskHelper()
            udeskHelper.startChat(mContext!!, "我有问题想咨询一下在线客服", "27469")
            return
        } else if (type == "10") {
            // Event navigation is delegated entirely to YBRRequestInstance.jumpToEvent, together
            // with the finish and tab flags.
            YBRRequestInstance.jumpToEvent(this, itemimg!!.getmEventId(), trueForFinish, trueForJumpTab)
            return
        } else if (type == "11") {
            // Type "11" only sends a share lookup by share id. The response lands in
            // mbaseActivityShareResultData and mHandler receives what-code 216, so no screen opens
            // here.
            if (checkLogin(true)) {
                val map = HashMap<String, Any?>()
                map["shareId"] = itemimg!!.getmShareID()
                map["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
                YBRRequestInstance.sendRequest(this, lifecycle,
                    true, mHandler, RequestModule.activity,
                    RequestType.posterShare, "getShareDetailByShareID",
                    map, mbaseActivityShareResultData, 216)
            }
            return
        } else if (type == "12") {
            if (!checkLogin(true)) return
            intent.setClass(mContext!!, VipPriceActivity::class.java)
        } else if (type == "13") {
            if (!checkLogin(true)) return
            intent.setClass(mContext!!, VipPriceActivity::class.java)
        } else if (type == "14") {
            try {
                if (mContext is MainTabActivity) {
                    mContext.id_main_tab.getChildAt(3).performClick()
                    // Type "14" does the same as type "3", then also clicks the third child of the
                    // discovery group.
                    mContext.groupDiscoury.getChildAt(2).performClick()
                    return
                } else {
                    intent.setClass(mContext!!, MainTabActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.actionbar_tab_discovery)
                    SysApplicationImpl.getInstance().setTransferData(null)
                }
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
        } else if (type == "15") {
            intent.setClass(mContext!!, ArrangementNewActivity::class.java)
            // The event id is also used as the source tag for the arrangement screen.
            SysApplicationImpl.getInstance().setSourceFrom(itemimg!!.getmEventId())
            intent.putExtra("IntentSerialObject", itemimg)
        } else if (type == "16") {
            try {
                intent.setClass(mContext!!, OrderListActivity::class.java)
                val s = itemimg!!.getmEventId()
                // The event id is URL-encoded JSON. For example, "%7B%22OrderType%22%3A2%7D"
                // decodes to {"OrderType":2}, so the order list opens on tab 2; without OrderType
                // it opens on 0. Any decode or parse error returns without navigating.
                var json = JSONObject(URLDecoder.decode(s, "utf-8"))
                intent.putExtra(
                    "intent_flag_ordertab", if (json.has("OrderType"))
                        json.getInt("OrderType") else 0
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        } else if (type == "19") {
            try {
                intent.setClass(mContext!!, ProductGridActivity::class.java)
                val s = itemimg!!.getmEventId()
                var json = JSONObject(URLDecoder.decode(s, "utf-8"))

                val data = YBRSbCategoryItemData().apply { jsonToObj(json) }
                // A CouponLxId key turns the grid into a coupon-filtered recommendation list:
                // category type and list type are both forced to "1", and the coupon is passed as
                // a second extra.
                if (json.has("CouponLxId")) {
                    val data1 = YBRCouponData().apply { jsonToObj(json) }
                    data.mCategoryType = "1"
                    data.mListType = "1"
                    data.MShopSubCategoryName = "商品推荐"
                    intent.putExtra("IntentSerialObject2", data1)
                }
                intent.putExtra("IntentSerialObject", data)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        } else if (type == "20") {
            try {
                intent.setClass(mContext!!, FlashSailTabActivity::class.java)
                val s = URLDecoder.decode(itemimg!!.getmEventId(), "utf-8")
                val json = JSONObject(s)
                val data = YBRFlashSailData().apply { jsonToObj(json) }
                val data1 = YBRPreProductData().apply {
                    jsonToObj(json)
                    // The pre-product copies the flash sale's status and its id (converted to a
                    // string), so both extras describe the same sale.
                    setmFlashSaleStatus(data.getmFlashSaleStatus())
                    setmFlashSaleId(data.getmFlashSaleId() + "")
                }
                intent.putExtra("IntentSerialObjectA", data)
                intent.putExtra("IntentSerialObjectB", data1)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        } else if (type == "21") {
            try {
                intent.setClass(mContext!!, ProductDetailActivity::class.java)
                val s = itemimg!!.getmEventId()
                var json = JSONObject(URLDecoder.decode(s, "utf-8"))
                // Types "21" to "23" start their screen themselves and return, so the shared tail
                // never overwrites this parsed transfer data with itemimg.
                val data = YBRPreProductData().apply { jsonToObj(json) }
                SysApplicationImpl.getInstance().setTransferData(data)
                if (json.has("Plan")) {
                    // A Plan key becomes the source tag "APP-" plus its value; for example, Plan
                    // "x1" gives "APP-x1".
                    SysApplicationImpl.getInstance().setSourceFrom("APP-" + json.getString("Plan"))
                }
                mContext.startActivity(intent)
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

        } else if (type == "22") {
            try {
                intent.setClass(mContext!!, ProductDetailActivity::class.java)
                val s = URLDecoder.decode(itemimg!!.getmEventId(), "utf-8")
                val json = JSONObject(s)
                val data = YBRDapeiLookData().apply { jsonToObj(json) }
                SysApplicationImpl.getInstance().setTransferData(data)
                SysApplicationImpl.getInstance().setSourceFrom("APP-dapeilook")
                mContext.startActivity(intent)
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

        } else if (type == "23") {
            try {
                intent.setClass(mContext!!, CardDetailActivity::class.java)
                val s = URLDecoder.decode(itemimg!!.getmEventId(), "utf-8")
                val json = JSONObject(s)
                val data = YBRCardData().apply { jsonToObj(json) }
                SysApplicationImpl.getInstance().setTransferData(data)
                SysApplicationImpl.getInstance().setSourceFrom("APP-zhiyika")
                mContext.startActivity(intent)
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

        } else if (type == "24") {
            if (!checkLogin(true)) return
            intent.setClass(mContext!!, VipCenterActivity::class.java)
        } else if (type == "25") {
            if (!checkLogin(true)) return
            intent.setClass(mContext!!, VipCenterGrowingActivity::class.java)
        } else if (type == "101") {
            if (!checkLogin(true)) return
            intent.setClass(mContext!!, CardListActivity::class.java)
        } else if (type == "102") {

            if (checkLogin(true)) {
                intent.setClass(mContext!!, OrderDetailListActivity::class.java)
                val s = URLDecoder.decode(itemimg!!.getmEventId(), "utf-8")
                val json = JSONObject(s)
                val data = YBROrderData().apply { jsonToObj(json) }
                // Order position 3 is set on the parsed order before it is handed over.
                data.setmOrderPosition(3)
                SysApplicationImpl.getInstance().setTransferData(data)
                mContext.startActivity(intent)
            }
            return
        } else if (type == "103") {
            try {
                intent.setClass(mContext!!, ProductGridActivity::class.java)
                val s = itemimg!!.getmEventId()
                var json = JSONObject(URLDecoder.decode(s, "utf-8"))

                // Same parsing as type "19", but here the screen is started directly and the
                // method returns.
                val data = YBRSbCategoryItemData().apply { jsonToObj(json) }
                if (json.has("CouponLxId")) {
                    val data1 = YBRCouponData().apply { jsonToObj(json) }
                    data.mCategoryType = "1"
                    data.mListType = "1"
                    data.MShopSubCategoryName = "商品推荐"
                    intent.putExtra("IntentSerialObject2", data1)
                }
                intent.putExtra("IntentSerialObject", data)
                mContext.startActivity(intent)
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

        } else if (type == "104") {
            try {
                // Type "104" ignores mContext and starts from this activity, hosting
                // CategoryFragment by class name inside SimpleFragmentActivity.
                val intent1 = Intent(this@BaseActivity, SimpleFragmentActivity::class.java)
                intent1.putExtra("IntentStringFlag", CategoryFragment::class.java.name)
                intent1.putExtra("IntentTitleFlag", "品牌合作")
                startActivity(intent1)
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

        } else if (type == "web") {
            intent.setClass(mContext!!, WebViewActivity::class.java)
            val mHtmlUrl = itemimg!!.mHtmlUrl
            if (mHtmlUrl == null || mHtmlUrl.isEmpty()) {
                return
            }
            // The decoded URL is written back into itemimg, so the caller's object is changed; for
            // instance, %2F becomes a slash.
            val s = URLDecoder.decode(itemimg.mHtmlUrl, "utf-8")
            itemimg.setmHtmlUrl(s)
            intent.putExtra("IntentSerialObject", itemimg)
        } else {
            return
        }
        // Shared tail for branches that did not return: the item is handed over as transfer data
        // before the intent starts.
        if (itemimg != null) {
            SysApplicationImpl.getInstance().setTransferData(itemimg)
        }
        if (type != null) {
            mContext!!.startActivity(intent)
        }
    }

    /**
     * Wrapper over LoginGuard.checkLogin for this activity, so subclasses can call it with the
     * defaults false and null.
     */
    protected fun checkLogin(
        trueForJump: Boolean = false,
        h5From: String? = null
    ): Boolean {
        return LoginGuard.checkLogin(this, trueForJump, h5From)
    }

    /**
     * Same as the four-argument form, with a fixed title string.
     */
    protected fun checkNotification(
        trueForShow: Boolean,
        dataCpmsData: YBRAppPushNotice?,
        message: String?): Boolean {
        return checkNotification(trueForShow, dataCpmsData, "您尚未开启消息通知哦", message)
    }

    /**
     * Returns whether notifications are enabled. The prompt dialog is a side effect, shown only
     * when trueForShow is set and notifications are off, and its outcome does not change the
     * return value.
     */
    protected fun checkNotification(
        trueForShow: Boolean,
        dataCpmsData: YBRAppPushNotice?,
        titleStr: String?,
        messageStr: String?): Boolean {

        val notificationEnabled = LoginUtil.isNotificationEnabled(this)
        if (trueForShow && !notificationEnabled) {
            try {
                val dialog = CustomDialog.create(this, EnumDialog.btn_orderproduct_comment, false)
                if (titleStr != null) dialog.setTitle(titleStr)
                var builder = StringBuilder()
                // Notice content lines take precedence over messageStr and are joined with
                // newlines; for example, ["a","b"] becomes "a\nb". If the list is empty and
                // messageStr is null, no message is set.
                if (dataCpmsData != null && dataCpmsData.getmNoticeContent().size > 0) {
                    val list = dataCpmsData.getmNoticeContent()
                    for (i in 0..list.size - 1) {
                        builder.append((if (i == 0) "" else "\n") + list[i])
                    }
                    dialog.setMessage(builder.toString())
                } else if (messageStr != null) dialog.setMessage(messageStr)
                dialog.setNegativeText("取消")
                dialog.setNegativeListener { v ->
                    dialog.dismiss()
                    dialog.setPositiveText("确定")
                }
                // Confirming sends the user to the system notification settings through goToSet.
                dialog.setPositiveListener { v ->
                    dialog.dismiss()
                    goToSet()
                }
                dialog.show()
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
        }
        return notificationEnabled
    }

    /**
     * Requests CALL_PHONE when it is missing; otherwise shows a confirm dialog before dialling
     * cellNum.
     */
    fun call(cellNum: String) {
        // Resets the shared list so startPermissionsActivity asks only for the call permission.
        PERMISSIONS = arrayOf(Manifest.permission.CALL_PHONE)
        if (mPermissionsChecker!!.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity()
        } else {
            val dialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false)
            dialog.setMessage("是否确定拨号：$cellNum")
            dialog.setNegativeText("取消")
            dialog.setNegativeListener { v ->
                dialog.dismiss()
            }
            dialog.setPositiveText("确定")
            dialog.setPositiveListener { v ->
                dialog.dismiss()
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$cellNum"))
                // The permission is checked again when the user taps, because it can be revoked
                // while the dialog is open, and ACTION_CALL throws SecurityException without it.
                if (ContextCompat.checkSelfPermission(
                        this@BaseActivity,
                        Manifest.permission.CALL_PHONE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return@setPositiveListener
                }
                startActivity(intent)
            }
            dialog.show()
        }
    }

    /**
     * Decides whether to show the privacy dialog by comparing the stored accepted version with the
     * server's version. A stored "-1" (unset) or "0" just records the server version and sends no
     * message. Otherwise, an empty server version or a matching version sends 259 to mHandler. A
     * different version, for example stored "3" against server "4", opens the dialog with notStep
     * 1.
     */
    fun checkPrivateProcess(cpmsData: YBRCpmsData) {
        var showPrivateProcessVersion =
            SysApplicationImpl.getInstance().getPreference("ShowPrivateProcessVersion", "-1")

        if (showPrivateProcessVersion != null && (showPrivateProcessVersion == "-1" || showPrivateProcessVersion == "0")) {
            SysApplicationImpl.getInstance().putPreference(
                "ShowPrivateProcessVersion",
                "" + cpmsData.mPrivateProcess.mVersion
            )
        } else {
            if (cpmsData.mPrivateProcess.mVersion.isNullOrEmpty()) {
                mHandler.obtainMessage(259).sendToTarget()
                return
            }
            if (showPrivateProcessVersion != null && showPrivateProcessVersion != cpmsData.mPrivateProcess.mVersion) {
                showPrivateProcess(1, cpmsData)
                return
            }
            mHandler.obtainMessage(259).sendToTarget()
        }
    }

    /**
     * On a back key-down while popupWindow is showing, the popup is dismissed and the event is not
     * passed to super.
     */
    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {

            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
                popupWindow = null
                return false
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Opens this app's notification settings, using the extras that each platform level reads.
     */
    protected fun goToSet() {
        val intent = Intent()
        // From API 26 the package goes under the EXTRA_APP_PACKAGE key. API 21 to 25 read
        // app_package and app_uid. Older versions fall back to the app details page.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
        }
        // NEW_TASK starts the settings screen as a separate task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Opens the arrangement screen and adds IntentFlagFrom only when mFrom is given.
     */
    fun jumpToArrangement(mFrom: String?) {
        val intent = Intent(this@BaseActivity, ArrangementNewActivity::class.java)
        if (mFrom != null) {
            intent.putExtra("IntentFlagFrom", mFrom)
        }
        startActivity(intent)
    }

    /**
     * Delegates returning to the main tab screen to the application object.
     */
    fun jumpToTab() {
        SysApplicationImpl.getInstance().backToMainTab(this)
    }

    /**
     * Click handler the older screens name in their layouts (android:onClick); a screen that
     * handles clicks this way overrides it.
     */
    open fun myClickHandler(v: View) {
    }

    /**
     * Shows the layout resId as the action bar's custom view, without home icon or title, and
     * returns the inflated view; null when the window has no action bar.
     */
    fun setCustomActionBarLayout(resId: Int): View? {
        val ab = actionBar ?: return null
        ab.setDisplayShowHomeEnabled(false)
        ab.setDisplayShowTitleEnabled(false)
        // With a null root, the layout params of the XML root are dropped, so the MATCH_PARENT
        // params passed next size the view.
        val view = LayoutInflater.from(this).inflate(resId, null)
        ab.setCustomView(view, android.app.ActionBar.LayoutParams(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT))
        // Assigning displayOptions replaces every display flag with the custom-view flag alone.
        ab.displayOptions = android.app.ActionBar.DISPLAY_SHOW_CUSTOM
        ab.show()
        return view
    }

    /**
     * super runs first, so the popup is dismissed after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this screen with the application object, both as the current activity and as a
        // tracked one.
        SysApplicationImpl.setCurrentActivity(this)
        mPermissionsChecker = PermissionsChecker(this)
        SysApplicationImpl.getInstance().addActivity(this)

        // Push registration and client-id tracking wait until checkPrivateProcess or
        // showPrivateProcess has stored a privacy version; before that, the preference reads as
        // "-1".
        val ss = SysApplicationImpl.getInstance().getPreference("ShowPrivateProcessVersion", "-1")
        if (ss != null && ss != "-1") {
            PushManager.getInstance().registerPushIntentService(
                applicationContext,
                PushService::class.java
            )
            try {
                val cloudID = PushManager.getInstance()
                    .getClientid(SysApplicationImpl.getInstance().applicationContext)
                AnalyticsTracker.setPushClientId(cloudID)
                ActivityHelper.onActivityCreated(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Drops the popup and permission-checker references, clears mHandler's queued messages, closes
     * the reward dialog and cancels the coroutine scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        popupWindow = null
        mPermissionsChecker = null
        mHandler?.removeCallbacksAndMessages(null)
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
        cancel()
    }

    override fun onPause() {
        super.onPause()
        // The reward dialog is closed when the screen pauses and is not reopened on resume.
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * PayTask.payV2 blocks until the payment flow finishes, so it runs on a new thread, and its
     * result map is posted to handler with what-code SDK_PAY_FLAG. activity is dereferenced with
     * !! inside that thread, so a null value throws there rather than here.
     */
    protected fun pay_alipay(activity: Activity?, handler: Handler, orderInfo: String?) {
        val payRunnable = Runnable {
            val alipay = PayTask(activity!!)
            val result = alipay.payV2(
                orderInfo, true
            )
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            handler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Reading the clipboard is deferred by 500 ms through message 270, which calls
     * startReadClipBoard.
     */
    fun searchEncodeCode() {
        mBaseActivityHandler.sendEmptyMessageDelayed(270, 500)
    }

    /**
     * Sizes a window's attributes to the full screen width and height; a null lay is left
     * untouched.
     */
    protected fun setParams(lay: WindowManager.LayoutParams?) {
        val dm = Rect()
        val mWindowManager = this@BaseActivity.window
        mWindowManager.decorView.getWindowVisibleDisplayFrame(dm)
        lay?.height = ScreenUtil.getScreenHeight()
        lay?.width = ScreenUtil.getScreenWidth()
    }

    /**
     * Shows the full-screen, non-cancelable privacy consent dialog. notStep chooses the message
     * sent after agreement: 0 sends 260 to mHandler, any other value sends 259. Agreeing stores
     * the server version under ShowPrivateProcessVersion, which checkPrivateProcess compares
     * later.
     */
    fun showPrivateProcess(notStep: Int, cpmsData: YBRCpmsData) {
        if (alertDialogPrivate != null && alertDialogPrivate!!.isShowing) {
            alertDialogPrivate?.dismiss()
        }
        alertDialogPrivate = Dialog(this@BaseActivity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(0))
            window?.setWindowAnimations(R.style.dialog_anim)
        }
        val alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_private_process, null)
        alertDialogPrivate?.window?.setDimAmount(0f)
        alertDialogPrivate?.setContentView(alertView)
        alertDialogPrivate?.window?.setWindowAnimations(R.style.AnimationWindowFadeIn)
        val lay = alertDialogPrivate?.window?.attributes
        setParams(lay)
        val positiveBtn = alertView.findViewById<View>(R.id.positiveBtn)
        val negativeBtn = alertView.findViewById<View>(R.id.negativeBtn)
        val titleView = alertView.findViewById<TextView>(R.id.title)
        val textMessage = alertView.findViewById<TextView>(R.id.textMessage)
        val priveteBox = alertView.findViewById<CheckBox>(R.id.priveteBox)
        val messageView = alertView.findViewById<TextView>(R.id.message)
        val message2View = alertView.findViewById<TextView>(R.id.message2)
        val divideLine = alertView.findViewById<TextView>(R.id.divide_line)
        textMessage.text = cpmsData.mPrivateProcess.mMessage
        titleView.text = cpmsData.mPrivateProcess.mTitle
        messageView.paint.flags = messageView.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        message2View.paint.flags = message2View.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        // Each link shows only when its URL is set; the divider shows only when both URLs are set.
        messageView.visibility = if (cpmsData.mPrivateProcess.mUserH5Info.mHtmlUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        message2View.visibility = if (cpmsData.mPrivateProcess.mPrivateH5Info.mHtmlUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        divideLine.visibility = if (cpmsData.mPrivateProcess.mPrivateH5Info.mHtmlUrl.isNullOrEmpty() || cpmsData.mPrivateProcess.mUserH5Info.mHtmlUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        messageView.setOnClickListener {
            val intent = Intent(this@BaseActivity, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", cpmsData.mPrivateProcess.mUserH5Info)
            startActivity(intent)
        }
        // positiveBtn's selected state is the inverse of the checkbox, so it starts out selected
        // while the box is unchecked.
        priveteBox.setOnCheckedChangeListener { buttonView, isChecked ->
            positiveBtn.isSelected = !isChecked
        }
        positiveBtn.isSelected = true
        message2View.setOnClickListener {
            val intent = Intent(this@BaseActivity, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", cpmsData.mPrivateProcess.mPrivateH5Info)
            startActivity(intent)
        }
        // Refusing opens a second dialog. Leaving there sends the user to the home screen and
        // kills the process; going back reopens the consent dialog with notStep 0.
        negativeBtn.setOnClickListener {
            alertDialogPrivate!!.dismiss()
            val u1 = CustomDialog.create(this@BaseActivity, EnumDialog.btn_text2sub, false)
            u1.setMessage("您需要同意星辰优选《隐私政策》，才能继续使用我们的服务哦。")
            u1.setNegativeText("退出应用")
            u1.setNegativeListener { v: View? ->
                u1.dismiss()
                val home = Intent(Intent.ACTION_MAIN)
                home.addCategory(Intent.CATEGORY_HOME)
                home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(home)
                Process.killProcess(Process.myPid())
            }
            u1.setPositiveText("去同意")
            u1.setPositiveListener { v: View? ->
                u1.dismiss()
                showPrivateProcess(0, cpmsData)
            }
            u1.show()
        }
        positiveBtn.setOnClickListener {
            // If the checkbox is not ticked, tapping agree only shows a toast.
            if (!priveteBox.isChecked) {
                ToastHelper.getInstance().show("请先同意用户隐私协议", 1)
            } else {
                alertDialogPrivate!!.dismiss()
                SysApplicationImpl.getInstance().putPreference("ShowPrivateProcessVersion", "" + cpmsData.mPrivateProcess.mVersion)
                if (notStep == 0) {
                    mHandler.sendEmptyMessage(260)
                } else {
                    mHandler.obtainMessage(259).sendToTarget()
                }
            }
        }
        alertDialogPrivate!!.show()
    }

    /**
     * Builds the reward dialog without showing it; the dialog appears once the background image
     * loads in updateRewardUI. Nothing happens when the background height is null. updateRewardUI
     * reads the rewardData field, not this parameter, so the parameter only drives the height
     * check.
     */
    protected fun showRewardAlert(rewardData: YBRRewordData, titleSignStr: String) {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog?.dismiss()
        }
        if (rewardData.mNoticeBg.getmHeight() == null) {
            return
        }
        alertDialog = Dialog(this@BaseActivity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(0))
            window?.setWindowAnimations(R.style.dialog_anim)
        }
        val alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_reward, null)
        // Kept so a later reply can rebind this same view through updateRewardUI.
        this.dialogViewReward = alertView
        alertDialog?.setContentView(alertView)
        alertDialog?.window?.setWindowAnimations(R.style.AnimationWindowFadeIn)
        val lay = alertDialog?.window?.attributes
        setParams(lay)
        updateRewardUI()
    }

    /**
     * Binds rewardData into dialogViewReward, and does nothing before showRewardAlert has inflated
     * that view.
     */
    private fun updateRewardUI() {
        if (dialogViewReward != null) {
            val alertView = dialogViewReward!!
            val closeView = alertView.findViewById<ImageView>(R.id.close)
            val imageView = alertView.findViewById<ImageView>(R.id.image)
            val editView = alertView.findViewById<ImageView>(R.id.edit)
            val messageView = alertView.findViewById<TextView>(R.id.message)
            val lap = imageView.layoutParams as FrameLayout.LayoutParams
            val itemImg = rewardData.mNoticeBg
            val rate = itemImg.getImageRate()
            // Width is the screen width minus dp_80, and height follows the image ratio. On a 1080
            // px screen where dp_80 resolves to 240 px and rate is 1.2, the image is 840 by 1008.
            lap.width = ScreenUtil.getScreenWidth() - DimenUtil.getDimensionPixelSize(R.dimen.dp_80)
            lap.height = (lap.width * rate).toInt()
            imageView.layoutParams = lap

            closeView.setOnClickListener {
                alertDialog?.dismiss()
                // Clearing the Reward preference makes getCodeDetail return early until a new code
                // is stored.
                SysApplicationImpl.getInstance().putPreference("Reward", "")
            }
            val btn = rewardData.mNoticeBtn
            if (btn.mImgUrl.isNullOrEmpty()) {
                editView.visibility = View.GONE
            } else {
                val url = btn.getmImgUrl()
                editView.visibility = View.VISIBLE
                Glide.with(this@BaseActivity)
                    .load(if (url == null || url.isEmpty()) "file:///android_asset/man_cashmere_default.png" else url)
                    .into(editView)
            }
            messageView.text = rewardData.mNoticeMessage
            editView.setOnClickListener {
                // For a logged-out user the dialog simply closes. Status "0" requests the code
                // details. Status "1" opens the arrangement screen for new users (mNewUser "1") or
                // the notice page otherwise, then closes the dialog. Any other status only clears
                // the stored code.
                if (checkLogin(true)) {

                    if (rewardData.mNoticeStatus == "0") {

                        getCodeDetail()
                    } else if (rewardData.mNoticeStatus == "1") {

                        if (rewardData.mNewUser == "1") {
                            SysApplicationImpl.getInstance().putPreference("Reward", "")
                            val intent = Intent(this@BaseActivity, ArrangementNewActivity::class.java)
                            intent.putExtra("IntentFlagFrom", "APP-REDBAG")
                            startActivity(intent)
                        } else {
                            SysApplicationImpl.getInstance().putPreference("Reward", "")
                            val intent = Intent(this@BaseActivity, WebViewActivity::class.java)
                            intent.putExtra("IntentSerialObject", rewardData.mNoticeH5)
                            startActivity(intent)
                        }
                        alertDialog?.dismiss()
                        SysApplicationImpl.getInstance().putPreference("Reward", "")
                    } else if (rewardData.mNoticeStatus == "2") {
                        SysApplicationImpl.getInstance().putPreference("Reward", "")
                    } else {
                        SysApplicationImpl.getInstance().putPreference("Reward", "")
                    }
                } else alertDialog?.dismiss()
            }
            if (itemImg != null) {
                val url = itemImg.getmImgUrl()
                Glide.with(this@BaseActivity)
                    .load(url)
                    .listener(object : RequestListener<Drawable> {

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The dialog is shown only once the image is ready, and only if it is
                            // not already showing and the activity is not destroyed; a failed load
                            // leaves it hidden. Returning false lets Glide still place the image
                            // into the view.
                            if (alertDialog != null) {
                                if (!alertDialog!!.isShowing && !this@BaseActivity.isDestroyed) {
                                    alertDialog?.show()
                                }
                            }
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                    .into(imageView)
            }
        }
    }

    /**
     * Sends a logout request tied to this lifecycle; BaseActivityLogoutClosure handles the result.
     */
    private fun logout() {
        YBRUserRequests.requestToLogout(
            lifecycle,
            BaseActivityLogoutClosure()
        )
    }

    /**
     * Shows a promotional image dialog with a side margin taken from dp_30. Tapping the image
     * closes the dialog and routes the image's type through flatJump, but only when it has an HTML
     * URL. Nothing shows when the image height is null.
     */
    protected fun showSail(imageViewWiithHtml: YBRImageDataWithHtml) {
        if (imageViewWiithHtml.getmHeight() == null) {
            return
        }
        val dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window!!.setBackgroundDrawable(ColorDrawable(0))
        }
        val alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_image, null)
        dialog.setContentView(alertView)
        setParams(dialog.window!!.attributes)
        val sidePadding = resources.getDimension(R.dimen.dp_30)
        val closeView = alertView.findViewById<ImageView>(R.id.close)
        val imageView = alertView.findViewById<ImageView>(R.id.image)
        val lap = imageView.layoutParams as LinearLayout.LayoutParams
        val rate = imageViewWiithHtml.getImageRate()
        // For a 1080 px screen with 90 px side padding and rate 1.5, the image is 900 px wide and
        // 1350 px tall.
        val imageWidth = ScreenUtil.getScreenWidth() - 2 * sidePadding
        lap.width = imageWidth.toInt()
        lap.height = (rate * imageWidth).toInt()
        lap.leftMargin = sidePadding.toInt()
        lap.rightMargin = sidePadding.toInt()
        imageView.layoutParams = lap

        closeView.setOnClickListener { dialog.dismiss() }
        imageView.setOnClickListener {
            val htmlUrl = imageViewWiithHtml.getmHtmlUrl()
            if (htmlUrl?.isNotEmpty() == true) {
                dialog.dismiss()
                flatJump(this@BaseActivity, false, false, imageViewWiithHtml.getmType(), imageViewWiithHtml)
            }
        }
        val url = imageViewWiithHtml.getmImgUrl()
        Glide.with(this@BaseActivity)
            .load(if (url == null || url.isEmpty()) "file:///android_asset/man_cashmere_default.png" else url)
            .into(imageView)
        // Exceptions from show, such as an invalid window token, are printed only in debug builds.
        try {
            dialog.show()
        } catch (e: Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same dialog, but with the side margin given in dp. Here, tapping the image always closes the
     * dialog and calls flatJump, even without an HTML URL.
     */
    protected fun showSail(imageViewWiithHtml: YBRImageDataWithHtml, horizontalSpaceDp: Int) {
        if (imageViewWiithHtml.getmHeight() == null) {
            return
        }
        val dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window!!.setBackgroundDrawable(ColorDrawable(0))
        }
        val alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_image, null)
        dialog.setContentView(alertView)
        setParams(dialog.window!!.attributes)
        val closeView = alertView.findViewById<ImageView>(R.id.close)
        val imageView = alertView.findViewById<ImageView>(R.id.image)
        val lap = imageView.layoutParams as LinearLayout.LayoutParams
        val rate = imageViewWiithHtml.getImageRate()
        // For example, if dp2px gives 60 px on a 1080 px screen, the image is 960 px wide.
        val sidePadding = ScreenUtil.dp2px(this, horizontalSpaceDp)
        lap.width = ScreenUtil.getScreenWidth() - sidePadding * 2
        lap.height = (lap.width * rate).toInt()
        lap.leftMargin = sidePadding
        lap.rightMargin = sidePadding
        imageView.layoutParams = lap

        closeView.setOnClickListener { dialog.dismiss() }
        imageView.setOnClickListener {
            dialog.dismiss()
            flatJump(this@BaseActivity, false, false, imageViewWiithHtml.getmType(), imageViewWiithHtml)
        }
        val url = imageViewWiithHtml.getmImgUrl()
        Glide.with(this@BaseActivity)
            .load(if (url == null || url.isEmpty()) "file:///android_asset/man_cashmere_default.png" else url)
            .into(imageView)
        try {
            dialog.show()
        } catch (e: Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows a bottom-aligned, undimmed result sheet for a completed task, as wide as the display.
     */
    fun showTaskCommitResult(mTaskItemData: YBRTaskItemData?) {
        val dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            window!!.setBackgroundDrawable(ColorDrawable(0))
            window!!.setDimAmount(0f)
        }
        val alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_task_success, null)
        val d = dialog.window!!.windowManager.defaultDisplay
        val width = d.width
        val dp = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.addContentView(alertView, dp)
        val lay = dialog.window!!.attributes
        lay.gravity = Gravity.BOTTOM
        dialog.onWindowAttributesChanged(lay)

        val resultTv = alertView.findViewById<TextView>(R.id.result)
        val imageView = alertView.findViewById<ImageView>(R.id.itemIcon)
        val doneView = alertView.findViewById<View>(R.id.result_layout)
        resultTv.text = mTaskItemData?.mResultNotice
        Glide.with(this@BaseActivity).load(mTaskItemData?.mIconImage?.getmImgUrl()).into(imageView)
        val closeView = alertView.findViewById<View>(R.id.close)
        closeView.setOnClickListener { dialog.dismiss() }
        doneView.setOnClickListener {
            // Both next steps require login. Step "1" opens the task center and step "2" opens the
            // configured web page; any other value leaves the sheet open.
            if (checkLogin(true)) {
                if (mTaskItemData?.mFinishNextStep == "1") {
                    startActivity(Intent(this@BaseActivity, TaskCenterActivity::class.java))
                    dialog.dismiss()
                } else if (mTaskItemData?.mFinishNextStep == "2") {
                    val intent = Intent(this@BaseActivity, WebViewActivity::class.java)
                    intent.putExtra("IntentSerialObject", mTaskItemData?.mFinishNextH5Data)
                    startActivity(intent)
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
    }

    /**
     * Forwards the current PERMISSIONS array as varargs together with REQUEST_CODE; the outcome
     * comes back to this activity's result callback.
     */
    fun startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(
            this, false, REQUEST_CODE,
            *PERMISSIONS
        )
    }

    /**
     * Looks in the first clipboard item for a code anywhere in its text: one of the pattern's
     * delimiter characters, exactly 8 ASCII letters or digits, then another delimiter.
     */
    fun startReadClipBoard() {
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val cd = cm.primaryClip
        if (cd != null && cd.itemCount > 0) {
            val item = cd.getItemAt(0)
            if (item != null && item.text != null) {
                val dragData = item.text.toString()
                if (Pattern.matches("[\\s\\S]*[\u00A5\uFFE5\u04B0][a-zA-Z0-9]{8}[\u00A5\uFFE5\u04B0][\\s\\S]*", dragData)) {
                    // The clipboard is overwritten with empty plain text, so a later read does not
                    // find and request the same code again. Errors here are printed, and the code
                    // is still extracted.
                    try {
                        val cd = cm.primaryClip
                        cm.setPrimaryClip(cd!!)
                        cm.setPrimaryClip(
                            ClipData.newPlainText(
                                null,
                                ""
                            )
                        )

                        if (cm.hasPrimaryClip()) {
                            cm.primaryClip!!.getItemAt(0).text
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val pattern = Pattern.compile("[\u00A5\uFFE5\u04B0][a-zA-Z0-9]{8}[\u00A5\uFFE5\u04B0]")
                    val matcher = pattern.matcher(dragData)
                    if (matcher.find()) {
                        val s = matcher.group()
                        // Trimming one character from each end of the match leaves the code. For
                        // text, delimiter, AB12cd34, delimiter, text, the match is 10 characters
                        // and the code is AB12cd34, which is stored under Reward before the
                        // lookup.
                        val code = s.subSequence(1, s.length - 1)
                        if (code.length == 8) {
                            SysApplicationImpl.getInstance().putPreference("Reward", code.toString())
                            getCodeDetail()
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests details for the stored Reward code and sends the current notice status with it. The
     * response is parsed into rewardData, and mBaseActivityHandler receives what-code 128. An
     * empty or missing code sends nothing.
     */
    fun getCodeDetail() {
        val code = SysApplicationImpl.getInstance().getPreference("Reward", "")
        if (code == null || code.isEmpty()) {
            return
        }
        val map = HashMap<String, Any>()
        map["SecretCode"] = code.toString()
        map["NoticeStatus"] = rewardData.mNoticeStatus
        YBRRequestInstance.sendRequest(this, lifecycle, true, mBaseActivityHandler,
            RequestModule.app, RequestType.PwdReward, "getReward", map, rewardData, 128)
    }


    /**
     * Opens the arrangement screen without a source tag.
     */
    fun jumpToArrangement() {
        startActivity(Intent(this@BaseActivity, ArrangementNewActivity::class.java))
    }
}
