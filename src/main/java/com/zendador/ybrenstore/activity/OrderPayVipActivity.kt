/*
 * Shows the amount due for a VIP or coupon order and lets the user pay it with Alipay or WeChat
 * Pay. The order object is read from the application-wide slot in onCreate, and every later step
 * dereferences it with !!, so it must be stored before this screen opens. Submit either asks for
 * an Alipay order, whose messages come back through mHandler, or fetches WeChat prepay fields and
 * turns them into a PayReq sent through msgApi. After a successful Alipay result, the screen opens
 * a result page and finishes.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBRVipInfoData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.DebugFlags as AppConfigure
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.alipay.AlipayResult
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.Timer
import java.util.TimerTask

class OrderPayVipActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Created in onCreate, so genPayReq and onDestroy throw UninitializedPropertyAccessException
     * if they run before it.
     */
    private lateinit var msgApi: IWXAPI
    private var other_shouldpay_title: TextView? = null
    private var price_title: TextView? = null
    private var other_shouldpay: TextView? = null
    private var price: TextView? = null
    private var radio_alipay: RadioButton? = null
    private var radio_wx: RadioButton? = null
    private lateinit var submit_btn: View
    /**
     * Only set in onCreate, and each later use goes through !!, so a missing object fails at the
     * first read.
     */
    private var vipInfoData: YBRVipInfoData? = null
    /**
     * Only message 155 creates this, and onDestroy cancels it.
     */
    private var timer: Timer? = null
    /**
     * Passed to requestAlipay, so Alipay progress and results arrive here on the Looper of the
     * thread that built the activity.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // msg.obj must be a String here, or the cast throws ClassCastException.
                192 -> pay_alipay(this@OrderPayVipActivity, this, msg.obj as String)
                189, 152 -> {
                }
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = AlipayResult(msg.obj as MutableMap<String, Any?>)

                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastHelper.getInstance()?.show("支付成功")
                        // Interface type 4 opens a WebView with the result HTML, and any other
                        // type, for example 3, opens CouponPaySuccessActivity with the whole order
                        // object. Both branches finish this screen.
                        if (vipInfoData!!.getmInterfaceType() == 4){
                            startActivity(Intent(this@OrderPayVipActivity, WebViewActivity::class.java).apply {
                                putExtra("IntentSerialObject", vipInfoData!!.getmPayResultHtml())
                            })
                            finish()
                        }else{
                            startActivity(Intent(this@OrderPayVipActivity, CouponPaySuccessActivity::class.java).apply {
                                putExtra("IntentSerialObject", vipInfoData)
                            })
                            finish()
                        }
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // No navigation happens for 8000, 6001 or failure, so the user stays
                            // here and can submit again.
                            ToastHelper.getInstance()?.show("支付结果确认中")

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastHelper.getInstance()?.show("取消支付")
                        } else {
                            // 其他值视为支付失败
                            ToastHelper.getInstance()?.show("支付失败")
                        }
                    }
                }
                SDK_CHECK_FLAG -> {
                }
                155 -> {
                    // 首先判断数据是否有错误~!!
                    val arg1 = msg.arg1
                    // An arg1 of 1 leaves any running timer untouched.
                    if (arg1 != 1) {
                        // Each arrival of message 155 with a valid arg1 cancels any earlier Timer
                        // and creates a new one.
                        timer?.cancel()
                        timer = Timer()
                        // The first tick comes after 1 ms and then every 1000 ms, on the Timer's
                        // own background thread, so it goes through timeHandler to reach the
                        // Looper.
                        timer!!.schedule(object : TimerTask() {
                            override fun run() {
                                // 每秒向 timeHandler 发送一次消息
                                timeHandler.sendEmptyMessage(101)
                            }
                        }, 1, 1000)
                    }
                }
            }
        }
    }

    /**
     * Gets the ticks posted by the timer started for message 155.
     */
    internal val timeHandler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                101 -> {
                }
            }
        }
    }

    /**
     * Fills the single req created in onCreate, so calling this before onCreate throws on req!!.
     * The parameter order must match the order in which getWxPrePayid reads dataArgus.
     */
    fun genPayReq(prepayId: String, nonceStr: String, sign: String, timestamp : String){

        req!!.appId = AppConfigure.APP_ID
        req!!.partnerId = AppConfigure.PARTNER_ID
        req!!.prepayId = prepayId
        req!!.packageValue = "Sign=WXPay"
        req!!.nonceStr = nonceStr
        req!!.timeStamp = timestamp
        req!!.sign = sign
        msgApi.registerApp(AppConfigure.APP_ID)
        msgApi.sendReq(req)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This screen finishes only when both request code 10 and the custom result code match.
        if (requestCode == requestTrueForAddressSelect) {
            if (resultCode == REQ_THEN_FINISH_RESULT) {
                finish()
            }
        }
    }

    private fun getWxPrePayid() {
        // checkLogin(true) decides alone whether the request is sent, and a false result leaves no
        // dialog showing.
        if (!checkLogin(true)) return
        var dialog = CustomDialog.create(this@OrderPayVipActivity, EnumDialog.progress, false)
        dialog.show()
        YBROrderProductRequests.requestWxPayByOrderId(this@OrderPayVipActivity. getLifecycle(), vipInfoData!!.getmInterfaceType(), vipInfoData!!.getmPayOrderId(), object : RequestCallback(){
            override fun OnFailure(errMessage: String) {
                dialog.dismiss()
                // Only this exact message closes the screen, and the toast still shows afterwards.
                if (errMessage == "您的账户登录已过期"){
                    finish()
                }
                ToastHelper.getInstance()?.show(errMessage)
            }

            override fun OnSuccess() {
                dialog.dismiss()
                // The first four entries of dataArgus are taken by position as prepayId, nonceStr,
                // sign and timestamp.
                genPayReq(dataArgus[0],dataArgus[1],dataArgus[2],dataArgus[3])

            }
        })
    }

    private var req: PayReq? = null

    /**
     * Keeps the two buttons exclusive by hand. Checking one unchecks the other, which calls this
     * listener again with isChecked false, and that call changes nothing. The title follows the
     * most recently checked button.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.radio_alipay -> {
                if (isChecked) {
                    if (radio_wx!!.isChecked) {
                        radio_wx!!.isChecked = false
                    }
                    other_shouldpay_title!!.text = "支付宝:"
                }
            }
            R.id.radio_wx -> {
                if (isChecked) {
                    if (radio_alipay!!.isChecked) {
                        radio_alipay!!.isChecked = false
                    }
                    other_shouldpay_title!!.text = "微信:"
                }
            }

        }

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back ->
                finish()
            R.id.submit_btn -> {
                if (radio_alipay!!.isChecked) {
                    // The Alipay request gets mHandler, so its outcome is handled in handleMessage
                    // and not here.
                    YBRRequestInstance.requestAlipay(this, mHandler, vipInfoData!!.getmPayOrderId(), vipInfoData!!.getmInterfaceType())
                } else if (radio_wx!!.isChecked) {
                    // The order object is stored back in the application-wide slot before the
                    // WeChat prepay request starts.
                    SysApplicationImpl.getInstance().objectData = vipInfoData
                    getWxPrePayid()
                } else {
                    ToastHelper.getInstance()?.show("请选择支付方式")
                }
            }
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.order_pay_vip_layout)
        StatusBarUtil.setStatusBarMode(this,true)
        // msgApi is created before any click handler can run, because genPayReq and onDestroy
        // depend on it.
        msgApi = WXAPIFactory.createWXAPI(this.applicationContext, AppConfigure.APP_ID)

        val tvTitle = findViewById<View>(R.id.title) as TextView


        val back = findViewById<View>(R.id.back)
        ViewClickBinder.bindClick(back,this)


        other_shouldpay_title = findViewById<View>(R.id.other_shouldpay_title)  as TextView
        price_title = findViewById<View>(R.id.price_title)   as TextView
        other_shouldpay = findViewById<View>(R.id.other_shouldpay)   as TextView

        price = findViewById<View>(R.id.price) as TextView


        radio_alipay = findViewById<View>(R.id.radio_alipay) as RadioButton
        radio_wx= findViewById<View>(R.id.radio_wx) as RadioButton
        submit_btn=  findViewById<View>(R.id.submit_btn)
        ViewClickBinder.bindClick(submit_btn,this)

        tvTitle.text = "订单支付"


        // Created once per screen and reused by every genPayReq call.
        req = PayReq()
        msgApi.registerApp(AppConfigure.APP_ID)


        // Read after the views are bound and before the amount labels are filled.
        vipInfoData = SysApplicationImpl.getInstance().getObjectData(YBRVipInfoData::class.java)

        // Both labels show the same amount with a yuan sign, for example "￥99" for an amount of
        // 99.
        other_shouldpay!!.text = "￥" + vipInfoData!!.getmAmount()
        price!!.text = "￥" + vipInfoData!!.getmAmount()
        // The listeners are attached after the labels are set, so the payment title only changes
        // once the user picks a method.
        radio_alipay!!.setOnCheckedChangeListener(this)
        radio_wx!!.setOnCheckedChangeListener(this)
        // Interface types 3 and 4 label the amount as the payment amount, and any other type
        // labels it as the order amount.
        if (vipInfoData!!.getmInterfaceType() == 3){
            price_title!!.text = "支付金额："
        } else{
            if (vipInfoData!!.getmInterfaceType() == 4) {
                price_title!!.text = "支付金额："
            } else {
                price_title!!.text = "订单金额："
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        msgApi.detach()
        // Cancelling the timer stops further ticks from reaching timeHandler after the screen is
        // gone.
        timer?.cancel()
        timer = null
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        private val SDK_CHECK_FLAG = 2
        /**
         * onActivityResult compares against this request code.
         */
        private val requestTrueForAddressSelect = 10
        // Its value is not in the sources; this screen starts no activity for a result.
        private val REQ_THEN_FINISH_RESULT = Activity.RESULT_FIRST_USER
    }

}
