/*
 * Runs the change-password screen for the logged-in user, whose phone number is read from
 * UserManager. The verification-code button disables itself and checks the phone number with
 * YBRUserRequests; on success the callback posts message 108 to mHandler, which restarts the
 * shared countdown timer. The timer's listener writes the remaining seconds onto that button and
 * re-enables it through setEditAble at the end. Submitting validates the password and code
 * locally, then passes mHandler to YBRRequestInstance.updatePassword; message 1071 on that handler
 * closes every activity and jumps to the tab screen.
 */
package com.zendador.ybrenstore.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CountDownListener
import com.zendador.ybrenstore.util.CountdownTimer
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.PhoneUtils
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Registers itself as the click listener for back, submit, code request and delete, so every tap
 * is routed through onClick.
 */
class UpdatePasswordActivity : BaseActivity(), View.OnClickListener {
    private var get_checkcode_btn: TextView? = null
    private var photo: TextView? = null
    private var password: EditText? = null
    private var register_commit: Button? = null
    var check_code: EditText? = null
    private lateinit var password_see: CheckBox
    private lateinit var password_delete: Button
    private val timer = CountdownTimer()

    /**
     * 检查是否为可注册的手机号
     *
     * @param register 是否是注册
     */
    private fun checkRegister(photo: String, register: Boolean) {
        // The register flag is passed as false from onClick. A failure re-enables the code button
        // with its default label and shows the server message.
        YBRUserRequests.requestToCheckPhoto(
            lifecycle,
            photo,
            register,
            object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    setEditAble(true, null)
                    ToastHelper.getInstance()?.show(errMessage)
                }

                override fun OnSuccess() {
                    mHandler.obtainMessage(108, count, -1).sendToTarget()
                }
            })
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // The keyboard is hidden before any branch runs, so every handled tap also closes it.
        KeyboardManager.getInstance().hideKeyboard(view)
        when (view.id) {
            R.id.back -> {
                finish()
            }
            R.id.password_delete -> {
                password?.setText("")
            }
            R.id.get_checkcode_btn -> {
                // Clears the label first, then disables the button and shows a wait text until
                // checkRegister answers.
                get_checkcode_btn!!.text = ""
                setEditAble(false, "请稍等")
                val cellphone = UserManager.getInstance().getUser().mCellphone
                // Throws if the stored user has no phone number.
                checkRegister(cellphone!!, false)
            }
            R.id.register_commit -> {
                // Checks run in a fixed order: empty password, empty code, then length. Each early
                // return records the click itself, because returning skips the tracking call at
                // the end.
                if (password!!.text.toString().length < 1) {
                    ToastHelper.getInstance()?.show(R.string.password_empty)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                if (check_code!!.text.toString().length < 1) {
                    ToastHelper.getInstance()?.show(R.string.check_code_empty)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // Accepts 6 to 12 characters inclusive. For example, 5 characters shows the hint,
                // and 12 characters goes on to the request.
                if (password!!.text.toString().length < 6 || password!!.text.toString().length > 12) {
                    ToastHelper.getInstance()?.show(R.string.password_hint)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                YBRRequestInstance.updatePassword(
                    this@UpdatePasswordActivity, mHandler,
                    UserManager.getInstance().getUser().mCellphone + "",
                    password!!.text.toString(),
                    check_code!!.text.toString()
                )
            }
            R.id.photo_delete -> photo?.text = ""
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_password)
        StatusBarUtil.setLightStatusBar(this, true)
        val mTitle = findViewById<TextView>(R.id.title)
        val mBack = findViewById<View>(R.id.back)
        ViewClickBinder.bind(mBack, this)
        mTitle.setText("修改登录密码")
        photo = findViewById<TextView>(R.id.photo)
        // The masked number is shown only when checkLogin reports a logged-in user. Otherwise the
        // label keeps its layout text.
        if (checkLogin()) {
            photo!!.setText(
                "发送验证码至手机 " + PhoneUtils.mask(UserManager.getInstance().getUser().mCellphone) + " 进行验证"
            )
        }
        password = findViewById<EditText>(R.id.password)
        check_code = findViewById<EditText>(R.id.check_code)
        register_commit = findViewById<Button>(R.id.register_commit)
        get_checkcode_btn = findViewById<TextView>(R.id.get_checkcode_btn)
        ViewClickBinder.bind(register_commit!!, this)
        ViewClickBinder.bind(get_checkcode_btn!!, this)
        password_see = findViewById(R.id.password_see) as CheckBox
        password_delete = findViewById<Button>(R.id.password_delete)
        ViewClickBinder.bind(password_delete, this)
        password!!.addTextChangedListener(mTextWatcherPassword)
        // Losing focus hides the show and delete controls. Regaining focus brings them back only
        // when the field already has text.
        password!!.onFocusChangeListener = View.OnFocusChangeListener { v, isFocus ->
            if (!isFocus) {
                password_see.setVisibility(View.GONE)
                password_delete.setVisibility(View.GONE)
            } else {
                if (password!!.text.toString().length > 0) {
                    password_see.setVisibility(View.VISIBLE)
                    password_delete.setVisibility(View.VISIBLE)
                }
            }
        }
        password_see.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                password!!.inputType =
                    (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                // Moves the cursor back to the end of the text after the input type is switched.
                password!!.setSelection(password!!.getText().length)
            } else {
                password!!.inputType =
                    (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                password!!.setSelection(password!!.getText().length)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        // Starts a 60-second countdown on the code button as soon as the screen opens. At current
        // = 60 the label reads 59; once current drops to 1 or below, the timer is cancelled and
        // the button becomes clickable again.
        timer.start(60, object : CountDownListener {
            override fun countDown(current: Long) {
                if (current.toInt() > 1) {
                    get_checkcode_btn!!.text = "" + (current.toInt() - 1) + "秒后重新发送"
                } else {
                    timer.cancel()
                    setEditAble(true, null)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown when the screen is destroyed, so its listener does not keep
        // writing to the button afterward.
        timer.cancel()
    }

    override fun onPause() {
        super.onPause()
        // The countdown is paused while the screen is not visible and resumed in onResume.
        timer.pause()
    }

    override fun onResume() {
        super.onResume()
        timer.resume()
    }

    var mTextWatcherPassword: TextWatcher = object : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        // Uses 20sp while the field has text and 15sp when it is empty. The delete and show
        // controls follow the text length here, regardless of focus.
        override fun afterTextChanged(editable: Editable) {
            if (password!!.text.length > 0) {
                password!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            } else {
                password!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            }
            password_delete.setVisibility(if (password!!.text.length > 0) View.VISIBLE else View.GONE)
            password_see.setVisibility(if (password!!.text.length > 0) View.VISIBLE else View.GONE)
        }
    }

    /**
     * A null info restores the default R.string.checkcode2 label, and a non-null value is shown as
     * is. The clickable state is set independently of the text.
     */
    fun setEditAble(editable: Boolean, info: String?) {
        get_checkcode_btn!!.setClickable(editable)
        if (info == null) {
            get_checkcode_btn!!.setText(R.string.checkcode2)
        } else {
            get_checkcode_btn!!.text = info
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity. It reacts only to what 108 and 1071; any other code is ignored.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                108 -> timer.restart()
                1071 -> {
                    ToastHelper.getInstance()?.show("密码修改成功")
                    // On success, finishAll is called before jumpToTab and before this activity
                    // finishes.
                    SysApplicationImpl.getInstance().finishAll()
                    jumpToTab()
                    finish()
                }
            }
        }
    }
}
