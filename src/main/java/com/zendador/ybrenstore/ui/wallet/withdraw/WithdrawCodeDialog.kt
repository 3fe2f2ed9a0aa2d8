/*
 * Asks for the SMS code before a withdrawal is sent. Opening the dialog requests a code at once
 * and locks the code button. The owner reports the send result through onCodeResult, which either
 * starts a 60-second countdown or unlocks the button. Confirming with a non-empty code closes the
 * dialog and passes the withdraw details and the typed code to WithdrawViewModel.withdrawApply.
 * Each dismiss cancels the countdown.
 */
package com.zendador.ybrenstore.ui.wallet.withdraw

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.R

/**
 * 提现短信验证码对话框：打开即发送验证码，60秒后可重新获取；确认后以输入的验证码提交提现申请
 */
class WithdrawCodeDialog(
    activity: Activity,
    private val viewModel: WithdrawViewModel,
    private val number: String,
    private val name: String,
    private val code: String,
    private val bankName: String,
    private val bankCity: String
) : Dialog(activity) {

    private val codeButton: TextView
    /**
     * Ticks each second with the remaining whole seconds, so 42,500 ms left shows "42s" on a
     * locked button. When the countdown ends, the button shows the default text and becomes
     * clickable again.
     */
    private val timer = object : CountDownTimer(60_000, 1_000) {
        override fun onTick(millisUntilFinished: Long) {
            setCodeButton(false, "${millisUntilFinished / 1000}s")
        }

        override fun onFinish() {
            setCodeButton(true, null)
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches cannot close the dialog, so only the confirm and cancel
        // buttons close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_checkout_messagecode, null)
        setContentView(view)
        val message = view.findViewById<EditText>(R.id.message)
        codeButton = view.findViewById(R.id.get_checkcode_btn)
        codeButton.setOnClickListener { requestCode() }
        view.findViewById<View>(R.id.positiveBtn).setOnClickListener {
            // An empty field only shows a toast and keeps the dialog open. A non-empty code closes
            // the dialog first and then starts the withdrawal with the text read from the field.
            if (message.text.toString().isEmpty()) {
                ToastUtil.getInstance().show("请输入短信验证码")
                return@setOnClickListener
            }
            dismiss()
            viewModel.withdrawApply(number, name, code, bankName, message.text.toString(), bankCity)
        }
        view.findViewById<View>(R.id.negativeBtn).setOnClickListener { dismiss() }
        // Runs last in init because requestCode writes to codeButton, which is assigned only a few
        // steps earlier. The timer property is initialised before init runs.
        requestCode()
    }

    private fun requestCode() {
        // Locks the button while the send is pending; the owner's later call to onCodeResult
        // decides whether a countdown runs or the button unlocks.
        setCodeButton(false, null)
        viewModel.sendCode()
    }

    /** 验证码发送结果：发出后开始倒计时，失败时可立即重新获取 */
    fun onCodeResult(sent: Boolean) {
        // A failed send skips the countdown, so the user can ask for a new code right away.
        if (sent) timer.start() else setCodeButton(true, null)
    }

    private fun setCodeButton(clickable: Boolean, text: String?) {
        codeButton.isClickable = clickable
        if (text == null) codeButton.setText(R.string.get_check_code) else codeButton.text = text
    }

    /**
     * Cancels the countdown before closing, so no later tick rewrites the button of a dismissed
     * dialog. Both buttons close the dialog through this method.
     */
    override fun dismiss() {
        timer.cancel()
        super.dismiss()
    }
}
