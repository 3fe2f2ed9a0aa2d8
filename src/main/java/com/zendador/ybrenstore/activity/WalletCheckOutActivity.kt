/*
 * Lets a logged-in user withdraw wallet balance to a bank card, confirmed by an SMS code. onCreate
 * builds the form, loads bank suggestions and shows a warning, and every onResume reloads the
 * available balance into countMash. The submit button checks the form against that balance and
 * opens a code dialog. Each successful code request starts a countdown: a Timer task posts ticks
 * to timeHandler, which relabels the dialog's code button and later re-enables it. Confirming the
 * code sends the withdrawal and closes the screen on success, while onDestroy stops the timer and
 * drops queued messages.
 */
package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.parseFloat
import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.AmountInputFilter
import com.zendador.ybrenstore.util.BankCardValidator
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper

import java.util.Timer
import java.util.TimerTask

class WalletCheckOutActivity : BaseActivity(), View.OnClickListener {

    private lateinit var wallet_checkout_bankcode:EditText
    private lateinit var wallet_checkout_bankname: AutoCompleteTextView
    private lateinit var wallet_checkout_city:EditText
    private lateinit var wallet_checkout_count:EditText

    private var get_checkcode_btn: TextView?=null
    private var wallet_count_cash_count:TextView?=null
    /**
     * Available balance as text, taken from the wallet request; it stays null until that request
     * succeeds, and onClick refuses every amount while it is null.
     */
    var countMash:String?=null

    private var wallet_checkout_name: EditText?=null

    private val bankMap: MutableMap<String,Any> = HashMap() //机构码 对 银行名称
    private val bankValueMap: MutableMap<String,Any> = HashMap() //银行名称 对 机构码

    var arrayAapter:ArrayAdapter<String>?=null

    //间隔被点击时长
    private var timer:Timer?=null
    /**
     * Seconds left on the SMS countdown; set to 60 when a code is sent and lowered by timeHandler
     * on each tick.
     */
    private var countCode:Int = 0
    /**
     * Message 155 drives the SMS button: arg1 1 re-enables it, and any other arg1 starts the
     * countdown, which is the case for obtainMessage(155) because it leaves arg1 at 0.
     */
    override var mHandler: Handler = object:Handler(){
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                155 -> {
                    when (msg.arg1) {
                        1 -> { // restore the button
                            setEditAble(true,null)
                        }

                        else -> { // start the countdown
                            countCode = 60
                            // A cancelled Timer cannot be scheduled again, so a fresh one is made;
                            // cancelling the old one first keeps a second code request from
                            // running two countdowns on the same counter.
                            timer?.cancel()
                            timer = Timer()
                            // Ticks start after 1 ms and repeat every 1000 ms on the timer's own
                            // thread.
                            timer!!.schedule(CountdownTask(this@WalletCheckOutActivity),1, 1000)
                        }
                    }
                }
            }
        }
    }

    //获取短信验证
   private fun requestGetCheckCode(){
        // Asks the server to send the withdrawal SMS; success starts the countdown through message
        // 155, and failure leaves the button clickable and shows the server's message.
        val callback = object: RequestCallback() {
            override fun OnSuccess() {
                mHandler.obtainMessage(155).sendToTarget()
            }

            override fun OnFailure(errMessage: String) {
                setEditAble(true,null)
                ToastHelper.getInstance()?.show(errMessage)
            }
        }
        YBRWalletDataRequests.sendWithdrawSms(lifecycle,callback)
    }

    /**
     * Refreshes the balance shown on the form; returns quietly when checkLogin(false) fails.
     */
    private fun requestWolletById(){
        if(!checkLogin(false)) return

        val callback:RequestCallback = object :RequestCallback(){
            override fun OnSuccess() {
                // The balance is the second entry of the callback's dataArgus.
                val money = dataArgus[1]

                countMash = money

                if(this@WalletCheckOutActivity!=null && wallet_count_cash_count!=null){
                    wallet_count_cash_count!!.text = "$countMash 元"
                }
            }

            override fun OnFailure(errMessage: String) {
                if(errMessage == "您的账户登录已过期"){
                }
                ToastHelper.getInstance()?.show(errMessage)
            }
        }
        YBRWalletDataRequests.requestGetWalletInfoById(lifecycle,callback)
    }

    /**
     * Loads bank names as suggestions for the bank-name field; bankMap and bankValueMap go to
     * getBankInfo with the callback, and the card-number watcher later looks up bankMap.
     */
    private fun requestBankData(){
        if(!checkLogin(false)) return

        val callback:RequestCallback = object :RequestCallback(){
            override fun OnSuccess() {
                arrayAapter = ArrayAdapter(this@WalletCheckOutActivity,R.layout.checkout_hint_layout,dataArgus)
                wallet_checkout_bankname.setAdapter(arrayAapter)
            }

            override fun OnFailure(errMessage: String) {
                ToastHelper.getInstance()?.show(errMessage)
            }
        }
        YBRWalletDataRequests.getBankInfo(lifecycle,bankMap,bankValueMap,callback)
    }

    /**
     * Shows a progress dialog and sends the withdrawal; WithdrawApplyCallback closes that dialog
     * on either outcome.
     */
    private fun requestWithdrawApply(tAmount:String,tFullName:String,tCard:String,
                                     tBankName:String,checkCode:String,cityName:String){
        if(!checkLogin(false)) return
        val dialog = CustomDialog.create(this@WalletCheckOutActivity, EnumDialog.progress, false)
        dialog.show()
        YBRWalletDataRequests.requestWithdrawApply(lifecycle,tAmount,tFullName,tCard,tBankName,
            checkCode,cityName, WithdrawApplyCallback(dialog,this@WalletCheckOutActivity))
    }


    /**
     * Builds a new SMS-code dialog each time the form passes validation. It stores the dialog's
     * code button in get_checkcode_btn, which setEditAble and timeHandler update, and requests a
     * code at once, before the dialog is shown.
     */
    private fun showMessageCode(){
        val dialog = Dialog(this)
        //去掉dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // A transparent window background leaves only the inflated layout visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var inflate = LayoutInflater.from(this).inflate(R.layout.alert_dialog_checkout_messagecode, null)

        val positiveBtn = inflate.findViewById<View>(R.id.positiveBtn) as Button


        //点击获取验证码
        get_checkcode_btn = inflate.findViewById<View>(R.id.get_checkcode_btn) as TextView
        get_checkcode_btn!!.setOnClickListener {
            requestGetCheckCode()
        }

        val negativeBtn = inflate.findViewById<View>(R.id.negativeBtn) as Button
        val message = inflate.findViewById<View>(R.id.message) as EditText

        // An empty code is rejected and the dialog stays open; otherwise the dialog closes and the
        // form is submitted with the code.
        positiveBtn.setOnClickListener{ // 确认按钮点击
            val message_str:String
            if(message.text.toString().length < 1){
                ToastHelper.getInstance()?.show("请输入短信验证码")
                return@setOnClickListener
            }
            dialog.dismiss()
            message_str = if(message.text.toString().isNotEmpty()){
                message.text.toString()
            } else ""
            submitRequestCheckOut(message_str)
        }
        negativeBtn.setOnClickListener {
            dialog.dismiss()
        }
        requestGetCheckCode()
        dialog.show()
        dialog.setContentView(inflate)
    }


    /**
     * Re-reads the form fields that onClick already checked and passes them with the SMS code in
     * the order requestWithdrawApply takes them.
     */
    private fun submitRequestCheckOut(checkCode:String){
        val checkout_count = wallet_checkout_count.text.toString()
        val checkout_name = wallet_checkout_name!!.text.toString()
        val checkout_bankcode = wallet_checkout_bankcode.text.toString()
        val checkout_bankname = wallet_checkout_bankname.text.toString()
        val checkout_bankcity = wallet_checkout_city.text.toString()

        requestWithdrawApply(checkout_count,checkout_name,checkout_bankcode,
            checkout_bankname,checkCode,checkout_bankcity)
    }

    /**
     * Runs on the Timer thread, so it touches no views and only posts message 101 to timeHandler.
     * Swallowing exceptions here matters because an exception thrown from a TimerTask ends the
     * Timer's thread.
     */
    inner class CountdownTask(private val context: WalletCheckOutActivity) : TimerTask(){
        override fun run() {
            try {
                context.timeHandler.obtainMessage(101).sendToTarget()
            }catch (e:Exception){
            }
        }

    }

    /**
     * Holds the progress dialog and the activity it was created for; the activity finishes only on
     * success, so a failure leaves the form filled in.
     */
    private class WithdrawApplyCallback(private val dialog: CustomDialog,
                                        private val activity: WalletCheckOutActivity) : RequestCallback() {
        override fun OnSuccess() {
            dialog.dismiss()
            activity.finish()
        }

        override fun OnFailure(errMessage: String) {
            dialog.dismiss()
            ToastHelper.getInstance()?.show(errMessage)
        }
    }

    /**
     * Sets whether the SMS button accepts clicks; a null label restores the get_check_code text,
     * otherwise the given text is shown. get_checkcode_btn must already be set by showMessageCode.
     */
    fun setEditAble(tFlag:Boolean,str:String?){
        get_checkcode_btn!!.isClickable = tFlag
        if(str == null){
            get_checkcode_btn!!.setText(R.string.get_check_code)
        }else{
            get_checkcode_btn!!.text = str
        }
    }

    /**
     * Countdown trace: countCode is 60, so the first tick shows 59s and the 59th shows 1s. The
     * 60th tick finds countCode at 1, cancels the timer and restores the button, about 60 seconds
     * after the code was sent.
     */
    val timeHandler: Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                101 -> { // time update
                    if(countCode > 1){
                        countCode--
                        if(get_checkcode_btn == null) return
                        setEditAble(false,"${countCode}s")
                    }else{
                        timer!!.cancel()
                        setEditAble(true,null)
                    }
                }
            }
        }
    }

    /**
     * Binds the form views, attaches AmountInputFilter to the amount field and watches the
     * card-number field to fill in the bank name.
     */
    fun initView(){
        wallet_count_cash_count = findViewById<View>(R.id.wallet_count_cash_count) as TextView
        ViewClickBinder.bind(findViewById(R.id.checkout_btn), this)
        wallet_checkout_bankcode = findViewById<View>(R.id.wallet_checkout_bankcode) as EditText
        wallet_checkout_city = findViewById<View>(R.id.wallet_checkout_city) as EditText
        wallet_checkout_bankname = findViewById<View>(R.id.wallet_checkout_bankname) as AutoCompleteTextView
        wallet_checkout_name = findViewById<View>(R.id.wallet_checkout_name) as EditText
        wallet_checkout_count = findViewById<View>(R.id.wallet_checkout_count) as EditText
        AmountInputFilter.attach(wallet_checkout_count)

        wallet_checkout_bankcode.addTextChangedListener(object :TextWatcher{
            // Only input shorter than 11 characters is matched. Example: typing 622202 when
            // bankMap has that key fills in its name and tags the field with the key. 6222021
            // keeps the name because it still contains the tag, while deleting back to 62220
            // clears the name and the tag.
            override fun afterTextChanged(s: Editable) {
                val bankcode = wallet_checkout_bankcode.text.toString()
                if(bankcode.length < 11){
                    if(bankMap.containsKey(bankcode)){
                        val bankname = bankMap[bankcode].toString()
                        wallet_checkout_bankname.setText(bankname)
                        // The tag remembers which key filled in the name, so later keystrokes can
                        // tell whether the name still applies.
                        wallet_checkout_bankname.tag = bankcode

                    }else{//数据不同 清空
                        val bankcode1 =
                            if(wallet_checkout_bankname.tag!=null){
                                wallet_checkout_bankname.tag as String
                            }else null

                        if(bankcode1 == null || !bankcode.contains(bankcode1)){
                            wallet_checkout_bankname.setText("")
                            wallet_checkout_bankname.tag = null
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Removes pending 155 messages, cancels the timer, then drops queued ticks, so no countdown
     * step reaches setEditAble after the screen is gone.
     */
    override fun onDestroy() {
        mHandler.removeMessages(155)
        timer?.cancel()
        timeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * The balance is reloaded on every resume; an exception while starting the request sends the
     * user to jumpToTab instead.
     */
    override fun onResume() {
        super.onResume()
        try {
            requestWolletById()
        } catch (e:Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
            jumpToTab()
        }
    }


    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.wallet_checkout)
        StatusBarUtil.setLightMode(this,true)

        val headTitle = findViewById<TextView>(R.id.title)
        ViewClickBinder.bind(findViewById(R.id.back), this)
        headTitle.text = "钱包提现"
        initView()


        // Bank suggestions are loaded once per creation, unlike the balance, which reloads on each
        // resume.
        requestBankData()

        // The warning about the gift amount appears each time the screen is created and closes
        // only through its button.
        val dialog = CustomDialog.create(this@WalletCheckOutActivity, EnumDialog.btn_text1, false)
        dialog.setTitle("温馨提示")
        dialog.setMessage("申请提现后您的赠送金额将会被清空，请您谨慎操作！")
        dialog.setPositiveText("知道了")
        dialog.setPositiveListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Back closes the screen. The checkout button runs its checks in order, stops at the first
     * failure with a toast, and opens the SMS dialog only when all of them pass.
     */
    override fun onClick(view: View) {
        when(view.id){
            R.id.back ->finish()
            R.id.checkout_btn ->{
                val checkout_count = wallet_checkout_count.text.toString()
                val checkout_name = wallet_checkout_name!!.text.toString()
                val checkout_bankcode = wallet_checkout_bankcode.text.toString()
                val checkout_bankname = wallet_checkout_bankname.text.toString()
                val checkout_bankcity = wallet_checkout_city.text.toString()

                if(checkout_count.length<1){
                    ToastHelper.getInstance()?.show("请输入提现金额")
                    return
                }

                // With a balance of 100.00, an amount of 120 is refused as over the balance and
                // 0.001 as below 0.01. Any exception while parsing lands in the catch as a format
                // error, and a null countMash is refused like an amount over the balance.
                try {
                    if(countMash == null || checkout_count.parseFloat() >
                        countMash!!.parseFloat()){
                        ToastHelper.getInstance()?.show("提现金额不能大于可提现金额")
                        return
                    }else if(checkout_count.parseFloat() < 0.01){
                        ToastHelper.getInstance()?.show("提现金额需要大于0元")
                        return
                    }
                }catch (e:Exception){
                    ToastHelper.getInstance()?.show("提现金额格式错误")
                    return
                }

                if(checkout_name.length<1){
                    ToastHelper.getInstance()?.show("请输入账号姓名")
                    return
                }

                if(checkout_bankcode.length<1){
                    ToastHelper.getInstance()?.show("请输入银行卡号")
                    return
                }

                // Besides being non-empty, the card number must pass BankCardValidator's
                // check-digit test.
                if(!BankCardValidator.isValidCheckDigit(checkout_bankcode)){
                    ToastHelper.getInstance()?.show("请输入正确银行储蓄卡卡号")
                    return
                }

                if(checkout_bankname.length<1){
                    ToastHelper.getInstance()?.show("请输入银行名称")
                    return
                }

                if(checkout_bankcity.length<1){
                    ToastHelper.getInstance()?.show("请输入开户城市")
                    return
                }

                showMessageCode()
            }

        }
    }
}
