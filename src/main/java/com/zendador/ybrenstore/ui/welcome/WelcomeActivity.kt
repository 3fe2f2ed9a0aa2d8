/*
 * Runs the launch screen: it either shows the privacy-agreement dialog or requests welcome data,
 * then shows a start image with a countdown, a downloaded start video, or nothing, and finally
 * opens the guide or main screen. A single Handler drives the flow, and the countdown, timeout,
 * video-ready and video-finished steps all arrive as its messages. The stored key
 * ShowPrivateProcessVersion is shared by initData, the welcomeComplete observer and the dialog. A
 * stored -1 means the user has not agreed yet, and a later mismatch with the server version
 * reopens the dialog. onDestroy clears all pending handler messages, so no delayed step runs after
 * the screen is gone.
 */
package com.zendador.ybrenstore.ui.welcome

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ScreenUtils
import com.zendador.base.util.SpUtils
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.YBRPrivateProcessData
import com.zendador.ybrenstore.DataModule.Data.YBRWelcomeData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.scalablevideoview.ScalableType
import com.zendador.ybrenstore.scalablevideoview.ScalableVideoView
import com.zendador.ybrenstore.ui.guider.GuiderActivity
import com.zendador.ybrenstore.ui.main.MainActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.CommonDialog
import com.zendador.ybrenstore.util.ImageSaver
import com.bumptech.glide.Glide

import java.io.File

import ly.count.android.sdk.Countly

class WelcomeActivity : BaseActivity<WelcomeViewModel>() , MediaPlayer.OnCompletionListener, View.OnClickListener{

    // 欢迎页数据请求超时的消息标识
    val timeoutMsgId = 800

    override fun getLayoutResID(): Int = R.layout.welcome


    /**
     * The same handler is passed to ImageSaver.download in showStartBanner, and the 187 branch
     * reads a file path from msg.obj.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 视频下载完成
                187 -> {
                    // Any exception thrown while setting up the video falls back to leaving the
                    // screen through enterMainOrGuider.
                    try {
                        findViewById<FrameLayout>(R.id.fl_advertise).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.video_layout).visibility = View.VISIBLE

                        findViewById<ScalableVideoView>(R.id.videoView).setDataSource(File("${msg.obj}"))
                        // Tapping the video opens MainActivity directly, with the video banner as
                        // the IntentSerialObject extra, and so skips the guide check in
                        // enterMainOrGuider.
                        setClickListener(findViewById<ScalableVideoView>(R.id.videoView)) {
                            val bannerData = viewModel.welcomeComplete.value?.getmVideoBanner()
                            val intent = Intent(this@WelcomeActivity, MainActivity::class.java)
                            val iData = bannerData
                            intent.putExtra("IntentSerialObject", iData)
                            startActivity(intent)
                            finish()
                        }
                        findViewById<ScalableVideoView>(R.id.videoView).setScalableType(ScalableType.CENTER_CROP)
                        // 播放视频
                        findViewById<ScalableVideoView>(R.id.videoView)
                            .prepareAsync(
                                MediaPlayer.OnPreparedListener {
                                    // The countdown is scheduled only once the video is prepared,
                                    // so the skip label counts from the start of playback;
                                    // showStartBanner uses the same schedule and traces it with
                                    // numbers.
                                    val countDown: Int = viewModel.countdownSeconds
                                    var i = countDown
                                    while (i >= 0) {
                                        val countmessage = obtainMessage(101, i, 0)
                                        sendMessageDelayed(countmessage, (countDown - i) * 1000.toLong())
                                        i--
                                    }
                                    findViewById<ScalableVideoView>(R.id.videoView).start()
                                }
                            )
                        // Completion posts message 2, whose branch checks isFinishing, so a
                        // countdown that has already left the screen does not start a second
                        // activity.
                        findViewById<ScalableVideoView>(R.id.videoView).setOnCompletionListener { sendEmptyMessage(2) }
                    } catch (e: Exception) {
                        enterMainOrGuider()
                    }
                }

                // 不播放视频，直接进入下一页
                188 -> enterMainOrGuider()
                // 视频播放完成，进入下一页
                2 -> if (!isFinishing) enterMainOrGuider()
                // 倒计时
                101 -> {
                    // arg1 holds the seconds left. Zero leaves the screen, guarded by isFinishing
                    // because enterMainOrGuider calls finish, so an earlier tap or video
                    // completion is not repeated. Any other value updates the skip button label.
                    val count = msg.arg1
                    if (count == 0) {
                        if (!isFinishing) {
                            enterMainOrGuider()
                        }
                    } else {
                        findViewById<TextView>(R.id.jump_btn).text = "$count"+"s 跳过"
                    }
                }
                timeoutMsgId -> viewModel.onTimeout()
            }
        }
    }
    override fun initData() {
        super.initData()
        // -1 is the default when no version has been stored. In that case the welcome-data request
        // is deferred until the user accepts the dialog, which then starts it.
        val showPrivateProcessVersion = SpUtils.getString("ShowPrivateProcessVersion", "-1")
        if (showPrivateProcessVersion != null && showPrivateProcessVersion == "-1") {
                // 默认动态协议
            val privateData = YBRPrivateProcessData()
            privateData.mMessage =
                    "尊敬的用户，为了向您提供更优质的服务，在您使用悦享APP前，请阅读以下服务细则，并通过点击“同意并继续”以示您已阅读、充分知悉、理解并同意悦享相关服务条款，尤其是以粗体下滑线标识的条款，因为这些条款可能会明确您应履行的义务或对您的权利有所限制，同意后您则可以在APP内点击设置-隐私与权限查看该协议及政策。"
            privateData.mTitle = "用户服务协议及隐私政策"
            privateData.getMPrivateH5Info().mHtmlUrl = AppConfig.PrivatePolicyUrl
            privateData.getMPrivateH5Info().mHtmlTitle = "隐私政策"

            privateData.getMUserH5Info().mHtmlUrl = AppConfig.UserProcessUrl
            privateData.getMUserH5Info().mHtmlTitle = "悦享用户协议"
            privateData.mVersion = "0"
            showPrivateProcessDialog(0, privateData)
            } else {
            handler.sendEmptyMessageDelayed(timeoutMsgId, 5000)

            viewModel.requestWelcomeData()
        }


        // 非正式环境显示测试标识
        if (!AppConfig.isProduct()) {
            findViewById<TextView>(R.id.testFlag).apply {
                visibility = View.VISIBLE
                text = "测试环境"
            }
        }



    }



    override fun initView() {
        super.initView()

        // All four skip controls are routed to onClick. The image and its LinearLayout open
        // MainActivity with the start banner, while the text button and its RelativeLayout go
        // through enterMainOrGuider.
        setClickListener(findViewById<LinearLayout>(R.id.ll_jump_advertise),this)
        setClickListener(findViewById<ImageView>(R.id.iv_jump_advertise),this)
        setClickListener(findViewById<TextView>(R.id.jump_btn),this)
        setClickListener(findViewById<RelativeLayout>(R.id.rl_jump),this)
    }


    override fun initViewObservable() {
        super.initViewObservable()
        //监听欢迎页获取到了数据.
        viewModel.welcomeComplete.observe(this) {
            // The pending timeout is cancelled first, so any result, null or not, stops onTimeout
            // from firing.
            handler.removeMessages(timeoutMsgId)
            if (it != null) {
                // 判断私有协议的内容是否有更新

                val showPrivateProcessVersion = SpUtils.getString("ShowPrivateProcessVersion", "-1")
                // A stored -1 or 0 is replaced by the server version without asking, e.g. stored 0
                // and server 4 stores 4. For any other stored value, the dialog reopens only when
                // the server sends a non-empty version other than 0 that differs. For example,
                // stored 3 and server 4 shows the dialog in mode 1 and returns, leaving
                // showStartBanner to the agree button.
                if (showPrivateProcessVersion == "-1" || showPrivateProcessVersion=="0") {
                    // 本地协议版本为-1或者0
                    SpUtils.putString("ShowPrivateProcessVersion", "${it.mPrivateProcess.mVersion}")
                } else {
                    // 是否有网络数据
                    if (!it.mPrivateProcess.mVersion.isNullOrEmpty() && it.mPrivateProcess.mVersion != "0") {
                        if (showPrivateProcessVersion != it.mPrivateProcess.mVersion) {
                            showPrivateProcessDialog(1, it.mPrivateProcess)
                            return@observe
                        }
                    }
                }
                // 去加载欢迎页启动图或启动视频
                showStartBanner(it)
            } else {
                // A null result still ends the screen: a single countdown message with zero
                // seconds left arrives after one second and calls enterMainOrGuider.
                handler.sendMessageDelayed(handler.obtainMessage(101, 0, 0), 1 * 1000.toLong())
            }
        }
    }

    // 启动页处理
    private fun showStartBanner(welcomeData:YBRWelcomeData){
        // Type "1" loads an image and type "2" downloads an .mp4. Any other type, or a branch
        // whose inner check fails, falls through to the one-second zero countdown at the end.
        if (welcomeData.getmStartBannerType() == "1") {
            if (welcomeData.getmStartBanner()?.isImageInvalid == true) {
                Glide.with(this).load(welcomeData.getmStartBanner()?.getmImgUrl()).placeholder(R.mipmap.translate).into(
                    findViewById<ImageView>(R.id.iv_advertise)
                )

                val mShowAction = AlphaAnimation(0.0F, 1.0F)
                mShowAction.duration = 500
                mShowAction.fillAfter = true
                // 开始执行者一个动画
                findViewById<FrameLayout>(R.id.fl_advertise).startAnimation(mShowAction)
                findViewById<FrameLayout>(R.id.fl_advertise).visibility = View.VISIBLE

                findViewById<FrameLayout>(R.id.fl_advertise).visibility = View.VISIBLE
                // When mType equals "99" the skip image is hidden. Otherwise its drawable is cast
                // to AnimationDrawable and started, which requires the layout to give that
                // ImageView an animation-list drawable.
                if (welcomeData.getmStartBanner()?.mType == "99")
                {
                    findViewById<ImageView>(R.id.iv_jump_advertise).visibility = View.GONE
                }else{
                    findViewById<ImageView>(R.id.iv_jump_advertise).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.iv_jump_advertise).drawable as AnimationDrawable).start()
                }
                // One message is scheduled per second, counting down. For example,
                // countdownSeconds 3 posts arg1 3 at 0 ms, 2 at 1000 ms, 1 at 2000 ms and 0 at
                // 3000 ms, and the last one leaves the screen. Skipping early does not cancel
                // these messages; onDestroy removes them.
                val countDown:Int = viewModel.countdownSeconds
                var i = countDown
                while (i >= 0) {
                    val countmessage = handler.obtainMessage(101, i,0)
                    handler.sendMessageDelayed(countmessage, ((countDown-i) * 1000).toLong())
                    i--
                }
                return
            }
        }
        if (welcomeData.getmStartBannerType() == "2") {
            // The URL is read again with an empty-string fallback only to satisfy the nullable
            // type, since this check already requires it to be non-empty.
            if (welcomeData.getmVideoBanner()?.getmImgUrl()?.isNotEmpty() == true) {
                // 去下载视频
                ImageSaver.download(
                    welcomeData.getmVideoBanner()?.getmImgUrl() ?: "",
                    ".mp4",
                    handler
                )
                return
            }
        }
        // Fallback when no banner is shown: the screen is left after one second.
        handler.sendMessageDelayed(handler.obtainMessage(101, 0, 0), (1 * 1000).toLong())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.iv_jump_advertise, R.id.ll_jump_advertise -> {
                // Both image skip controls send the start banner, not the video banner, as
                // IntentSerialObject to MainActivity.
                val bannerData = viewModel.welcomeComplete.value?.mStartBanner
                val intent = Intent(this@WelcomeActivity, MainActivity::class.java)
                val iData = bannerData
                intent.putExtra("IntentSerialObject", iData)
                startActivity(intent)
                finish()
            }
            R.id.jump_btn, R.id.rl_jump -> enterMainOrGuider()
        }
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        enterMainOrGuider()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the task root and the launch intent carries
        // RESET_TASK_IF_NEEDED, it finishes, so the activity already beneath it is shown instead
        // of a second launch flow.
        if (!isTaskRoot && (intent.flags and Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) == Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) {
            finish()
        }
    }


    private fun enterMainOrGuider() {
        val intent = Intent(this@WelcomeActivity, MainActivity::class.java)
        // The default stored value "false" sends the user to GuiderActivity. Any other stored
        // value sends them to MainActivity and rewrites the key.
        val versionGuiderJson =SpUtils.getString("getVersionName","false")
        if (versionGuiderJson == "false") {
            intent.setClass(this@WelcomeActivity, GuiderActivity::class.java)
        } else {
            SpUtils.putString("getVersionName", "guider7.1.0")
            intent.setClass(this@WelcomeActivity, MainActivity::class.java)
        }
        // Forwarding the launch extras and data URI lets whatever started this screen reach the
        // next one.
        intent.putExtras(getIntent()) //将启动时的参数传给下一个页面
        intent.setData(getIntent().getData())
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending countdown, timeout and video message so none runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }



    // 隐私处理 拒绝同意  showNotStep 0 是自动弹出  1 是 网络请求版本后有变更
    private fun showPrivateProcessDialog(showNotStep: Int, privateData: YBRPrivateProcessData) {
        // The dialog cannot be closed with back or outside taps, so the only ways out are the
        // agree button or the refuse path.
        val priveteBoxDialog = Dialog(this)
        priveteBoxDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        priveteBoxDialog.setCancelable(false) // 点击空白和返回不可取消
        priveteBoxDialog.setCanceledOnTouchOutside(false)
        priveteBoxDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        priveteBoxDialog.window?.setDimAmount(0f) // 用来控制 Dialog 背景的变暗程度。

        priveteBoxDialog.window?.setWindowAnimations(R.style.AnimationWindowFadeIn)

        // Rect对象用于描述矩形框，windowRect变量用于存放矩形框的四个顶点坐标值
        val windowRect = Rect()
        //通过Activity窗口的getWindowVisibleDisplayFrame方法获取可视化区域大小，并将结果保存于windowRect变量中
        window?.decorView?.getWindowVisibleDisplayFrame(windowRect)
        //获取Activity窗口的LayoutParams布局参数结构体
        val windowParams = window?.attributes
        //将窗口宽高设为屏幕宽高
        windowParams?.height = ScreenUtils.getScreenHeight()
        windowParams?.width = ScreenUtils.getScreenWidth()

        val view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_private_process, null) //自定义布局应该在这里添加，要在dialog.setContentView()之前
        priveteBoxDialog.setContentView(view)

        var priveteAgree = view.findViewById<View>(R.id.positive)
        var priveteRefuse = view.findViewById<View>(R.id.negative)

        var titleTV = view.findViewById<TextView>(R.id.title)
        var contentTV = view.findViewById<TextView>(R.id.textMessage)
        contentTV.movementMethod = ScrollingMovementMethod.getInstance()
        // 多选框
        var checkCB = view.findViewById<CheckBox>(R.id.priveteBox)


        var userTV = view.findViewById<TextView>(R.id.message)
        var privateTV = view.findViewById<TextView>(R.id.message2)

        var divideLine = view.findViewById<TextView>(R.id.divide_line)

        contentTV.text = privateData.mMessage
        titleTV.text = privateData.mTitle
        userTV.paint.flags = userTV.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        privateTV.paint.flags = privateTV.paint.flags or Paint.UNDERLINE_TEXT_FLAG

        // Each link shows only if its URL is non-empty, and the divider shows only when both URLs
        // are non-empty.
        userTV.visibility = if (privateData.getMUserH5Info().mHtmlUrl?.isNotEmpty() == true) View.VISIBLE else View.GONE
        privateTV.visibility = if (privateData.getMPrivateH5Info().mHtmlUrl?.isNotEmpty() == true) View.VISIBLE else View.GONE

        val isGone = privateData.getMPrivateH5Info().mHtmlUrl.isNullOrEmpty() || privateData.getMUserH5Info().mHtmlUrl.isNullOrEmpty()
        divideLine.visibility = if (!isGone) View.VISIBLE else View.GONE


        // 用户协议点击
        userTV.setOnClickListener {
            val intent = Intent(this@WelcomeActivity, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", privateData.getMUserH5Info())
            startActivity(intent)
        }

        // The agree button's selected state is kept as the inverse of the checkbox and starts
        // selected while the box is unchecked. Whether agreement is accepted is decided by
        // checkCB.isChecked in the click handler.
        checkCB.setOnCheckedChangeListener { _, isChecked ->
            priveteAgree.isSelected = !isChecked
        }
        priveteAgree.isSelected = true

        // 隐私政策点击
        privateTV.setOnClickListener {
            val intent = Intent(this@WelcomeActivity, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", privateData.getMPrivateH5Info())
            startActivity(intent)
        }

        // 不同意
        priveteRefuse.setOnClickListener {
            priveteBoxDialog.dismiss()
            showRefuseDialog(showNotStep, privateData) //  二卡拒绝提示
        }
        // 同意并继续
        priveteAgree.setOnClickListener {
            if(!checkCB.isChecked){
                ToastUtil.ToastManager.getInstance().show("请先同意用户隐私协议", 17)
            }else {
                priveteBoxDialog.dismiss()
                // Storing the accepted version means later launches skip the dialog in initData
                // and compare against the server version in the observer.
                SpUtils.putString("ShowPrivateProcessVersion", "${privateData.mVersion}")
                // Mode 0 (no stored version) starts the deferred work: SDK init, the Countly
                // session start, the 5 s timeout and the welcome-data request. Mode 1 already has
                // welcome data, so it only resumes with showStartBanner.
                if (showNotStep == 0) {
                    SysApplicationImpl.ActivityStack.getInstance().initSdk()
                    Countly.sharedInstance().onStart(this)
                    handler.sendEmptyMessageDelayed(timeoutMsgId, 5000)

                    viewModel.requestWelcomeData()
                }else {
                    if(viewModel.welcomeComplete.value!=null){
                        showStartBanner(viewModel.welcomeComplete.value!!)
                    }

                }
            }
        }
        priveteBoxDialog.show()
    }

    // 私有协议拒绝对话框
    private fun showRefuseDialog(showNotStep: Int, privateData: YBRPrivateProcessData) {
        // Refusing offers two choices. One returns to the same dialog with the same mode and data.
        // The other leaves the app by starting the home screen and killing the process.
        val confirmDialog = CommonDialog.create(this, EnumDialog.btn_text2sub, false)
        confirmDialog.setMessage("您需要同意悦享《隐私政策》，才能继续使用我们的服务哦。")
        confirmDialog.setCancelText("退出应用")
        confirmDialog.setConfirmText("去同意")

        confirmDialog.setOnCancelClickListener {
            confirmDialog.dismiss()
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            android.os.Process.killProcess(android.os.Process.myPid())
        }
        confirmDialog.setOnConfirmClickListener {
            confirmDialog.dismiss()
            showPrivateProcessDialog(showNotStep, privateData) //  回到问同意的弹框
        }
        confirmDialog.show()
    }



}
