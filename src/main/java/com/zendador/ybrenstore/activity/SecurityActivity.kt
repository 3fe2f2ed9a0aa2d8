/*
 * Account-security screen with a back button, a password row and a logout row. On each resume, if
 * the user is logged in, user info is requested through YBRRequestInstance with mHandler as the
 * target. The password row opens UpdatePasswordActivity only after checkLogin(true) passes. The
 * logout row opens WebViewActivity with the logout page info from the user config.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.YBRRequestInstance

class SecurityActivity : BaseActivity(), View.OnClickListener {

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // No message is handled on this screen.
        }
    }

    /**
     * Skipped when not logged in, so a logged-out user sends no request on resume.
     */
    private fun requestUserInfo() {
        if (checkLogin()) {
            YBRRequestInstance.requestUserInfo(this, mHandler)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.userinfo_password_layout -> {
                // Unlike the logout row, the password row needs a logged-in user before it opens.
                if (checkLogin(true)) {
                    startActivity(Intent(this, UpdatePasswordActivity::class.java))
                }
            }

            R.id.userinfo_logout_layout -> {
                val intent = Intent(this, WebViewActivity::class.java)
                // The logout page description comes from the user manager's config and is passed
                // under the key "IntentSerialObject".
                intent.putExtra("IntentSerialObject", UserManager.getInstance().getConfig().mLogoutH5Info)
                startActivity(intent)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_layout)
        StatusBarUtil.setStatusBarMode(this, true)
        val title = findViewById<TextView>(R.id.title)
        val back = findViewById<View>(R.id.back)
        ViewClickBinder.bind(back, this)
        val userinfo_password_layout = findViewById<View>(R.id.userinfo_password_layout)
        ViewClickBinder.bind(userinfo_password_layout, this)
        val userinfo_logout_layout = findViewById<View>(R.id.userinfo_logout_layout)
        ViewClickBinder.bind(userinfo_logout_layout, this)
        title.text = "账户安全"
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are ignored.
    }

    /**
     * User info is requested on every return to this screen, not once in onCreate.
     */
    override fun onResume() {
        super.onResume()
        requestUserInfo()
    }
}
