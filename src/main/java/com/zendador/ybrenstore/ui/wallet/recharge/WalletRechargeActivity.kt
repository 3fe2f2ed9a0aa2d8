/*
 * Runs the wallet top-up screen. It shows the balance, a notice, a promo image and two grids of
 * charge options, all observed from WalletRechargeViewModel, and starts WeChat or Alipay payment
 * for the chosen option. The two adapters share one logical selection: a tap in either grid clears
 * the other, and onClick reads the recharge grid first, then the cash grid. Payment goes through
 * viewModel.pay, whose LiveData results come back to sendWxPayRequest or handleAlipayResult. The
 * WeChat API handle is created in initParam and detached in onDestroy, where payJob is also
 * cancelled.
 */
package com.zendador.ybrenstore.ui.wallet.recharge

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.adapter.OnChildClickListener
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.onClickAction
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.WalletData
import com.zendador.ybrenstore.DataModule.Data.WxPayResultData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRWalletChargeData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.activity.WalletListActivity
import com.zendador.ybrenstore.activity.ChargeSuccessActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletRechargeActivity : BaseActivity<WalletRechargeViewModel>(), View.OnClickListener {

    /**
     * Both adapters are created in initView, and the list update methods and onClick read them, so
     * those need initView to have run first.
     */
    private lateinit var rechargeAdapter: WalletRechargeAdapter
    private lateinit var cashAdapter: WalletRechargeAdapter
    private lateinit var msgApi: IWXAPI

    /**
     * Parent job of the Alipay coroutine. Cancelling it in onDestroy stops a late result from
     * toasting or starting an activity after this screen is gone.
     */
    private val payJob = SupervisorJob()

    private fun showBalance(data: WalletData) {
        // Writes the usable balance after a fixed currency symbol each time the balance LiveData
        // emits.
        findViewById<TextView>(R.id.wallet_count).text = "\uffe5" + data.getUsableBalance()
    }

    private fun showChargeNotice(text: String?) {
        // Null and empty text both hide the notice view and its container, so no blank strip is
        // left behind.
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.wallet_charge_notice).visibility = View.GONE
            findViewById<LinearLayout>(R.id.wallet_charge_notice_layout).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.wallet_charge_notice).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.wallet_charge_notice_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.wallet_charge_notice).text = text
        }
    }

    private fun showChargeImage(data: YBRImageDataWithHtml?) {
        // An image that is missing or has no width hides the view instead of loading it.
        if (data != null && data.getmWidth() != null) {
            val imageView = findViewById<ImageView>(R.id.wallet_charge_image)
            val surface_layoutParams = imageView.layoutParams
            surface_layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Height scales with the screen width. A rate of 0.5 on a 1080-pixel-wide screen gives
            // 540, truncated by toInt.
            val imageHeight = (data.getImageRate() * ScreenUtil.getScreenWidth()).toInt()
            surface_layoutParams.height = imageHeight
            imageView.layoutParams = surface_layoutParams
            Glide.with(this).load(data.getmImgUrl()).into(imageView)
            // Tapping the image opens WebViewActivity with the same data object passed as the
            // IntentSerialObject extra.
            imageView.onClickAction {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("IntentSerialObject", data)
                startActivity(intent)
            }
        } else {
            findViewById<ImageView>(R.id.wallet_charge_image).visibility = View.GONE
        }
    }

    private fun updateRechargeList(list: List<YBRWalletChargeData>?) {
        findViewById<LinearLayout>(R.id.activityLayout).visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A default is picked only when nothing is selected, so a refresh from onResume keeps the
        // user's choice. The loop keeps overwriting, so the last item whose hidden flag is not "1"
        // wins; with [A, B, hidden C], B ends up selected.
        if (rechargeAdapter.getSelectedItem() == null) {
            for (data in list ?: emptyList()) {
                if (data.getmIsHidden() != "1") {
                    rechargeAdapter.setSelectedItem(data)
                }
            }
        }
        rechargeAdapter.replaceAll(list)
    }

    private fun updateCashList(list: List<YBRWalletChargeData>?) {
        findViewById<LinearLayout>(R.id.wallentLayout).visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Defaults the cash selection to its last visible item only while the recharge grid holds
        // no selection, which keeps a single selection across both grids.
        if (rechargeAdapter.getSelectedItem() == null) {
            for (data in list ?: emptyList()) {
                if (data.getmIsHidden() != "1") {
                    cashAdapter.setSelectedItem(data)
                }
            }
        }
        cashAdapter.replaceAll(list)

        // The bottom pay bar shows if either grid has items. This runs after initView's hide-flag
        // check and sets the same layout again.
        if (rechargeAdapter.isEmpty() && cashAdapter.isEmpty()) {
            findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.VISIBLE
        }
    }

    private fun sendWxPayRequest(data: WxPayResultData) {
        val payReq = PayReq()
        // Order fields come from the view model's WeChat result, and the app and partner ids come
        // from AppConfig. The package value is the fixed string the WeChat SDK expects for app
        // payment.
        payReq.appId = AppConfig.getWxAppId()
        payReq.partnerId = AppConfig.getWxPartnerId()
        payReq.prepayId = data.prepay_id
        payReq.packageValue = "Sign=WXPay"
        payReq.nonceStr = data.nonce_str
        payReq.timeStamp = data.timeStamp
        payReq.sign = data.sign
        // Registers again right before sending, in addition to the registration in initParam.
        msgApi.registerApp(AppConfig.getWxAppId())
        msgApi.sendReq(payReq)
    }

    private fun handleAlipayResult(orderInfo: PayOrderInfo) {
        GlobalScope.launch(Dispatchers.Main + payJob) {
            // The payment call runs on the IO dispatcher. The coroutine then resumes on main,
            // where it reads resultStatus from the returned map and shows the toast or starts the
            // activity.
            val payResult = withContext(Dispatchers.IO, PayV2Coroutine(this@WalletRechargeActivity, orderInfo))
            val resultStatus = payResult["resultStatus"]
            // Only "9000" counts as success: it opens ChargeSuccessActivity with the order's
            // recharge activity id and finishes this screen. "8000" shows a pending-confirmation
            // toast, "6001" a cancel toast, and any other or missing status a failure toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtil.ToastManager.getInstance()?.show("支付成功")
                val intent = Intent(this@WalletRechargeActivity, ChargeSuccessActivity::class.java)
                intent.putExtra("RechargeActivityId", orderInfo.getChargeData().getmRechargeActivityId())
                startActivity(intent)
                finish()
            } else if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtil.ToastManager.getInstance()?.show("支付结果确认中")
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtil.ToastManager.getInstance()?.show("取消支付")
            } else {
                ToastUtil.ToastManager.getInstance()?.show("支付失败")
            }
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.wallet_charge
    }

    override fun initParam() {
        super.initParam()
        // Created from the application context with no app id, then registered with AppConfig's
        // id. sendWxPayRequest and onDestroy use this handle.
        msgApi = WXAPIFactory.createWXAPI(applicationContext, null)
        msgApi.registerApp(AppConfig.getWxAppId())
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("我的钱包")
        // The detail action opens the transaction list only after the login check passes.
        setActionbarAction("明细") {
            if (checkLogin(true)) {
                val intent = Intent(this, WalletListActivity::class.java)
                startActivity(intent)
            }
        }

        // Both option grids lay out three items per row.
        findViewById<RecyclerView>(R.id.rv_recharge).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_cash).layoutManager = GridLayoutManager(this, 3)

        findViewById<ImageView>(R.id.wallet_charge_detail).setClickListener(this)
        findViewById<LinearLayout>(R.id.pay_wechat).setClickListener(this)
        findViewById<LinearLayout>(R.id.pay_alipay).setClickListener(this)

        rechargeAdapter = WalletRechargeAdapter(this).apply {
            setOnChildClickListener(object : OnChildClickListener<YBRWalletChargeData> {
                override fun onChildClick(view: View, data: YBRWalletChargeData) {
                    // Only taps on the item background of an item not flagged hidden change the
                    // selection. The cash grid is cleared and both grids are redrawn, so only one
                    // highlight remains.
                    if (view.id == R.id.wallet_charge_bg && data.getmIsHidden() != "1") {
                        rechargeAdapter.setSelectedItem(data)
                        cashAdapter.setSelectedItem(null)
                        cashAdapter.notifyDataSetChanged()
                        rechargeAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
        findViewById<RecyclerView>(R.id.rv_recharge).adapter = rechargeAdapter

        cashAdapter = WalletRechargeAdapter(this).apply {
            setOnChildClickListener(object : OnChildClickListener<YBRWalletChargeData> {
                override fun onChildClick(view: View, data: YBRWalletChargeData) {
                    if (view.id == R.id.wallet_charge_bg && data.getmIsHidden() != "1") {
                        // Mirrors the recharge listener: selecting cash clears the recharge
                        // selection, which onClick checks first.
                        rechargeAdapter.setSelectedItem(null)
                        cashAdapter.setSelectedItem(data)
                        cashAdapter.notifyDataSetChanged()
                        rechargeAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
        findViewById<RecyclerView>(R.id.rv_cash).adapter = cashAdapter

        val userInfo = UserManager.getInstance().getUserData()
        // A user flag of "Hide" hides the pay bar; a null user shows it.
        if (userInfo?.mHideChargeFlag == "Hide") {
            findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.VISIBLE
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Each LiveData feeds one render or payment method, and the observers are bound to this
        // activity's lifecycle.
        viewModel.balance().observe(this, Observer { data ->
            showBalance(data)
        })
        viewModel.chargeNotice().observe(this, Observer { text ->
            showChargeNotice(text)
        })
        viewModel.chargeImage().observe(this, Observer { data ->
            showChargeImage(data)
        })
        viewModel.rechargeList().observe(this, Observer { list ->
            updateRechargeList(list)
        })
        viewModel.cashList().observe(this, Observer { list ->
            updateCashList(list)
        })
        // Payment results arrive here after onClick calls viewModel.pay; WeChat and Alipay each
        // have their own stream.
        viewModel.wxPayResult().observe(this, Observer { data ->
            sendWxPayRequest(data)
        })
        viewModel.alipayResult().observe(this, Observer { orderInfo ->
            handleAlipayResult(orderInfo)
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.pay_wechat, R.id.pay_alipay -> {
                // A failed login check stops here before any selection is read.
                if (!checkLogin(true)) return
                // The recharge selection wins, and cash is used only when recharge has none. With
                // neither, a toast asks the user to pick an amount.
                var chargeData = rechargeAdapter.getSelectedItem()
                if (chargeData == null) {
                    chargeData = cashAdapter.getSelectedItem()
                }
                if (chargeData == null) {
                    ToastUtil.ToastManager.getInstance()?.show("请先选择充值金额")
                    return
                }
                // Passes true when the Alipay row was tapped and false for the WeChat row.
                viewModel.pay(chargeData, view.id == R.id.pay_alipay)
            }
            R.id.wallet_charge_detail -> {
                val webIntent = Intent(this, WebViewActivity::class.java)
                // Builds a fresh data object that holds only the rule page URL and title for the
                // web view.
                val htmlData = YBRImageDataWithHtml()
                htmlData.setmHtmlUrl(AppConfig.getWalletRuleUrl())
                htmlData.setmHtmlTitle("钱包使用规则")
                webIntent.putExtra("IntentSerialObject", htmlData)
                startActivity(webIntent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any Alipay coroutine still waiting and detaches the WeChat handle created in
        // initParam.
        payJob.cancel()
        msgApi.detach()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the balance and both lists on every resume while logged in, so returning from
        // payment or login shows fresh values. The update methods pick a default only when none is
        // set.
        if (checkLogin(true)) {
            viewModel.refreshBalance()
            viewModel.refreshLists()
        }
    }
}
