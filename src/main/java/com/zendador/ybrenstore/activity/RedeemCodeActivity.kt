/*
 * Runs the redeem-code screen, where the user types a code, submits it, and sees the result as a
 * toast or a follow-up dialog. onCreate binds the back button, the submit button and two
 * underlined links to onClick, and sizes a background view from the screen width. onClick hides
 * the keyboard and then routes by view id. The submit action and the history link only go ahead
 * after checkLogin(true) passes. requestToRedeemCode shows a progress dialog during the network
 * call and closes it in both callbacks before reporting the outcome.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.ToastHelper

class RedeemCodeActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the code input field. It is read when the user submits and emptied after a successful
     * redemption.
     */
    var redeemcode: TextView? = null
    private var register_commit: Button? = null
    private var redeem_protocol: TextView? = null
    private var redeem_list: TextView? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.getId()) {
            else -> {
            }
        }
    }

    /**
     * The request is tied to this activity's lifecycle. The progress dialog is dismissed first in
     * both OnFailure and OnSuccess, so it never stays open after a reply arrives.
     */
    private fun requestToRedeemCode(code: String) {
        val loading = CustomDialog.create(this, EnumDialog.progress, false)
        loading.show()
        YBRUserRequests.requestToRedeemCode(this.lifecycle, code, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                loading.dismiss()
                // On failure, the error text from the callback is shown directly as a toast.
                ToastHelper.getInstance()?.show(errMessage)
            }

            override fun OnSuccess() {
                loading.dismiss()
                // The first element of dataArgus decides the follow-up. A value equal to "1"
                // offers the coupon list, and any other non-null value offers the wallet screen.
                // An empty or missing list, or a null first element, only produces a success
                // toast.
                val obj = dataArgus
                if (obj != null && obj.size > 0) {
                    val type = obj[0]
                    if (type != null) {
                        val aDialog = CustomDialog.create(this@RedeemCodeActivity, EnumDialog.btn_text2sub, false)
                        aDialog.setMessageGravity(Gravity.CENTER)
                        aDialog.setMessage("兑换成功!")
                        // The input is cleared so the next redemption starts from an empty field.
                        // The dialog's negative button only closes the dialog.
                        if (redeemcode != null) {
                            redeemcode!!.setText("")
                        }
                        aDialog.setNegativeText("继续兑换")
                        if (type.equals("1")) {
                            aDialog.setPositiveText("查看优惠券")
                        } else {
                            aDialog.setPositiveText("查看余额")
                        }
                        aDialog.setNegativeListener { aDialog.dismiss() }
                        // The positive button opens the screen that matches the same type check
                        // used for its label, then closes the dialog.
                        aDialog.setPositiveListener {
                            if (type.equals("1")) {
                                startActivity(Intent(this@RedeemCodeActivity, CouponListActivity::class.java))
                            } else {
                                startActivity(Intent(this@RedeemCodeActivity, WalletChargeActivity::class.java))
                            }
                            aDialog.dismiss()
                        }
                        aDialog.show()
                    } else {
                        ToastHelper.getInstance()?.show("兑换成功")
                    }
                } else {
                    ToastHelper.getInstance()?.show("兑换成功")
                }
            }
        })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.redeemcode)
        StatusBarUtil.setLightStatusBar(this, true)
        val centerTitle = findViewById<TextView>(R.id.title)
        val back = findViewById<View>(R.id.back)
        ViewClickBinder.bind(back, this)
        centerTitle.text = "我的兑换码"
        // The input is unfocused when the screen is built.
        redeemcode = findViewById<View>(R.id.redeemcode) as TextView
        redeemcode!!.clearFocus()
        register_commit = findViewById<View>(R.id.register_commit) as Button
        ViewClickBinder.bind(register_commit!!, this)
        redeem_protocol = findViewById<View>(R.id.redeem_protocol) as TextView
        ViewClickBinder.bind(redeem_protocol!!, this)
        redeem_list = findViewById<View>(R.id.redeem_list) as TextView
        redeemcode_bg = findViewById<View>(R.id.redeemcode_bg) as TextView
        ViewClickBinder.bind(redeem_list!!, this)
        redeem_protocol!!.paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
        redeem_list!!.paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
        // Scale the background's height with the screen width
        val params = redeemcode_bg.layoutParams
        // For example, a 1080 px screen with dp_110 resolving to 330 px gives (1080 - 330) /
        // 3.2875 ≈ 228.1. toInt truncates this to a height of 228 px.
        params.height = ((ScreenUtil.screenWidth() - DimenUtil.getDimen(R.dimen.dp_110)) / 3.2875f).toInt()
        redeemcode_bg.layoutParams = params
    }

    override fun onClick(view: View) {
        // The keyboard is hidden before dispatch, so it closes on any bound click, including back.
        KeyboardManager.getInstance().hideKeyboard(view)
        when (view.getId()) {
            R.id.back -> finish()
            R.id.redeem_list -> {
                if (checkLogin(true)) {
                    val mine_redeem = Intent(this, RedeemCodeListActivity::class.java)
                    startActivity(mine_redeem)
                }
            }
            R.id.redeem_protocol -> {
                val intent = Intent(this, WebViewActivity::class.java)
                val rule = YBRImageDataWithHtml()
                // The rules page URL comes from AppConfig.debugConfig. It is wrapped with a title
                // in YBRImageDataWithHtml and passed under the extra key "IntentSerialObject".
                rule.setmHtmlUrl(AppConfig.debugConfig.redeemRuleUrl())
                rule.setmHtmlTitle("兑换规则")
                intent.putExtra("IntentSerialObject", rule)
                startActivity(intent)
            }
            R.id.register_commit -> {
                if (checkLogin(true)) {
                    // Only the length is checked, so an empty field shows a prompt and returns
                    // without a request, while a whitespace-only code is still sent.
                    if (redeemcode!!.getText().toString().length < 1) {
                        ToastHelper.getInstance()?.show("请输入兑换码")
                        return
                    }
                    requestToRedeemCode(redeemcode!!.getText().toString())
                }
            }
        }
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
    }

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                else -> {
                }
            }
        }
    }
    /**
     * Assigned in onCreate. Reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var redeemcode_bg: TextView
}
