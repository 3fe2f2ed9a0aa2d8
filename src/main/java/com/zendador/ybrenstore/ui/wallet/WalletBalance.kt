/*
 * The recharge and withdraw view models share this helper for the balance request. On success, the
 * first five callback values become a WalletData posted to wallet; on failure, the text goes to
 * toast.
 */
package com.zendador.ybrenstore.ui.wallet

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.zendador.ybrenstore.DataModule.Data.WalletData
import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests
import com.zendador.ybrenstore.request.RequestCallback

/** 取钱包余额（getUserWalletBalance）放入 wallet；失败时服务端的提示放入 toast（充值、提现页共用） */
internal fun requestWalletBalance(lifecycle: Lifecycle, wallet: MutableLiveData<WalletData>, toast: MutableLiveData<String>) {
    YBRWalletDataRequests.requestGetWalletInfoById(lifecycle, object : RequestCallback() {
        override fun OnSuccess() {
            // The five dataArgus entries are passed in index order, so their order must match
            // WalletData's constructor parameters.
            wallet.value = WalletData(dataArgus[0], dataArgus[1], dataArgus[2], dataArgus[3], dataArgus[4])
        }

        override fun OnFailure(strResult: String) {
            toast.value = strResult
        }
    })
}
