/*
 * Backs the withdraw screen. loadData posts a bank map filled by getBankInfo, and refresh loads
 * the balance through the shared wallet helper. sendCode posts true or false, which
 * WithdrawCodeDialog uses for its countdown. withdrawApply submits amount, holder name, card,
 * bank, SMS code and city, and on success sets finishPage. Every failure posts the server text to
 * toast.
 */
package com.zendador.ybrenstore.ui.wallet.withdraw

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendador.base.base.BaseViewModel
import com.zendador.ybrenstore.DataModule.Data.WalletData
import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.ui.wallet.requestWalletBalance
import com.zendador.ybrenstore.util.YBRRequestInstance

/**
 * 钱包提现的ViewModel：银行列表（卡号前缀→银行名）、可提现余额、提现短信验证码和提现申请
 */
class WithdrawViewModel : BaseViewModel() {
    private val lifecycle = YBRRequestInstance.lifecycleOf(null)
    private val banks = MutableLiveData<Map<String, Any>>()
    private val wallet = MutableLiveData<WalletData>()
    private val code = MutableLiveData<Boolean>()

    fun bankMap(): LiveData<Map<String, Any>> = banks

    fun walletInfo(): LiveData<WalletData> = wallet

    /** 验证码是否已发出：true 开始倒计时，false 可重新获取 */
    fun codeResult(): LiveData<Boolean> = code

    fun loadData() {
        // getBankInfo fills this map in place, and it is posted only on success; a new map is
        // built for each load, and the second map argument is a fresh one that nothing here reads.
        val bankMap = HashMap<String, Any>()
        YBRWalletDataRequests.getBankInfo(lifecycle, bankMap, HashMap(), object : RequestCallback() {
            override fun OnSuccess() {
                banks.value = bankMap
            }

            override fun OnFailure(strResult: String) {
                toast.value = strResult
            }
        })
    }

    fun refresh() {
        requestWalletBalance(lifecycle, wallet, toast)
    }

    fun sendCode() {
        YBRWalletDataRequests.sendWithdrawSms(lifecycle, object : RequestCallback() {
            override fun OnSuccess() {
                code.value = true
            }

            override fun OnFailure(strResult: String) {
                toast.value = strResult
                // Posting false after a failure lets the dialog unlock its button at once instead
                // of counting down.
                code.value = false
            }
        })
    }

    /** 提现申请，成功后关闭页面，失败只提示 */
    fun withdrawApply(amount: String, name: String, card: String, bankName: String, checkCode: String, city: String) {
        // The loading state is shown for the submit and hidden on both outcomes.
        showLoading(false)
        // Arguments go in their declared order. WithdrawCodeDialog passes its number as the amount
        // and its code as the card, with the typed SMS code fifth.
        YBRWalletDataRequests.requestWithdrawApply(lifecycle, amount, name, card, bankName, checkCode, city,
            object : RequestCallback() {
                override fun OnSuccess() {
                    hideLoading()
                    finishPage.value = true
                }

                override fun OnFailure(strResult: String) {
                    hideLoading()
                    toast.value = strResult
                }
            })
    }
}
