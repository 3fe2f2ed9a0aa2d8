/*
 * Screen for editing the user's name, prefilled from UserManager's stored user info. The commit
 * and clear buttons both route to this activity's onClick, which logs each click to ClickTracker
 * and Sensors analytics. Commit hands the field's text to the view model's updateUserName unless
 * the field is empty. The clear button's visibility is driven from two sides: the text watcher
 * tracks the field's content, and the focus listener hides the button on focus loss and shows it
 * on focus gain only when text exists.
 */
package com.zendador.ybrenstore.ui.user

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.ext.bindTextWatcher
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.ClickTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class UpdateUserNameActivity : BaseActivity<UpdateUserNameViewModel>(), View.OnClickListener {

    override fun getLayoutResID(): Int = R.layout.change_username
    override fun initData() {
        super.initData()
        findViewById<EditText>(R.id.userinfo_name).setText(UserManager.getInstance().getUserInfo().mName)
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("修改用户姓名")
        findViewById<Button>(R.id.register_commit).setClickListener(this)
        findViewById<Button>(R.id.userinfo_name_delete).setClickListener(this)
        findViewById<EditText>(R.id.userinfo_name).bindTextWatcher(mTextWatcherPassword,lifecycle)

        findViewById<EditText>(R.id.userinfo_name).setOnFocusChangeListener { _, hasFocus -> onNameFocusChanged(hasFocus) }
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        ClickTracker.track(view)
        when (view.id) {
            R.id.register_commit ->{
                // An empty name stops here with a toast, and the Sensors report is made before the
                // early return so this click is still tracked once.
                if(findViewById<EditText>(R.id.userinfo_name).text.isNullOrEmpty()){
                    ToastUtil.getInstance().show(R.string.username_empty)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                viewModel.updateUserName(findViewById<EditText>(R.id.userinfo_name).text.toString())
            }
            // Clearing the text fires afterTextChanged, which then hides this same button.
            R.id.userinfo_name_delete ->findViewById<EditText>(R.id.userinfo_name).setText("")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onNameFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            findViewById<Button>(R.id.userinfo_name_delete).visibility = View.GONE
        } else {
            // On focus gain the button appears only when there is text to clear, and an empty
            // field leaves the button as it was.
            if (!findViewById<EditText>(R.id.userinfo_name).text.isNullOrEmpty()) {
                findViewById<Button>(R.id.userinfo_name_delete).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only afterTextChanged does anything, keeping the clear button in step with the field: typing
     * a first character shows it, and deleting the last one hides it, whatever the focus.
     */
    private val mTextWatcherPassword = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            findViewById<Button>(R.id.userinfo_name_delete).visibility = if (findViewById<EditText>(R.id.userinfo_name).text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
