/*
 * Hosts the login and registration flow on one screen: it swaps login fragments into a single
 * container and reacts to login results from the view model. initView reads an optional
 * image-with-HTML payload from the launching intent and picks the first fragment index, and a
 * stored flag changes the default index from 0 to 4. onLoginSuccess records analytics, refreshes
 * user data and passes the result to viewModel.handleLoginResult. onLoginResult runs whenever
 * mLoginSuccessLD emits, and it either opens a web page, shows a promotional image dialog, or
 * finishes with RESULT_OK.
 */
package com.zendador.ybrenstore.ui.login

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.AnalyticsUtil
import com.zendador.base.util.PrivateProcessUtils
import com.zendador.base.util.ScreenUtils
import com.zendador.base.util.SpUtils
import com.zendador.base.util.StatusBarUtils
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRRegisterSuccData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.ext.jumpByType
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.IntentExtras
import com.zendador.ybrenstore.util.UserTracker
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CheckLoginActivity : BaseActivity<LoginViewModel>(), View.OnClickListener {

    override fun getLayoutResID(): Int {
        return R.layout.check_login_layout
    }

    /**
     * Holds the payload passed by the caller. When it carries a non-empty mHtmlUrl, a newly
     * registered user is sent to WebViewActivity instead of seeing the image dialog.
     */
    private var inputImgWithHtmlData: YBRImageDataWithHtml? = null

    override fun initView() {
        // Only a YBRImageDataWithHtml value is kept, so a missing extra or an extra of another
        // type leaves the field null.
        val dataImg = intent?.getSerializableExtra(IntentExtras.IN_PARAM_HTML_IMAGE.key)
        if (dataImg is YBRImageDataWithHtml) {
            inputImgWithHtmlData = dataImg
        }

        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setLightMode(this, true)

        // The stored flag only sets the default used when the intent has no "IntentZeroForLogin"
        // extra. A value of "1" defaults to the fast-login fragment (4), and anything else
        // defaults to the code-login fragment (0). An explicit extra always wins.
        if (SpUtils.getString("OneForOneKeyLogin", "0") == "1") {
            showFragment(intent.getIntExtra("IntentZeroForLogin", 4), true, false, null)
        } else {
            showFragment(intent.getIntExtra("IntentZeroForLogin", 0), true, false, null)
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Observing with the activity as owner ties delivery to its lifecycle, so results arrive
        // only while the screen is at least started.
        viewModel.mLoginSuccessLD.observe(this) { successData ->
            onLoginResult(this, successData)
        }
    }

    /**
     * If misRegistered is "1" and there is an HTML URL, the web view opens and the activity
     * finishes. If it is "1" and there is a register image URL, the dialog is shown and the
     * activity stays open. Every other case, including a null misRegistered, finishes at once with
     * RESULT_OK and an empty intent.
     */
    private fun onLoginResult(activity: CheckLoginActivity, successData: YBRRegisterSuccData) {

        val intent = Intent()
        if (successData.misRegistered == "1") {
            if (!activity.getInputImgWithHtmlData()?.mHtmlUrl.isNullOrEmpty()) {

                val intentWebView = Intent(activity, WebViewActivity::class.java)
                intentWebView.putExtra("IntentSerialObject", activity.getInputImgWithHtmlData())
                activity.startActivity(intentWebView)

                // The result intent is the same one used to start WebViewActivity, so the caller
                // also receives the "IntentSerialObject" extra.
                activity.setResult(Activity.RESULT_OK, intentWebView)
                activity.finish()
            } else {
                if (!successData.mRegisterImage?.mImgUrl.isNullOrEmpty()) {
                    activity.showImageDialog(successData.mRegisterImage!!)
                } else {
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
        } else {
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    private fun showImageDialog(imageViewWiithHtml: YBRImageDataWithHtml) {
        run {
            // When isImageSizeInvalid is false, the method returns without showing anything and
            // without finishing the activity.
            if (!imageViewWiithHtml.isImageSizeInvalid) {
                return
            }


            val alertDialogImage: Dialog = Dialog(this)
            alertDialogImage.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialogImage.setCancelable(false)

            alertDialogImage.setCanceledOnTouchOutside(false)
            // The transparent background leaves only the inflated layout visible, and the window
            // size is then set to the full screen dimensions.
            alertDialogImage.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val inflater1 = LayoutInflater.from(this)
            val rootView1 = inflater1.inflate(R.layout.alert_dialog_image, null)


            alertDialogImage.setContentView(rootView1)

            val p: WindowManager.LayoutParams? = alertDialogImage.window?.attributes
            p?.height = ScreenUtils.getScreenHeight()
            p?.width = ScreenUtils.getScreenWidth()

            val imagePadding = resources.getDimension(R.dimen.dp_30)

            val imgClose = rootView1.findViewById<ImageView>(R.id.img_close)
            val imageviewAd = rootView1.findViewById<ImageView>(R.id.image)
            val layoutParamsImageView = imageviewAd.layoutParams as LinearLayout.LayoutParams
            // The image width is the screen width minus dp_30 on each side, and the height is that
            // width times getImageRate(). For example, a 1080px screen with dp_30 equal to 90px
            // gives a width of 900px, and a rate of 1.2 gives a height of 1080px.
            val screenWidth = ScreenUtils.getScreenWidth() - 2 * imagePadding
            var imageHeight: Int
            run {
                val imageRatio: Float = imageViewWiithHtml.getImageRate()

                imageHeight = (imageRatio * screenWidth).toInt()
            }
            layoutParamsImageView.width = screenWidth.toInt()
            layoutParamsImageView.height = imageHeight
            // The left margin matches the padding taken off the width, and the right margin is
            // copied from it so the image stays centered.
            layoutParamsImageView.leftMargin = imagePadding.toInt()

            layoutParamsImageView.rightMargin = layoutParamsImageView.leftMargin
            imageviewAd.layoutParams = layoutParamsImageView

            imgClose.setOnClickListener { view ->
                alertDialogImage.dismiss()
                // Here intent is the activity's launching intent, so the caller gets its own
                // extras back as result data.
                setResult(Activity.RESULT_OK, intent)
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            imageviewAd.setOnClickListener { view ->
                alertDialogImage.dismiss()
                // A tap on the image dispatches through jumpByType using mType and the payload,
                // and only then closes the screen.
                jumpByType(imageViewWiithHtml.mType, imageViewWiithHtml)
                setResult(Activity.RESULT_OK, intent)
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            var imgUrl = imageViewWiithHtml.mImgUrl
            if (imgUrl.isNullOrEmpty()) {
                // An empty URL falls back to the bundled loading image so Glide always has a
                // source.
                imgUrl = "file:///android_asset/asset_ybren_loading_small.png"
            }

            Glide.with(this).load(imgUrl).into(imageviewAd)

            // Because setCancelable(false) is set above, back presses and outside touches do not
            // trigger this listener.
            alertDialogImage.setOnCancelListener {
                alertDialogImage.dismiss()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            alertDialogImage.show()
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        when (v.id) {
            else -> {

            }
        }
    }

    fun showCheckCodeLogin() {
        showFragment(0, true, false, null)
    }

    /**
     * Index 4 shows LoginFastFragment, 1 shows LoginFragment, 2 shows CheckCodeLogin2Fragment and
     * 0 shows CheckCodeLoginFragment. Any other index leaves the container unchanged.
     * trueForRegister is read only for index 0, where it becomes "IntentRegisterFlag". No branch
     * adds to the back stack, so each call replaces the previous fragment outright.
     */
    fun showFragment(index: Int, trueForRegister: Boolean, truePrivateChecked: Boolean, phone: String?) {
        when (index) {
            4 -> {
                val fastLoginFragment = LoginFastFragment()
                supportFragmentManager.beginTransaction().let { ft ->
                    ft.replace(R.id.framelayout, fastLoginFragment)
                    ft.commit()
                }
            }

            1 -> {
                val loginFragment = LoginFragment()
                val info = Bundle()
                info.putBoolean("IntentPrivateChecked", truePrivateChecked)
                info.putString("IntentStringPhoneCode", phone)
                loginFragment.arguments = info

                supportFragmentManager.beginTransaction().let { ft ->
                    ft.replace(R.id.framelayout, loginFragment)
                    ft.commit()
                }
            }

            2 -> {
                val loginFragment = CheckCodeLogin2Fragment()
                val info = Bundle()
                info.putBoolean("IntentPrivateChecked", truePrivateChecked)
                info.putString("IntentStringPhoneCode", phone)
                loginFragment.arguments = info

                supportFragmentManager.beginTransaction().let { ft ->
                    ft.replace(R.id.framelayout, loginFragment)
                    ft.commit()
                }
            }

            0 -> {
                val loginFragment = CheckCodeLoginFragment()
                if (trueForRegister) {
                    supportFragmentManager.beginTransaction().let { ft ->
                        val info = Bundle()
                        info.putBoolean("IntentPrivateChecked", truePrivateChecked)
                        info.putBoolean("IntentRegisterFlag", true)
                        info.putString("IntentStringPhoneCode", phone)
                        loginFragment.arguments = info
                        ft.replace(R.id.framelayout, loginFragment)
                        ft.commit()
                    }
                } else {
                    supportFragmentManager.beginTransaction().let { ft ->
                        val info = Bundle()
                        info.putBoolean("IntentPrivateChecked", truePrivateChecked)
                        info.putString("IntentStringPhoneCode", phone)
                        info.putBoolean("IntentRegisterFlag", false)
                        loginFragment.arguments = info
                        ft.replace(R.id.framelayout, loginFragment)
                        ft.commit()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves user state each time the screen leaves the foreground, which includes finishing
        // after login.
        UserManager.getInstance().save()
    }

    override fun onBackPressed() {
        // Back press finishes without setting a result, so the caller sees RESULT_CANCELED unless
        // setResult was called earlier.
        finish()
    }

    fun getInputImgWithHtmlData(): YBRImageDataWithHtml? {
        return inputImgWithHtmlData
    }

    fun setInputImgWithHtmlData(inputImgWithHtmlData: YBRImageDataWithHtml?) {
        this.inputImgWithHtmlData = inputImgWithHtmlData
    }

    /**
     * The steps run in this order: toast, login analytics, clearing the activity list, then
     * notifying the view model. After that, "0" tracks a login and "1" tracks a registration,
     * while null or other values track neither. Last come the user-info refresh, the tracker
     * login, and handleLoginResult.
     */
    fun onLoginSuccess(successData: YBRRegisterSuccData) {
        val info = ToastUtil.ToastManager.getInstance()!!
        info.show("登录成功")
        AnalyticsUtil.onUserLogin()
        SysApplicationImpl.ActivityStack.getInstance().getActivities().clear()
        viewModel.onLoginSucceeded()
        if (successData.misRegistered != null) {
            if (successData.misRegistered == "0") {
                val maps = HashMap<String, Any?>()
                maps["userID"] = UserManager.getInstance().getUser().mUserId
                AnalyticsUtil.track("loginSuccess", maps.toMap())
                PrivateProcessUtils.onLogin(this)
            } else if (successData.misRegistered == "1") {
                val maps = HashMap<String, Any?>()
                maps["userID"] = UserManager.getInstance().getUser().mUserId
                AnalyticsUtil.track("registerSuccess", maps.toMap())
                PrivateProcessUtils.onRegister(this)
            }
        }
        // The user-info request is sent with an empty parameter map.
        viewModel.requestUserInfo(HashMap<String, Any>())
        viewModel.refreshUserData()
        UserTracker.login(UserManager.getInstance().getUser().mUserId)
        viewModel.handleLoginResult(successData)
    }
}
