/*
 * Builds and sends the wallet, payment, recharge, bank-list and user-info API requests, each
 * through ApiRequest with an endpoint name, a RequestType and a response handler. Every method
 * constructs the request, adds its parameters and calls send() as its last step. Handlers are
 * either the named closure classes or anonymous BaseDataRequestHandler subclasses. The anonymous
 * ones read the response's "Data" object, fill containers the caller passed in or set dataArgus on
 * the callback, and only then call OnSuccess, so the caller reads results inside its success
 * callback. Login credentials come from the UserManager singleton and optional labels from
 * SysApplicationImpl.
 */
package com.zendador.ybrenstore.DataModule.Data

import androidx.lifecycle.Lifecycle
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

/**
 * Singleton with no fields of its own; results reach callers only through the supplied containers
 * and callbacks.
 */
object YBRWalletDataRequests {

    /**
     * Sends getUserBaseInfo as an AppUserPublic request, with the login token and cellphone read
     * from the current user info. Response parsing is left to the closure class.
     */
    fun requestGetUserInfoById(lifecycle: Lifecycle, argHandler: RequestCallback?)
    {
        val requestGetUserInfo = ApiRequest(lifecycle,
            "getUserBaseInfo",
            ApiRequest.RequestType.AppUserPublic,
            YBRWalletDataRequestsRequestGetUserInfoByIdPHandlerClosure(argHandler))

        requestGetUserInfo.addParam("LoginToken", UserManager.getInstance()
            .userInfo().mLoginToken)
        requestGetUserInfo.addParam("LoginCellphone", UserManager.getInstance()
            .userInfo().mCellphone)
        // Labels are checked here but read again when added. The Labels parameter is added only
        // when the value is non-null and non-empty, so the server receives no Labels parameter
        // rather than an empty one.
        val strLabels = SysApplicationImpl.getInstance().getLabels()
        if (!strLabels.isNullOrEmpty()) {
            requestGetUserInfo.addParam("Labels", SysApplicationImpl.getInstance().getLabels())
        }
        requestGetUserInfo.send()
    }

    /**
     * Adds no parameters of its own. Unlike most methods here, the callback is non-nullable.
     */
    fun requestGetWalletInfoById(lifecycle: Lifecycle, argHandler: RequestCallback) {
        val requestGetWalletInfo = ApiRequest(lifecycle,
            "getUserWalletBalance",
            ApiRequest.RequestType.user,
            YBRWalletDataRequestsRequestGetWalletInfoByIdPHandlerClosure(argHandler))
        requestGetWalletInfo.send()
    }

    /**
     * Parameters are renamed on the wire: walletNumber goes as Amount, walletName as FullName,
     * bankNumber as Card, and city as BankCardCity.
     */
    fun requestWithdrawApply(lifecycle: Lifecycle
        , walletNumber: String?
        , walletName: String?
        , bankNumber: String?
        , bankName: String?
        , Code: String?
        , city: String?
        , argHandler: RequestCallback?)
    {
        val requestWithdrawApply = ApiRequest(lifecycle,
            "withdrawApply",
            ApiRequest.RequestType.user,
            YBRWalletDataRequestsRequestWithdrawApplyPHandlerClosure(argHandler))
        requestWithdrawApply.addParam("Amount", walletNumber)
        requestWithdrawApply.addParam("FullName", walletName)
        requestWithdrawApply.addParam("Card", bankNumber)
        requestWithdrawApply.addParam("BankName", bankName)
        requestWithdrawApply.addParam("Code", Code)
        requestWithdrawApply.addParam("BankCardCity", city)
        requestWithdrawApply.send()
    }

    fun sendWithdrawSms(lifecycle: Lifecycle, argHandler: RequestCallback?)
    {
        val requestWithdrawSms = ApiRequest(lifecycle,
            "sendWithdrawSms",
            ApiRequest.RequestType.user,
            YBRWalletDataRequestsSendWithdrawSmsPHandlerClosure(argHandler))
        requestWithdrawSms.send()
    }

    /**
     * Sends sendPaySms for an order, identified by the order's id and the payment order id.
     */
    fun requestGetCheckCode(lifecycle: Lifecycle, orderData: YBROrderData, payOrderId: String?, argHandler: RequestCallback?)
    {
        val requestPaySms = ApiRequest(lifecycle,
            "sendPaySms",
            ApiRequest.RequestType.user,
            object : BaseDataRequestHandler(argHandler) {
                override fun OnSuccess(argRequest: ApiRequest) {
                    try {
                        // The result is discarded. The lookup only confirms that a "Data" object
                        // is present, and if it fails the exception is routed to OnFailure instead
                        // of OnSuccess.
                        argRequest.response().getJSONObject("Data")

                        if (m_pDataRequestHandler != null)
                            m_pDataRequestHandler?.OnSuccess()
                    } catch (e: Exception) {
                        if (AppConfig.DebugConfig.isDebug())
                            e.printStackTrace()
                        if (m_pDataRequestHandler != null)
                            // String concatenation turns a null exception message into the text
                            // "null", so the callback never receives a null string.
                            m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }

                override fun OnFailure(argRequest: String) {
                    if (m_pDataRequestHandler != null)
                        m_pDataRequestHandler?.OnFailure(argRequest)
                }
            })
        requestPaySms.addParam("OrderId", orderData.getmOrderId())
        requestPaySms.addParam("PayOrderId", payOrderId)
        requestPaySms.send()
    }

    /**
     * Sends balancePay with the order id, payment order id and code. On success, resultData is
     * filled in place before OnSuccess, so the caller must read it from the object it passed in.
     */
    fun requestCheckMessageCode(lifecycle: Lifecycle, orderData: YBROrderData, payOrderId: String?, code: String?, resultData: YBRPayResultData, argHandler: RequestCallback?)
    {
        val requestBalancePay = ApiRequest(lifecycle,
            "balancePay",
            ApiRequest.RequestType.user,
            object : BaseDataRequestHandler(argHandler) {
                override fun OnSuccess(argRequest: ApiRequest) {
                    try {
                        val objRoot =
                            argRequest.response().getJSONObject("Data")
                        resultData.jsonToObj(objRoot)

                        if (m_pDataRequestHandler != null)
                            m_pDataRequestHandler?.OnSuccess()
                    } catch (e: Exception) {
                        if (AppConfig.DebugConfig.isDebug())
                            e.printStackTrace()
                        if (m_pDataRequestHandler != null)
                            m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }

                override fun OnFailure(argRequest: String) {
                    if (m_pDataRequestHandler != null)
                        m_pDataRequestHandler?.OnFailure(argRequest)
                }
            })
        requestBalancePay.addParam("OrderId", orderData.getmOrderId())
        requestBalancePay.addParam("PayOrderId", payOrderId)
        requestBalancePay.addParam("Code", code)
        requestBalancePay.send()
    }

    /**
     * Sends getRechargePayCode. On success, the callback's dataArgus holds the pay order id
     * followed by the charge value, and the optional html object is filled from the Banner.
     */
    fun requestGetPrePayId(lifecycle: Lifecycle
        , chargeValue: String
        , alipay: Boolean
        , rechargeActivityId: String?
        , html: YBRImageDataWithHtml?
        , ybrDataRequestHandler: RequestCallback)
    {
        val requestBalance = ApiRequest(lifecycle,
            "getRechargePayCode",
            ApiRequest.RequestType.user,
            object : BaseDataRequestHandler(ybrDataRequestHandler) {
                override fun OnSuccess(argRequest: ApiRequest) {
                    try {
                        val objRoot =
                            argRequest.response().getJSONObject("Data")
                        val strPayOrderId = objRoot.getString("PayOrderId")
                        // Banner is required even when html is null: a response without it throws
                        // and ends in OnFailure, and dataArgus is then left unset.
                        val objBanner = objRoot.getJSONObject("Banner")
                        html?.jsonToObj(objBanner)
                        // Set before OnSuccess so the callback can read it. For a charge of "100"
                        // and a returned PayOrderId "P1", dataArgus becomes ["P1", "100"].
                        ybrDataRequestHandler.dataArgus = arrayOf(strPayOrderId, chargeValue)
                        if (m_pDataRequestHandler != null)
                            m_pDataRequestHandler?.OnSuccess()
                    } catch (e: Exception) {
                        if (AppConfig.DebugConfig.isDebug())
                            e.printStackTrace()
                        if (m_pDataRequestHandler != null)
                            m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }

                override fun OnFailure(argRequest: String) {
                    if (m_pDataRequestHandler != null)
                        m_pDataRequestHandler?.OnFailure(argRequest)
                }
            })
        // Any value other than true selects "wechat".
        val PayType = if (alipay) "alipay" else "wechat"
        requestBalance.addParam("PayType", PayType)
        requestBalance.addParam("Credit", chargeValue)
        requestBalance.addParam("RechargeActivityId", rechargeActivityId)
        requestBalance.send()
    }

    /**
     * Sends getRechargeActivity and fills two lists: wallets from ActivityRechargeList and
     * walletsCash from WalletRechargeList. The Notice text goes into dataArgus and the banner into
     * the callback's object.
     */
    fun requestChargeWallets(lifecycle: Lifecycle, wallets: MutableList<YBRWalletChargeData?>
        , walletsCash: MutableList<YBRWalletChargeData?>
        , count: Int, argHandler: RequestCallback)
    {
        val requestWallets = ApiRequest(lifecycle,
            "getRechargeActivity",
            ApiRequest.RequestType.AppUserPublic,
            object : BaseDataRequestHandler(argHandler) {
                override fun OnSuccess(argRequest: ApiRequest) {
                    try {
                        val objRoot = argRequest.response().getJSONObject("Data")
                        val arrayActiviteRecord = objRoot.getJSONArray("ActivityRechargeList")
                        val arrayCashRecord = objRoot.getJSONArray("WalletRechargeList")
                        // Clearing happens only after both arrays were found. A response missing
                        // either array therefore reports failure and leaves the caller's previous
                        // lists untouched.
                        wallets.clear()
                        walletsCash.clear()
                        // Notice is required, so its absence fails the whole request, although
                        // both lists have already been cleared by then.
                        argHandler.dataArgus = arrayOf(objRoot.getString("Notice"))
                        //钱包活动充值
                        run {
                            // The length check is needed because the loop body runs before its
                            // exit test. Without it, an empty array would make getJSONObject(0)
                            // throw. With length 3, i takes the values 0, 1 and 2, and the loop
                            // stops when i reaches 3.
                            val iActiviteLength = arrayActiviteRecord.length()
                            if (iActiviteLength <= 0)
                                return@run
                            var i = 0
                            while (true) {
                                // If a record fails to parse partway through, the entries already
                                // added stay in the list and the failure is reported through the
                                // outer catch.
                                val objRecord = arrayActiviteRecord.getJSONObject(i)
                                val walletData = YBRWalletChargeData(objRecord)
                                wallets.add(walletData)
                                i++
                                if (i >= iActiviteLength)
                                    break
                            }
                        }
                        //钱包充值。
                        run {
                            // Same pattern as the activity loop, applied to the plain recharge
                            // list.
                            val iCashLength2 = arrayCashRecord.length()
                            if (iCashLength2 <= 0)
                                return@run
                            var i2 = 0
                            while (true) {
                                val objRecord = arrayCashRecord.getJSONObject(i2)
                                val walletData = YBRWalletChargeData(objRecord)
                                walletsCash.add(walletData)

                                i2 += 1
                                if (i2 >= iCashLength2) {
                                    break
                                }
                            }
                        }

                        // Banner is optional here. Its own try block means that a missing or
                        // malformed banner only skips setObj and does not turn the success into a
                        // failure.
                        try {
                            val objHtmlJson = objRoot.getJSONObject("Banner")
                            argHandler.setObj(YBRImageDataWithHtml(objHtmlJson))
                        } catch (e: java.lang.Exception) {
                            if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
                        }
                        if (m_pDataRequestHandler != null) {
                            m_pDataRequestHandler?.OnSuccess()
                        }

                    } catch (e: Exception) {
                        if (AppConfig.DebugConfig.isDebug())
                            e.printStackTrace()
                        if (m_pDataRequestHandler != null)
                            m_pDataRequestHandler?.OnFailure("" + e.message)
                    }
                }

                override fun OnFailure(argRequest: String) {
                    if (m_pDataRequestHandler != null)
                        m_pDataRequestHandler?.OnFailure(argRequest)
                }
            })
        // Always requests from the first record, so this call replaces rather than appends to the
        // lists.
        requestWallets.addParam("Position", 0)
        requestWallets.addParam("Count", count)
        // Credentials are attached only when user info exists, which lets the public request go
        // out without a logged-in user.
        if (UserManager.getInstance().userInfo() != null) {
            requestWallets.addParam("LoginToken", UserManager.getInstance().userInfo().mLoginToken)
            requestWallets.addParam("LoginCellphone", UserManager.getInstance().userInfo().mCellphone)
        }
        requestWallets.send()
    }

    /**
     * Sends getBankList as a publicEnum request and mirrors the BankList object into two maps.
     * bankMap maps each key to its name, and bankValueMap maps each name back to its key.
     */
    fun getBankInfo(lifecycle: Lifecycle
                    , bankMap: MutableMap<String, Any>
                    , bankValueMap: MutableMap<String, Any>
                    , ybrDataRequestHandler: RequestCallback)
    {
        val requestBankInfo = ApiRequest(lifecycle,
            "getBankList",
            ApiRequest.RequestType.publicEnum,
            object : BaseDataRequestHandler(ybrDataRequestHandler) {
                override fun OnSuccess(argRequest: ApiRequest) {
                    try {
                        val objRoot = argRequest.response().getJSONObject("Data")
                        val objBankInfoRoot = objRoot.getJSONObject("BankList")
                        bankMap.clear()
                        bankValueMap.clear()
                        run {
                            val objItr = objBankInfoRoot.keys()
                            while (objItr.hasNext()) {
                                val key = objItr.next()
                                bankMap[key] = objBankInfoRoot.getString(key)
                                // If two keys share one name, the later key overwrites the earlier
                                // one here. bankValueMap can then hold fewer entries than bankMap.
                                bankValueMap.put(objBankInfoRoot.getString(key), key)
                            }

                        }
                        // dataArgus lists the names, in the iteration order of the map the caller
                        // supplied.
                        val arrays = mutableListOf<String>()
                        for (item in bankValueMap.keys) {
                            arrays.add(item)
                        }
                        ybrDataRequestHandler.dataArgus =
                            arrays.toTypedArray()
                        if (m_pDataRequestHandler != null)
                            m_pDataRequestHandler?.OnSuccess()
                    }
                    catch (e: Exception) {
                        if (AppConfig.DebugConfig.isDebug())
                            e.printStackTrace()
                        if (m_pDataRequestHandler != null)
                            m_pDataRequestHandler?.OnFailure("" + e.message)
                    }

                }

                override fun OnFailure(argRequest: String) {
                    if (m_pDataRequestHandler != null)
                        m_pDataRequestHandler?.OnFailure(argRequest)
                }
            })
        requestBankInfo.send()
    }

    //钱包记录。
    fun requestNewWallets(lifecycle: Lifecycle, wallets: MutableList<YBRWalletData?>, count: Int, argHandler: RequestCallback?){
        // Starts from record 0. The closure receives the caller's list for filling.
        val requestWallet = ApiRequest(lifecycle,
            "getUserWalletRecords",
            ApiRequest.RequestType.user,
            YBRWalletDataRequestsRequestNewWalletsPHandlerClosure(wallets, argHandler))
        requestWallet.addParam("LoginToken", UserManager.getInstance().userInfo().mLoginToken)
        requestWallet.addParam("Position", 0)
        requestWallet.addParam("Count", count)
        requestWallet.send()
    }

    //加载更多之前的钱包记录。
    fun requestMoreWallets(lifecycle: Lifecycle, wallets: MutableList<YBRWalletData?>, count: Int, argHandler: RequestCallback?){
        val requestWallet = ApiRequest(lifecycle,
            "getUserWalletRecords",
            ApiRequest.RequestType.user,
            YBRWalletDataRequestsRequestMoreWalletsPHandlerClosure(wallets, argHandler))
        requestWallet.addParam("LoginToken", UserManager.getInstance().userInfo().mLoginToken)
        // The offset equals the number of records already held. For example, with 20 loaded and a
        // count of 10, the server is asked for records 20 through 29.
        requestWallet.addParam("Position", wallets.size)
        requestWallet.addParam("Count", count)
        requestWallet.send()
    }

    //个人信息中取回的订单数目。
    fun requestUserOrderAssetInfo(lifecycle: Lifecycle, userOrderAssetData: YBRUserOrderAssetData, ybrDataRequestHandler: RequestCallback?)
    {
        // Sends getUserOrderAssetInfo as an AppUserCenter request with the login token and
        // cellphone. Labels follow the same non-empty rule as requestGetUserInfoById.
        val requestGetWalletInfo = ApiRequest(lifecycle,
            "getUserOrderAssetInfo",
            ApiRequest.RequestType.AppUserCenter,
            YBRWalletDataRequestsRequestUserOrderAssetInfoPHandlerClosure(userOrderAssetData, ybrDataRequestHandler))
        requestGetWalletInfo.addParam("LoginToken", UserManager.getInstance().userInfo().mLoginToken)
        requestGetWalletInfo.addParam("LoginCellphone", UserManager.getInstance().userInfo().mCellphone)
        val strLabels = SysApplicationImpl.getInstance().getLabels()
        if (!strLabels.isNullOrEmpty()) {
            requestGetWalletInfo.addParam("Labels", SysApplicationImpl.getInstance().getLabels())
        }
        requestGetWalletInfo.send()
    }
}
