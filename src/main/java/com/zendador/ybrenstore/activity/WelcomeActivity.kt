/*
 * Runs the app's launch screen. On first start it fills in the shared privacy prompt data and
 * shows the prompt. Otherwise it requests start-up data, then shows either an image banner or a
 * downloaded video banner with a skip countdown before moving on to the guide or main tab screen.
 * Nearly every step is a message to mHandler: 0 picks the banner, 1 and 187 show it and queue the
 * 101 countdown ticks, 103 downloads the video, and 2 is the exit that starts the next activity
 * and finishes this one. Caught failures in onCreate, the request and video setup all post 2.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRPrivateProcessData
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.scalablevideoview.ScalableType
import com.zendador.ybrenstore.scalablevideoview.ScalableVideoView
import com.zendador.ybrenstore.util.BitmapScaler
import com.bumptech.glide.Glide
import java.io.File
import ly.count.android.sdk.Countly

class WelcomeActivity : BaseActivity(), View.OnClickListener, MediaPlayer.OnCompletionListener {

    /**
     * Set from the getVersionName preference when init runs. The exact value "false" (also the
     * default, used when the preference is missing or null) sends message 2 to GuiderActivity; any
     * other value sends it to MainTabActivity.
     */
    var guiderFlag = "false"
    private var sail: ImageView? = null
    private var jump_btn: TextView? = null
    private var sail_layout: View? = null
    private var video_layout: View? = null
    private var videoView: ScalableVideoView? = null
    /**
     * Countdown length in seconds, copied from the request callback's count on success. Message 1
     * and the video prepared callback each queue mCount + 1 ticks of message 101.
     */
    var mCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.welcome)
        try {
            sail_layout  = findViewById(R.id.sail_layout)
            video_layout  = findViewById(R.id.video_layout)
            sail = findViewById<View>(R.id.sail) as ImageView
            ViewClickBinder.setOnClickListenerKotlin(sail!!, this)
            jump_btn = findViewById(R.id.jump_btn)
            ViewClickBinder.setOnClickListenerKotlin(jump_btn!!, this)
            var jump_video: View = findViewById(R.id.rl_jump)
            ViewClickBinder.setOnClickListenerKotlin(jump_video, this)
            videoView = findViewById<View>(R.id.videoView) as ScalableVideoView

            // The prompt is shown only while the ShowPrivateProcessVersion preference is missing
            // or still "-1"; otherwise start-up goes straight to init.
            var ShowPrivateProcessVersionStr = SysApplicationImpl.getInstance().getPrefString("ShowPrivateProcessVersion", "-1")
            if (ShowPrivateProcessVersionStr != null && ShowPrivateProcessVersionStr == "-1") {
                // Fills the application-wide privacy prompt data (message, title, two HTML links
                // with their titles, version "0") before showPrivateProcess receives that same app
                // data object.
                var mPrivateProcess: YBRPrivateProcessData = SysApplicationImpl.getInstance().getAppData().mPrivateProcess
                mPrivateProcess.mMessage = "尊敬的用户，为了向您提供更优质的服务，在您使用悦享APP前，请阅读以下服务细则，并通过点击“同意并继续”以示您已阅读、充分知悉、理解并同意悦享相关服务条款，尤其是以粗体并下划线标识的条款，因为这些条款可能会明确您应履行的义务或对您的权利有所限制："

                mPrivateProcess.mTitle = "用户服务协议及隐私政策"
                mPrivateProcess.mPrivateH5Info.setmHtmlUrl(AppConfig.PrivateH5)
                mPrivateProcess.mPrivateH5Info.setmHtmlTitle("隐私政策")
                mPrivateProcess.mUserH5Info.setmHtmlUrl(AppConfig.UserH5)
                mPrivateProcess.mUserH5Info.setmHtmlTitle("悦享用户协议")
                SysApplicationImpl.getInstance().getAppData().mPrivateProcess.mVersion = "0"
                showPrivateProcess(0, SysApplicationImpl.getInstance().getAppData())
            } else {
                init()
            }

            // Non-release builds reveal a label naming the simulation or test environment.
            if (!AppConfig.DebugConfig.isRelease()) {
                val textView = findViewById<TextView>(R.id.testFlag)
                textView.visibility = View.VISIBLE
                textView.text = if (AppConfig.DebugConfig.isSimulation()) "仿真环境" else "测试环境"
            }
        } catch (ex: Exception) {
            if (!AppConfig.DebugConfig.isRelease()) {
                ex.printStackTrace()
            }
            // A failure while binding views or preparing the prompt still leaves the splash
            // through message 2. If init has not run yet, guiderFlag is still "false", so the exit
            // goes to GuiderActivity.
            mHandler.sendEmptyMessageDelayed(2, 10L)
        }
    }

    /**
     * Reads the guide flag, then starts the start-up data request. Both outcomes of that request
     * continue through mHandler after 10 ms: success shows the banner (0), failure exits (2).
     */
    fun init() {
        guiderFlag = SysApplicationImpl.getInstance().getPrefString("getVersionName", "false") ?: "false"
        requestGetCpms()
    }

    private fun requestGetCpms() {
        YBRUserRequests.requestGetCpms(lifecycle, SysApplicationImpl.getInstance().getAppData(), object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                mHandler.sendEmptyMessageDelayed(2, 10L)
            }

            override fun OnSuccess() {
                mCount = count
                mHandler.sendEmptyMessageDelayed(0, 10L)
            }
        })
    }

    /**
     * Message dispatcher for the whole splash flow; message codes not matched below are ignored.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Builds the next screen's intent, copies all extras from the launching intent
                // into it, starts it and finishes. Taking the else branch also stores
                // "guider6.9.7" under getVersionName.
                2 -> try {
                    val intent = Intent(this@WelcomeActivity, MainTabActivity::class.java)
                    if (guiderFlag == "false") {
                        intent.setClass(this@WelcomeActivity, GuiderActivity::class.java)
                    } else {
                        SysApplicationImpl.getInstance().putPrefString("getVersionName", "guider6.9.7")
                        intent.setClass(this@WelcomeActivity, MainTabActivity::class.java)
                    }
                    intent.putExtras(getIntent())
                    startActivity(intent)
                    finish()
                } catch (ex: Exception) {
                    if (!AppConfig.DebugConfig.isRelease()) {
                        ex.printStackTrace()
                    }
                    finish()
                }

                101 ->//activity运行是否超过了加载页面的最大时间
                    //跳过功能的显示
                    if (msg.arg1 == 0) {
                        // Keeps a countdown that ends after the activity has begun finishing from
                        // posting another exit.
                        if (!this@WelcomeActivity.isFinishing) {
                            sendEmptyMessageDelayed(2, 10L)
                        }
                    } else {
                        jump_btn!!.text = "" + msg.arg1 + "s 跳过"
                    }
                0 -> if (!this@WelcomeActivity.isDestroyed) {
                    showSail()
                }
                1 -> {
                    var alphaAnimation = AlphaAnimation(0.0f, 1.0f)
                    alphaAnimation.duration = 500
                    alphaAnimation.fillAfter = true
                    sail_layout!!.startAnimation(alphaAnimation)

                    jump_btn!!.visibility = View.VISIBLE
                    sail_layout!!.visibility = View.VISIBLE
                    // Example: with mCount = 3, ticks with arg1 3, 2, 1, 0 are queued at 0, 1000,
                    // 2000 and 3000 ms. The first three update the skip label, and the last one
                    // triggers the exit. A negative mCount queues no ticks.
                    for (i in mCount downTo 0) {
                        val msg = obtainMessage(101, i, 0)
                        sendMessageDelayed(msg, (mCount - i) * 1000L)
                    }
                }
                103 -> {
                    // Without a video banner, the run block posts an exit and returns from
                    // handleMessage, skipping the download.
                    var sailImageData: YBRImageDataWithHtml = SysApplicationImpl.getInstance().getAppData().getmVideoBanner() ?: run {
                        sendEmptyMessage(2)
                        return
                    }

                    // The handler is passed to the download helper so it can answer on this
                    // handler; branch 187 reads the local file path from msg.obj.
                    BitmapScaler.downloadToCache(sailImageData.getmImgUrl(), ".mp4", this)
                }
                187 -> try {
                    jump_btn!!.visibility = View.VISIBLE
                    video_layout!!.visibility = View.VISIBLE
                    // msg.obj is converted to a string and used as the local video file path.
                    videoView!!.setDataSource(File("" + msg.obj))
                    // Tapping the video opens its HTML link only when the video banner has a
                    // non-empty URL. The banner is flagged with "1" and passed whole as
                    // IntentSerialObject along with the launch extras, then the splash finishes.
                    ViewClickBinder.setOnClickListenerKotlin(videoView!!) {
                        var jumpUrl = SysApplicationImpl.getInstance().getAppData().getmVideoBanner()?.getmHtmlUrl()
                        if (jumpUrl == null || jumpUrl.length == 0) {
                            return@setOnClickListenerKotlin
                        } else {
                            val intent = Intent(this@WelcomeActivity, WebViewActivity::class.java)
                            SysApplicationImpl.getInstance().getAppData().getmVideoBanner()?.setmOneForJumpMainTab("1")
                            intent.putExtra("IntentSerialObject", SysApplicationImpl.getInstance().getAppData().getmVideoBanner())
                            intent.putExtras(getIntent())
                            startActivity(intent)
                            finish()
                        }
                    }

                    videoView!!.setScalableType(ScalableType.CENTER_CROP)
                    // The countdown is queued only once the player is prepared, so download and
                    // preparation time do not shorten it; the video starts right after.
                    videoView!!.prepare(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(mp: MediaPlayer) {

                            for (i in mCount downTo 0) {
                                val msg = obtainMessage(101, i, 0)
                                sendMessageDelayed(msg, (mCount - i) * 1000L)
                            }
                            videoView!!.start()
                        }
                    })
                    // Reaching the end of the video exits even if countdown ticks are still
                    // pending.
                    videoView!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mediaPlayer: MediaPlayer) {
                            sendEmptyMessage(2)
                        }

                    })
                } catch (e: Exception) {
                    // Any failure while setting up playback falls back to the exit.
                    sendEmptyMessage(2)
                }
                // These codes only exit.
                188 -> sendEmptyMessage(2)
                259 -> {
                    sendEmptyMessage(2)
                }
                260 -> {
                    // Initializes the application SDKs and starts Countly tracking before init
                    // reads the guide flag and sends the request.
                    SysApplicationImpl.getInstance().initSdks()
                    Countly.sharedInstance().onStart(this@WelcomeActivity)
                    init()
                }
            }
        }
    }

    //"跳过"点击事件
    override fun onClick(v: View) {
        // The two skip controls exit at once. The image banner acts like the video tap in branch
        // 187 but uses the start banner. leftButton only finishes, without starting another
        // screen.
        when (v.id) {
            R.id.jump_btn -> {
                mHandler.sendEmptyMessage(2)
            }
            R.id.rl_jump -> {
                mHandler.sendEmptyMessage(2)
            }
            R.id.sail -> {
                var jumpUrl = SysApplicationImpl.getInstance().getAppData().getmStartBanner()?.getmHtmlUrl()
                if (jumpUrl == null || jumpUrl.length == 0) {
                    return
                } else {
                    val intent = Intent(this, WebViewActivity::class.java)
                    SysApplicationImpl.getInstance().getAppData().getmStartBanner()?.setmOneForJumpMainTab("1")
                    intent.putExtra("IntentSerialObject", SysApplicationImpl.getInstance().getAppData().getmStartBanner())
                    intent.putExtras(getIntent())
                    startActivity(intent)
                    finish()
                }
            }
            R.id.leftButton -> finish()
            else -> {
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes 1 and 0 for REQUEST_CODE both continue start-up through init; other results
        // do nothing here.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            init()
        } else if (requestCode == REQUEST_CODE && resultCode == 0) {
            init()
        }

    }

    fun showSail() {
        // Type "1" with a start banner shows the image. Type "1" without a banner fails both
        // checks and exits. Type "2" goes to the video download, and any other type exits.
        if (SysApplicationImpl.getInstance().getAppData().getmStartBannerType() == "1" && SysApplicationImpl.getInstance().getAppData().getmStartBanner() != null) {
            if (SysApplicationImpl.getInstance().getAppData().getmStartBanner()!!.getmImgUrl() != null) {
                val requestManager = Glide.with(this)
                val requestBuilder = requestManager.load(SysApplicationImpl.getInstance().getAppData().getmStartBanner()!!.getmImgUrl())
                // The placeholder stays until Glide finishes loading. Message 1 is posted straight
                // after the load request, not when the image arrives, so the fade-in and countdown
                // start whether or not the load succeeds.
                requestBuilder.placeholder(R.drawable.translate).into(sail!!)
                mHandler.sendEmptyMessageDelayed(1, 10L)
            } else {

                // An image banner without an image URL exits.
                mHandler.sendEmptyMessageDelayed(2, 10L)
            }
        } else if (SysApplicationImpl.getInstance().getAppData().getmStartBannerType() == "2") {
            mHandler.obtainMessage(103,"").sendToTarget()
        } else {
            mHandler.sendEmptyMessageDelayed(2, 10L)
        }
    }

    /**
     * Activity-level completion listener; like the video's own listener in branch 187, it posts
     * the exit.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        mHandler.sendEmptyMessage(2)
    }

}
