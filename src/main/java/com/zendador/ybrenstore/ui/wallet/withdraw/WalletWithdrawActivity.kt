/*
 * Collects a cash-withdrawal request from a form and passes it to a verification-code dialog. On
 * start it asks the view model to load data and shows a one-button warning dialog. Observers then
 * fill in the cash balance and a list of bank-name suggestions from the view model's live data.
 * While the card number is typed, a watcher looks for the text in the bank map to prefill the bank
 * name, and stores the matched prefix as the field's tag. The submit button runs a series of
 * checks in order and opens WithdrawCodeDialog only when all of them pass; code results from the
 * view model reach that dialog through the codeDialog reference.
 */
package com.zendador.ybrenstore.ui.wallet.withdraw

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setSafeClickListener
import com.zendador.base.util.toFloatOrDefault
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.WalletData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.AmountInputFilter
import com.zendador.ybrenstore.util.BankCardValidator
import com.zendador.ybrenstore.util.CustomDialog

class WalletWithdrawActivity : BaseActivity<WithdrawViewModel>(), View.OnClickListener {

    /**
     * Lets codeResult emissions reach the dialog that is currently open. It stays null until the
     * first successful submit, and until then the safe call drops any result.
     */
    private var codeDialog: WithdrawCodeDialog? = null
    /**
     * Holds the latest wallet info from the observer. It is null until the first emission arrives,
     * and the balance check in onClick reads it at that point.
     */
    private var walletData: WalletData? = null

    override fun initData() {
        super.initData()
        viewModel.loadData()
        // Shown on every initData call, whether or not loadData has finished.
        val dialog = CustomDialog.create(this, EnumDialog.btn_text1, false)
        dialog.setTitle("温馨提示")
        dialog.setMessage("申请提现后您的赠送金额将会被清空，请您谨慎操作！")
        dialog.setPositiveText("知道了")
        dialog.setPositiveListener {
            dialog.dismissDialog()
        }
        dialog.showDialog()
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("钱包提现")
        findViewById<TextView>(R.id.checkout_btn).setSafeClickListener(this)
        AmountInputFilter.attach(findViewById<EditText>(R.id.wallet_checkout_count))

        val bankCodeInput = findViewById<EditText>(R.id.wallet_checkout_bankcode)
        bankCodeInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Fill in the bank name when the typed card prefix is a known one;
                // clear it once the number no longer starts with that prefix.
                val code = findViewById<EditText>(R.id.wallet_checkout_bankcode).text.toString()
                // Only text shorter than 11 characters is treated as a possible prefix. Longer
                // input leaves the name and tag untouched. For example, if the map has key
                // "123456", typing "123456" fills in its name and sets tag "123456". Typing
                // "1234567" keeps them, because the text still starts with the tag. Deleting back
                // to "12345" clears both.
                if (code.length < 11) {
                    if (viewModel.bankMap().value != null && viewModel.bankMap().value!!.containsKey(code)) {
                        val banks = viewModel.bankMap().value!!
                        findViewById<AutoCompleteTextView>(R.id.wallet_checkout_bankname).setText("" + banks[code])
                        // The tag records which prefix produced the name, so later edits can tell
                        // whether that name still applies.
                        findViewById<AutoCompleteTextView>(R.id.wallet_checkout_bankname).setTag(code)
                    } else if (findViewById<AutoCompleteTextView>(R.id.wallet_checkout_bankname).tag == null || !code.startsWith(
                            (findViewById<AutoCompleteTextView>(R.id.wallet_checkout_bankname).tag as String)
                        )
                    ) {
                        findViewById<AutoCompleteTextView>(R.id.wallet_checkout_bankname).setText("")
                        findViewById<AutoCompleteTextView>(R.id.wallet_checkout_bankname).setTag(null)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.codeResult().observe(this) {
            codeDialog?.onCodeResult(it)
        }

        viewModel.walletInfo().observe(this) {
            walletData = it
            findViewById<TextView>(R.id.wallet_count_cash_count).setText("${it.cashBalance} 元")
        }

        viewModel.bankMap().observe(this) {
            // Only the map's values become suggestions, so picking one from the dropdown sets the
            // text but not the tag.
            val data = ArrayList<Any>().apply {
                it.values.forEach { item -> add(item) }
            }
            val adapter = ArrayAdapter<Any>(this, R.layout.checkout_hint_layout, data)
            findViewById<AutoCompleteTextView>(R.id.wallet_checkout_bankname).setAdapter(adapter)
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.wallet_checkout
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.checkout_btn -> {
                val number = findViewById<EditText>(R.id.wallet_checkout_count).text.toString()
                val name = findViewById<EditText>(R.id.wallet_checkout_name).text.toString()
                val code = findViewById<EditText>(R.id.wallet_checkout_bankcode).text.toString()
                val bankname = findViewById<AutoCompleteTextView>(R.id.wallet_checkout_bankname).text.toString()
                val bankcity = findViewById<EditText>(R.id.wallet_checkout_city).text.toString()
                if (number.isEmpty()) {
                    ToastUtil.getInstance()?.showToast("请输入提现金额")
                    return
                }
                // Both sides are compared as floats. Before walletData arrives, the balance side
                // is null, and the result depends on toFloatOrDefault's default.
                if (number.toFloatOrDefault() > walletData?.cashBalance.toFloatOrDefault()) {
                    ToastUtil.getInstance()?.showToast("提现金额不能大于可提现金额")
                    return
                }
                // This check runs after the balance check and rejects any amount below one cent,
                // including zero.
                if (number.toFloatOrDefault() < 0.01) {
                    ToastUtil.getInstance()?.showToast("提现金额需要大于0元")
                    return
                }
                if (name.isEmpty()) {
                    ToastUtil.getInstance()?.showToast("请输入账号姓名")
                    return
                }
                if (code.isEmpty()) {
                    ToastUtil.getInstance()?.showToast("请输入银行卡号")
                    return
                }
                // The card number must pass BankCardValidator's check-digit test before the bank
                // name and city are checked.
                if (!BankCardValidator.isValidCheckDigit(code)) {
                    ToastUtil.getInstance()?.showToast("请输入正确银行储蓄卡卡号")
                    return
                }
                if (bankname.isEmpty()) {
                    ToastUtil.getInstance()?.showToast("请输入银行名称")
                    return
                }
                if (bankcity.isEmpty()) {
                    ToastUtil.getInstance()?.showToast("请输入开户城市")
                    return
                }

                // Each successful submit replaces the stored dialog, so only the newest one gets
                // code results. The raw strings are passed as typed, and the amount is not
                // converted.
                codeDialog =
                    WithdrawCodeDialog(this, viewModel, number, name, code, bankname, bankcity).apply {
                        show()
                    }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // refresh runs only when checkLogin returns true, so the balance is reloaded each time the
        // screen comes back to the front.
        if (checkLogin(true)) {
            viewModel.refresh()
        }
    }
}
