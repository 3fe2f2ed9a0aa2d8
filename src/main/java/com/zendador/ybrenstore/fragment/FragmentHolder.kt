/*
 * A login screen fragment that reads a phone number and password, keeps the delete buttons, the
 * password-visibility checkbox and the login button in step with the fields, and sends a login
 * request. attemptLogin checks the inputs and the agreement toggle, transforms the password with
 * PhoneValidator.md5Hex, shows a progress dialog and passes a LoginCallback to
 * YBRUserRequests.requestToLogin. On message 105 with a stored login token, the handler refreshes
 * user data, reports the login and finishes the activity with RESULT_OK. The agreement state lives
 * in the fragment arguments under "IntentPrivateChecked": each toggle click writes it and onResume
 * reads it back. The views are bound in onCreateView, and the watchers and onResume depend on that
 * having run.
 */
package com.zendador.ybrenstore.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.CheckLoginActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.enumBase.EnumStructInvoke
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.ActivityHelper
import com.zendador.ybrenstore.util.AnalyticsTracker
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.TextDrawable

class FragmentHolder : BaseFragment(), View.OnClickListener {

    /**
     * Only message 105 is handled, and only when UserManager already holds a login token, so a 105
     * that arrives without a token does nothing. The body also requires the fragment to still be
     * attached to an activity.
     */
    override var handler : Handler = object : Handler() {
        override fun handleMessage(msg : Message) {
            if (msg.what == 105) {
                if (UserManager.getInstance().userData.mLoginToken != null) {
                    ToastHelper.getInstance()!!.show("登录成功")
                    if (activity != null) {
                        YBRRequestInstance.loadUserInfoById(activity!!, null)
                        YBRRequestInstance.initApp(activity!!)
                        activity!!.setResult(Activity.RESULT_OK)
                        EventTracker.loginUser()
                        // Clears the application's cached items, so entries cached before this
                        // login are dropped.
                        SysApplicationImpl.getInstance().getCachedItems().clear()
                        val map = HashMap<String, Any?>()
                        map["LoginCellphone"] = UserManager.getInstance().userData.mCellphone
                        map["Result"] = "1"
                        // Sends setUserPrivateProcess with the logged-in cellphone and Result "1",
                        // using request code 10100.
                        YBRRequestInstance.getSimpleRequestStringArray(activity!!, lifecycle, true, true, null,
                                ApiRequest.RequestModule.app, ApiRequest.RequestType.user, "setUserPrivateProcess", map, ArrayList(), 10100)
                        AnalyticsTracker.setUserId2(UserManager.getInstance().userData.mUserId)
                        ActivityHelper.trackLogin(activity!!)
                        val map1 = HashMap<String, Any?>()
                        map1["userID"] = UserManager.getInstance().userData.mUserId
                        EventTracker.trackEvent("loginSuccess", map1)
                        activity!!.setResult(Activity.RESULT_OK)
                        // The result is set before finish, so the calling activity receives
                        // RESULT_OK when this one closes.
                        activity!!.finish()
                    }
                }
            }
        }
    }


    var photoWatcher : TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s : CharSequence, start : Int, count : Int, after : Int) {

        }

        override fun onTextChanged(s : CharSequence, start : Int, before : Int, count : Int) {

        }

        override fun afterTextChanged(s : Editable) {
            // The phone delete button is shown only while the field has text. The login button
            // state is then recalculated on every edit.
            photoDeleteButton.visibility = if (photoEditText.text.length > 0)
                View.VISIBLE
            else
                View.GONE
            updateCommitButton()
        }

    }


    var passwordWatcher : TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s : CharSequence, start : Int, count : Int, after : Int) {

        }

        override fun onTextChanged(s : CharSequence, start : Int, before : Int, count : Int) {

        }

        override fun afterTextChanged(s : Editable) {
            // The delete button and the visibility checkbox appear and disappear together, based
            // on whether the password field is empty.
            passwordDeleteButton.visibility = if (passwordEditText!!.text.length > 0) View.VISIBLE else View.GONE
            passwordSeeCheckBox.visibility = if (passwordEditText!!.text.length > 0) View.VISIBLE else View.GONE
            updateCommitButton()
        }

    }

    /**
     * Holds the phone number. attemptLogin checks it with PhoneValidator.isPhoneNumber and sends
     * it as the login account.
     */
    private lateinit var photoEditText : EditText
    private var passwordEditText : EditText? = null

    private lateinit var photoDeleteButton : Button
    private lateinit var passwordSeeCheckBox : CheckBox
    private lateinit var passwordDeleteButton : Button
    private lateinit var agreementToggle : TextDrawable
    private var loginButton : TextView ? = null
    private lateinit var userAgreementLink : TextView
    private lateinit var privacyPolicyLink : TextView

    /**
     * Copied from the arguments in onResume. The toggle's selected state is what attemptLogin
     * actually checks.
     */
    private var privacyChecked = false

    override fun onSetup() {
    }

    // A selected login button is shown as disabled
    private fun updateCommitButton() {
        // Both conditions must hold: a non-empty password and more than 10 phone characters. For
        // example, 10 digits with a password leaves the button selected and unclickable, while 11
        // digits enables it.
        if (passwordEditText!!.text.toString().length > 0 && photoEditText.text.toString().length > 10) {
            loginButton!!.isSelected = false
            loginButton!!.isClickable = true
        } else {
            loginButton!!.isSelected = true
            loginButton!!.isClickable = false
        }
    }

    /**
     * Packs the privacy URL and title into a YBRImageDataWithHtml and passes it to WebViewActivity
     * under the "IntentSerialObject" extra.
     */
    private fun openPrivacyPolicy() {
        val intent = Intent(activity!!, WebViewActivity::class.java)
        val imgData = YBRImageDataWithHtml()
        imgData.setmHtmlUrl(AppConfig.privacyUrl)
        imgData.setmHtmlTitle("隐私政策")
        intent.putExtra("IntentSerialObject", imgData)
        startActivity(intent)
    }

    /**
     * Does the same as openPrivacyPolicy, but with the user agreement URL and title.
     */
    private fun openUserAgreement() {
        val intent = Intent(activity!!, WebViewActivity::class.java)
        val imgData = YBRImageDataWithHtml()
        imgData.setmHtmlUrl(AppConfig.userAgreementUrl)
        imgData.setmHtmlTitle("衣邦人协议")
        intent.putExtra("IntentSerialObject", imgData)
        startActivity(intent)
    }


    /**
     * Sizes the placeholder view to the status bar height. requestLayout is needed because the
     * layout params are changed in place.
     */
    override fun onActivityCreated(savedInstanceState : Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //绘制占位view
        val viewStatusBarSpace = view!!.findViewById<View>(R.id.view_placeholder)
        //获取状态栏高度
        viewStatusBarSpace.layoutParams.height = StatusBarUtil.getStatusBarHeight(activity!!)
        viewStatusBarSpace.requestLayout()

    }

    override fun onClick(v : View) {
        // The keyboard is hidden before any click is dispatched, whatever view was tapped.
        KeyboardManager.getInstance().hideKeyboard(v)
        when (v.id) {
            R.id.co_back -> activity!!.finish()
            // Hands off to the host activity with the toggle state and the current phone text. The
            // cast throws if the host is not a CheckLoginActivity.
            R.id.change_commit -> {
                (activity as CheckLoginActivity).addFragmentToStack(0, true,
                    agreementToggle.isSelected, photoEditText.text.toString())

            }
            R.id.login_commit -> attemptLogin(v)
            R.id.photo_delete -> photoEditText.setText("")
            R.id.password_delete -> passwordEditText?.setText("")
            R.id.prococol_private -> openPrivacyPolicy()
            R.id.prococol_message -> openUserAgreement()
            R.id.toggle -> {
                // Writing the flag into the arguments lets onResume restore the same toggle state
                // when the fragment returns.
                agreementToggle.isSelected = !agreementToggle.isSelected
                arguments?.putBoolean("IntentPrivateChecked", agreementToggle.isSelected)
            }
        }
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        // The layout is inflated with no parent, so the returned view is attached by the fragment
        // framework.
        val v = inflater.inflate(R.layout.login, null)

        photoEditText = v.findViewById(R.id.photo)
        val back: View = v.findViewById(R.id.co_back)
        ViewClickBinder.setThrottledClickListener(back, this)

        passwordEditText = v.findViewById(R.id.password)
        val registerText: TextView = v.findViewById(R.id.change_commit)
        ViewClickBinder.setThrottledClickListener(registerText, this)

        agreementToggle = v.findViewById(R.id.toggle)
        loginButton = v.findViewById(R.id.login_commit)
        photoDeleteButton = v.findViewById(R.id.photo_delete)
        ViewClickBinder.setThrottledClickListener(agreementToggle, this)
        ViewClickBinder.setThrottledClickListener(photoDeleteButton, this)

        passwordSeeCheckBox = v.findViewById(R.id.password_see)
        passwordDeleteButton = v.findViewById(R.id.password_delete)

        userAgreementLink = v.findViewById(R.id.prococol_message)
        privacyPolicyLink = v.findViewById(R.id.prococol_private)

        ViewClickBinder.setThrottledClickListener(userAgreementLink, this)
        ViewClickBinder.setThrottledClickListener(privacyPolicyLink, this)

        ViewClickBinder.setThrottledClickListener(passwordDeleteButton, this)
        ViewClickBinder.setThrottledClickListener(photoDeleteButton, this)
        ViewClickBinder.setThrottledClickListener(loginButton!!, this)

        photoEditText.addTextChangedListener(photoWatcher)
        passwordEditText!!.addTextChangedListener(passwordWatcher)

        // Focus loss always hides the phone delete button. Focus gain shows it only if the field
        // already has text.
        photoEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v : View, hasFocus : Boolean) {
                if (!hasFocus) {
                    photoDeleteButton.visibility = View.GONE
                } else {
                    if (photoEditText.text.toString().isNotEmpty()) {
                        photoDeleteButton.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Does the same as the phone focus listener, but the visibility checkbox and the delete
        // button switch together.
        passwordEditText!!.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v : View, hasFocus : Boolean) {
                if (!hasFocus) {
                    passwordSeeCheckBox.visibility = View.GONE
                    passwordDeleteButton.visibility = View.GONE
                } else {
                    if (passwordEditText!!.text.toString().isNotEmpty()) {
                        passwordSeeCheckBox.visibility = View.VISIBLE
                        passwordDeleteButton.visibility = View.VISIBLE
                    }
                }
            }
        }


        // Checking the box swaps the input type between visible and masked password. setSelection
        // keeps the cursor at the end of the text after the swap.
        passwordSeeCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                passwordEditText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                passwordEditText!!.setSelection(passwordEditText!!.text.length)
            } else {
                passwordEditText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                passwordEditText!!.setSelection(passwordEditText!!.text.length)
            }
        }

        val args = arguments
        // Arguments must be present or this throws. A passed-in phone is prefilled only when it is
        // exactly 11 characters, so a 10-character value leaves the field empty.
        val photo = args!!.getString("IntentStringPhoneCode")
        if (photo != null && photo.length == 11) {
            photoEditText.setText(photo)
        }
        return v
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EnumStructInvoke.activityOnResume(FragmentHolder::class.java.name)

        // A missing key reads as false. Null arguments make the !! throw.
        privacyChecked = arguments?.getBoolean("IntentPrivateChecked")!!
        agreementToggle.isSelected = privacyChecked
        // Recalculated here because restoring the toggle and the prefilled phone does not run the
        // watchers' full logic for the button.
        updateCommitButton()
    }

    override fun onSaveInstanceState(outState : Bundle) {
        // The key is the class's simple name plus "photo", giving "FragmentHolderphoto".
        val strKey = FragmentHolder::class.java.simpleName + "photo"
        outState.putString(strKey, photoEditText.text.toString())
        super.onSaveInstanceState(outState)
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast: empty phone, invalid
     * phone, empty password, then an unchecked agreement. For example, a valid phone with an empty
     * password shows password_empty and never checks the toggle.
     */
    fun attemptLogin(view : View) {
        if (photoEditText.text.toString().length < 1) {
            ToastHelper.getInstance()!!.showResource(R.string.photo_empty)
            return
        }

        if (!PhoneValidator.isPhoneNumber(photoEditText.text.toString())) {
            ToastHelper.getInstance()!!.showResource(R.string.photo_fail)
            return
        }

        if (passwordEditText!!.text.toString().length < 1) {
            ToastHelper.getInstance()!!.showResource(R.string.password_empty)
            return
        }

        if (!agreementToggle.isSelected) {
            ToastHelper.getInstance()!!.show("请勾选协议")
            return
        }

        var password = passwordEditText!!.text.toString()
        // The request receives the output of PhoneValidator.md5Hex, not the typed password.
        password = PhoneValidator.md5Hex(password)
        // The tapped view is made unclickable before the request. It and the progress dialog are
        // handed to LoginCallback together with this fragment.
        view.isClickable = false
        val dialog = CustomDialog.create(activity!!, EnumDialog.progress, false)
        dialog.show()
        YBRUserRequests.requestToLogin(lifecycle, photoEditText.text.toString(), password, LoginCallback(view, dialog, this))
    }
}
