/*
 * Runs the SMS-code step of a phone login. A hidden EditText (et_code) takes the typed code. On
 * each change its characters are copied into four TextView boxes, the box for the next character
 * is highlighted, and viewModel.login is called once exactly four characters are present. A Timer
 * posts message 101 to timeHandler every second, which counts down from 60 and keeps the resend
 * button disabled until the count runs out. The countdown starts in initView and again on each
 * countdownEvent from the view model. The loginSuccessEvent hands successData to the host
 * CheckLoginActivity.
 */
package com.zendador.ybrenstore.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.zendador.base.base.BaseFragment
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtils
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRRegisterSuccData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.ext.PhoneFormatter
import com.zendador.ybrenstore.ext.TextWatcherBinder
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.ClickTracker
import com.zendador.ybrenstore.util.ClickTracker2
import com.zendador.ybrenstore.util.CommonDialog
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class CheckCodeLogin2Fragment : BaseFragment<CheckCodeLoginViewModel>(), View.OnClickListener {
    /**
     * Holds the timer of the latest countdown. The handler cancels it when the count reaches its
     * end, and onDestroy cancels it too.
     */
    private var countdownTimer: Timer? = null
    /**
     * Read from arguments on every onResume and passed back to the activity when the user confirms
     * going back.
     */
    private var privateChecked = false
    /**
     * Taken from the host activity's intent and added to the login params only when it is not null
     * or empty.
     */
    private var h5From: String? = null
    lateinit var mInputManager: InputMethodManager

    /**
     * The same instance is passed to viewModel.login and later handed to
     * CheckLoginActivity.onLoginSuccess.
     */
    private var successData = YBRRegisterSuccData()
    /**
     * Seconds left on the resend button. startCountdown resets it to 60.
     */
    private var countdownSeconds = 60
    /**
     * Matches the four code boxes. A login is submitted only when et_code holds exactly this many
     * characters.
     */
    private val checkCodeLength = 4

    /**
     * A Handler built with no looper argument uses the looper of the thread that creates the
     * fragment. The TimerTask's background thread only sends message 101, and the views are
     * updated in handleMessage.
     */
    var timeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 101) {
                // Starting from 60, the first tick shows 59s. At 2 the tick shows 1s, and the next
                // tick (value 1) stops the timer and sets the text back to "重新获取" with the button
                // clickable.
                if (countdownSeconds > 1) {
                    countdownSeconds--
                    setCheckCodeButtonState(false, "重新获取(" + countdownSeconds + "s)")
                } else {
                    countdownTimer!!.cancel()
                    setCheckCodeButtonState(true, null)
                }
            }
        }
    }

    /** 启动60秒倒计时 */
    private fun startCountdown() {
        // Clears the code first, so every new countdown begins with empty boxes and focus in
        // et_code.
        clearCodeInputs()
        countdownSeconds = 60
        countdownTimer = Timer()
        // The first run comes after 1 ms and then every 1000 ms, so the button shows 59s almost
        // right away.
        countdownTimer!!.schedule(object : TimerTask() {
            override fun run() {
                timeHandler.sendEmptyMessage(101)
            }
        }, 1, 1000)
    }

    /**
     * Opens WebViewActivity with the page URL and title wrapped in YBRImageDataWithHtml under the
     * extra key "IntentSerialObject". openUserAgreement does the same with the agreement URL.
     */
    private fun openPrivacyPolicy() {
        val intent = Intent(requireActivity(), WebViewActivity::class.java)
        val htmlData = YBRImageDataWithHtml()
        htmlData.setmHtmlUrl(AppConfig.privacyUrl)
        htmlData.setmHtmlTitle("隐私政策")
        intent.putExtra("IntentSerialObject", htmlData)
        startActivity(intent)
    }

    private fun openUserAgreement() {
        val intent = Intent(requireActivity(), WebViewActivity::class.java)
        val htmlData = YBRImageDataWithHtml()
        htmlData.setmHtmlUrl(AppConfig.userAgreementUrl)
        htmlData.setmHtmlTitle("云衫协议")
        intent.putExtra("IntentSerialObject", htmlData)
        startActivity(intent)
    }

    /** 同步字符到四个验证码框 */
    private fun syncCodeBoxes() {
        // Only the first four characters are copied. For example, "12" gives boxes "1", "2", "",
        // "", and updateCodeBoxBackgrounds then highlights box 3.
        val text = view?.findViewById<EditText>(R.id.et_code)!!.text.toString()
        val len = text.length
        val digit1 = if (len >= 1)  text[0].toString() else ""
        val digit2 = if (len >= 2)  text[1].toString() else ""
        val digit3 = if (len >= 3)  text[2].toString() else ""
        val digit4 = if (len >= 4)  text[3].toString() else ""

        view?.findViewById<TextView>(R.id.tv_code1)!!.text = digit1
        view?.findViewById<TextView>(R.id.tv_code2)!!.text = digit2
        view?.findViewById<TextView>(R.id.tv_code3)!!.text = digit3
        view?.findViewById<TextView>(R.id.tv_code4)!!.text = digit4
        // These two calls must come after the boxes are filled, because submitLogin reads the code
        // from the boxes and not from et_code.
        updateCodeBoxBackgrounds()
        submitIfCodeComplete()
    }

    /** 刷新验证码框边框状态 */
    private fun updateCodeBoxBackgrounds() {
        // Every box is first reset to the plain background, then one box gets the gray-stroke
        // background. Length 0 to 2 highlights the next empty box, and length 3 or 4 highlights
        // box 4.
        view?.findViewById<TextView>(R.id.tv_code1)!!.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        view?.findViewById<TextView>(R.id.tv_code2)!!.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        view?.findViewById<TextView>(R.id.tv_code3)!!.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        view?.findViewById<TextView>(R.id.tv_code4)!!.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        val length = view?.findViewById<EditText>(R.id.et_code)!!.text.toString().length
        if (length == 0) view?.findViewById<TextView>(R.id.tv_code1)!!.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        if (length == 1) view?.findViewById<TextView>(R.id.tv_code2)!!.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        if (length == 2) view?.findViewById<TextView>(R.id.tv_code3)!!.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        if (length >= 3) view?.findViewById<TextView>(R.id.tv_code4)!!.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
    }

    /** 验证码输入完成后自动提交 */
    private fun submitIfCodeComplete() {
        val code = view?.findViewById<EditText>(R.id.et_code)!!.text.toString()
        // Uses equality, so five or more characters in et_code would not trigger a submit here.
        if (code.length == checkCodeLength) {
            submitLogin()
        }
    }

    /** 提交登录 */
    private fun submitLogin() {
        val params = HashMap<String, Any?>()
        // The phone comes from the displayed, formatted text and is passed through
        // PhoneFormatter.strip before being sent.
        params["Cellphone"] =  PhoneFormatter.strip(view?.findViewById<TextView>(R.id.photo)!!.text.toString())
        // The code is joined from the four boxes, so it never holds more than four characters.
        params["Code"] = view?.findViewById<TextView>(R.id.tv_code1)!!.text.toString() + view?.findViewById<TextView>(R.id.tv_code2)!!.text.toString() + view?.findViewById<TextView>(R.id.tv_code3)!!.text.toString() + view?.findViewById<TextView>(R.id.tv_code4)!!.text.toString()
        if (!h5From.isNullOrEmpty()) {
            params["H5From"] = h5From
        }
        viewModel.login(params,  PhoneFormatter.strip(view?.findViewById<TextView>(R.id.photo)!!.text.toString()), successData)
    }

    /** 清除验证码输入 */
    private fun clearCodeInputs() {
        view?.findViewById<TextView>(R.id.tv_code1)!!.text = ""
        view?.findViewById<TextView>(R.id.tv_code2)!!.text = ""
        view?.findViewById<TextView>(R.id.tv_code3)!!.text = ""
        view?.findViewById<TextView>(R.id.tv_code4)!!.text = ""
        // Setting et_code to empty also fires the text watcher, which syncs the boxes and
        // highlights box 1.
        view?.findViewById<EditText>(R.id.et_code)?.setText("")
        view?.findViewById<EditText>(R.id.et_code)?.requestFocus()
    }

    // 请求短信验证码
    private fun requestCheckCode() {
        // Checks the stripped phone again with ClickTracker.isPhoneValid and shows a toast instead
        // of sending when it fails.
        val phone =  PhoneFormatter.strip(view?.findViewById<TextView>(R.id.photo)!!.text.toString())
        if (!ClickTracker.isPhoneValid(phone)) {
            ToastUtil.getInstance()!!.show(R.string.photo_fail)
            return
        }
        val params = HashMap<String, Any>()
        params["Cellphone"] = phone
        params["Type"] = "loginCellphone"
        // A countdown is not started here. It starts when the view model emits countdownEvent.
        viewModel.sendCheckCode(params)
    }

    // 绑定验证码输入框文本监听
    private fun bindCodeWatcher() {
        // The watcher is registered through TextWatcherBinder together with the fragment
        // lifecycle. Only afterTextChanged does any work.
        view?.findViewById<EditText>(R.id.et_code)?.let { editText ->
            TextWatcherBinder.bind(editText, object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    syncCodeBoxes()
                }
            }, lifecycle)
        }
    }

    // 处理倒计时事件，启动倒计时
    private fun onCountdownRequested(started: Boolean?) {
        // The emitted value is ignored, so every emission restarts the countdown and clears the
        // typed code.
        startCountdown()
    }

    // 处理登录成功事件，通知界面登录成功
    private fun onLoginSucceeded(value: Boolean?) {
        (hostActivity() as CheckLoginActivity).onLoginSuccess(successData)
    }

    // 关闭弹窗并忽略
    private fun dismissDialogOnClick(
        dialog: CommonDialog,
        it: View
    ) {
        dialog.dismiss()
    }

    // 返回上一页
    private fun goBackToLoginOnClick(
        dialog: CommonDialog,
        fragment: CheckCodeLogin2Fragment,
        it: View
    ) {
        // Passes the privacy flag and the stripped phone to showFragment, so the earlier page gets
        // both values back.
        dialog.dismiss()
        val activity = fragment.hostActivity() as CheckLoginActivity
        val agreePrivate = fragment.privateChecked
        val phone = fragment.view?.findViewById<TextView>(R.id.photo)!!.text.toString()
         activity.showFragment(
            0, true, agreePrivate,
                PhoneFormatter.strip(phone)
        )
    }

    // 设置获取验证码按钮状态
    fun setCheckCodeButtonState(enabled: Boolean, text: String?) {
        // isSelected is always set to the opposite of isClickable. A null text sets the label to
        // "重新获取".
        view?.findViewById<TextView>(R.id.get_checkcode_btn)!!.isClickable = enabled
        view?.findViewById<TextView>(R.id.get_checkcode_btn)!!.isSelected = !enabled
        if (text == null) {
            view?.findViewById<TextView>(R.id.get_checkcode_btn)!!.text = "重新获取"
        } else {
            view?.findViewById<TextView>(R.id.get_checkcode_btn)!!.text = text
        }
    }

    /**
     * The phone display, click listeners and code watcher are all set up before startCountdown,
     * because the countdown clears et_code through these views.
     */
    override fun initView() {
// 初始化H5来源标识
        h5From = hostActivity()?.intent?.getStringExtra("IntentStringFlag")
// 准备输入法管理器
        mInputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
// 绑定点击监听
        setClickListener(view?.findViewById<View>(R.id.iv_back)!!, this)
        setClickListener(view?.findViewById<View>(R.id.prococol_message)!!, this)
        setClickListener(view?.findViewById<View>(R.id.prococol_private)!!, this)
// 自动聚焦验证码输入框并弹出键盘
        focusEditText(view?.findViewById<EditText>(R.id.et_code))
        view?.findViewById<EditText>(R.id.et_code)?.isLongClickable = true
// 绑定验证码输入变化监听
        bindCodeWatcher()
// 绑定获取验证码按钮
        setClickListener(view?.findViewById<View>(R.id.get_checkcode_btn)!!, this)
        // The button starts unclickable because the countdown starts at the end of initView.
        view?.findViewById<TextView>(R.id.get_checkcode_btn)!!.isClickable = false
// 获取并设置手机号显示
        val phoneCode = arguments?.getString("IntentStringPhoneCode")
        // The phone is formatted for display only when the argument has exactly 11 characters.
        // Otherwise the view keeps its layout text.
        if (phoneCode != null && phoneCode.length == 11) {
            view?.findViewById<TextView>(R.id.photo)?.text =  PhoneFormatter.format(phoneCode)
        }
// 启动倒计时
        startCountdown()
    }

    /**
     * Sets the given layout params to the full screen size reported by ScreenUtil. The visible
     * frame is read into rect.
     */
    fun applyFullScreenLayout(lay: WindowManager.LayoutParams) {
// 获取可见区域并设置全屏尺寸
        val rect = Rect()
        val decorView = requireActivity().window.decorView
        decorView.getWindowVisibleDisplayFrame(rect)
        lay.height = ScreenUtil.getScreenHeight()
        lay.width = ScreenUtil.getScreenWidth()
    }

    override fun observeViewModel() {
        // Both observers use the fragment as lifecycle owner, so events are delivered only while
        // it is at least started.
        viewModel.countdownEvent().observe(this) { started: Boolean? ->
            onCountdownRequested(started)
        }
        viewModel.loginSuccessEvent().observe(this) { value: Boolean? ->
            onLoginSucceeded(value)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sizes the placeholder view to the status bar height so the content sits below the status
        // bar.
        view?.findViewById<View>(R.id.view_placeholder)!!.run {
            layoutParams.height = StatusBarUtils.getStatusBarHeight(hostActivity())
            requestLayout()
        }
    }

    private fun focusEditText(text: EditText?) {
        try {
            text?.setFocusable(true)
            text?.setFocusableInTouchMode(true)
            // Focus is requested after 200 ms, while showSoftInput is posted to run on the next
            // message loop. Any exception is only printed.
            text?.postDelayed({
                text?.requestFocus()
            }, 200)
            text?.post {
                mInputManager.showSoftInput(text, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View) {
        // Every click is reported to the tracker before it is handled.
        ClickTracker2.instance.tracker().track(view)
        when (view.id) {
            R.id.get_checkcode_btn -> {
                // An empty phone and an invalid phone show different toasts. Both keep the button
                // enabled with its default label.
                if (this.view?.findViewById<TextView>(R.id.photo)!!.text.toString().length == 0) {
                    ToastUtil.getInstance()!!.show(R.string.photo_empty)
                    setCheckCodeButtonState(true, null)
                    return
                }
                if (!ClickTracker.isPhoneValid( PhoneFormatter.strip(this.view?.findViewById<TextView>(R.id.photo)!!.text.toString()))) {
                    setCheckCodeButtonState(true, null)
                    ToastUtil.getInstance()!!.show(R.string.photo_fail)
                    return
                }
                // The button stays unclickable showing "请稍等" until the countdown event takes over
                // its label.
                setCheckCodeButtonState(false, "请稍等")
                requestCheckCode()
            }

            R.id.iv_back -> {
                // Going back asks for confirmation first. Cancel only dismisses the dialog, and
                // confirm returns to the earlier login page.
                val builder =
                    CommonDialog.factory.create(requireContext(), EnumDialog.btn_text2sub, false)
                builder.setMessage("点击“返回”将中断登录，确定返回？")
                builder.setNegativeText("取消")
                builder.setNegativeListener { dismissDialogOnClick(builder, it) }
                builder.setPositiveText("确定")
                builder.setPositiveListener { goBackToLoginOnClick(builder, this, it) }
                builder.show()
            }

            R.id.prococol_message -> {
                openUserAgreement()
            }

            R.id.prococol_private -> {
                openPrivacyPolicy()
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any 101 messages still queued, so handleMessage cannot reach the views after
        // destroy. It then stops the timer.
        timeHandler.removeCallbacksAndMessages(null)
        countdownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Re-read on each resume and defaults to false when the argument is missing.
        privateChecked = arguments?.getBoolean("IntentPrivateChecked") ?: false
    }

    override fun getLayoutId(): Int {
        return R.layout.register_second
    }
}
