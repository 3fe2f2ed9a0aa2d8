/*
 * Drives the SMS-code login step: a hidden EditText holds the typed code, and every edit is
 * mirrored into four single-character boxes with the next empty box highlighted. When exactly four
 * characters are present, the code and phone number go to LoginRequest.checkCodeLogin together
 * with a LoginResultCallback that receives mainHandler. mainHandler reacts to three message codes:
 * 108 starts a 60-second resend countdown whose timer posts 101 to timeHandler each second, 105
 * runs the post-login routing, and 147 closes the host activity. The handlers and listeners touch
 * lateinit views, so they depend on onCreateView having run first.
 */
package com.zendador.ybrenstore.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.DataModule.Data.LoginRequest
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRRegisterSuccData
import com.zendador.ybrenstore.activity.CheckLoginActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.app.AppManager
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.config.AgreementUrls
import com.zendador.ybrenstore.util.AccountUtils
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.IntentKey
import com.zendador.ybrenstore.util.PicassoUtil
import com.zendador.ybrenstore.util.StringUtils
import com.zendador.ybrenstore.util.ToastManager
import com.zendador.ybrenstore.util.TrackHelper
import com.zendador.ybrenstore.util.UserInfoUtil
import com.zendador.ybrenstore.ybrenum.EnumDialog
import com.zendador.ybrenstore.enumBase.EnumStructInvoke

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

/**
 * Registers itself in onCreateView as the click listener for back, title, both agreement links and
 * the resend button, and routes them all through onClick.
 */
class CheckCodeLogin2Fragment : BaseFragment(), View.OnClickListener {
    lateinit var viewContent: View
    private lateinit var checkCodeButton: TextView
    lateinit var prococolMessage: TextView
    lateinit var prococolPrivate: TextView
    lateinit var tvCode1: TextView
    lateinit var tvCode2: TextView
    lateinit var tvCode3: TextView
    lateinit var tvCode4: TextView
    private lateinit var photo: TextView
    /**
     * The only real input; the four tvCode views just display its first four characters, and
     * callBack rebuilds the code from those views.
     */
    private var codeEditText: EditText? = null
    private val inputMethodManager: InputMethodManager? = null
    /**
     * Matches the four display boxes; checkInputCode submits only when the text length equals this
     * value.
     */
    private val codeLength: Int =  4
    /**
     * A new Timer is created every time message 108 arrives; it is cancelled when the countdown
     * ends or the view is destroyed.
     */
    private var timer: Timer? = null
    /**
     * Filled in onCreateView; showSail uses its widthPixels to size the promotion image.
     */
    private var metrics: DisplayMetrics? = null
    lateinit var inputManager: InputMethodManager

    /**
     * Optional page taken from the activity intent; on login success with register type "1" it is
     * opened first if it has an HTML url.
     */
    var inputImgWithHtmlData: YBRImageDataWithHtml? = null

    /**
     * Passed into the login request and read again in the 105 branch to choose where the user goes
     * next.
     */
    private var registerData: YBRRegisterSuccData = YBRRegisterSuccData()

    /**
     * Seconds left before the resend button is usable again; message 108 resets it to 60 and every
     * 101 tick lowers it.
     */
    private var countdown = 60
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so these branches run on that thread.
     */
    private val mainHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 147) {
                getActivity()!!.finish()
                return
            } else if (msg.what == 105) {
                ToastManager.getInstance()!!
                    .showText("登录成功")
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity()
                AccountUtils.updateLoginInfo(getActivity(), null)
                AccountUtils.notifyLoginSuccess(activity!!)
                UserInfoUtil.setUserId(AppManager.getInstance().getUserInfo().getUserId())
                val intent: Intent = Intent()
                // Routing: type "1" with an inputImgWithHtmlData HTML url opens WebViewActivity
                // and finishes; otherwise type "1" whose image data has an HTML url shows the
                // showSail dialog and leaves the activity open; every other case returns RESULT_OK
                // with an empty intent and finishes.
                if (registerData.getType() == "1") {
                    if (inputImgWithHtmlData != null && !inputImgWithHtmlData!!.getHtmlUrl().isNullOrEmpty()) {
                        val intent1: Intent = Intent(
                            getActivity(),
                            WebViewActivity::class.java
                        )
                        intent1.putExtra(
                            "IntentSerialObject",
                            inputImgWithHtmlData as Serializable?
                        )
                        startActivity(intent1)
                        // The result intent here is intent1, so the caller receives the serialized
                        // page data.
                        getActivity()!!.setResult(Activity.RESULT_OK, intent1)
                        getActivity()!!.finish()
                    } else if (registerData.getImageData() != null && !registerData
                            .getImageData()!!.getHtmlUrl().isNullOrEmpty()
                    ) {
                        // The activity is not finished here; the dialog's close button or image
                        // click finishes it.
                        showSail(registerData.getImageData())
                    } else {
                        getActivity()!!.setResult(Activity.RESULT_OK, intent)
                        getActivity()!!.finish()
                    }
                } else {
                    getActivity()!!.setResult(Activity.RESULT_OK, intent)
                    getActivity()!!.finish()
                }
                return
            } else if (msg.what == 108) {
                tvCode1.setText("")
                tvCode1.requestFocus()
                countdown = 60
                timer = Timer()
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the timer's own thread; sending message 101 moves the
                        // button update onto timeHandler's thread.
                        timeHandler.sendEmptyMessage(101)
                    }
                }, 1, 1000)
            }
        }
    }

    var timeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 101) {
                // Example: the first tick turns 60 into 59 and shows "59s"; after 59 ticks
                // countdown is 1, so the 60th tick, about 59 s after the start, cancels the timer
                // and re-enables the button.
                if (countdown > 1) {
                    countdown--
                    checkCodeButton.text = "$countdown" + "s"
                } else {
                    timer!!.cancel()
                    setEditAble(true, null)
                }
            }
        }
    }

    /**
     * Only afterTextChanged does work: every change to the hidden field re-renders the boxes and
     * may submit.
     */
    private fun initEvent() {
        codeEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {

                showCode()
            }
        })
    }

    private fun jumpPrivate() {
        val intent = Intent(activity, WebViewActivity::class.java)
        val data = YBRImageDataWithHtml()
        data.setUrl(AgreementUrls.PRIVACY_URL)
        data.setTitle("隐私政策")
        intent.putExtra("IntentSerialObject", data)
        startActivity(intent)
    }

    //协议
    private fun jumpProtocol() {
        val intent = Intent(activity, WebViewActivity::class.java)
        val data = YBRImageDataWithHtml()
        data.setUrl(AgreementUrls.PROTOCOL_URL)
        data.setTitle("衣邦人协议")
        intent.putExtra("IntentSerialObject", data)
        startActivity(intent)
    }


    /**
     * Resets all four boxes to the default background, then highlights the box for the next
     * character.
     */
    private fun setColor() {
        tvCode1.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        tvCode2.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        tvCode3.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        tvCode4.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        val length = codeEditText!!.text.toString().length

        // Example: length 0 highlights box 1 and length 2 highlights box 3; length 3 or more
        // highlights box 4, including a complete four-character code.
        if (length == 0) {
            tvCode1.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        }
        if (length == 1) {
            tvCode2.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        }
        if (length == 2) {
            tvCode3.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        }
        if (length >= 3) {
            tvCode4.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        }
    }

    /**
     * Characters past the fourth are not shown. The order matters: the boxes are filled before
     * checkInputCode, because callBack reads the code back from these boxes.
     */
    private fun showCode() {
        val code = codeEditText!!.text
            .toString()
        val code4 = if (code.length >= 4) code[3].toString() else ""
        val code1 = if (code.length >= 1) code[0].toString() else ""
        val code2 = if (code.length >= 2) code[1].toString() else ""
        val code3 = if (code.length >= 3) code[2].toString() else ""
        tvCode1.text = code1
        tvCode2.text = code2
        tvCode3.text = code3
        tvCode4.text = code4
        setColor()
        checkInputCode()
    }

    private fun showSail(data: YBRImageDataWithHtml?) {
        // Without data or a height there is nothing to size, so no dialog is built.
        if (data == null || data.getmHeight() == null) return
        val dialog = Dialog(
            activity!!
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_register_succ, null)
        val btn = view.findViewById<ImageView>(R.id.cancel)
        val image = view.findViewById<ImageView>(R.id.image)
        dialog.setContentView(view)
        val window1 = dialog.window!!
        val lay = window1.attributes
        // Sets the window attributes to the full screen width and height taken from the default
        // display.
        setParams(lay)
        val parma = image.layoutParams as LinearLayout.LayoutParams
        // Scales the image to the screen width at its own aspect ratio. Example: a 750×1000 image
        // on a 1080 px wide screen gives bl = 0.75 and a height of 1440 px.
        val bl = java.lang.Float.valueOf(data.getmWidth()) / java.lang.Float.valueOf(data.getmHeight())
        val y = (metrics!!.widthPixels / bl).toInt()
        parma.width = metrics!!.widthPixels
        parma.height = y
        image.layoutParams = parma
        // Closing the dialog also finishes the activity, so nothing further from this login step
        // is shown.
        btn.setOnClickListener {
            dialog.dismiss()
            activity!!.finish()
        }
        image.setOnClickListener {
            // A tap only acts when the link url is non-empty; it opens WebViewActivity with the
            // whole data object and then finishes.
            if (data.getLinkUrl() != null && data.getLinkUrl().length > 0) {
                val intent: Intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("IntentSerialObject", data as  Serializable)
                startActivity(intent)
                dialog.dismiss()
                activity!!.finish()
            }
        }

        // dialog.show is not called in this method; the dialog is handed to ImageLoadCallback
        // along with the load. The same drawable is used as both placeholder and error image.
        val requestCreator = PicassoUtil.getPicasso(activity!!).load(data.getImageUrl())!!
        requestCreator.noFade().placeholder((R.drawable.translate)).error(R.drawable.translate)
            .into(image,
                ImageLoadCallback(dialog))
    }

    /**
     * Only an exact length of codeLength submits, so shorter or longer text sends no request. Each
     * edit that lands on exactly four characters submits again.
     */
    private fun checkInputCode() {
        val editable = codeEditText!!.text
        val count = editable.toString().length
        if (count == codeLength) {
            callBack()
        }
    }

    /**
     * Setup order matters: inputManager is assigned before showSoftInput2 posts work that uses it,
     * metrics before any showSail, and message 108 is sent last. That message starts the first
     * countdown without a code request from this fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewContent = inflater!!.inflate(R.layout.register_second, null)
        // A missing extra, or one that is not a YBRImageDataWithHtml, leaves inputImgWithHtmlData
        // null.
        if (activity!!.intent != null) {
            val s = activity!!.intent
                .getSerializableExtra(IntentKey.IMAGE_DATA.key)
            if (s != null && s is YBRImageDataWithHtml) {
                inputImgWithHtmlData = s

            }
        }
        inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val backView = viewContent.findViewById<View>(R.id.back)
        val testCommit = viewContent.findViewById<View>(R.id.title)
        backView.setOnClickListener(this)
        testCommit.setOnClickListener(this)
        photo = viewContent.findViewById(R.id.photo)

        prococolMessage = viewContent.findViewById(R.id.prococol_message)
        prococolPrivate = viewContent.findViewById(R.id.prococol_private)
        prococolMessage.setOnClickListener(this)
        prococolPrivate.setOnClickListener(this)
        tvCode1 = viewContent.findViewById(R.id.tv_code1)
        tvCode2 = viewContent.findViewById(R.id.tv_code2)
        tvCode3 = viewContent.findViewById(R.id.tv_code3)
        tvCode4 = viewContent.findViewById(R.id.tv_code4)
        codeEditText = viewContent.findViewById(R.id.et_code)
        showSoftInput2(codeEditText)
        codeEditText?.isLongClickable = true
        initEvent()
        checkCodeButton = viewContent.findViewById(R.id.get_checkcode_btn)
        checkCodeButton.setOnClickListener(this)
        // Not clickable at start because the countdown begins right away; setEditAble(true, ...)
        // makes it clickable again.
        checkCodeButton.setClickable(false)

        metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        // arguments must be present or the !! throws. The phone is shown only when its trimmed
        // length is 11; otherwise photo keeps the layout's text.
        val phone = arguments!!.getString("IntentStringPhoneCode")
        if (phone != null) {
            if (phone.trim { it <= ' ' }.length == 11) {
                photo.text = phone
            }
        }

        // arg1 carries countdown, but the 108 branch does not read it and resets countdown to 60
        // itself.
        mainHandler.obtainMessage(108, countdown, -1).sendToTarget()
        return viewContent
    }

    /**
     * Joins the four box texts in order, e.g. "1","2","3","4" gives "1234", and sends it with the
     * displayed phone.
     */
    private fun callBack() {

        checkCodeLogin(
            activity!!, mainHandler, photo.text.toString(),
            (tvCode1.text.toString() + tvCode2.text.toString()
                    + tvCode3.text.toString() + tvCode4.text.toString()), registerData
        )

    }

    //获取验证码
    private fun checkRegister(handler: Handler, photo: String) {
        //1.验证手机号码
        if (!StringUtils.isPhoneNumber(photo)) {
            // An invalid number stops here with a toast, before any network call.
            ToastManager.getInstance()!!.showRes(R.string.photo_fail)
            return
        }

        // Success sends message 108 to restart the countdown. Failure makes the button clickable
        // again with the default label and shows the server message.
        LoginRequest.getCheckCode(photo, object : RequestCallback() {
            override fun OnSuccess() {
                handler.obtainMessage(108, count, -1).sendToTarget()
            }

            override fun OnFailure(errMessage: String) {
                setEditAble(true, null)
                val toasty = ToastManager.getInstance()!!
                toasty.showText(errMessage)
            }
        })
    }

    //登录
        private fun checkCodeLogin(
            context: Context, mainHandler: Handler, photo: String,
            code: String, registerData: YBRRegisterSuccData) {

            // The callback receives the progress dialog and mainHandler, the handler whose 105
            // branch runs the post-login steps. The mainHandler parameter shadows the field of the
            // same name.
            val dialog = CustomDialog.create(activity!!, EnumDialog.progress, false)
            dialog.showProgress()
            val callback: LoginResultCallback = LoginResultCallback(context, dialog, mainHandler)
            LoginRequest.checkCodeLogin(context, photo, code, registerData, callback)

    }

    /**
     * Every click is recorded before dispatch. Back and title ask CheckLoginActivity to show stack
     * entry 1, passing the current phone text.
     */
    override fun onClick(v: View) {
        TrackHelper.getInstance().recordClick(v)
        when (v.id) {
            R.id.back, R.id.title -> {
                val loginActivity2: CheckLoginActivity = activity as CheckLoginActivity
                loginActivity2.addFragmentToStack(
                    1, true, false,
                    photo.text.toString()
                )
            }
            // This branch only validates: each failure shows a toast and returns, and when all
            // checks pass nothing more happens here.
            R.id.login_commit -> {
                if (photo.text.toString().trim { it <= ' ' }.length < 1) {
                    ToastManager.getInstance()!!
                        .showRes(R.string.photo_empty)
                    return
                } else if (!StringUtils.isPhoneNumber(photo.text
                        .toString().trim { it <= ' ' })
                ) {
                    ToastManager.getInstance()!!
                        .showRes(R.string.photo_fail)
                    return
                } else if (tvCode1.text.toString().trim { it <= ' ' }.length < 1) {
                    ToastManager.getInstance()!!
                        .showRes(R.string.check_code_empty)
                    return
                }
            }
            // While the countdown runs the button is not clickable. An empty or invalid phone
            // makes it clickable again with the default label; a valid one disables it with a
            // waiting label and requests a new code.
            R.id.get_checkcode_btn ->                 if (photo.text
                    .toString().trim { it <= ' ' }.length < 1
            ) {
                ToastManager.getInstance()!!
                    .showRes(R.string.photo_empty)
                setEditAble(true, null)

                return
            } else if (!StringUtils.isPhoneNumber(photo.text
                    .toString().trim { it <= ' ' })
            ) {
                setEditAble(true, null)
                ToastManager.getInstance()!!
                    .showRes(R.string.photo_fail)

                return
            } else {
                setEditAble(false, "请稍等")
                checkRegister( mainHandler,photo.text.toString())
            }
            R.id.prococol_message -> jumpProtocol()

            R.id.prococol_private -> jumpPrivate()

            else -> {
            }
        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer and drops queued ticks so timeHandler no longer updates the button after
        // the view is gone.
        timer?.cancel()
        timeHandler.removeMessages(101)
    }

    override fun onResume() {
        super.onResume()
        EnumStructInvoke.activityOnResume(CheckCodeLogin2Fragment::class.java.name)
    }

    /**
     * 禁用/不可用
     */
    fun setEditAble(canUse: Boolean, showText: String?) {
        // A null showText gives the fixed default label; any other text is shown as given.
        checkCodeButton.isClickable = canUse
        if (showText == null) {
            checkCodeButton.text = "重新获取"
        } else {
            checkCodeButton.text = showText
        }
    }


    /**
     * lay is changed in place: height and width become the default display's pixel size.
     */
    protected fun setParams(lay: WindowManager.LayoutParams) {
        val outMetrics = DisplayMetrics()
        val wm = activity!!.windowManager
        wm.defaultDisplay.getMetrics(outMetrics)
        val outRect1 = Rect()
        activity!!.window.decorView
            .getWindowVisibleDisplayFrame(outRect1)
        lay.height = outMetrics.heightPixels
        lay.width = outMetrics.widthPixels // 获取屏幕宽度
    }

    /**
     * setText("") fires afterTextChanged, so showCode runs again: all boxes go blank and box 1 is
     * highlighted.
     */
    fun showEmptyCode() {
        tvCode1.text = ""
        tvCode2.text = ""
        tvCode3.text = ""
        tvCode4.text = ""
        codeEditText?.setText("")
    }

    /**
     * The keyboard request is posted to the view's queue, and focus is requested 200 ms later
     * through RequestFocusTask. A null editText throws at the !!, and the catch prints the
     * exception instead.
     */
    fun showSoftInput2(editText: EditText?) {
        try {
            editText!!.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.postDelayed(RequestFocusTask(editText), 200)
            editText.post(object : Runnable {
                override fun run() {
                    inputManager.showSoftInput(editText, 0)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Declares callbacks for a completed code and for each change to the code text.
     */
    interface OnInputListener {
        fun onInputComplete()
        fun onInputChanged(editable: String?)
    }
}
