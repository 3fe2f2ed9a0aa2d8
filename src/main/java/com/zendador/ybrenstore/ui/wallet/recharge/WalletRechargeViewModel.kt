/*
 * Drives the wallet recharge screen. refreshBalance and refreshLists load the balance, the
 * activity and plain tier lists, the notice text and the banner. pay first asks the server for a
 * pay order for the tier's amount and activity id. Then, by the chosen channel, it fetches either
 * WeChat prepay data or the Alipay order string with pay type 1 and posts it for the screen to
 * launch. Every request uses the same lifecycle field, and every failure posts the server text to
 * toast.
 */
package com.zendador.ybrenstore.ui.wallet.recharge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendador.base.base.BaseViewModel
import com.zendador.ybrenstore.DataModule.Data.WalletData
import com.zendador.ybrenstore.DataModule.Data.WxPayResultData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBRWalletChargeData
import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.ui.wallet.requestWalletBalance
import com.zendador.ybrenstore.util.YBRRequestInstance

/**
 * 钱包充值的ViewModel：余额、充值档位（活动档和普通档）、充值说明和横幅；
 * 下单（getRechargePayCode）后按支付方式取微信预支付信息或支付宝订单串（支付类型 1 钱包充值）
 */
class WalletRechargeViewModel : BaseViewModel() {
    private val lifecycle = YBRRequestInstance.lifecycleOf(null)
    private val balanceData = MutableLiveData<WalletData>()
    private val notice = MutableLiveData<String?>()
    private val image = MutableLiveData<YBRImageDataWithHtml?>()
    private val recharges = MutableLiveData<List<YBRWalletChargeData>?>()
    private val cashes = MutableLiveData<List<YBRWalletChargeData>?>()
    private val wxPay = MutableLiveData<WxPayResultData>()
    private val alipay = MutableLiveData<PayOrderInfo>()

    fun balance(): LiveData<WalletData> = balanceData
    fun chargeNotice(): LiveData<String?> = notice
    fun chargeImage(): LiveData<YBRImageDataWithHtml?> = image
    fun rechargeList(): LiveData<List<YBRWalletChargeData>?> = recharges
    fun cashList(): LiveData<List<YBRWalletChargeData>?> = cashes
    fun wxPayResult(): LiveData<WxPayResultData> = wxPay
    fun alipayResult(): LiveData<PayOrderInfo> = alipay

    fun refreshBalance() {
        requestWalletBalance(lifecycle, balanceData, toast)
    }

    fun refreshLists() {
        // The request fills these two lists in place; they are read only in OnSuccess, where null
        // entries are dropped before posting.
        val activityList = ArrayList<YBRWalletChargeData?>()
        val cashList = ArrayList<YBRWalletChargeData?>()
        YBRWalletDataRequests.requestChargeWallets(lifecycle, activityList, cashList, 200, object : RequestCallback() {
            override fun OnSuccess() {
                notice.value = dataArgus[0]
                recharges.value = activityList.filterNotNull()
                cashes.value = cashList.filterNotNull()
                // A safe cast: if obj is not a YBRImageDataWithHtml, null is posted and the screen
                // gets no banner.
                image.value = obj as? YBRImageDataWithHtml
            }

            override fun OnFailure(strResult: String) {
                toast.value = strResult
            }
        })
    }

    fun pay(chargeData: YBRWalletChargeData, trueForAlipay: Boolean) {
        // The loading state covers only the pay-order step. The WeChat or Alipay request that
        // follows runs after hideLoading, without it.
        showLoading(false)
        YBRWalletDataRequests.requestGetPrePayId(lifecycle, chargeData.getmRechargeAmount(), trueForAlipay,
            chargeData.getmRechargeActivityId(), YBRImageDataWithHtml(), object : RequestCallback() {
                override fun OnSuccess() {
                    hideLoading()
                    // dataArgus[0] is the pay order id that both channels need. The Alipay path
                    // also carries the tier, so its result can say which tier was paid.
                    if (trueForAlipay) requestAlipay(chargeData, dataArgus[0]) else requestWxPay(dataArgus[0])
                }

                override fun OnFailure(strResult: String) {
                    hideLoading()
                    toast.value = strResult
                }
            })
    }

    private fun requestWxPay(payOrderId: String) {
        // 1 is the wallet-recharge pay type; the Alipay request passes the same value.
        YBROrderProductRequests.requestWxPayByOrderId(lifecycle, 1, payOrderId, object : RequestCallback() {
            override fun OnSuccess() {
                // Four callback values, in the order WxPayResultData's constructor takes them.
                wxPay.value = WxPayResultData(dataArgus[0], dataArgus[1], dataArgus[2], dataArgus[3])
            }

            override fun OnFailure(strResult: String) {
                toast.value = strResult
            }
        })
    }

    private fun requestAlipay(chargeData: YBRWalletChargeData, payOrderId: String) {
        YBROrderProductRequests.requestAlipayParamOrderPay(lifecycle, payOrderId, 1, object : RequestCallback() {
            override fun OnSuccess() {
                // The order string is stored unchanged with the tier, ready to hand to Alipay.
                alipay.value = PayOrderInfo(chargeData, dataArgus[0])
            }

            override fun OnFailure(strResult: String) {
                toast.value = strResult
            }
        })
    }
}
