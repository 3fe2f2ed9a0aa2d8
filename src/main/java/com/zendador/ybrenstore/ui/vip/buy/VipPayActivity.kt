/*
 * Runs a checkout screen for the item held in vipInfoData, letting the user pay with either Alipay
 * or WeChat Pay. initParam loads the item from the shared ActivityStack, sets up the WeChat API
 * and registers a broadcast receiver. The submit button asks the view model for an order in the
 * chosen channel. The view model's LiveData results then drive the payment: WeChat gets a PayReq,
 * and Alipay runs a blocking payV2 call inside a coroutine tied to payJob. onDestroy cancels that
 * job and releases the WeChat API and the receiver.
 */
package com.zendador.ybrenstore.ui.vip.buy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.BroadcastRegistry
import com.zendador.base.util.setOnViewClickListener
import com.zendador.base.util.PriceFormatter
import com.zendador.base.util.ToastUtil
import com.zendador.base.widget.AlertCommonDialog
import com.zendador.ybrenstore.DataModule.Data.WxPayResultData
import com.zendador.ybrenstore.DataModule.Data.YBRVipInfoData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.DebugFlags as AppConfigure
import com.zendador.ybrenstore.ui.wallet.ECardOrderListActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 收银台
 */
class VipPayActivity : BaseActivity<VipPayViewModel>(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Set in initParam and read by initView, the observers, the click handler and onBackPressed,
     * so initParam must run before any of them.
     */
    private lateinit var vipInfoData: YBRVipInfoData

    /**
     * Registered in initParam and unregistered in onDestroy. This class has no result handling for
     * WeChat, so after a WeChat request this broadcast is the only thing in this class that closes
     * the screen.
     */
    private val paySuccessReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    /**
     * Created and registered in initParam, then detached in onDestroy.
     */
    private lateinit var msgApi: IWXAPI

    /**
     * Parent job for the Alipay coroutines. Cancelling it in onDestroy skips the result handling
     * that would run after payV2 returns.
     */
    private val payJob = SupervisorJob()

    override fun getLayoutResID(): Int = R.layout.order_pay_vip_layout

    override fun initParam() {
        super.initParam()
        // Looked up by class type from the shared ActivityStack, so whatever screen opened this
        // one must have stored a YBRVipInfoData there.
        vipInfoData =
            SysApplicationImpl.ActivityStack.getInstance().get(YBRVipInfoData::class.java)
        // 微信支付
        msgApi = WXAPIFactory.createWXAPI(applicationContext, AppConfigure.APP_ID)
        msgApi.registerApp(AppConfigure.APP_ID)
        BroadcastRegistry.get(this).register(paySuccessReceiver, "com.zendador.ybrenstore.paySuccess")
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("收银台")
        findViewById<LinearLayout>(R.id.submit_btn).setOnViewClickListener(this)
        // The same amount is shown twice: raw with a currency sign here, and through
        // PriceFormatter with the given arguments below.
        findViewById<TextView>(R.id.other_shouldpay).text = "￥" + vipInfoData.getmAmount()
        findViewById<TextView>(R.id.order_price).text = PriceFormatter.format(
            vipInfoData.getmAmount(),
            0.67f,
            true
        )
        findViewById<RelativeLayout>(R.id.radio_alipay_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.radio_wx_layout).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_alipay).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.radio_wx).setOnCheckedChangeListener(this)
        // Selects Alipay by default. This fires onCheckedChanged, which unchecks WeChat and sets
        // the channel label.
        findViewById<RadioButton>(R.id.radio_alipay).performClick()
        // Interface types 3 and 4 get the same label, and every other type gets a different one.
        if (vipInfoData.getmInterfaceType() == 3) {
            findViewById<TextView>(R.id.order_time_notice).text =
                "支付金额"
        } else if (vipInfoData.getmInterfaceType() == 4) {
            findViewById<TextView>(R.id.order_time_notice).text =
                "支付金额"
        } else {
            findViewById<TextView>(R.id.order_time_notice).text =
                "实付金额"
        }

    }

    override fun initViewObservable() {
        super.initViewObservable()
        // 微信支付
        viewModel.wxPayResult.observe(this) {
            // Builds the WeChat request from the server's prepay response; only appId, partnerId
            // and packageValue come from local constants.
            val req = PayReq()
            req.appId = AppConfigure.APP_ID
            req.partnerId = AppConfigure.partnerId
            req.prepayId = it.prepay_id
            req.packageValue = "Sign=WXPay"
            req.nonceStr = it.nonce_str
            req.timeStamp = it.timeStamp
            req.sign = it.sign
            // Registers again before each send, in addition to the registration in initParam.
            msgApi.registerApp(AppConfigure.APP_ID)
            msgApi.sendReq(req)
        }
        //支付宝支付
        viewModel.alipayOrderInfo.observe(this) {
            // Runs on the main thread so the toasts and startActivity calls after the payment are
            // made on the UI thread.
            GlobalScope.launch(Dispatchers.Main + payJob) {
                // payV2 blocks until the Alipay flow ends, so it runs on the IO dispatcher and
                // returns a map of result fields.
                val result = withContext(Dispatchers.IO) {
                    //启动支付,第一个参数：订单信息，第二个参数：是否显示支付宝dialog
                    val alipay = PayTask(this@VipPayActivity)
                    alipay.payV2(it, true)
                }
                val resultStatus = result["resultStatus"]
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.ToastManager.getInstance()?.show("支付成功")
                    // On success, type 4 opens a WebViewActivity with the item's result HTML, and
                    // any other type opens VipPaySuccessActivity with the whole data object. Both
                    // paths then close this screen.
                    if(vipInfoData.getmInterfaceType()==4){
                        val mIntent = Intent(this@VipPayActivity, WebViewActivity::class.java)
                        mIntent.putExtra("IntentSerialObject", vipInfoData.getmPayResultHtml())
                        startActivity(mIntent)
                    }else{
                        val mIntent = Intent(this@VipPayActivity, VipPaySuccessActivity::class.java)
                        mIntent.putExtra("IntentSerialObject", vipInfoData)
                        startActivity(mIntent)
                    }
                    finish()

                } else {
                    //判断resultStatus 为非“9000”则代表可能支付失败
                    //“8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (resultStatus == "8000") {
                        ToastUtil.ToastManager.getInstance()?.show("支付结果确认中")
                    } else if (resultStatus == "6001") {
                        ToastUtil.ToastManager.getInstance()?.show("取消支付")
                    } else {
                        ToastUtil.ToastManager.getInstance()?.show("支付失败")
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Only type 5 asks for confirmation, and the dialog cannot be dismissed by touching
        // outside it. The negative button opens the e-card order list and closes the screen, while
        // the positive button does nothing and leaves the user here.
        if(vipInfoData.getmInterfaceType()==5){
            AlertCommonDialog.Builder(this)
                .setCanceledOnTouchOutside2(false)
                .setTitle("确认离开收银台？")
                .setMessage("库存有限请您尽快完成付款，过期未付款订单将自动取消")
                .setNegativeButton("残忍取消") {
                    startActivity(Intent(this, ECardOrderListActivity::class.java))
                    finish()
                }
                .setPositiveButton("点错了") {
                }.createDialog(false)
                .show()
        }else{
            super.onBackPressed()
        }

    }

    /**
     * The two radio buttons are kept mutually exclusive by hand. Checking one unchecks the other,
     * which calls this method again with isChecked false, and that call changes nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.radio_alipay -> if (isChecked) {
                if (findViewById<RadioButton>(R.id.radio_wx).isChecked) {
                    findViewById<RadioButton>(R.id.radio_wx).isChecked = false
                }
                findViewById<TextView>(R.id.other_shouldpay_title).text = "支付宝:"
            }
            R.id.radio_wx -> if (isChecked) {
                if (findViewById<RadioButton>(R.id.radio_alipay).isChecked) {
                    findViewById<RadioButton>(R.id.radio_alipay).isChecked = false
                }
                findViewById<TextView>(R.id.other_shouldpay_title).text = "微信:"
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Nothing is submitted unless checkLogin(true) passes. The WeChat branch puts
            // vipInfoData back into the shared ActivityStack, the same store initParam reads it
            // from.
            R.id.submit_btn -> if (checkLogin(true)) {
                if (findViewById<RadioButton>(R.id.radio_alipay).isChecked) {
                    viewModel.requestAlipayOrder(vipInfoData)
                } else if (findViewById<RadioButton>(R.id.radio_wx).isChecked) {
                    SysApplicationImpl.ActivityStack.getInstance().setData(vipInfoData)
                    viewModel.requestWxOrder(vipInfoData)
                } else {
                    ToastUtil.ToastManager.getInstance()?.show("请选择支付方式")
                }

            }
            // Tapping a whole row acts like tapping its radio button, which goes through
            // onCheckedChanged.
            R.id.radio_alipay_layout -> findViewById<RadioButton>(R.id.radio_alipay).performClick()
            R.id.radio_wx_layout -> findViewById<RadioButton>(R.id.radio_wx).performClick()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops any pending Alipay result from opening screens or showing
        // toasts after this activity is gone.
        payJob.cancel()
        msgApi.detach()
        BroadcastRegistry.get(this).unregister(paySuccessReceiver)
    }

}
