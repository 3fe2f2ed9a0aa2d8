/*
 * Shows a wallet top-up screen: the account balance, two grids of charge amounts, an optional
 * notice and banner, and buttons that pay the selected amount through WeChat or Alipay. Each
 * onResume requests the balance (when checkLogin passes) and the amount lists. Their callbacks
 * post messages to mHandler, which updates the views on the activity's thread and picks a default
 * amount. Both grids share one selection held in selectedWallet. A pay click asks the server for a
 * prepay id; message 131 then stores it on selectedWallet and the application singleton, and
 * branches either to the Alipay request or to the WeChat order lookup that ends in genPayReq.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBRWalletChargeData
import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.WalletChargeGridAdapter
import com.zendador.ybrenstore.alipay.AlipayResult
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.NoScrollLineGridView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Handles clicks for back, couponProtocol, wallet_charge_detail and both pay buttons itself,
 * because each of those views is bound to this listener through ViewClickBinder.
 */
class WalletChargeActivity : BaseActivity(), View.OnClickListener {
    private var mAdapter: WalletChargeGridAdapter? = null
    private var mAdapterCash: WalletChargeGridAdapter? = null //录单
    /**
     * Backing list for gridGallery. The same instance is handed to mAdapter and filled in place by
     * requestChargeWallets in onRefresh, so notifyDataSetChanged is enough to show new entries.
     */
    private val mWalletData = mutableListOf<YBRWalletChargeData>()
    /**
     * Backing list for gridGalleryCash and mAdapterCash, filled by the same request. Message 1075
     * falls back to it when the first list has no selectable entry.
     */
    private val mWalletCash = mutableListOf<YBRWalletChargeData>()  //录单
    var gridGallery: NoScrollLineGridView? = null
    var gridGalleryCash: NoScrollLineGridView? = null //录单
    private var activityLayout: View? = null
    private var wallentLayout:View?=null//录单
    /**
     * The amount the pay buttons charge, taken from either list. It is null until a selectable
     * entry is clicked or picked by message 1075, and it is reset in onCreate.
     */
    var selectedWallet: YBRWalletChargeData? = null
    /**
     * Passed to requestGetPrePayId on each pay click and reused across calls.
     */
    private val resultData = YBRImageDataWithHtml()
    private lateinit var wallet_charge_image: ImageView
    private var wallet_charge_notice: TextView? = null
    private var wallet_charge_notice_layout: View? = null
    /**
     * Created fresh on each WeChat pay click before the prepay request and filled by genPayReq.
     * The Alipay path leaves it untouched.
     */
    private var req: PayReq? = null
    /**
     * Created in onCreate with AppConfig.appId and detached in onDestroy.
     */
    private var msgApi: IWXAPI? = null
    var wallet_count: TextView? = null
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread
     * creating the activity. Request callbacks post here instead of touching views directly.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1128 -> {
                    val cash = msg.obj as String
                    // Message 1128 carries the balance string from requestWolletById and shows it
                    // with a ￥ prefix; for example "12.50" becomes "￥12.50".
                    wallet_count!!.text = "￥$cash"
                }
                131 -> {
                    val payid = msg.obj as String
                    val apptype = msg.arg1
                    // Stores the prepay id on the current amount. The branch returns when no
                    // amount is selected, so nothing is published or paid.
                    selectedWallet?.run {
                        setmPrePayId(payid)
                    } ?: return

                    // Publishes the amount, with its prepay id, on the application singleton.
                    SysApplicationImpl.getInstance().selectedWallet = selectedWallet
                    // arg1 is 1 only when the Alipay button started the request, so the id goes to
                    // requestPayment together with this Handler. Otherwise it goes to the WeChat
                    // order lookup.
                    if (apptype == 1) {
                        YBRRequestInstance.requestPayment(
                            this@WalletChargeActivity,
                            this,
                            selectedWallet!!.getmPrePayId(),
                            1
                        )
                    } else {
                        getWxPrePayid(payid)
                    }
                }
                192 -> {
                    // Message 192 passes its string payload to pay_alipay along with this Handler.
                    @Suppress("UNCHECKED_CAST")
                    pay_alipay(this@WalletChargeActivity, this, msg.obj as String)
                }
                SDK_PAY_FLAG -> {   //支付结果
                    @Suppress("UNCHECKED_CAST")
                    val result = AlipayResult(msg.obj as MutableMap<String, Any?>)
                    // The result is parsed before resultStatus is read. Only the status strings
                    // below are told apart; any other status shows the last toast.
                    result.parseResult()
                    val resultStatus = result.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastHelper.getInstance()?.show("支付成功")
                        val chargeSucceed =
                            Intent(this@WalletChargeActivity, ChargeSuccessActivity::class.java)
                        // selectedWallet is still the amount from the pay click, so its recharge
                        // activity id is forwarded to ChargeSuccessActivity.
                        chargeSucceed.putExtra("RechargeActivityId",selectedWallet!!.getmRechargeActivityId())
                        startActivity(chargeSucceed)

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastHelper.getInstance()?.show("支付结果确认中")
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastHelper.getInstance()?.show("取消支付")
                    } else {
                        ToastHelper.getInstance()?.show("支付失败")
                    }
                }
                1075 -> {
                    // Message 1075 follows a successful onRefresh. Each grid's section is shown
                    // only when its list has entries.
                    activityLayout!!.run {
                        visibility = if ((mWalletData.size > 0)) View.VISIBLE else View.GONE
                    }
                    wallentLayout!!.run {
                        visibility = if ((mWalletCash.size > 0)) View.VISIBLE else View.GONE
                    }
                    // A default is chosen only when neither grid has a selection, so a choice the
                    // user already made survives a refresh. The first entry whose getmIsHidden()
                    // is null or anything but "1" wins; for example, flags "1", "0" in the first
                    // list select index 1.
                    if (mAdapter!!.selectedPosition == -1 && mAdapterCash!!.selectedPosition == -1) { //未选中
                        var hasSelected = false
                        for (i in mWalletData.indices) if (
                            mWalletData[i].getmIsHidden()==null||mWalletData[i].getmIsHidden() != "1"
                        ) {
                            mAdapter!!.selectedPosition = i
                            selectedWallet = mWalletData[i]
                            hasSelected = true
                            break
                        }
                        // If neither list has a selectable entry, selectedWallet stays null and
                        // the pay buttons show the choose-amount toast.
                        if (!hasSelected) {// 如果基价没有选择的金额,选择录单的替补
                            for (i in mWalletCash.indices) if (mWalletCash[i].getmIsHidden()==null||mWalletCash[i].getmIsHidden() != "1") {
                                mAdapterCash!!.selectedPosition = i
                                selectedWallet = mWalletCash[i]
                                break
                            }
                        }
                    }
                    // Both adapters are refreshed, because the lists were refilled and either
                    // selectedPosition may have changed.
                    mAdapter!!.notifyDataSetChanged()
                    mAdapterCash!!.notifyDataSetChanged() //录单

                    //隐藏钱包模式
                     if (mWalletData.size==0&&mWalletCash.size==0)
                         // When both lists are empty the pay area is hidden. This branch never
                         // shows it again; only initView sets it visible.
                         findViewById<LinearLayout>(R.id.bottomLayout)!!.visibility = View.GONE
                }

                // Message 1076 comes from a failed onRefresh and changes nothing on screen.
                1076 -> {
                }
                else -> {
                }
            }
        }
    }

    /**
     * 调起微信支付
     *
     */
    internal fun genPayReq(
        prepayId: String,
        nonceStr: String,
        sign: String,
        timestamp: String
    ) {
        // Precondition: req must have been created by the pay_wechat click. The WeChat path
        // through message 131 only runs after that click.
        req!!.appId = AppConfig.appId
        req!!.partnerId = AppConfig.partnerId
        req!!.prepayId = prepayId
        req!!.packageValue = "Sign=WXPay"
        req!!.nonceStr = nonceStr
        req!!.timeStamp = timestamp
        req!!.sign = sign
        // Registers the app id again before sending, then hands the filled request to the WeChat
        // API.
        msgApi!!.registerApp(AppConfig.appId)
        msgApi!!.sendReq(req)
    }

    private fun getWxPrePayid(
        prePayId: String
    ) {
        // Returns before any dialog is shown when checkLogin(true) fails.
        if (!checkLogin(true)) return
        val loadingDialog = CustomDialog.create(this, EnumDialog.progress, false)
        loadingDialog.show()
        // On success, dataArgus supplies in order the prepay id, nonce, sign and timestamp that
        // genPayReq takes.
        YBROrderProductRequests.requestWxPayByOrderId(
            lifecycle, 1,
            prePayId, object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    loadingDialog.dismiss()
                    ToastHelper.getInstance()?.show(errMessage)
                }

                override fun OnSuccess() {
                    loadingDialog.dismiss()
                    genPayReq(dataArgus[0], dataArgus[1], dataArgus[2], dataArgus[3])
                }
            }
        )
    }




    /**
     * Called once from onCreate after setContentView. It binds the views, creates both adapters
     * over the shared lists, and installs the grid click handlers.
     */
    fun initView() {
        gridGallery = findViewById<View>(R.id.gridGallery) as NoScrollLineGridView
        gridGalleryCash = findViewById<View>(R.id.gridGalleryCash) as NoScrollLineGridView //录单
        wallet_count = findViewById<View>(R.id.wallet_count) as TextView
        activityLayout = findViewById(R.id.activityLayout)
        wallentLayout=findViewById(R.id.wallentLayout)
        var clickView: View = findViewById(R.id.wallet_charge_detail)
        ViewClickBinder.bind(clickView, this)
        clickView = findViewById(R.id.pay_wechat)
        ViewClickBinder.bind(clickView, this)
        clickView = findViewById(R.id.pay_alipay)
        ViewClickBinder.bind(clickView, this)
        wallet_charge_image = findViewById<View>(R.id.wallet_charge_image) as ImageView
        wallet_charge_notice = findViewById<View>(R.id.wallet_charge_notice) as TextView
        wallet_charge_notice_layout = findViewById(R.id.wallet_charge_notice_layout)
        mAdapter = WalletChargeGridAdapter(mWalletData, this)
        gridGallery!!.adapter = mAdapter
        mAdapterCash = WalletChargeGridAdapter(mWalletCash, this)  //录单
        gridGalleryCash!!.adapter = mAdapterCash  //录单
        val userData = UserManager.getInstance().getUserData()!!
     // The pay area is hidden when the user's mHideChargeFlag is "Hide" and shown otherwise.
     // getUserData must return non-null here, or the !! throws.
     if (userData.mHideChargeFlag!=null&& userData.mHideChargeFlag == "Hide") {
         findViewById<LinearLayout>(R.id.bottomLayout)!!.visibility = View.GONE
     } else    findViewById<LinearLayout>(R.id.bottomLayout)!!.visibility = View.VISIBLE
        // Clicking an entry in the first grid selects it and clears the second grid's selection,
        // so only one selection exists across both grids. Entries whose getmIsHidden() is "1" are
        // ignored, but the click is tracked either way.
        gridGallery!!.setOnItemClickListener { adapterView, view, i, _ ->
            val ybrWalletChargeData = mWalletData[i]
            if (ybrWalletChargeData.getmIsHidden() == null || ybrWalletChargeData.getmIsHidden() != "1") {
                mAdapter!!.selectedPosition = i
                mAdapterCash!!.selectedPosition = -1
                selectedWallet = ybrWalletChargeData
                mAdapterCash!!.notifyDataSetChanged()
                mAdapter!!.notifyDataSetChanged()
            }
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i)
        }
        // Mirror of the first grid's handler, with the roles of the two adapters swapped.
        gridGalleryCash!!.setOnItemClickListener { adapterView, view, i, _ ->
            val ybrWalletChargeData = mWalletCash[i]
            if (ybrWalletChargeData.getmIsHidden() == null || ybrWalletChargeData.getmIsHidden() != "1") {
                mAdapter!!.selectedPosition = -1
                mAdapterCash!!.selectedPosition = i
                selectedWallet = ybrWalletChargeData
                mAdapter!!.notifyDataSetChanged()
                mAdapterCash!!.notifyDataSetChanged()
            }
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i)
        }


    }

    /**
     * Both pay buttons end here. The loading dialog stays until either callback dismisses it, and
     * on success the first dataArgus value becomes the payload of message 131.
     */
    private fun requestGetPrePayId(
        chargeValue: String,
        trueForAlipay: Boolean,
        stringRechargeActivityId: String
    ) {
        if (!checkLogin(true)) return
        val loadingDialog = CustomDialog.create(this, EnumDialog.progress, false)
        loadingDialog.show()
        YBRWalletDataRequests.requestGetPrePayId(
            lifecycle, chargeValue,
            trueForAlipay, stringRechargeActivityId,
            resultData, object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    loadingDialog.dismiss()
                    ToastHelper.getInstance()?.show(errMessage)
                }

                override fun OnSuccess() {
                    loadingDialog.dismiss()
                    // arg1 为 1 时走支付宝, 否则走微信
                    mHandler.obtainMessage(131, if (trueForAlipay) 1 else 0, 0, dataArgus[0])
                        .sendToTarget()
                }
            }
        )
    }

    //根据ID获取钱包信息
    private fun requestWolletById() {
        // On success, the fourth dataArgus value is sent as the balance to message 1128.
        if (!checkLogin(false)) return
        YBRWalletDataRequests.requestGetWalletInfoById(
            lifecycle,
            object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    if (errMessage == "您的账户登录已过期") {
                    }
                    // Every failure message is shown as a toast, including the one compared above.
                    ToastHelper.getInstance()?.show(errMessage)
                }

                override fun OnSuccess() {
                    mHandler.obtainMessage(1128, dataArgus[3]).sendToTarget()
                }
            })
    }

    /**
     * Every branch reports the click to SensorsDataAutoTrackHelper. The early returns call it
     * themselves because they skip the call at the end.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> finish()
            R.id.couponProtocol -> {
                if (!checkLogin(true)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                startActivity(Intent(this, WalletListActivity::class.java))
            }
            R.id.pay_wechat -> {
                if (!checkLogin(true)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // Without a chosen amount the user gets a toast and no request is made.
                if (selectedWallet == null) {
                    ToastHelper.getInstance()?.show("请先选择充值金额")
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // A new PayReq is made for each WeChat attempt, because genPayReq fills this
                // object when the order lookup answers.
                req = PayReq()
                requestGetPrePayId(
                    selectedWallet!!.getmRechargeAmount(),
                    false, selectedWallet!!.getmRechargeActivityId()
                )
            }
            R.id.pay_alipay -> {
                if (!checkLogin(true)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                if (selectedWallet == null) {
                    ToastHelper.getInstance()?.show("请先选择充值金额")
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // Passing true here makes message 131 carry arg1 1.
                requestGetPrePayId(
                    selectedWallet!!.getmRechargeAmount(),
                    true, selectedWallet!!.getmRechargeActivityId()
                )
            }
            // Opens the wallet rules page in WebViewActivity, passing its URL and title in a
            // YBRImageDataWithHtml extra.
            R.id.wallet_charge_detail -> {
                val intent = Intent(this, WebViewActivity::class.java)
                val obj = YBRImageDataWithHtml()
                obj.setmHtmlUrl(AppConfig.walletRuleUrl)
                obj.setmHtmlTitle("钱包使用规则")
                intent.putExtra("IntentSerialObject", obj)
                startActivity(intent)
            }
            else -> {
            }
        }


        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.wallet_charge)
        StatusBarUtil.setLightMode(this, true)
        // 将该app注册到微信
        msgApi = WXAPIFactory.createWXAPI(applicationContext, AppConfig.appId)
        val title = findViewById<TextView>(R.id.title)
        var clickview: View = findViewById(R.id.couponProtocol)
        ViewClickBinder.bind(clickview, this)
        clickview = findViewById(R.id.back)
        ViewClickBinder.bind(clickview, this)
        title.text = "我的钱包"
        // Clears any selection before initView binds the grids.
        selectedWallet = null
        // Sets the application-wide payType to 2 when this screen is created.
        SysApplicationImpl.getInstance().payType = 2
        initView()
    }


    /**
     * Returns true without adding any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WeChat API handle created in onCreate.
        msgApi?.detach()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Loads both amount lists, the notice text and the optional banner; called from onResume.
     */
    fun onRefresh() {
        // Passes both backing lists to be filled, cast to lists of nullable elements to match the
        // request's parameters.
        YBRWalletDataRequests.requestChargeWallets(
            lifecycle, mWalletData as MutableList<YBRWalletChargeData?>, mWalletCash as MutableList<YBRWalletChargeData?>, 200,
            object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    mHandler.sendEmptyMessage(1076)
                }

                override fun OnSuccess() {
                    // The notice and its container are shown only when the first dataArgus value
                    // is a non-empty string; otherwise both are hidden.
                    if (dataArgus != null && dataArgus.isNotEmpty() && dataArgus[0].isNotEmpty()) {
                        wallet_charge_notice!!.visibility = View.VISIBLE
                        wallet_charge_notice_layout!!.visibility = View.VISIBLE
                        wallet_charge_notice!!.text = dataArgus[0]
                    } else {
                        wallet_charge_notice!!.visibility = View.GONE
                        wallet_charge_notice_layout!!.visibility = View.GONE
                    }
                    // 1075 is posted before the banner is handled, so amount selection runs even
                    // when the banner code returns early or throws.
                    mHandler.sendEmptyMessage(1075)
                    if (obj != null) {
                        try {
                           val data = obj as YBRImageDataWithHtml
                            // A null width ends the method, and the image keeps its current
                            // visibility.
                            if (data.getmWidth() == null) {
                                return
                            }
                            val params = wallet_charge_image.layoutParams
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            // The width fills the parent and the height scales with screen width
                            // by the image rate; for example, a rate of 0.4 on a 1080-pixel-wide
                            // screen gives 432 pixels.
                            params.height = (data.getImageRate() * ScreenUtil.getScreenWidth()).toInt()
                            wallet_charge_image.layoutParams = params
                            Glide.with(this@WalletChargeActivity).load(data.getmImgUrl())
                                .into(wallet_charge_image)
                            // Tapping the banner opens its page in WebViewActivity only when its
                            // html URL is non-empty. The tap is tracked either way.
                            ViewClickBinder.bind(
                                wallet_charge_image
                            ) { v ->
                                if (data.getmHtmlUrl().isNotEmpty()) {
                                    val intent = Intent(
                                        this@WalletChargeActivity,
                                        WebViewActivity::class.java
                                    )
                                    intent.putExtra("IntentSerialObject", data)
                                    startActivity(intent)
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            }
                        } catch (e: Exception) {
                            // Any exception in this block, including a failed cast of obj, hides
                            // the banner.
                            wallet_charge_image.visibility = View.GONE
                            if (AppConfig.isDebug) e.printStackTrace()
                        }

                    } else
                        wallet_charge_image.visibility = View.GONE
                }
            })
    }

    /**
     * Both requests run on every resume, so the balance and the amounts reload after returning
     * from payment or other screens. An exception thrown while starting them is caught and printed
     * only in debug builds.
     */
    override fun onResume() {
        super.onResume()
        try {
            requestWolletById()
            onRefresh()
        } catch (e: Exception) {
            if (AppConfig.isDebug) e.printStackTrace()
        }
    }

    companion object {  private val SDK_CHECK_FLAG = 2 }

}
