/*
 * Lets the user submit a redeem code, open the redeem rules page, or open the redeem history.
 * onClick checks login and input before calling the view model's redeemCode. The view model's
 * redeemResult LiveData, observed in initViewObservable, then drives showRedeemResult. That method
 * shows a success toast and a two-button dialog, and the result value picks where the dialog's
 * right button leads.
 */
package com.zendador.ybrenstore.ui.redeem

import android.content.Intent
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ScreenUtils
import com.zendador.base.util.SizeUtils
import com.zendador.base.util.ToastManager
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.ui.coupon.CouponListActivity
import com.zendador.ybrenstore.ui.wallet.recharge.WalletRechargeActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.ClickTracker
import com.zendador.ybrenstore.util.CommonDialog

class RedeemCodeActivity  : BaseActivity<RedeemCodeViewModel>(), View.OnClickListener {
    override fun getLayoutResID(): Int {
        return R.layout.redeemcode
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("我的兑换码")
        setClickListener(findViewById(R.id.register_commit), this)
        setClickListener(findViewById(R.id.redeem_protocol), this)
        setClickListener(findViewById(R.id.redeem_list), this)
        // OR-ing in the underline flag keeps whatever paint flags the text view already has.
        findViewById<TextView>(R.id.redeem_protocol).paint.flags = findViewById<TextView>(R.id.redeem_protocol).paint.flags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.redeem_list).paint.flags = findViewById<TextView>(R.id.redeem_list).paint.flags or Paint.UNDERLINE_TEXT_FLAG


        val layoutParams = findViewById<TextView>(R.id.redeemcode_bg).layoutParams
        // Height is the screen width minus dp_110, divided by 3.2875; for example, if dp_110 is
        // 330 px on a 1080 px screen, 750 / 3.2875 truncates to 228 px.
        layoutParams.height = ((ScreenUtils.getScreenWidth() - SizeUtils.getDimensionPx(R.dimen.dp_110)) / 3.2875f).toInt()
        findViewById<TextView>(R.id.redeemcode_bg).layoutParams = layoutParams
    }

    private fun showRedeemResult(result: String?) {
        // A null or empty result shows nothing: no toast, no dialog and no clearing of the input.
        if (!result.isNullOrEmpty()) {
            ToastManager.getInstance()?.showToast("兑换成功")
            val dialog = CommonDialog.create(this,
                    EnumDialog.btn_text2sub,
                    isCanCancel = false)
            dialog.setGravity(Gravity.CENTER)
            dialog.setTitle("兑换成功!")
            findViewById<EditText>(R.id.redeemcode).setText("")
            dialog.setNegativeText("继续兑换")

            // Only the exact string "1" selects the coupon text; any other non-empty value, such
            // as "2", gets the balance text.
            if (result == "1") {
                dialog.setPositiveText("查看优惠券")
            } else {
                dialog.setPositiveText("查看余额")
            }

            dialog.setLeftClickListener { view ->
                dialog.dismiss()
            }


            // Repeats the same "1" check to open CouponListActivity or WalletRechargeActivity,
            // then dismisses the dialog.
            dialog.setRightClickListener { view ->
                if (result == "1") {
                    val intent = Intent(this, CouponListActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, WalletRechargeActivity::class.java)
                    startActivity(intent)
                }
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.redeemResult.observe(this) { result ->
            showRedeemResult(result)
        }
    }

    override fun onClick(view: View) {
        ClickTracker.track(view)
        when (view.id) {
            R.id.register_commit -> {
                // Login is checked before the input, so a signed-out user gets no empty-code
                // toast.
                if (!checkLogin(toLogin = true)) {
                    return
                }
                // Only an empty field is rejected; whitespace-only text passes and is sent as
                // typed, untrimmed.
                if (findViewById<EditText>(R.id.redeemcode)?.text.isNullOrEmpty()) {
                    ToastManager.getInstance()?.showToast("请输入兑换码")
                    return
                }
                viewModel.redeemCode(findViewById<EditText>(R.id.redeemcode).text.toString())
            }
            R.id.redeem_protocol -> {
                // Unlike the other two buttons, the rules page needs no login; it goes to
                // WebViewActivity as a serializable object under the IntentSerialObject key.
                val intent = Intent(this, WebViewActivity::class.java)
                val ybrImageDataWithHtml = YBRImageDataWithHtml()
                ybrImageDataWithHtml.setmHtmlUrl(AppConfig.getRedeemRuleUrl())
                ybrImageDataWithHtml.setmHtmlTitle("兑换规则")
                intent.putExtra("IntentSerialObject", ybrImageDataWithHtml)
                startActivity(intent)
            }
            R.id.redeem_list -> {
                if (!checkLogin(toLogin = true)) {
                    return
                }
                val intent = Intent(this, RedeemCodeListActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
