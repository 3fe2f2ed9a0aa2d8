/*
 * Builds a settings screen whose rows open the profile, system-settings and security screens,
 * phone a support number, check for an app update, or log out. Row taps go through onClick. The
 * profile, system-settings and security rows open their screens only when checkLogin(true) passes.
 * Update checks and logout go through YBRUserRequests with this activity's Lifecycle and a
 * RequestCallback. Logout ends by sending message 127 to mHandler, which hides the logout row,
 * clears app state and closes the screen. The logout row's visibility is worked out again on every
 * onResume from checkLogin(false).
 */
package com.zendador.ybrenstore.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.service.DownloadService
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.UpdateInfo

class SettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Only message 127 is acted on. logout() sends it after a successful logout and after the two
     * session-gone failures.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                127 -> {
                    findViewById<View>(R.id.logout_layout).visibility = View.GONE
                    // The callback that sent 127 has already called clearAll once before this
                    // runs.
                    SysApplicationImpl.getInstance().clearAll()
                    finish()
                }
                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_layout)
        StatusBarUtil.setStatusBarStyle(this, true)
        val top_layout = findViewById<View>(R.id.userinfo_layout)
        ViewClickBinder.bind(top_layout, this)
        val my_favorites = findViewById<View>(R.id.my_favorites)
        ViewClickBinder.bind(my_favorites, this)
        val phoneCall = findViewById<View>(R.id.photoLayout)
        ViewClickBinder.bind(phoneCall, this)
        val updateLayout = findViewById<View>(R.id.update)
        ViewClickBinder.bind(updateLayout, this)
        val logout = findViewById<View>(R.id.logout_btn)
        ViewClickBinder.bind(logout, this)
        val systemSetLayout = findViewById<View>(R.id.systemSetLayout)
        ViewClickBinder.bind(systemSetLayout, this)
        val securityLayout = findViewById<View>(R.id.securityLayout)
        ViewClickBinder.bind(securityLayout, this)
        val manager = packageManager
        try {
            val info = manager.getPackageInfo(packageName, 0)
            val button2 = findViewById<Button>(R.id.versionName)
            // Release builds outside the test environment show only versionName; any other build
            // appends a fixed build stamp after it.
            val name = "当前版本  " + info.versionName + (if (AppConfig.DebugConfig.isRelease() && !AppConfig.DebugConfig.isTestEnv()) "" else "2021-09-13 13:06")
            button2.text = name
        } catch (e: Exception) { }
        try {
            val title = findViewById<TextView>(R.id.title)
            val back = findViewById<View>(R.id.back)
            ViewClickBinder.bind(back, this)
            title.text = "设置"
        } catch (e: Exception) { }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val layout = findViewById<View>(R.id.logout_layout)
        // Worked out again on each resume, so coming back from a screen that changed the login
        // state shows or hides the logout row.
        layout.visibility = if (checkLogin(false)) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.userinfo_layout -> if (checkLogin(true)) {
                startActivity(Intent(this, UserInfoActivity::class.java))
            }
            R.id.photoLayout -> {
                // The base-class checker is dereferenced with !!, so it must be set before this
                // row is tapped. If any permission in PERMISSIONS is missing, the permission
                // screen opens instead of the call confirmation.
                val permissionsChecker = mPermissionsChecker!!
                if (permissionsChecker.lacksPermissions(PERMISSIONS)) {
                    startPermissionsActivity()
                } else {
                    call()
                }
            }
            R.id.update -> checkApkVersion()
            R.id.logout_btn -> {
                // Cancel only closes the dialog; confirm closes it and then calls logout(), which
                // sends the request to the server.
                val dialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false)
                dialog.setMessage("您确定要退出当前账户？")
                dialog.setNegativeText("取消")
                dialog.setNegativeListener { dialog.dismiss() }
                dialog.setPositiveText("确定")
                dialog.setPositiveListener {
                    dialog.dismiss()
                    // 向服务器请求清除Session
                    logout()
                }
                dialog.show()

            }
            R.id.systemSetLayout -> if (checkLogin(true)) {
                startActivity(Intent(this, SystemSettingActivity::class.java))
            }
            R.id.securityLayout -> if (checkLogin(true)) {
                startActivity(Intent(this, SecurityActivity::class.java))
            }
        }
    }

    private fun call() {
        val button = findViewById<View>(R.id.photoCall) as Button
        // The number dialled is the button's hint, so the layout decides it. For example, a hint
        // of "123" gives the URI "tel:123".
        val photoNumber = button.hint.toString()
        val dialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false)
        dialog.setMessage("是否确定拨号：$photoNumber")
        dialog.setNegativeText("取消")
        dialog.setNegativeListener { dialog.dismiss() }
        dialog.setPositiveText("确定")
        dialog.setPositiveListener {
            dialog.dismiss()
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$photoNumber"))
            // CALL_PHONE is checked again at confirm time. Without it, tapping confirm only closes
            // the dialog.
            if (ContextCompat.checkSelfPermission(this@SettingActivity, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return@setPositiveListener
            }
            this@SettingActivity.startActivity(intent)
        }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For REQUEST_CODE, resultCode 0 shows the call confirmation again; resultCode 1 and any
        // other result do nothing here.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
        } else if (requestCode == REQUEST_CODE && resultCode == 0) {
            call()
        }
    }

    // 检查版本更新，调用 DownloadService 开启后台下载服务进行下载安装
    private fun checkApkVersion() {
        val lifecycle: Lifecycle = getLifecycle()
        // The failure callback is empty, so a failed check shows nothing, while a success passes
        // the callback's dataArgus as varargs to UpdateInfo.
        YBRUserRequests.checkApkVersion(lifecycle, (object : RequestCallback() {
            override fun OnFailure(errMessage: String) {}
            override fun OnSuccess() {
                checkUpdate(UpdateInfo(*dataArgus))
            }
        }))
    }

    private fun checkUpdate(info: UpdateInfo) {
        // With an update, the dialog shows the version and description, and "升级" starts
        // DownloadService with the download URL under "url". Otherwise a toast says the app is
        // already up to date.
        if (info.hasUpdate()) {
            val dialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false).setMessage(info.description())
            dialog.setTitle("发现新版本：" + info.getVersion())
            dialog.setPositiveText("升级")
            dialog.setPositiveListener {
                dialog.dismiss()
                val intent = Intent(this@SettingActivity, DownloadService::class.java)
                intent.putExtra("url", info.url())
                this@SettingActivity.startService(intent)
            }
            dialog.setNegativeText("暂不升级")
            dialog.setNegativeListener { dialog.dismiss() }
            dialog.show()
        } else {
            // If instance() returns null, no toast is shown.
            ToastHelper.Holder.instance()?.show("当前已是最新版本")
        }
    }

    private fun logout() {
        // The progress dialog stays up until either callback dismisses it.
        val progress = CustomDialog.create(this, EnumDialog.progress, false)
        progress.show()
        val lifecycle: Lifecycle = getLifecycle()
        YBRUserRequests.requestToLogout(lifecycle, (object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                progress.dismiss()
                // Only these two exact server messages, meaning the session has expired or the
                // user is not logged in, are treated like a success, clearing local state. Any
                // other message is shown as a toast, and the user stays logged in.
                if (errMessage == "您的账户登录已过期" || errMessage == "您的账户尚未登录") {
                    SysApplicationImpl.getInstance().clearAll()
                    // The UI work for 127 runs in mHandler's handleMessage rather than inside the
                    // callback.
                    mHandler.sendEmptyMessage(127)
                } else {
                    ToastHelper.Holder.instance()?.show(errMessage)
                }
            }
            override fun OnSuccess() {
                progress.dismiss()
                SysApplicationImpl.getInstance().clearAll()
                mHandler.sendEmptyMessage(127)
            }
        }))
    }
}
