/*
 * Phone-number registration screen. The user types a phone number, ticks the agreement box and
 * asks for a check code through YBRUserRequests. On success, PhoneCodeCallback posts message 108
 * to the fragment's handler, which resets the button and asks CheckLoginActivity to push page 2
 * with the checkbox state and the number. The checkbox state is written into the fragment's
 * arguments and read back in onResume, so the box shows the stored value each time the fragment
 * resumes. A text watcher and a focus listener keep the clear button and the check-code button in
 * step with the input.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.CheckLoginActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.view.TextDrawable
import java.io.Serializable

class RegisterFragment : BaseFragment(), View.OnClickListener {
    private var phoneInput: EditText? = null
    private var commitButton: TextView? = null
    private var checkCodeButton: TextView? = null

    lateinit var contentView: View
    private lateinit var clearButton: Button
    lateinit var privacyProtocolView: TextView
    lateinit var messageProtocolView: TextView
    private lateinit var agreementCheckBox: TextDrawable
    /**
     * Copy of the agreement flag restored from arguments in onResume; the checkbox's selected
     * state is what the click handlers actually read.
     */
    private var privacyChecked = false

    /**
     * Message 108 comes from PhoneCodeCallback.OnSuccess; message 147 finishes the host activity.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 验证码发送成功
                108 -> {
                    setCheckCodeButton(true, "获取验证码")
                    // The cast throws ClassCastException if the host is not CheckLoginActivity.
                    val activity = activity as CheckLoginActivity
                    activity.addFragmentToStack(
                        2,
                        true,
                        agreementCheckBox.isSelected,
                        phoneInput!!.text.toString()
                    )
                }
                147 -> activity!!.finish()
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Gives the placeholder the status bar's height so the content starts below it;
        // requestLayout is needed because editing layoutParams in place does not trigger a new
        // layout pass.
        view?.findViewById<View>(R.id.view_placeholder)!!.layoutParams.height =
            StatusBarUtil.getStatusBarHeight(activity!!)
        view?.findViewById<View>(R.id.view_placeholder)!!.requestLayout()
    }

    override fun onClick(v: View) {
        // Every click first hides the soft keyboard, whichever view was tapped.
        KeyboardManager.getInstance().hideKeyboard(v)
        when (v.id) {
            R.id.back -> activity!!.finish()
            R.id.change_commit -> {
                // Pushes page 1, passing the current checkbox state and number so the next page
                // can keep them.
                val activity = activity as CheckLoginActivity
                activity
                    .addFragmentToStack(
                        1,
                        true,
                        agreementCheckBox.isSelected,
                        phoneInput!!.text.toString()
                    )
            }
            // Checks run in order: empty number, invalid number, unticked agreement. The first two
            // reset the button text; the agreement check returns early and leaves the button as it
            // was. Only a full pass disables the button with a wait text, and it becomes clickable
            // again in handler message 108 or in PhoneCodeCallback.OnFailure.
            R.id.get_checkcode_btn -> if (phoneInput!!.text.toString().isEmpty()) {
                ToastHelper.Holder.getInstance()!!.showToast(R.string.photo_empty)
                setCheckCodeButton(true, null)
            } else if (!PhoneValidator.isPhoneNumber(phoneInput!!.text.toString())) {
                setCheckCodeButton(true, null)
                ToastHelper.Holder.getInstance()!!.showToast(R.string.photo_fail)
            } else {
                if (!agreementCheckBox.isSelected) {
                    ToastHelper.Holder.getInstance()!!.showToast("请勾选协议")
                    return
                }
                setCheckCodeButton(false, "请稍等")
                sendCheckCode(handler, phoneInput!!.text.toString())
            }
            R.id.photo_delete -> if (phoneInput != null) {
                phoneInput!!.setText("")
            }
            R.id.prococol_message -> openUserAgreement()
            R.id.prococol_private -> openPrivacyPolicy()
            R.id.iv_checkbox -> {
                agreementCheckBox.isSelected = !agreementCheckBox.isSelected
                // Stored in arguments so onResume can put the same state back on the checkbox.
                arguments?.putBoolean("IntentPrivateChecked", agreementCheckBox.isSelected)
            }
            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.register, null)

        // 返回
        ViewClickBinder.bind(contentView.findViewById<View>(R.id.back), this)

        // 输入电话号码
        phoneInput = contentView.findViewById<View>(R.id.photo) as EditText

        // 用户协议
        messageProtocolView = contentView.findViewById<View>(R.id.prococol_message) as TextView
        privacyProtocolView = contentView.findViewById<View>(R.id.prococol_private) as TextView
        ViewClickBinder.bind(messageProtocolView, this)
        ViewClickBinder.bind(privacyProtocolView, this)
        commitButton = contentView.findViewById<View>(R.id.change_commit) as TextView
        agreementCheckBox = contentView.findViewById<View>(R.id.iv_checkbox) as TextDrawable
        ViewClickBinder.bind(agreementCheckBox, this)

        //获取验证码
        checkCodeButton = contentView.findViewById<View>(R.id.get_checkcode_btn) as TextView
        ViewClickBinder.bind(checkCodeButton!!, this)
        commitButton!!.setOnClickListener(this)

        setupViews()

        //清除
        clearButton = contentView.findViewById<View>(R.id.photo_delete) as Button
        clearButton.setOnClickListener(this)

        phoneInput!!.addTextChangedListener(phoneTextWatcher)
        phoneInput!!.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            this.onPhoneFocusChanged(v, hasFocus)
        }

        // arguments must be set before the view is created; otherwise the !! throws.
        val phoneNumber: String? = arguments!!.getString("IntentStringPhoneCode")


        // When the launching intent carries a "Cellphone" extra, the field is filled and the
        // get-code branch of onClick runs immediately, with the same validation including the
        // agreement check; any exception here is swallowed.
        try {
            val number = activity!!.intent.getStringExtra("Cellphone")
            if (number != null) {
                phoneInput!!.setText(number)
                checkCodeButton!!.performClick()
            }
        } catch (e: Exception) {
        }

        // Runs after the intent extra, so an 11-character argument number replaces it; a
        // 10-character value is ignored.
        if (phoneNumber != null && phoneNumber.length == 11) {
            phoneInput!!.setText(phoneNumber)
        }

        return contentView
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // getBoolean yields false when the key is absent; the button state is recomputed
        // afterwards so it matches the current text.
        privacyChecked = arguments?.getBoolean("IntentPrivateChecked")!!
        agreementCheckBox.isSelected = privacyChecked
        updateCheckCodeEnabled()
    }

    override fun onDataLoaded() {}

    fun setupViews() {}
    fun cleanup() {}

    /**
     * A null txt restores the default get_check_code string instead of setting custom text.
     */
    fun setCheckCodeButton(clickable: Boolean, txt: String?) {
        checkCodeButton!!.isClickable = clickable
        if (txt == null) checkCodeButton!!.setText(R.string.get_check_code)
        else {
            checkCodeButton!!.text = txt
        }
    }

    /**
     * The clear button is hidden on focus loss and shown on focus gain only if the field already
     * has text.
     */
    private fun onPhoneFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            clearButton.visibility = View.GONE
        } else {
            val length = phoneInput!!.text.toString().length
            if (length > 0) clearButton.visibility = View.VISIBLE
        }
    }

    var noopTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }

    var phoneTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Runs after every edit, including the setText calls in onCreateView and the clear
            // button.
            clearButton.visibility = if (phoneInput!!.text.length > 0) View.VISIBLE else View.GONE
            updateCheckCodeEnabled()
        }
    }

    private fun updateCheckCodeEnabled() {
        // More than 10 characters enables the button, so 11 digits enable it and 10 do not.
        // Selected true is paired with not clickable, giving the disabled look.
        if (phoneInput!!.text.toString().length > 10) {
            checkCodeButton!!.isSelected = false
            checkCodeButton!!.isClickable = true
        } else {
            checkCodeButton!!.isSelected = true
            checkCodeButton!!.isClickable = false
        }
    }

    private fun openPrivacyPolicy() {
        // WebViewActivity receives the URL and title inside a Serializable YBRImageDataWithHtml
        // under the "IntentSerialObject" key; openUserAgreement builds the same intent with the
        // agreement URL.
        val intent = Intent(activity!!, WebViewActivity::class.java)
        val htmlData = YBRImageDataWithHtml()
        htmlData.mHtmlUrl = AppConfig.privacyUrl
        htmlData.mHtmlTitle = "隐私政策"
        intent.putExtra("IntentSerialObject", htmlData as Serializable)
        startActivity(intent)
    }

    private fun openUserAgreement() {
        val intent = Intent(activity!!, WebViewActivity::class.java)
        val htmlData = YBRImageDataWithHtml()
        htmlData.mHtmlUrl = AppConfig.userAgreementUrl
        htmlData.mHtmlTitle = "禾木协议"
        intent.putExtra("IntentSerialObject", htmlData as Serializable)
        startActivity(intent)
    }

    private fun sendCheckCode(handler: Handler, phoneNumber: String) {
        // Validates the number again before issuing the request, which is tied to the fragment's
        // lifecycle; an invalid number only shows a toast.
        if (PhoneValidator.isPhoneNumber(phoneNumber)) {
            YBRUserRequests.requestToSendCheckCode(
                lifecycle, phoneNumber, PhoneCodeCallback(
                    handler,
                    this
                )
            )
        } else {
            ToastHelper.Holder.getInstance()!!.showToast(R.string.photo_fail)
        }
    }

    /**
     * Success is reported indirectly through the handler as message 108. Failure updates the
     * fragment directly, restoring the default button text and showing the server's error message.
     */
    class PhoneCodeCallback(
        private val handler: Handler,
        private val fragment: RegisterFragment
    ) : RequestCallback() {
        override fun OnSuccess() {
            // Puts count into arg1 and -1 into arg2; handler message 108 reads neither.
            handler.obtainMessage(108, count, -1).sendToTarget()
        }

        override fun OnFailure(errMessage: String) {
            fragment.setCheckCodeButton(true, null)
            ToastHelper.Holder.getInstance()!!.showToast(errMessage)
        }
    }

}
