/*
 * Runs a one-tap login screen through the OneKeyLoginManager. onActivityCreated shows a progress
 * dialog, hands that object a screen config and two result callbacks, and falls back to the host's
 * phone login whenever a step fails. A successful token is sent as the "oneKeyLogin" request,
 * whose reply arrives on handler as message 98. The handler then updates UserManager, records
 * events and refreshes user data, and either shows an image dialog or finishes the activity.
 * resetAuthSdk clears the callbacks after success, on fallback and in onDestroy.
 */
package com.zendador.ybrenstore.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRRegisterSuccData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.CheckLoginActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.ActivityHelper
import com.zendador.ybrenstore.util.AnalyticsTracker
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.LoginDialogFactory
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import com.chuanglan.shanyan_sdk.OneKeyLoginManager

import java.util.HashMap

import org.json.JSONObject

/**
 * Needs a CheckLoginActivity host, because switchToPhoneLogin and the image click both cast
 * activity to it.
 */
class ThirdPartyLoginFragment : BaseFragment() {

    /**
     * Created and shown in onActivityCreated, and dismissed only by onPreAuthResult.
     */
    private var progressDialog: CustomDialog? = null
    /**
     * Read from the launching intent; when it is non-empty, it is sent as H5From with the login
     * request.
     */
    private var intentFlag: String? = null
    /**
     * Handed to the oneKeyLogin request, and later read by the handler for misRegistered and
     * mRegisterImage.
     */
    private var registerData: YBRRegisterSuccData = YBRRegisterSuccData()
    /**
     * Receives the reply to the oneKeyLogin request; only what == 98, the code passed with that
     * request, is acted on.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == 98) {
                ToastHelper.getInstance()!!.show("登录成功")
                UserManager.getInstance().onLoginSuccess()
                val obj: Any? = msg.obj
                if (obj is JSONObject) {
                    UserManager.getInstance().getUserInfo().jsonToObj(obj)
                    // Unlike optString, getString throws JSONException when isRegistered is absent
                    // from the reply.
                    val isRegistered: String? = obj.getString("isRegistered")
                    EventTracker.loginUser()
                    // Cached items are cleared on every successful login.
                    SysApplicationImpl.getInstance().getCachedItems().clear()
                    val params = HashMap<String, Any?>().apply {
                        put("LoginCellphone", UserManager.getInstance().getUserInfo().mCellphone)
                        put("Result", "1")
                    }
                    // Reports the logged-in cellphone with Result "1" to setUserPrivateProcess,
                    // passing 10100 as the request code.
                    YBRRequestInstance.getSimpleRequestStringArray(getActivity()!!, lifecycle,
                        false, true, null,
                        ApiRequest.RequestModule.app, ApiRequest.RequestType.user,
                        "setUserPrivateProcess", params, arrayListOf<String>(),
                        10100)
                    AnalyticsTracker.setUserId2(UserManager.getInstance().getUserInfo().mUserId)
                    // An isRegistered of "0" is tracked as a login and "1" as a registration; any
                    // other value records neither event.
                    when (isRegistered) {
                        "0" -> {
                            EventTracker.trackEvent("loginSuccess",
                                HashMap<String, Any?>().apply { put("userID",UserManager.getInstance().getUserInfo().mUserId) }.toMap())
                            ActivityHelper.trackLogin(getActivity()!!)
                        }
                        "1" -> {
                            EventTracker.trackEvent("registerSuccess",
                                HashMap<String, Any?>().apply { put("userID",UserManager.getInstance().getUserInfo().mUserId) }.toMap())
                            ActivityHelper.trackRegister(getActivity()!!)
                        }
                    }
                }
                // These steps run even when msg.obj is not a JSONObject.
                YBRRequestInstance.loadUserInfoById(activity!!, null)
                YBRRequestInstance.initApp(getActivity()!!)
                AnalyticsTracker.setUserId2(UserManager.getInstance().getUserInfo().mUserId)
                // Clears the OneKeyLoginManager callbacks now that the login has completed.
                resetAuthSdk()
                // A misRegistered of "1" shows the register image instead of closing; otherwise
                // the activity finishes at once.
                if (registerData.misRegistered == "1") {
                    this@ThirdPartyLoginFragment.showImageDialog(registerData.mRegisterImage)
                } else if (activity != null) {
                    activity!!.finish()
                }
            }
        }
    }

    override fun onSetup() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stays null when there is no activity, intent or extra.
        intentFlag = activity?.intent?.getStringExtra("IntentStringFlag")

        // Created as not cancelable, so it stays up until onPreAuthResult dismisses it.
        progressDialog = CustomDialog.create(getActivity()!!, EnumDialog.progress, false)
        progressDialog?.show()

        //设置登录界面配置，点击回调切换到手机号登录
        OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginDialogFactory.buildLoadingLoginConfig(SysApplicationImpl.getInstance().applicationContext, null) {
            // Tapping the switch control in this config leaves one-tap login for the phone login
            // screen.
            switchToPhoneLogin()
        })

        //第一个回调处理界面拉起结果，第二个回调处理一键登录结果
        OneKeyLoginManager.getInstance().openLoginAuth(false, { code, result -> onPreAuthResult(code, result) },
            { code, result ->
                onOneKeyLoginResult(code, result)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_login_fast, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the callbacks registered in onActivityCreated when the fragment is destroyed.
        resetAuthSdk()
    }

    /**
     * 登录界面拉起结果回调，失败时切换到手机号登录
     * @param code 状态码
     * @param result 结果
     */
    private fun onPreAuthResult(code: Int, result: String) {
        // The dialog is dismissed for every code, whether or not it is a success.
        progressDialog?.dismiss()
        // Any code other than 1000 falls back to phone login.
        if (1000 != code) {
            switchToPhoneLogin()
        }
    }

    /**
     * 一键登录回调
     * @param code 状态码
     * @param result 结果
     */
    private fun onOneKeyLoginResult(code: Int, result: String) {
        // Only code 1000 sends a login request; result is parsed as JSON, and its token field goes
        // out as LocalToken.
        if (1000== code) {
            val localToken = JSONObject(result)
            val token = localToken.optString("token")
            val paramsMap = HashMap<String, Any?>().apply { put("LocalToken",token) }
            if (!intentFlag.isNullOrEmpty()) {
                paramsMap["H5From"] = intentFlag!!
            }
            // The reply is delivered to handler with what 98, the only code that handleMessage
            // handles.
            YBRRequestInstance.getSimpleRequest(getActivity()!!, lifecycle,
                true, handler, ApiRequest.RequestModule.app, ApiRequest.RequestType.publicEnum,
                "oneKeyLogin", paramsMap,registerData, 98)
        } else if (1011 == code) {
            if (activity != null) {
                activity!!.finish()
            }
        } else {

            // Every other code falls back to phone login.
            switchToPhoneLogin()
        }
    }

    private fun switchToPhoneLogin() {

        (activity as CheckLoginActivity).switchPhoneLogin()
        // Runs after the host switch, so this screen's callbacks are cleared.
        resetAuthSdk()
    }

    /**
     * Closes the login page, removes the OneKeyLoginManager listeners and clears its page
     * configuration; this runs on success, on fallback and in onDestroy.
     */
    private fun resetAuthSdk() {
        OneKeyLoginManager.getInstance().finishAuthActivity()

        OneKeyLoginManager.getInstance().removeAllListener()

        //置空接口回调
        OneKeyLoginManager.getInstance().setAuthThemeConfig(null)
    }


    protected fun showImageDialog(imageViewWiithHtml: YBRImageDataWithHtml) {
        // With no height, no dialog is shown and the activity stays open.
        if (imageViewWiithHtml.getmHeight() == null) return
        val alertDialog = Dialog(activity!!)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        // A transparent background together with screen-sized window attributes lets the layout
        // fill the screen.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val inflater = LayoutInflater.from(getActivity())
        val view = inflater.inflate(R.layout.alert_dialog_image, null)
        alertDialog.setContentView(view)
        val params = alertDialog.window?.attributes
        params?.height = ScreenUtil.getScreenHeight()
        params?.width = ScreenUtil.getScreenWidth()
        val margin = resources.getDimension(R.dimen.dp_30)
        val closeView = view.findViewById<ImageView>(R.id.close_view)
        val imageView = view.findViewById<ImageView>(R.id.image)
        val imageParams = imageView.getLayoutParams() as LinearLayout.LayoutParams
        val imageRate = imageViewWiithHtml.getImageRate()
        // The image spans the screen width less a dp_30 margin on each side, and its height is
        // that width times imageRate. For example, a 1080 px screen with a 90 px margin and a rate
        // of 1.5 gives an image 900 px wide and 1350 px tall.
        val the_image_width = ScreenUtil.getScreenWidth() - 2 * margin
        imageParams.width = the_image_width.toInt()
        imageParams.height = (the_image_width * imageRate).toInt()
        imageParams.leftMargin = margin.toInt()
        imageParams.rightMargin = imageParams.leftMargin
        imageView.setLayoutParams(imageParams)
        //点击事件
        closeView.setOnClickListener { alertDialog.cancel() }
        imageView.setOnClickListener {
            // Only a non-empty HTML URL leads from the image to flatJump; otherwise taps do
            // nothing.
            if (imageViewWiithHtml.getmHtmlUrl() != null && imageViewWiithHtml.getmHtmlUrl().length > 0) {
                alertDialog.dismiss()
                (activity as CheckLoginActivity).flatJump(
                    getActivity(),
                    false, false, imageViewWiithHtml.getmType(), imageViewWiithHtml
                )
            }
        }

        //显示为Glide图片
        var url = imageViewWiithHtml.getmImgUrl()
        // A null or empty image URL falls back to the bundled default asset.
        if (url == null || url.length <= 0) {
            url = "file:///android_asset/man_cashmere_default.png"
        }
        Glide.with(this)
            .load(url)
            .into(imageView)
        // Cancelling the dialog also closes the login activity.
        alertDialog.setOnCancelListener(DialogInterface.OnCancelListener {
            if (activity != null) {
                activity!!.finish()
            }
        })
        alertDialog.show()
    }


}
