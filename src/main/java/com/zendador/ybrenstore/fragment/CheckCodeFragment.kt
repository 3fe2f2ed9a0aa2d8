/*
 * Runs a check-code login screen: a hidden EditText takes the typed code and syncCodeViews copies
 * each character into four TextViews, shades the next slot and submits once exactly four
 * characters are present. Network requests are started with `handler`, and that handler's message
 * codes drive toasts, closing the screen, the login-success routing and restarting the countdown.
 * A Timer keeps the resend button disabled while countdown_handler counts it down on message 101.
 * onCreateView must run first, because it binds the lateinit views and posts message 108, which
 * starts the first countdown.
 */
package com.zendador.ybrenstore.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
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
import androidx.fragment.app.FragmentActivity
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRRegisterSuccData
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.CheckLoginActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.AnalyticsTracker
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.Timer

class CheckCodeFragment : BaseFragment(), View.OnClickListener {
    private lateinit var phoneText: TextView
    /**
     * Copied from the "IntentPrivateChecked" argument on every onResume and passed back to
     * CheckLoginActivity when the user goes back.
     */
    private var private_check = false
    private var edit_check_code: EditText? = null
    lateinit var tv_code1: TextView
    lateinit var tv_code2: TextView
    lateinit var tv_code3: TextView
    lateinit var tv_code4: TextView
    private var countdown_timer: Timer? = null
    private lateinit var check_code_btn: TextView
    /**
     * Read from the "IntentStringFlag" extra of the host activity's intent and forwarded unchanged
     * to requestToCheckCodeLogin.
     */
    private var flag: String? = null
    lateinit var prococol_message: TextView
    lateinit var prococol_private: TextView
    lateinit var inputManager: InputMethodManager

    /**
     * Set only when the activity's serial-object extra is a YBRImageDataWithHtml; its non-empty
     * mHtmlUrl takes priority over the register image after a successful login.
     */
    var intentSerialData: YBRImageDataWithHtml? = null
    /**
     * Passed as data2 to requestToCheckCodeLogin; the 105 branch later reads misRegistered and
     * mRegisterImage from this same object.
     */
    private var intentSerialData2: YBRRegisterSuccData = YBRRegisterSuccData()
    /**
     * Seconds left on the resend button; reset to 60 by message 108 and lowered by one on each 101
     * tick.
     */
    private var countdown = 60
    /**
     * Exact code length that triggers submission; a longer text never equals it, so it does not
     * submit.
     */
    private val checkCodeLen = 4
    lateinit var contentView: View

    /**
     * Message codes: 1072 shows msg.obj as a toast when it is present, 147 finishes the activity,
     * 105 handles a successful login and 108 restarts the countdown; any other code is ignored.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val handler_key = msg.what
            when (handler_key) {
                // show a message passed in msg.obj
                1072 -> {
                    if (msg.obj != null) {
                        val on_message = msg.obj as String
                        ToastHelper.Holder.getInstance()?.show(on_message)
                    }
                }
                // close the screen
                147 -> {
                    activity!!.finish()
                }

                // login succeeded
                105 -> {
                    ToastHelper.Holder.getInstance()!!.show("登录成功")
                    YBRRequestInstance.loadUserInfo(activity!!, null)
                    YBRRequestInstance.refreshUserData(activity!!)
                    AnalyticsTracker.setUserId2(UserManager.getInstance().userInfo.mUserId)
                    val desire_result_intent = Intent()
                    // A null or any value other than "1" falls to the else branch, which returns
                    // RESULT_OK with an empty intent and finishes.
                    val is_reg: String? = intentSerialData2.misRegistered
                    if (is_reg == "1") {
                        // A caller-supplied page wins: the web view opens with it, and the same
                        // intent is set as the result before finishing.
                        if ((intentSerialData != null)
                            && (intentSerialData!!.mHtmlUrl != null)
                            && (intentSerialData!!.mHtmlUrl.isNotEmpty())
                        ) {
                            val webInent = Intent(activity!!, WebViewActivity::class.java)
                            webInent.putExtra("IntentSerialObject",
                                intentSerialData)
                            startActivity(webInent)
                            activity!!.setResult(Activity.RESULT_OK, webInent)
                            activity!!.finish()
                        } else {
                            var imgData: YBRImageDataWithHtml? = intentSerialData2.mRegisterImage

                            // Otherwise the registration image is used if it has a URL; the
                            // activity stays open behind the success dialog, whose own click
                            // handlers decide what happens next.
                            if ((imgData != null)
                                && (imgData.mHtmlUrl != null)
                                && (imgData.mHtmlUrl.isNotEmpty())
                            ) {
                                showSuccessDialog(imgData)
                            } else {
                                activity!!.setResult(Activity.RESULT_OK, desire_result_intent)
                                activity!!.finish()
                            }
                        }
                    } else {
                        activity!!.setResult(Activity.RESULT_OK, desire_result_intent)
                        activity!!.finish()
                    }
                    return
                }
                // restart the countdown of the check code button
                108 -> {
                    // Clearing the EditText here also runs the watcher, so the four slots and
                    // their backgrounds are reset together.
                    clearCodeInputs()
                    countdown = 60
                    // The old timer is cancelled before a new one is made, so only one Timer keeps
                    // firing ticks at any time.
                    countdown_timer?.cancel()
                    countdown_timer = Timer()
                    // The first run comes after 1 ms, then one run every 1000 ms.
                    countdown_timer!!.schedule(HandlerPollTask(this@CheckCodeFragment), 1, 1000)
                }
                else -> {
                }
            }
            return
        }
    }

    var countdown_handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val handler_key = msg.what
            // one countdown tick
            if (handler_key == 101) {
                // Example: 60 becomes 59 and the label reads "59s"; when a tick arrives with
                // countdown at 1, the timer stops and the button becomes clickable again with the
                // default retry label, so labels run from 59s down to 1s.
                if (countdown > 1) {
                    --countdown
                    check_code_btn.text = countdown.toString() + "s"
                } else {
                    countdown_timer!!.cancel()
                    resetCheckCodeButton(true, null)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the placeholder's height to the status bar height, pushing the content below the
        // status bar; requestLayout applies the new height.
        view!!.findViewById<View>(R.id.view_placeholder).layoutParams.height =
            StatusBarUtil.getStatusBarHeight(activity!!)
        view!!.findViewById<View>(R.id.view_placeholder).requestLayout()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // The keyboard is hidden first for every click, whichever branch runs.
        KeyboardManager.getInstance().hideKeyboard(v)
        when (v.id) {
            R.id.back, R.id.title -> {
                // Works only when the host is a CheckLoginActivity; the cast throws otherwise.
                val login_view: CheckLoginActivity = activity as CheckLoginActivity
                login_view.addFragmentToStack(0, true, private_check, phoneText.text.toString())
            }

            R.id.get_checkcode_btn -> {
                // trackViewOnClick is called before each early return as well as at the end, so
                // every path records the click exactly once.
                if (phoneText.text.toString().isEmpty()) {
                    ToastHelper.Holder.getInstance()!!.show(R.string.photo_empty)
                    // On a validation failure the button is made clickable again, so the user can
                    // retry at once.
                    resetCheckCodeButton(true, null)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                } else if (!PhoneValidator.isPhoneNumber(phoneText.text.toString())) {
                    resetCheckCodeButton(true, null)
                    ToastHelper.Holder.getInstance()!!.show(R.string.photo_fail)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // The button stays disabled with a waiting label until the request outcome resets
                // it or a countdown starts.
                resetCheckCodeButton(false, "请稍等")
                requestCheckCode(handler, phoneText.text.toString())
            }

            R.id.login_commit -> {
                if (phoneText.text.toString().length < 1) {
                    ToastHelper.Holder.getInstance()!!.show(R.string.photo_empty)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                } else if (!PhoneValidator.isPhoneNumber(phoneText.text.toString())) {
                    ToastHelper.Holder.getInstance()!!.show(R.string.photo_fail)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                } else if (tv_code1.text.toString().length < 1) {
                    ToastHelper.Holder.getInstance()!!.show(R.string.check_code_empty)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
            }

            R.id.prococol_private -> {
                // Both policy links build a YBRImageDataWithHtml with a URL and a title and pass
                // it under the same "IntentSerialObject" key that the login-success branch uses.
                val web_intent = Intent(activity!!, WebViewActivity::class.java)
                val inent_obj = YBRImageDataWithHtml()
                inent_obj.setmHtmlUrl(AppConfig.PRIVACY_POLICY_URL)
                inent_obj.setmHtmlTitle("隐私政策")
                web_intent.putExtra("IntentSerialObject", inent_obj)
                startActivity(web_intent)
            }

            R.id.prococol_message -> {
                val web_intent = Intent(activity!!, WebViewActivity::class.java)
                val inent_obj = YBRImageDataWithHtml()
                inent_obj.setmHtmlUrl(AppConfig.USER_AGREEMENT_URL)
                inent_obj.setmHtmlTitle("衣邦人协议")
                web_intent.putExtra("IntentSerialObject", inent_obj)
                startActivity(web_intent)
            }

            else -> {}
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated with no parent, so the root layout params from the XML are not applied against
        // a container.
        contentView = inflater.inflate(R.layout.register_second, null)
        val serialable_data: Any? =
            activity?.intent?.getSerializableExtra(AppConstants.IntentExtraKeyNames.serialObjectKey)
        if (serialable_data is YBRImageDataWithHtml) {
            intentSerialData = serialable_data
        }
        flag = activity?.intent?.getStringExtra("IntentStringFlag")
        // Stored for showKeyboard, which focusInput posts.
        inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val back_button = contentView.findViewById<View>(R.id.back)
        val title = contentView.findViewById<View>(R.id.title)
        ViewClickBinder.bind(back_button, this)
        ViewClickBinder.bind(title, this)
        phoneText = contentView.findViewById<View>(R.id.photo) as TextView
        prococol_message = contentView.findViewById<View>(R.id.prococol_message) as TextView
        prococol_private = contentView.findViewById<View>(R.id.prococol_private) as TextView
        ViewClickBinder.bind(prococol_message, this)
        ViewClickBinder.bind(prococol_private, this)
        tv_code1 = contentView.findViewById<View>(R.id.tv_code1) as TextView
        tv_code2 = contentView.findViewById<View>(R.id.tv_code2) as TextView
        tv_code3 = contentView.findViewById<View>(R.id.tv_code3) as TextView
        tv_code4 = contentView.findViewById<View>(R.id.tv_code4) as TextView
        edit_check_code = contentView.findViewById<View>(R.id.et_code) as EditText
        // Focus and the keyboard are requested before the watcher is attached; they are posted, so
        // they run after onCreateView returns.
        focusInput(edit_check_code)
        edit_check_code?.isLongClickable = true
        bindEditTextWatcher()
        check_code_btn = contentView.findViewById<View>(R.id.get_checkcode_btn) as TextView
        ViewClickBinder.bind(check_code_btn, this)
        // Starts non-clickable; the countdown or a failed validation is what re-enables it.
        check_code_btn.isClickable = false
        val phone_code: String? =
            arguments!!.getString("IntentStringPhoneCode")
        // The phone is prefilled only when exactly 11 characters long; otherwise the field keeps
        // its layout text.
        if ((phone_code != null) && (phone_code.length == 11)) {
            phoneText.text = phone_code
        }
        // Starts the first countdown as soon as the screen opens, through the same 108 path used
        // later.
        handler.obtainMessage(108, countdown, -1).sendToTarget()
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued ticks and stops the timer, so no countdown message reaches the views after
        // the fragment is destroyed.
        countdown_handler.removeCallbacksAndMessages(null)
        if (countdown_timer != null) {
            countdown_timer!!.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Read again on each resume; throws if arguments is null.
        private_check =
            arguments?.getBoolean("IntentPrivateChecked")!!
    }

    fun clearCodeInputs() {
        tv_code1.text = ""
        tv_code2.text = ""
        tv_code3.text = ""
        tv_code4.text = ""
        // setText("") fires afterTextChanged, whose length 0 re-clears the slots and highlights
        // the first one without submitting.
        edit_check_code?.setText("")
        edit_check_code?.requestFocus()
    }

    private fun submitIfComplete() {
        // Compares the EditText's length, not the slots, so it fires once the fourth character
        // arrives.
        if (edit_check_code!!.text.toString().length == checkCodeLen) {
            submitCode()
        }
    }

    private fun submitCode() {
        // The code is rebuilt from the four slot TextViews, which syncCodeViews has just filled
        // from the first four characters of the EditText.
        requestRegister(
            activity!!,
            handler,
            phoneText.text.toString(),
            tv_code1.text.toString() +
                tv_code2.text.toString() +
                tv_code3.text.toString() +
                tv_code4.text.toString(),
            intentSerialData2)
    }

    private fun bindEditTextWatcher() {
        // Only afterTextChanged acts, so every edit, including programmatic ones, resyncs the
        // slots.
        edit_check_code?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                syncCodeViews()
            }
        })
    }

    /**
     * All four slots are reset to one background first, then the single slot at the cursor
     * position gets the gray stroke.
     */
    private fun updateCodeBackgrounds() {
        tv_code1.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        tv_code2.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        tv_code3.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        tv_code4.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_1_cornor_sp2)
        val text_len: Int = edit_check_code!!.text.toString().length
        if (text_len == 0) {
            tv_code1.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        }
        if (text_len == 1) {
            tv_code2.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        }
        if (text_len == 2) {
            tv_code3.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        }
        // At length 3 or more the fourth slot keeps the highlight, including when the code is
        // full.
        if (text_len >= 3) {
            tv_code4.setBackgroundResource(R.drawable.sp_drawable_solid_white_scroke_gray_cornor_sp2)
        }
    }

    private fun syncCodeViews() {
        val full_text: String = edit_check_code!!.text.toString()
        val text_len: Int = full_text.length
        // Example: text "12" gives slots "1", "2", "", "" and, through updateCodeBackgrounds, a
        // highlighted third slot; with "1234" all slots fill and submitIfComplete sends the
        // request.
        val text_value1: String = if (text_len >= 1) full_text[0].toString() else ""
        val text_value2: String = if (text_len >= 2) full_text[1].toString() else ""
        val text_value3: String = if (text_len >= 3) full_text[2].toString() else ""
        val text_value4: String = if (text_len >= 4) full_text[3].toString() else ""
        tv_code1.text = text_value1
        tv_code2.text = text_value2
        tv_code3.text = text_value3
        tv_code4.text = text_value4
        // Backgrounds are updated before the submit check, so the last slot is already drawn when
        // the request starts.
        updateCodeBackgrounds()
        submitIfComplete()
    }

    private fun showSuccessDialog(imageData: YBRImageDataWithHtml?) {
        // Nothing is shown, and the activity stays open, when the data or its height is null.
        if ((imageData != null) && (imageData.getmHeight() != null)) {
            val dialog: Dialog = Dialog(activity!!)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The dialog cannot be dismissed by back or an outside touch; only its close and image
            // views end it.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            val window: Window = dialog.getWindow()!!
            // A zero color is fully transparent, so only the inflated layout is visible.
            window.setBackgroundDrawable(ColorDrawable(0))
            val layout_view: View =
                LayoutInflater.from(activity!!).inflate(R.layout.alert_dialog_register_succ, null)
            val alert_close = layout_view.findViewById<ImageView>(R.id.close)
            val alert_img = layout_view.findViewById<ImageView>(R.id.image)
            dialog.setContentView(layout_view)
            val attr: WindowManager.LayoutParams = dialog.getWindow()!!.getAttributes()
            // Makes the dialog window the size of the screen.
            fitDialogLayout(attr)
            val params: LinearLayout.LayoutParams =
                alert_img.layoutParams as LinearLayout.LayoutParams
            val show_rate: Float = imageData.getImageRate()
            // Example: screen width 1080 and rate 1.2 give an image 1080 wide and 1296 high.
            val display_height: Int = (ScreenUtil.getScreenWidth() * show_rate).toInt()
            params.width = ScreenUtil.getScreenWidth()
            params.height = display_height
            alert_img.setLayoutParams(params)
            // The close view and the image get separate actions, each given this dialog.
            ViewClickBinder.bind(alert_close, DismissAndFinishAction(dialog, this))
            ViewClickBinder.bind(alert_img, OpenWebPageAction(imageData, this, dialog))
            Glide.with(activity!!)
                .load(imageData.getmImgUrl())
                .placeholder(R.drawable.translate)
                .error(R.drawable.translate)
                .into(alert_img
                )
            dialog.show()
        }
    }

    protected fun fitDialogLayout(lay: WindowManager.LayoutParams) {
        val rect: Rect = Rect()
        val dView: View = activity!!.getWindow().getDecorView()
        dView.getWindowVisibleDisplayFrame(rect)
        // Takes the whole screen size and ignores the visible display frame it measured.
        lay.height = ScreenUtil.getScreenHeight()
        lay.width = ScreenUtil.getScreenWidth()
    }

    override fun cancelPending() {}
    fun focusInput(edit: EditText?) {
        try {
            edit!!.isFocusable = true
            edit.isFocusableInTouchMode = true
            // The keyboard runnable is posted without delay, so it runs before this 200 ms delayed
            // focus request.
            edit.postDelayed({ requestEditFocus(edit) }, 200)
            edit.post(
                Runnable {
                    showKeyboard(
                        edit)
                })
        } catch (e: Exception) {
            // Any exception, such as a null edit failing the !!, is printed and ignored, so the
            // screen opens without focus.
            e.printStackTrace()
            return
        }
    }

    private fun requestRegister(
        activity: FragmentActivity?,
        handler: Handler,
        userPhone: String,
        userCheckCode: String,
        data2: YBRRegisterSuccData,
    ) {
        // Shown before the request starts; the callback is given the dialog together with the
        // handler.
        val progress_dialog: CustomDialog =
            CustomDialog.create(activity!!, EnumDialog.progress, false)
        progress_dialog.show()
        val response_callback =
            LogoutCallback(activity, progress_dialog, handler)
        // The fragment's lifecycle goes with the request, along with the flag from the intent and
        // data2.
        YBRUserRequests.requestToCheckCodeLogin(
            activity,
            getLifecycle(),
            userPhone,
            userCheckCode,
            flag,
            data2,
            response_callback)
    }

    // 请求短信验证码
    private fun requestCheckCode(handler: Handler, user_phone: String) {
        // Validates again even though onClick has already checked the number, so this method
        // refuses a bad number on its own.
        if (!PhoneValidator.isPhoneNumber(user_phone)) {
            ToastHelper.Holder.getInstance()!!.show(R.string.photo_fail)
            return
        }
        val check_code_callback =
            CountRequestCallback(handler, this)
        YBRUserRequests.requestToSendCheckCode(getLifecycle(), user_phone, check_code_callback)
    }

    private fun showKeyboard(edit: EditText) {
        inputManager.showSoftInput(edit, 0)
    }

    private fun requestEditFocus(edit: EditText) {
        edit.requestFocus()
    }

    fun resetCheckCodeButton(enable_click: Boolean, content: String?) {
        // A null content restores the default retry label; any other string is shown as is, such
        // as the waiting text or a countdown.
        check_code_btn.isClickable = enable_click
        if (content == null) {
            check_code_btn.text = "重新获取"
        } else {
            check_code_btn.text = content
        }
    }
}
