/*
 * Hosts one web page, described by a YBRImageDataWithHtml passed in the launching intent, inside a
 * ProgressWebView, and appends session and device parameters to its query string. initParam reads
 * the page data, initView sets up the action bar, WebView settings, the jsObj bridge and
 * callbacks, and initData loads the built URL. Replies from the permission screen, the image
 * chooser and request code 172 all come back through onActivityResult, which routes them by
 * request code. Long-pressing an image saves it, and back navigation walks WebView history before
 * choosing where to exit.
 */
package com.zendador.ybrenstore.activity

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView

import com.zendador.base.base.BaseActivity
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRShareData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.ext.PermissionChecker
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.BitmapScaler
import com.zendador.ybrenstore.util.LoginUtil
import com.zendador.ybrenstore.util.ShareHelper
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.view.BDWebViewClient
import com.zendador.ybrenstore.util.ProgressWebView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * The lint suppression covers setJavaScriptEnabled(true) in initView, which the jsObj bridge added
 * there depends on.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebViewActivity : BaseActivity<WebViewView>() {

    /**
     * Static helpers that the listeners and callbacks registered in initView call, with the
     * activity passed in explicitly.
     */
    companion object {
        private fun callShare(activity: WebViewActivity) {
            activity.share()
        }

        private fun callOpenImagePicker(activity: WebViewActivity) {
            activity.launchImageChooser()
        }

        private fun callSetTitle(activity: WebViewActivity, title: String) {
            activity.setActionbarTitle(title)
        }

        /**
         * Rebuilds the URL through buildUrl rather than reusing the old one, so login changes
         * since the first load are picked up. When the stored URL is null or empty the page is
         * left alone, but the click is still reported to tracking.
         */
        private fun reloadPage(activity: WebViewActivity, v: View) {
            if (!activity.imageDataWithHtml?.getmHtmlUrl().isNullOrEmpty()) {
                val webView = activity.findViewById<ProgressWebView>(R.id.webView)
                val url = activity.buildUrl(activity.imageDataWithHtml?.getmHtmlUrl() ?: "")
                webView.loadUrl(url)
                SensorsDataAutoTrackHelper.loadUrl2(webView, url)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        /**
         * Only image hits are consumed by returning true; any other long press returns false, so
         * the WebView's default handling goes on. Without storage permission, the hit is stored in
         * pendingImageResult and replayed from onActivityResult once PermissionsActivity answers.
         */
        private fun onWebViewLongClick(activity: WebViewActivity, v: View): Boolean {
            val webView = activity.findViewById<ProgressWebView>(R.id.webView)
            val result = webView.hitTestResult
            if (result.type == WebView.HitTestResult.IMAGE_TYPE) {
                val needed = PermissionChecker.checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (needed == null || needed.isEmpty()) {
                    Thread {
                        handleLongClickResult(result, activity)
                    }.start()
                } else {
                    activity.pendingImageResult = result
                    PermissionsActivity.startActivityForResult(activity, false, activity.CODE_PERMISSION, *needed)
                }
                return true
            }
            return false
        }

        /**
         * Runs off the main thread. A valid URL in extra is downloaded on a further thread;
         * anything else is treated as a data URI and decoded here. Both branches assume extra is
         * non-null.
         */
        private fun handleLongClickResult(result: WebView.HitTestResult, activity: WebViewActivity) {
            if (URLUtil.isValidUrl(result.extra)) {
                Thread { BitmapScaler.downloadImage(activity, result.extra!!) }.start()
            } else {
                activity.saveBase64Image(result.extra!!)
            }
        }

        /**
         * The focus listener ignores every change; focus is only held, never reacted to.
         */
        private fun onAudioFocusChange(focusChange: Int) {}
    }

    private lateinit var javaScriptInterface: WebViewJavaScriptInterface

    /**
     * Null until initParam reads it from the intent; every later reader goes through safe calls.
     */
    private var imageDataWithHtml: YBRImageDataWithHtml? = null

    /**
     * Holds an image hit while the permission screen is open. It is cleared as soon as the
     * CODE_PERMISSION result arrives, whether or not the permission was granted.
     */
    private var pendingImageResult: WebView.HitTestResult? = null

    /**
     * With no share ID, the share data is built locally from the page title, URL and image. A
     * fallback image is written back into imageDataWithHtml when the page has none, so later
     * shares reuse it. A non-empty share ID goes to requestShareDetailByShareID instead.
     */
    private fun share() {
        if (imageDataWithHtml?.getmShareID().isNullOrEmpty()) {
            if (imageDataWithHtml?.getmImgUrl().isNullOrEmpty()) {
                imageDataWithHtml?.setmImgUrl("https://app.shop.example/Public/Common/images/login1.gif")
            }
            val shareData = YBRShareData()
            shareData.setmWindowType("0")
            shareData.setmShareWxType("0")
            shareData.setmShareWxFriType("0")
            shareData.setmShareTitle(imageDataWithHtml?.getmHtmlTitle())
            shareData.setmShareText("云裳坊,服装定制O2O电商,让服装高端定制,变得触手可及！")
            shareData.setmShareHtmlUrl(imageDataWithHtml?.getmHtmlUrl())
            shareData.setmShareImageUrl(imageDataWithHtml?.getmImgUrl())
            ShareHelper().share(this, findViewById(R.id.webView), shareData, Handler())
        } else {
            requestShareDetailByShareID(imageDataWithHtml?.getmShareID())
        }
    }

    private fun buildUrl(url: String): String {
        val buffer = StringBuilder()
        if (url.indexOf("?") > -1) {
            buffer.append(url)
        } else {
            buffer.append("$url?")
        }
        // The user id and login token go only to a page of the app's own server (a module's scheme and host).
        val page = Uri.parse(url)
        // True when any module's base URL matches the page in both scheme and authority. Authority
        // includes the port, so a different port, or http against https, counts as a foreign page.
        val ownPage = ApiRequest.RequestModule.values().any { Uri.parse(AppConfig.buildBaseUrl(it)).let { base -> base.scheme == page.scheme && base.authority == page.authority } }
        buffer.append("&CellPhoneParam=" + if (checkLogin()) UserManager.getSession().getUserInfo().mCellphone else "")
        buffer.append("&LoginUserIdParam=" + if (ownPage && checkLogin()) UserManager.getSession().getUserInfo().mUserId else "")
        buffer.append("&LoginTokenParam=" + if (ownPage && checkLogin()) UserManager.getSession().getUserInfo().mLoginToken else "")
        buffer.append("&AppVersionParam=" + "7.1.0")
        // Reports whether notifications are enabled for the app, as 1 or 0.
        buffer.append("&OneForPushOn=" + if (LoginUtil.isNotificationEnabled(this)) "1" else "0")
        buffer.append("&OsParam=" + "Android")
        buffer.append("&IsHideTopView=" + imageDataWithHtml?.getmIsHideTopView())
        buffer.append("&InterfaceVersionParam=" + "71")
        return buffer.toString()
    }

    /**
     * Both are non-null only from onPause until the next onResume or onDestroy gives up the audio
     * focus.
     */
    var audioManager: AudioManager? = null
    var listener: AudioManager.OnAudioFocusChangeListener? = null

    val MSG_TITLE = 112
    val FILE_CHOOSER_RESULT_CODE = 10000
    val CODE_PERMISSION = 305

    /**
     * Opens the system picker for any image type; the answer returns to onActivityResult under
     * FILE_CHOOSER_RESULT_CODE.
     */
    private fun launchImageChooser() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(
            Intent.createChooser(i, "Image Chooser"),
            FILE_CHOOSER_RESULT_CODE
        )
    }

    /**
     * Answers the uploadMessageAboveL callback, which takes an array of Uris. Multiple picks
     * arrive in clipData, but a non-null dataString replaces that list with a single Uri. A
     * cancelled pick or a missing intent hands null to the page, and the callback is cleared so it
     * is answered only once.
     */
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private fun onFileChosen(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE && findViewById<ProgressWebView>(R.id.webView).uploadMessageAboveL != null) {
            var results: Array<Uri>?
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                if (clipData != null) {
                    results = Array(clipData.itemCount) { i ->
                        clipData.getItemAt(i).uri
                    }
                } else {
                    results = null
                }
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            } else {
                results = null
            }
            findViewById<ProgressWebView>(R.id.webView).uploadMessageAboveL.onReceiveValue(results)
            findViewById<ProgressWebView>(R.id.webView).uploadMessageAboveL = null
        }
    }

    /**
     * Decodes the segment after the first comma of a data URI as base64 and saves it to the
     * gallery as a timestamp-named .jpg. Input with no comma, bad base64 or bytes that are not an
     * image ends in the catch or the null check, and nothing is saved.
     */
    private fun saveBase64Image(base64Data: String) {
        try {
            val dataBytes = Base64.decode(base64Data.split(",")[1], Base64.DEFAULT)
            val nomedia = BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.size)
            if (nomedia != null)
                BitmapScaler.saveImageToGallery(this, nomedia, System.currentTimeMillis().toString() + ".jpg")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Even a missing URL goes through buildUrl, producing a string made only of the query
     * parameters.
     */
    override fun initData() {
        super.initData()
        val webView = findViewById<ProgressWebView>(R.id.webView)
        val url = buildUrl(imageDataWithHtml?.getmHtmlUrl() ?: "")
        webView.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(webView, url)
    }

    override fun initParam() {
        super.initParam()
        imageDataWithHtml = intent.getSerializableExtra("IntentSerialObject") as YBRImageDataWithHtml?
    }

    override fun initView() {
        super.initView()

        // The customer-service action takes precedence over the share action, which appears only
        // when the page's share flag is "1".
        val bool = intent.getBooleanExtra("trueForShowServiceLaout", false)
        // The action bar is hidden only when IsHideTopView is exactly "1".
        setActionbarVisible(imageDataWithHtml?.getmIsHideTopView() != "1")
        setActionbarTitle(imageDataWithHtml?.getmHtmlTitle())
        if (bool) {
            setActionbarAction(R.mipmap.icon_class_flkf) { UdeskHelper().startChat(this, "我想咨询一些问题", "53268")}
        } else if (imageDataWithHtml?.getmIsShare() == "1") {
            setActionbarAction(R.drawable.sl_share) { callShare(this) }
        }
        setFailButton { v -> reloadPage(this, v) }

        val webSetting = findViewById<ProgressWebView>(R.id.webView).getSettings()
        webSetting.setJavaScriptEnabled(true)
        webSetting.setDomStorageEnabled(true)
        webSetting.setDatabaseEnabled(true)
        webSetting.setMediaPlaybackRequiresUserGesture(false)
        webSetting.setAppCacheEnabled(true)
        webSetting.setUseWideViewPort(true)
        webSetting.setAllowFileAccess(true)
        webSetting.setLoadWithOverviewMode(true)
        webSetting.setAppCachePath(cacheDir.absolutePath)
        // Compatibility mode lets an HTTPS page load some HTTP content; the setter exists only
        // from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // The lateinit bridge must be set here before the request-code 172 branch of
        // onActivityResult calls ShowFromNative on it.
        javaScriptInterface = WebViewJavaScriptInterface(this, findViewById(R.id.webView))
        findViewById<ProgressWebView>(R.id.webView).addJavascriptInterface(javaScriptInterface, "jsObj")
        findViewById<ProgressWebView>(R.id.webView).setWebViewClient(BDWebViewClient(this))
        findViewById<ProgressWebView>(R.id.webView).setProgressWebViewCallback(object: ProgressWebView.ProgressWebViewCallback {
            override fun openImagePicker() {
                callOpenImagePicker(this@WebViewActivity)
            }

            override fun receivedTitle(title: String?) {
                if (title != null) {
                    callSetTitle(this@WebViewActivity, title)
                }
            }
        })
        findViewById<ProgressWebView>(R.id.webView).setOnLongClickListener { v -> onWebViewLongClick(this, v) }
    }

    override fun getLayoutResID(): Int {
        return R.layout.webview_layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The stored hit is replayed on a background thread only when the result code is 0.
        if (requestCode == CODE_PERMISSION) {
            val pending = pendingImageResult
            pendingImageResult = null
            if (resultCode == 0 && pending != null) {
                Thread {
                    handleLongClickResult(pending, this)
                }.start()
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Ignores a chooser result when the page holds no pending upload callback.
            if (findViewById<ProgressWebView>(R.id.webView).uploadMessage == null && findViewById<ProgressWebView>(R.id.webView).uploadMessageAboveL == null) {
                return
            }
            var result: Uri? = null
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.data
            }
            // The array-style callback takes precedence; the single-Uri callback receives
            // intent.data, or null on cancel, and is then cleared.
            if (findViewById<ProgressWebView>(R.id.webView).uploadMessageAboveL != null) {
                onFileChosen(requestCode, resultCode, intent)
            } else if (findViewById<ProgressWebView>(R.id.webView).uploadMessage != null) {
                findViewById<ProgressWebView>(R.id.webView).uploadMessage.onReceiveValue(result)
                findViewById<ProgressWebView>(R.id.webView).uploadMessage = null
            }
        } else if (requestCode == 172) {
            val imgUrl = ""
            // Tells the page the current login state as "1" or "0", with the first argument "3"
            // and an empty image URL.
            javaScriptInterface.ShowFromNative("3", if (checkLogin()) "1" else "0", imgUrl)
        }
    }

    /**
     * WebView history is used first. When there is no history, flag "1" pages open MainTabActivity
     * or OrderListActivity on tab 4 and finish; otherwise the default back action runs.
     */
    override fun onBackPressed() {
        if (findViewById<ProgressWebView>(R.id.webView).canGoBack()) {
            findViewById<ProgressWebView>(R.id.webView).goBack()
        } else if (imageDataWithHtml?.getmOneForJumpMainTab() != null && imageDataWithHtml?.getmOneForJumpMainTab() == "1") {
            val mainIntent = Intent(this@WebViewActivity, MainTabActivity::class.java)
            // Forwards every extra and the data Uri of this activity's intent to the main tab
            // screen.
            mainIntent.putExtras(intent)
            mainIntent.setData(intent.data)
            startActivity(mainIntent)
            finish()
        } else if (imageDataWithHtml?.getmOneForJumpOrderComment() != null && imageDataWithHtml?.getmOneForJumpOrderComment() == "1") {
            val orderListIntent = Intent(this@WebViewActivity, OrderListActivity::class.java)
            orderListIntent.putExtra("intent_flag_ordertab", 4)
            startActivity(orderListIntent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Timers are resumed before the WebView is destroyed, since pauseTimers applies to all
     * WebViews in the process. Any audio focus still held is then released.
     */
    override fun onDestroy() {
        if (findViewById<ProgressWebView>(R.id.webView) != null) {
            findViewById<ProgressWebView>(R.id.webView).resumeTimers()
            findViewById<ProgressWebView>(R.id.webView).removeAllViews()
            findViewById<ProgressWebView>(R.id.webView).destroy()
        }
        if (audioManager != null) {
            audioManager?.abandonAudioFocus(listener)
            audioManager = null
        }
        super.onDestroy()
    }

    /**
     * Requests transient focus on the music stream each time the activity pauses. This replaces
     * the earlier manager and listener references, which onResume or onDestroy release.
     */
    override fun onPause() {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        listener = AudioManager.OnAudioFocusChangeListener { focusChange -> onAudioFocusChange(focusChange) }
        audioManager!!.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        super.onPause()
    }

    override fun onResume() {
        if (audioManager != null) {
            audioManager?.abandonAudioFocus(listener)
            audioManager = null
        }
        super.onResume()
    }
}
