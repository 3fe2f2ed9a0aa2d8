/*
 * Shows the settings screen, registers this activity as the click listener on each tappable row,
 * and routes taps by view id. The update and logout rows go through SettingViewModel2, whose
 * logoutState and updateInfoState LiveData are observed in initViewObservable. Their emissions
 * come back to onLogoutStateChanged and onUpdateInfoChanged, which close the screen or show the
 * update dialog. The logout row's visibility is recomputed in onResume from the current login
 * state.
 */
package com.zendador.ybrenstore.ui.settings

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.ext.showToast
import com.zendador.ybrenstore.service.DownloadService
import com.zendador.ybrenstore.ui.account.AccountSafetyActivity
import com.zendador.ybrenstore.ui.user.UserInfoActivity
import com.zendador.ybrenstore.util.CommonDialog
import com.zendador.ybrenstore.util.UpdateInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SettingActivity : BaseActivity<SettingViewModel2>(), View.OnClickListener{

    override fun getLayoutResID(): Int {
        return R.layout.setting_layout

    }

    override fun initView() {
        super.initView()
        setActionbarTitle("设置")
        // Every row registered here needs a matching branch in onClick; an id with no branch
        // reaches the empty else and the tap does nothing.
        val userInfoLayout = findViewById<LinearLayout>(R.id.userinfo_layout)
        userInfoLayout.setOnClick(this)
        val myFavorites = findViewById<LinearLayout>(R.id.my_favorites)
        myFavorites.setOnClick(this)
        val photoLayout = findViewById<LinearLayout>(R.id.photoLayout)
        photoLayout.setOnClick(this)
        val updateLayout = findViewById<LinearLayout>(R.id.update)
        updateLayout.setOnClick(this)
        val logoutLayout = findViewById<Button>(R.id.logout_btn)
        logoutLayout.setOnClick(this)
        val systemSetLayout = findViewById<LinearLayout>(R.id.systemSetLayout)
        systemSetLayout.setOnClick(this)
        //安全中心
        val securityLayout = findViewById<LinearLayout>(R.id.securityLayout)
        securityLayout.setOnClick(this)

        val versionName = findViewById<Button>(R.id.versionName)
        // The suffix is empty only when a user is logged in and the build is not production; in
        // every other case the fixed text is appended to the version label.
        val env = if(AppConfig.isLoggedIn() && !AppConfig.isProduction) "" else "2022-04-12 13:16"
        versionName.setText("当前版本  7.1.0${env}")
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // The observers are bound to this activity's lifecycle, so LiveData stops delivering to
        // them once the activity is destroyed.
        viewModel.logoutState().observe(this){ onLogoutStateChanged(this,it) }
        viewModel.updateInfoState().observe(this){ onUpdateInfoChanged(this,it) }
    }

    override fun onResume(){
        super.onResume()
        // This is re-evaluated on every resume, so logging in or out on a screen opened from here
        // is reflected when the user comes back.
        findViewById<LinearLayout>(R.id.logout_layout).visibility = if (checkLogin(false)) View.VISIBLE else View.GONE
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {

        when (view.id) {
            R.id.logout_btn -> {
                // Logout needs confirmation: only the positive button calls viewModel.logout(),
                // and the result arrives later through logoutState.
                val bulider = CommonDialog.create(this, EnumDialog.btn_text2sub, false)
                bulider.setTitle("您确定要退出当前账户？")
                bulider.setNegativeText("取消")
                bulider.setNegativeListener {
                    bulider.dismiss()
                }
                bulider.setPositiveText("确定")
                bulider.setPositiveListener {
                    bulider.dismiss()
                    viewModel.logout()
                }
                bulider.show()
            }
            R.id.userinfo_layout -> {
                // The profile and security pages open only when checkLogin(true) passes; the
                // system settings row opens without a login check.
                if (checkLogin(true)) {
                    startActivity(Intent(this, UserInfoActivity::class.java))
                }
            }
            R.id.systemSetLayout -> {
                startActivity(Intent(this,SystemSettingActivity::class.java))
            }
            R.id.securityLayout ->{
                if (checkLogin(true)) {
                    startActivity(Intent(this, AccountSafetyActivity::class.java))
                }
            }
            R.id.update -> {
                // The result is not handled here; it comes back through updateInfoState to
                // showUpdateDialog.
                viewModel.checkUpdate()
            }

            R.id.photoLayout -> {
                // This row opens nothing; it only shows the photoCall button's hint text as a
                // toast.
                val photoCall = findViewById<Button>(R.id.photoCall)
                showToast(this, photoCall.getHint().toString())
            }
            else -> {
            }
        }
    }

    /**
     * The emitted value is not inspected: any emission, including false or null, hides the logout
     * row and finishes the activity.
     */
    private fun onLogoutStateChanged(activity:SettingActivity,logoutLiveData: Boolean?){
        activity.findViewById<LinearLayout>(R.id.logout_layout).visibility = View.GONE
        activity.finish()
    }

    private fun onUpdateInfoChanged(activity:SettingActivity,h: UpdateInfo) {
        activity.showUpdateDialog(h)
    }

    /**
     * isNewVersion decides between a two-button upgrade dialog and a plain toast.
     */
    private fun showUpdateDialog(updateInfo:UpdateInfo) {
        if(updateInfo.isNewVersion()) {
            // The with block relies on setTitle returning the dialog, so the later setters and
            // show act on that same instance.
            with(CommonDialog.create(this, EnumDialog.btn_text2sub, false).setTitle(updateInfo.title)) {
                setMessage("发现新版本：${updateInfo.versionName}")
                setPositiveText("升级")
                // The listeners call the CommonDialog extensions below, so inside them this refers
                // to the dialog rather than the activity.
                setPositiveListener { this.confirmUpdate(it,updateInfo) }
                setNegativeText("暂不升级")
                setNegativeListener { this.cancelUpdate(it) }
                show()
            }
        }else{
            // If getInstance returns null, the safe call skips the toast and nothing is shown.
            ToastUtil.getInstance()?.show("当前已是最新版本")
        }
    }

    @SensorsDataInstrumented
    private fun CommonDialog.confirmUpdate(view:View,updateInfo:UpdateInfo){
        dismiss()
        // The qualified this is needed because the plain receiver here is the dialog, while the
        // Intent and startService use the activity.
        val intent = Intent(this@SettingActivity,DownloadService::class.java)
        // DownloadService receives only the download URL, under the extra key url.
        intent.putExtra("url",updateInfo.downloadUrl)
        startService(intent)
    }

    @SensorsDataInstrumented
    private fun CommonDialog.cancelUpdate(view:View){
        dismiss()
    }

}
