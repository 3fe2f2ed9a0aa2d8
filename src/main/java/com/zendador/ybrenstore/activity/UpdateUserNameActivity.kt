/*
 * Lets the user edit their display name and save it to the server. On each resume, onResume fills
 * the field from the cached user data in UserManager. A text watcher and a focus listener show or
 * hide the clear button. A commit click rejects an empty name, then calls updateUserName. That
 * method sends the request behind a progress dialog and, on success, writes the new name back into
 * the cached user data and closes the screen.
 */
package com.zendador.ybrenstore.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import com.zendador.base.util.setThrottledClickListener
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.ToastHelper

class UpdateUserNameActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var userinfo_name: TextView? = null
    private var register_commit: Button? = null
    /**
     * Assigned in onCreate before the text watcher and focus listener are attached, so those
     * listeners can rely on it being initialised.
     */
    private lateinit var userinfo_name_delete: Button

    /**
     * Every message is ignored; this screen does its work through request callbacks instead.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {}
    }

    var mTextWatcherPassword: TextWatcher = object : TextWatcher {


        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Shows the clear button whenever the field has text, whatever the focus; the focus
            // listener hides it again on blur.
            userinfo_name_delete.setVisibility(if (userinfo_name!!.getText().length > 0) View.VISIBLE else View.GONE)
        }
    }

    private fun updateUserName(name: String) {
        val dialog = CustomDialog.create(this, EnumDialog.progress, false)
        dialog.show()
        // The request is tied to this activity's lifecycle; both callbacks dismiss the dialog
        // first, so it never stays up after a result.
        YBRUserRequests.requestToUpdateUserName(lifecycle,name, object : RequestCallback() {
            override fun OnSuccess() {
                dialog.dismiss()

                // Updates the cached user data so later getMName reads, including this screen's
                // onResume, return the new name.
                UserManager.getInstance().getUserData().mName = name
                val t = ToastHelper.getInstance()
                t?.show("用户名修改成功")
                finish()
            }

            override fun OnFailure(errMessage: String) {
                dialog.dismiss()
                val t = ToastHelper.getInstance()
                t?.show(errMessage)
            }
        })
    }


    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
        }
    }

    override fun onClick(v: View) {
        // Runs for every click before dispatch, so back, clear and commit all close the keyboard.
        KeyboardManager.getInstance().hideKeyboard(v)
        when (v.id) {
            R.id.back -> finish()
            R.id.userinfo_name_delete -> userinfo_name?.setText("")
            R.id.register_commit -> {

                // Checks only for an empty string: a single space has length 1 and passes.
                if (userinfo_name!!.getText().toString().length < 1) {
                    val t = ToastHelper.getInstance()
                    t?.showResource(R.string.username_empty)
                    return
                }
                // The text is sent exactly as typed, without trimming.
                updateUserName(userinfo_name!!.getText().toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_username)

        StatusBarUtil.setLightStatusBar(this, true)


        val title_textView = findViewById<TextView>(R.id.title)
        val back_btn  = findViewById<View>(R.id.back)
        back_btn.setThrottledClickListener(this)


        title_textView.setText("修改用户姓名")
        userinfo_name = findViewById(R.id.userinfo_name)
        register_commit = findViewById(R.id.register_commit)
        register_commit!!.setThrottledClickListener(this)
        userinfo_name_delete = findViewById(R.id.userinfo_name_delete)
        userinfo_name_delete.setThrottledClickListener(this)

        userinfo_name!!.addTextChangedListener(mTextWatcherPassword)
        userinfo_name!!.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                userinfo_name_delete.setVisibility(View.GONE)
            } else {
                // On gaining focus the button is shown only for non-empty text; with empty text
                // its visibility is left unchanged.
                if (userinfo_name!!.getText().toString().length > 0) {
                    userinfo_name_delete.setVisibility(View.VISIBLE)
                }
            }
        })
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        // Runs on every resume, so the field is reset to the cached name each time the screen
        // returns to the foreground.
        userinfo_name!!.setText(UserManager.getInstance().getUserData().mName)
    }
}
