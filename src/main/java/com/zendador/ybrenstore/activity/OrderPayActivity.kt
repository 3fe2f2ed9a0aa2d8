/*
 * Runs the order payment screen: it loads the order's prices and wallet balance, lets the user pay
 * by balance, Alipay, WeChat or balance plus one external channel, and routes the result to a
 * success screen. The order object comes from the application-wide data store in onCreate, and
 * every later step reads or changes that one shared instance. Network callbacks and timers report
 * back by posting numbered messages to mHandler, which refreshes prices, runs the purchase-limit
 * countdowns, starts a payment channel or opens the SMS-code dialog. Payment starts from onClick,
 * goes through onRefreshGetOrderPayId to get a pay order id in resultData, and then goes to the
 * chosen channel or to code verification.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.zendador.base.util.FloatUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRAddressData
import com.zendador.ybrenstore.DataModule.Data.YBRAlertInfoData
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests
import com.zendador.ybrenstore.DataModule.Data.YBRPayResultData
import com.zendador.ybrenstore.DataModule.Data.YBRWalletChargeData
import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.alipay.AlipayResult
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.ActivityHelper
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.TimeFormatUtil
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Timer

/**
 * Acts as its own click and checked-change listener, so onClick and onCheckedChanged dispatch on
 * view ids for every bound control.
 */
class OrderPayActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Shared order state, loaded from the application store in onCreate and read by almost every
     * method, so it must be set before any handler message or click is processed.
     */
    lateinit var orderData: YBROrderData

    var radio_yue: CheckBox? = null
    private lateinit var yue_shouldpay: TextView
    private lateinit var submit_btn: View
    private lateinit var order_time_notice: View
    private lateinit var bottom_layout: View
    private var order_price: TextView? = null

    /**
     * Charge entries passed to the pay-page request; cleared in onDestroy.
     */
    private var mChargeData: MutableList<YBRWalletChargeData> = ArrayList<YBRWalletChargeData>()
    /**
     * Request codes matched in onActivityResult to tell address results from coupon results.
     */
    private val requestTrueForAddressSelect = 10//地址选择
    private val requestTrueForConponSelect = 11;//优惠券选择
    /**
     * Read from the launching intent and forwarded unchanged to the success screen under the same
     * extra key.
     */
    private var trueForFromOrder: Boolean = false
    private var trueForToOrderDetail: Boolean = false  // true 返回时跳转到订单列表
    private lateinit var msgApi: IWXAPI
    private var req: PayReq? = null
    private var timer: Timer? = null
    private val SDK_CHECK_FLAG = 2
    private var wallet_layout: LinearLayout? = null
    private var radio_wx: RadioButton? = null
    private var other_shouldpay: TextView? = null
    private var radio_alipay: RadioButton? = null
    private lateinit var radio_alipay_layout: View
    private lateinit var radio_wx_layout: View
    private var yue_shouldpay_title: TextView? = null
    private var other_shouldpay_title: TextView? = null
    private var shouldpay_title_plus: View? = null
    private var radio_yue_count: TextView? = null
    private var get_checkcode_btn: TextView? = null
    /**
     * Set by initPriceUIView: false only when the balance is positive but smaller than the order
     * price, which lets balance be combined with Alipay or WeChat.
     */
    private var trueForSingleChoose: Boolean = false//是否单选模式
    /**
     * Records the id of the last method checked; it is written here and in initPriceUIView.
     */
    private var checkedId: Int = -1
    private var limit_time: TextView? = null
    private var limit_btn: TextView? = null


    /**
     * 开始调用微信sdk进行支付
     *
     * @param prepayId
     * @param nonceStr
     * @param sign
     */
    fun genPayReq(prepayId: String, nonceStr: String, sign: String, timestamp: String) {
        // req is created in onCreate and set to null in onDestroy, so this must only run while the
        // activity is alive. The package value is the fixed literal the WeChat Pay SDK expects.
        req!!.appId = AppConfig.debugConfig.appId()
        req!!.partnerId = AppConfig.debugConfig.partnerId()
        req!!.prepayId = prepayId
        req!!.packageValue = "Sign=WXPay"
        req!!.nonceStr = nonceStr
        req!!.timeStamp = timestamp
        req!!.sign = sign
        // Registers the app id again right before sending, so the request goes out under the same
        // id configured in onCreate.
        msgApi.registerApp(AppConfig.debugConfig.appId())
        msgApi.sendReq(req)
    }

    /**
     *  获取微信支付的 prepayid
     */
    internal fun getWxPrePayid() {
        // Stops quietly when checkLogin(true) fails; no dialog is shown in that case.
        if (!checkLogin(true)) {
            return
        }
        val dialog: CustomDialog = CustomDialog.create(this, EnumDialog.progress, false)
        dialog.show()

        var lifecycle:Lifecycle=getLifecycle();
        // Uses the pay order id that an earlier onRefreshGetOrderPayId call stored in resultData.
        // The progress dialog and this activity are handed to the closure that receives the
        // response.
        YBROrderProductRequests.requestWxPayByOrderId(lifecycle, 0,resultData.mPayOrderId, OrderPayActivityWxPrePayidClosure(dialog,this))

    }

    /**
     * Filled by the pay-order and code-check requests; mPayOrderId from here feeds the WeChat,
     * Alipay and SMS-code steps.
     */
    val resultData = YBRPayResultData() //支付相关的参数

    /**
     * Central dispatcher for network results and timer ticks: each what-code selects one UI or
     * payment step, and codes with no branch are ignored.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1072) {
                //token失效，关闭页面
                if ((msg.obj != null)) {
                    ToastHelper.get()?.show(msg.obj as String)
                    // Only the exact login-expired message closes the page. Clearing callbacks
                    // first stops the self-reposting countdown message from touching views after
                    // finish.
                    if ((msg.obj as String == "您的账户登录已过期")) {
                        this.removeCallbacksAndMessages(null)
                        finish(); }
                }
            } else
                if (msg.what == 156) {
                    // Success path for payments that finish without an external SDK; it saves the
                    // order so the success screen can read it from the shared store.
                    ToastHelper.get()?.show("支付成功")
                    var intent = Intent(
                        this@OrderPayActivity,
                        BuySuccessActivity::class.java)
                    SysApplicationImpl.get()
                        .saveData(orderData)
                    intent.putExtra(AppConstants.yuYueFlag, false)
                    intent.putExtra("IntentTrueFormOrder", trueForFromOrder)
                    onPaySuccess()
                    startActivity(intent)
                    finish()
                } else
                    if (msg.what == 192) {
                        // The message object must be a String here, or the cast throws.
                        pay_alipay(
                            this@OrderPayActivity, this, msg.obj as String
                        )
                    } else
                        if (msg.what == 1071) {
                            // Reprices the order, then starts any purchase-limit timers that the
                            // loaded order asks for.
                            this@OrderPayActivity.onRefreshGetOrderPrices()
                            setQiangActivity()
                        } else
                            if (msg.what == 165) {
                                //获得新的支付金额
                                setWollent()
                                // Wallet text, price and default pay-method selection are
                                // refreshed together after new prices arrive; initPriceUIView
                                // depends on the balance and final price just set.
                                setPrice()
                                initPriceUIView()
                            } else
                                if (msg.what == 189) {
                                    //更新抢购文字展示，超时不展示
                                    try {
                                        // mBuyLimitTime holds seconds, so appending three zeros
                                        // turns it into milliseconds, e.g. "120" becomes 120000,
                                        // before comparing with the current time.
                                        var diffTime: Long =
                                            "${orderData.mBuyLimitTime}000".toLong() - Calendar.getInstance().getTimeInMillis()
                                        if (diffTime > 0) {
                                            limit_time!!.setText("(截止时间${TimeFormatUtil.formatMillis(diffTime)})")
                                            // Reposts itself every second while time remains,
                                            // forming a loop that ends only when the deadline
                                            // passes or the handler is cleared.
                                            sendEmptyMessageDelayed(
                                                189,
                                                1000
                                            )
                                        } else {
                                            limit_time!!.setText("")
                                            limit_btn!!.setText("订单关闭")
                                            // Marking the order closed changes the submit button
                                            // and back navigation: both then leave the payment
                                            // flow instead of paying.
                                            orderData.mTrueForClose = "true"
                                        }
                                    } catch (e: Exception) {
                                        if (AppConfig.debugConfig.isDebug()) {
                                            e.printStackTrace()
                                        }
                                    }
                                } else
                                    if (msg.what == 221) {//开始倒计时
                                        var currentTime: String = "${orderData.mCurrentTime}"//秒
                                        var endTime: String = "${orderData.mEndTime}"//秒
                                        // Both values are seconds, taken from the loaded order,
                                        // and drive a separate CountDownTimer that writes to the
                                        // same limit_time label.
                                        startTimer(currentTime, endTime)

                                    } else
                                        if (msg.what == 152) {
                                            // Reached when balance alone covers the order; the
                                            // SMS-code dialog is keyed on the pay order id.
                                            showMessageCode("${resultData.mPayOrderId}")
                                        } else if (msg.what == 131) {
                                            // Picks the external channel from the radio state at
                                            // handling time, not at the time the message was
                                            // posted.
                                            if (radio_alipay!!.isChecked()) {
                                                YBRRequestInstance.getInstance().requestAlipayPay(
                                                    this@OrderPayActivity, this,
                                                    resultData.mPayOrderId, 0
                                                )
                                            } else if (radio_wx!!.isChecked()) {
                                                getWxPrePayid()
                                            }
                                        } else if (msg.what == SDK_PAY_FLAG) {
                                            @Suppress("UNCHECKED_CAST")
                                            val alipayResult = AlipayResult(msg.obj as MutableMap<String, Any?>)
                                            // The status codes are checked on the parsed result,
                                            // and any status other than 9000 only shows a toast,
                                            // so the user stays on this screen.
                                            alipayResult.parse();
                                            /**
                                             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                                             */
                                            val resultStatus = alipayResult.resultStatus()
                                            // 判断resultStatus 为9000则代表支付成功
                                            if (resultStatus == "9000") {
                                                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                                ToastHelper.get()?.show("支付成功")

                                                SysApplicationImpl.get()
                                                    .saveData(orderData)

                                                // Same navigation as the balance-payment success
                                                // branch, so both paths leave the success screen the
                                                // same extras and saved order.
                                                var intent = Intent(
                                                    this@OrderPayActivity,
                                                    BuySuccessActivity::class.java)
                                                SysApplicationImpl.get()
                                                    .saveData(orderData)
                                                intent.putExtra(AppConstants.yuYueFlag, false)
                                                intent.putExtra("IntentTrueFormOrder", trueForFromOrder)
                                                startActivity(intent)
                                                onPaySuccess()
                                                finish()
                                            } else {
                                                // 判断resultStatus 为非9000则代表可能支付失败
                                                // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                                                if (resultStatus == "8000") {
                                                    ToastHelper.get()?.show("支付结果确认中")
                                                } else {
                                                    if (resultStatus == "6001") {//"支付取消"
                                                        ToastHelper.get()?.show("取消支付")
                                                    } else {//其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                                        ToastHelper.get()?.show("支付失败")
                                                    }
                                                }
                                            }
                                        } else
                                            if (msg.what != SDK_CHECK_FLAG && msg.what == 155) {//更新倒计时按钮
                                                if (msg.arg1 == 1) {
                                                    setEditAble(true, null)
                                                } else {
                                                    countCode = 60
                                                    timer?.cancel()
                                                    timer = Timer()
                                                    // Starts after 1 ms and repeats every 1000 ms; the
                                                    // closure receives this activity as its target.
                                                    timer!!.schedule(OrderPayActivityMHandlerHandleMessageClosure1x1(this@OrderPayActivity), 1, 1000)
                                                }
                                            }

        }

    }


    /**
     * 支付成功后的埋点
     */
    private fun onPaySuccess() {
        // Analytics must not block navigation, so any exception is caught and only printed. Prices
        // that don't parse are sent as null through toFloatOrNull.
        try {
            val map = HashMap<String, Any?>()
            map["order_id"] = orderData.mOrderId
            map["order_amount"] = orderData.mTotalPrice?.toFloatOrNull()
            map["order_actual_amount"] = orderData.mOrderFinalPrice?.toFloatOrNull()
            EventTracker.track("payOrder", map)
            ActivityHelper.trackEmpty(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun quit() {
        // A closed order just finishes. Otherwise trueForToOrderDetail decides whether the detail
        // list opens first, with mOrderPosition 2 saved into the shared order so that screen can
        // read it.
        if (orderData.mTrueForClose != null && orderData.mTrueForClose!!.contains("true")) {
            finish();
            return;
        } else {
            if (trueForToOrderDetail) {
                val intent = Intent(this, OrderDetailListActivity::class.java)
                orderData.mOrderPosition = 2
                SysApplicationImpl.get().saveData(orderData)
                startActivity(intent)
                finish()
            } else {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Results with any other request code, or not RESULT_OK, are ignored.
        if (requestCode == requestTrueForAddressSelect) {
            if (resultCode == Activity.RESULT_OK) {
                val address = intent?.getSerializableExtra("address") as YBRAddressData
                // The address is stored on the shared order, and message 142 is then posted to
                // mHandler.
                orderData.setmLogisticsAddressData(address)
                mHandler.sendEmptyMessage(142)
            }
        } else if (requestCode == requestTrueForConponSelect && resultCode == Activity.RESULT_OK) {
            // A coupon result replaces the whole order object, so prices must be fetched again for
            // the new coupon.
            orderData = intent?.getSerializableExtra("YBROrderData") as YBROrderData
            onRefreshGetOrderPrices()
        }
    }

    override fun onBackPressed() {
        quit()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_back_btn -> quit()
            // Row layouts forward taps to their buttons, so onCheckedChanged handles the state
            // change in one place.
            R.id.wallet_layout -> radio_yue!!.performClick()
            R.id.radio_alipay_layout -> radio_alipay!!.performClick()
            R.id.radio_wx_layout -> radio_wx!!.performClick()
            // A closed order either shows the server alert when mAlertType is "1" or opens the
            // order list on tab 2. Otherwise the checked channel is sent along with whether
            // balance is also ticked, and Alipay and WeChat take priority over balance-only.
            R.id.submit_btn ->
            if (orderData.mTrueForClose != null && orderData.mTrueForClose!!.contains("true")) {
                //跳转到 订单列表
                if (orderData.mAlertType == "1") {
                    showAlertInfo(orderData.mAlertInfo)
                } else {
                    val intent = Intent(this, OrderListActivity::class.java)
                    intent.putExtra("intent_flag_ordertab", 2)
                    startActivity(intent)
                    finish()
                }
            } else if (radio_alipay!!.isChecked()) {
                    this.onRefreshGetOrderPayId("alipay", radio_yue!!.isChecked(), false, v)
            } else if (radio_wx!!.isChecked()) {
                SysApplicationImpl.get()
                    .saveData(orderData)
                this.onRefreshGetOrderPayId("wechat", radio_yue!!.isChecked(), false, v)
            } else if (radio_yue!!.isChecked()) {

                this.onRefreshGetOrderPayId("balance", radio_yue!!.isChecked(), false, v)

            } else {
                ToastHelper.get()?.show("请选择支付方式")
            }
        }
    }


    private fun showAlertInfo(
        alertInfo: YBRAlertInfoData
    ) {
        // The message text comes from the argument, while both button labels and the confirm
        // action are read from orderData.mAlertInfo and mAlertSureAction.
        val dialog: CustomDialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false)
        dialog.setMessage(alertInfo.mNoticeContent)
        dialog.setNegativeText(orderData.mAlertInfo.mCancelBtn)
        dialog.setNegativeListener { dialog.dismiss() }
        dialog.setPositiveText(orderData.mAlertInfo.mSureBtn)
        dialog.setPositiveListener {
            dialog.dismiss()
            var type1: String? = orderData.mAlertSureAction.mType
            // Confirming jumps by the server-provided action type and then closes this screen.
            flatJump( this, false, false, type1, orderData.mAlertSureAction )
            this.finish()
        }
        dialog.show();
    }

    /**
     * 取消订单的对话框
     */
    internal fun showDialog(message: String, orderId: View) {
        // The dialog's own message text doubles as the cancellation reason sent with the delete
        // request.
        val dialog: CustomDialog = CustomDialog.create(this, EnumDialog.btn_text2plus, false)
        dialog.setMessage(message)

        dialog.setNegativeText("不愿意，取消订单")
        dialog.setNegativeListener {
            dialog.dismiss()
            this.requestDeleteOrderByID(message)
        }
        dialog.setPositiveText("OK，继续支付")

        // Continuing with balance selected and nothing left for an external channel (mFinalPrice
        // parses to 0) goes to SMS verification through 152. Every other case goes to the external
        // channel through 131.
        dialog.setPositiveListener {
            dialog.dismiss()
            if (radio_yue!!.isChecked) {
                if (orderData.mFinalPrice?.toFloatOrNull() == 0f) {
                    mHandler.obtainMessage(152).sendToTarget()
                } else
                    mHandler.obtainMessage(131, orderId).sendToTarget()

            } else {
                mHandler.obtainMessage(131, orderId).sendToTarget()
            }
        }
        dialog.show()
    }

    /**
     * Calling setChecked on another button fires this listener again. The isChecked guards stop
     * that recursion, and in single-choice mode unticking balance forces Alipay on unless WeChat
     * is already checked, so a method always stays selected.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.radio_yue -> {
                if (isChecked) {
                    checkedId = buttonView.id
                    if (trueForSingleChoose) {
                        if (radio_wx!!.isChecked()) radio_wx!!.setChecked(false)
                        if (radio_alipay!!.isChecked()) radio_alipay!!.setChecked(false)

                    }
                } else {
                    if (trueForSingleChoose) {
                        if (!radio_wx!!.isChecked()) radio_alipay!!.setChecked(true)
                    }
                }
                setBottomPriceUI()
            }
            // Alipay and WeChat always exclude each other. Balance is removed only in
            // single-choice mode; otherwise it can stay checked alongside either one.
            R.id.radio_alipay -> if (isChecked) {
                checkedId = buttonView.id
                if (radio_wx!!.isChecked()) radio_wx!!.setChecked(false)
                if (trueForSingleChoose) {
                    if (radio_yue!!.isChecked) radio_yue!!.setChecked(false)
                }
                setBottomPriceUI()
            }

            R.id.radio_wx -> {
                if (isChecked) {
                    checkedId = buttonView.id
                    if (radio_alipay!!.isChecked) radio_alipay!!.setChecked(false)
                    if (trueForSingleChoose) {
                        if (radio_yue!!.isChecked) radio_yue!!.setChecked(false)
                    }
                }
                setBottomPriceUI()
            }
            // Triggers a close-order request through the shared handler.
            R.id.sendCloseDor_btn -> YBRRequestInstance.getInstance()
                .requestCloseOrder(this, this.mHandler, orderData, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call; initBottomView also needs it before
        // getPayPageAll can trigger handler messages that touch the radio views.
        setContentView(R.layout.order_pay_layout)
        StatusBarUtil.setLightMode(this, true)

        val title_tv = this.findViewById<TextView>(R.id.title)
        val title_back_btn = this.findViewById<TextView>(R.id.title_back_btn)
        ViewClickBinder.bind(title_back_btn, this)
        bottom_layout = this.findViewById<View>(R.id.bottom_layout)
        order_time_notice = this.findViewById<View>(R.id.order_time_notice)
        order_price = this.findViewById(R.id.order_price)
        yue_shouldpay_title = this.findViewById(R.id.yue_shouldpay_title)
        other_shouldpay_title = this.findViewById(R.id.other_shouldpay_title)
        shouldpay_title_plus = this.findViewById(R.id.shouldpay_title_plus)//应付金额 底部的加号
        submit_btn = this.findViewById(R.id.submit_btn)
        ViewClickBinder.bind(submit_btn, this)
        limit_time = this.findViewById(R.id.limit_time)
        limit_btn = this.findViewById(R.id.limit_btn)
        title_tv.setText("订单支付")
        // The WeChat API object and PayReq are created once per activity and reused by genPayReq.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null)
        req = PayReq()
        msgApi.registerApp(AppConfig.debugConfig.appId())
        // Reads the order that the previous screen saved into the application store; this screen
        // writes the same object back before navigating on.
        orderData = SysApplicationImpl.get()
            .getData(YBROrderData::class.java)
        trueForFromOrder = this.getIntent().getBooleanExtra("IntentTrueFormOrder", false)
        trueForToOrderDetail = this.getIntent().getBooleanExtra("trueForToOrderDetail", false)
        orderData.isTrueForFromOrder = trueForFromOrder
        //初始化底部
        initBottomView()
        // The bottom pay bar stays in its layout default unless mCouldPay is "1".
        if (orderData.mCouldPay == "1") bottom_layout.setVisibility(View.VISIBLE)

        this.getPayPageAll()
    }


    protected fun initBottomView() {
        // Binds the pay-method rows and buttons. Row clicks go to onClick, and checked changes go
        // to onCheckedChanged.
        wallet_layout = findViewById<LinearLayout>(R.id.wallet_layout);
        ViewClickBinder.bind(wallet_layout!!, this)
        radio_wx = this.findViewById<RadioButton>(R.id.radio_wx)
        radio_yue = this.findViewById<CheckBox>(R.id.radio_yue)
        radio_yue!!.setOnCheckedChangeListener(this)
        radio_yue_count = this.findViewById(R.id.radio_yue_count)
        yue_shouldpay = this.findViewById(R.id.yue_shouldpay)
        other_shouldpay = this.findViewById(R.id.other_shouldpay)

        radio_wx!!.setOnCheckedChangeListener(this)
        radio_alipay = this.findViewById<RadioButton>(R.id.radio_alipay)
        radio_alipay_layout = this.findViewById<View>(R.id.radio_alipay_layout)
        ViewClickBinder.bind(radio_alipay_layout, this)
        radio_wx_layout = this.findViewById<View>(R.id.radio_wx_layout)
        ViewClickBinder.bind(radio_wx_layout, this)

        radio_alipay!!.setOnCheckedChangeListener((this))
    }

    /**
     * 获取订单选择优惠券，地址选择后的计算需要的数据
     */
    fun getPayPageAll() {
        // Without a login the screen closes right away, because no page data can be fetched.
        if (!checkLogin()) {
           finish()
            return
        }
        val mHandler = mHandler;
        val map = HashMap<String,Any>();
        // Hands the handler, order and charge list to the pay-page request.
        YBRRequestInstance.getInstance().requestPayPageAll(this, mHandler, map, orderData, mChargeData
        )

    }


    //填充数据
    fun setPrice() {
        order_price!!.setText(orderData.mOrderFinalPrice)
    }


    //钱包
    private fun setWollent() {

        try {
            if (orderData.mBalance != null) {
                // Skipped when mBalance is null; any view error is caught and printed only in
                // debug builds.
                radio_yue_count!!.setText("可用余额 ¥${orderData.mBalance}" + "")

            }
        } catch (e: Exception) {

            if (AppConfig.debugConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }

    private fun setQiangActivity() {
        try {

            // The purchase-limit countdown starts only when mBuyLimitFlag equals "是" and a limit
            // time exists. The end-time countdown needs both mEndTime and mCurrentTime. Both first
            // fire after one second.
            if (orderData.mBuyLimitFlag != null) {
                if (orderData.mBuyLimitFlag == "是") {
                    if (orderData.mBuyLimitTime != null) {
                        mHandler.sendEmptyMessageDelayed(
                            189,
                            1000
                        )
                        order_time_notice.setVisibility(View.VISIBLE)
                    }
                }
            }

            if (orderData.mEndTime != null
            ) {
                if (orderData.mCurrentTime != null) {
                    mHandler.sendEmptyMessageDelayed(
                        221,
                        1000
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    var countDownTimer: CountDownTimer? = null
    private fun startTimer(currentTime: String, endTime: String) {
        // Cancels any running timer, so repeated 221 messages restart the countdown instead of
        // stacking timers.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        val endSeconds = endTime.toLong()
        val currentSeconds = currentTime.toLong()
        // The result is in milliseconds despite the name: end 1000 and current 940 give 60000 ms,
        // ticking once per second.
        val diffSeconds = 1000 * (endSeconds - currentSeconds)

        val timer = object : CountDownTimer(
            diffSeconds,
            1000
        ) {
            override fun onTick(l: Long) {
                updateTextView(l / 1000)
            }

            // On expiry it does the same as the 189 loop: it clears the label, shows the closed
            // text and marks the order closed.
            override fun onFinish() {
                limit_time!!.setText("")
                limit_btn!!.setText("订单关闭")
                orderData.mTrueForClose = "true"
            }

        }
        timer.start()
        countDownTimer = timer
    }

    private fun updateTextView(totalSeconds: Long) {
        val str: String = TimeFormatUtil.formatSeconds(totalSeconds)
        // The label uses characters 4–5 and 6–7 of the formatted text as two fields joined by a
        // colon. Shorter strings are skipped so substring cannot throw.
        if (str.length < 8) return;
        limit_time!!.setText("(截止时间${str.substring(4, 6)}:${str.substring(6, 8)})")
    }

    private fun setBottomPriceUI() {
        try {
            // With balance ticked, the balance line shows the smaller of the balance and the order
            // price. Balance 80 with price 50 shows ¥50; balance 30 with price 50 shows ¥30.
            if (radio_yue!!.isChecked) {
                yue_shouldpay.setVisibility(View.VISIBLE)
                yue_shouldpay_title!!.setVisibility(View.VISIBLE)
                val balance = FloatUtil.parseFloat(orderData.mBalance)//安全转换
                val balanceFinalPrice =
                    balance - FloatUtil.parseFloat(orderData.mOrderFinalPrice)//此处不能用最终应支付金额
                if (balanceFinalPrice > 0) {
                    yue_shouldpay.setText("¥${orderData.mOrderFinalPrice}")
                } else {
                    yue_shouldpay.setText("¥${orderData.mBalance}")
                }
            } else {
                yue_shouldpay.setVisibility(View.GONE)
                yue_shouldpay_title!!.setVisibility(View.GONE)
            }
            // The plus sign appears only when balance is combined with Alipay or WeChat.
            if (radio_alipay!!.isChecked || radio_wx!!.isChecked) {
                if (radio_yue!!.isChecked) {
                    shouldpay_title_plus!!.setVisibility(View.VISIBLE);
                } else {
                    shouldpay_title_plus!!.setVisibility(View.GONE);
                }

            } else {
                shouldpay_title_plus!!.setVisibility(View.GONE);
            }

            if (radio_alipay!!.isChecked || radio_wx!!.isChecked) {
                other_shouldpay_title!!.setText(
                    if (radio_alipay!!.isChecked)
                        "支付宝:"
                    else
                        "微信:"
                )
                // With balance ticked, the external channel shows mFinalPrice, the amount left
                // after balance; otherwise it shows the full order price.
                if (radio_yue!!.isChecked) {
                    other_shouldpay!!.setText("¥${orderData.mFinalPrice}")
                } else {
                    other_shouldpay!!.setText("¥${orderData.mOrderFinalPrice}")
                }
            } else {
                other_shouldpay!!.setText("")
                other_shouldpay_title!!.setText("")
            }


        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }

    //初始化默认UI
    private fun initPriceUIView() {
        // Sets default pay methods from balance and price. Balance 30 with price 50 gives combined
        // mode; balance 80 with price 50, or balance 0, gives single-choice mode.
        try {
            if (orderData.mOrderFinalPrice != null) {
                val balance = FloatUtil.parseFloat(orderData.mBalance)//安全转换
                val shouldpay = orderData.mOrderFinalPrice!!.toFloat()
                val balanceFinalPrice = balance - shouldpay
                trueForSingleChoose =
                    if (balance > 0 && balanceFinalPrice < 0) false else true
                // A balance below 1 marks the checkbox selected, while it is checked and clickable
                // only when the balance is above 0. A balance of 0.5 meets all three conditions.
                radio_yue!!.setSelected(balance < 1)
                radio_yue!!.setChecked(balance > 0)
                radio_yue!!.setClickable(balance > 0)
                wallet_layout!!.setClickable(balance > 0)

                if (!orderData.mOrderFinalPrice.isNullOrEmpty()) {
                    // A zero or negative price is payable from balance even with no money in the
                    // wallet, so the checkbox is made clickable again and ticked when no external
                    // channel is chosen.
                    if (!(FloatUtil.parseFloat(orderData.mOrderFinalPrice!!) > 0)) {
                        radio_yue!!.setSelected(false)//仅展示用
                        radio_yue!!.setClickable(true)//但实际可点击
                        wallet_layout!!.setClickable(true)
                        //支付默认状态
                        if (!radio_alipay!!.isChecked && !radio_wx!!.isChecked) {
                            radio_yue!!.setClickable(true)
                            radio_yue!!.setChecked(true)
                        }

                    } else {

                        if (balance > 0) {
                            if (!radio_alipay!!.isChecked && !radio_wx!!.isChecked) {
                                radio_yue!!.setClickable(true)
                                radio_yue!!.setChecked(true)
                            }
                        }
                        // Single-choice mode keeps exactly one method. Balance wins if ticked;
                        // otherwise Alipay is the default unless WeChat is already checked.
                        if (trueForSingleChoose) {
                            //单选
                            if (radio_yue!!.isChecked) {
                                radio_alipay!!.setChecked(false)
                                radio_wx!!.setChecked(false)
                                checkedId = R.id.radio_yue
                            } else {
                                if (!radio_wx!!.isChecked) {
                                    radio_alipay!!.setChecked(true)
                                    checkedId = R.id.radio_alipay
                                } else {
                                    checkedId = R.id.radio_wx
                                }
                            }

                        } else {
                            //非单选 ---支付宝可以 和余额叠加
                            if (!radio_wx!!.isChecked) {
                                radio_alipay!!.setChecked(true)
                                checkedId = R.id.radio_alipay
                            } else {
                                if (radio_wx!!.isChecked) {
                                    radio_alipay!!.setChecked(false)
                                    checkedId = R.id.radio_wx
                                }
                            }
                        }
                    }
                }

            }
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug()) {
                e.printStackTrace()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Both countdown sources are stopped so no tick reaches views after destroy, and the
        // WeChat API is detached from this context.
        countDownTimer?.cancel()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        msgApi.detach()
        if (req != null) {
            req = null
        }
        mChargeData.clear()
    }


    override fun onPanelClosed(featureId: Int, menu: Menu) {
        super.onPanelClosed(featureId, menu)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 获取支付订单号
     */
    fun onRefreshGetOrderPayId(type: String?, trueForYue: Boolean, trueForBecomeVIp: Boolean, view: View?) {

        // Returns without any dialog or request when checkLogin fails.
        if (!checkLogin()) {
            return
        }

        val dialog = CustomDialog.create(this, EnumDialog.progress, false)
        dialog.show()

        val lifecycle = getLifecycle()
        // trueForYue tells the server to take balance first. The response fills resultData, and
        // the closure gets the dialog, this activity and the tapped view.
        YBROrderProductRequests.requestGetPayOrder(
            lifecycle,
            type,
            trueForYue,
            trueForBecomeVIp,
            orderData, resultData, OrderPayActivityOnRefreshGetOrderPayIdClosure(dialog, this, view)
        )
    }

    /**
     * 重新获取订单价格
     */
    fun onRefreshGetOrderPrices() {
        // Submit stays disabled while prices load, so payment can't start on stale prices. Both
        // callbacks re-enable it.
        submit_btn.setClickable(false)
        val lifecycle = getLifecycle()
        YBROrderProductRequests.requestGetOrderPrices(
            lifecycle, orderData, true, object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    submit_btn.setClickable(true)
                    if (errMessage == "您的账户登录已过期") {
                        finish()
                    }
                    ToastHelper.get()?.show(errMessage)
                }

                override fun OnSuccess() {
                    submit_btn.setClickable(true)
                    // Success routes through handler code 165, so wallet, price and pay-method
                    // defaults refresh together.
                    mHandler.sendEmptyMessage(165)
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * 删除当前订单
     */
    fun requestDeleteOrderByID(reason: String?) {

        val lifecycle = getLifecycle()
        // Finishing on success leaves the payment screen for the cancelled order; the
        // expired-login error also finishes before the toast shows.
        YBROrderRequests.requestDeleteOrderByID(
            lifecycle, orderData, reason,object : RequestCallback(){
                override fun OnFailure(errMessage: String) {
                    if (errMessage == "您的账户登录已过期") {
                        finish()
                    }
                    ToastHelper.get()?.show(errMessage)
                }

                override fun OnSuccess() {
                    ToastHelper.get()?.show("取消订单成功")
                    finish()
                }

            }

        )
    }


    //验证码倒计时
    private var countCode = 0

    val timeHandler: Handler =
        object : Handler() {
            override fun handleMessage(msg: Message) {
                // Each 101 message takes one step: from 60, the label shows 59s down to 1s, and
                // the next message cancels the Timer and restores the default button text.
                if (msg.what == 101) {
                    if (countCode > 1) {
                        countCode--
                        if (this@OrderPayActivity.get_checkcode_btn != null) {
                            this@OrderPayActivity.setEditAble(false, countCode.toString() + "s")
                        }
                    } else {
                        if (this@OrderPayActivity.timer != null) {
                            this@OrderPayActivity.timer!!.cancel()
                        }
                        this@OrderPayActivity.setEditAble(true, null)
                    }
                }
            }
        }


    /**
     * 展示验证码对话框
     */
    private fun showMessageCode(prePayId: String) {

        // Not cancelable by back or outside touch, so the dialog closes only through its two
        // buttons.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val dialogLayout =
            LayoutInflater.from(this).inflate(R.layout.alert_dialog_check_messagecode, null)
        val common_alert_position = dialogLayout.findViewById<Button>(R.id.positiveBtn)

        // The button must be assigned before code 155 is posted, because setEditAble dereferences
        // it with !!.
        get_checkcode_btn=dialogLayout.findViewById(R.id.get_checkcode_btn)
        get_checkcode_btn!!.setOnClickListener { requestGetCheckCode(prePayId) }
        // Starts the 60-second resend lock as soon as the dialog opens, with arg1 left at 0.
        mHandler.obtainMessage(155).sendToTarget()
        val cancelListener = View.OnClickListener { dialog.dismiss() }

        val common_alert_negative = dialogLayout.findViewById<Button>(R.id.negativeBtn)
        val message = dialogLayout.findViewById<EditText>(cn.udesk.R.id.message)
        common_alert_position.setOnClickListener {
            // An empty field keeps the dialog open. Past this check the code is always non-empty,
            // so the fallback to an empty string is never used.
            if (message.text.toString().length < 1) {
                ToastHelper.get()?.show("请输入短信验证码")
                return@setOnClickListener
            } else {
                dialog.dismiss()
                val code = if ((message.text.toString().length > 0)) message.text.toString() else ""
                this@OrderPayActivity.requestCheckMessageCode(orderData, prePayId, code)
            }
        }
        common_alert_negative.setOnClickListener(cancelListener)
        dialog.show()
        // The content is set after show(), so the window with its transparent background exists
        // first.
        dialog.setContentView(dialogLayout)
    }


    /**
     * 验证码按钮是否可以点击及其文字
     */
    fun setEditAble(flag: Boolean, text: String?) {
        // Assumes showMessageCode has already assigned the button, and throws otherwise.
        get_checkcode_btn!!.setClickable(flag)
        if (text == null) {
            get_checkcode_btn!!.setText(R.string.get_check_code)
        } else {
            get_checkcode_btn!!.setText(text)

        }
    }


    //重新获取支付时的验证码
    private fun requestGetCheckCode(prePayId: String) {

        var lifecycle: Lifecycle = getLifecycle()
        YBRWalletDataRequests.requestGetCheckCode(
            lifecycle, orderData, prePayId,
            object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    // On failure the button is re-enabled right away, so the user can retry
                    // without waiting out a countdown.
                    setEditAble(true, null)
                    ToastHelper.get()?.show(errMessage)
                }

                override fun OnSuccess() {
                    // Success restarts the 60-second lock through handler code 155.
                    this@OrderPayActivity.mHandler.obtainMessage(155).sendToTarget()
                }


            }
        )

    }

    //核验验证码
    private fun requestCheckMessageCode(
        orderData: YBROrderData,
        prePayId: String,
        payCode: String
    ) {
        // The progress dialog is passed to the closure with this activity, and resultData is
        // passed to the request to receive the verification result.
        val custom: CustomDialog = CustomDialog.create(this, EnumDialog.progress, false)
        custom.show()
        val lifecycle = getLifecycle()
        YBRWalletDataRequests.requestCheckMessageCode(
            lifecycle, orderData, prePayId, payCode, resultData,
            OrderPayActivityRequestCheckMessageCodeClosure(custom, this)
        )
    }

}
