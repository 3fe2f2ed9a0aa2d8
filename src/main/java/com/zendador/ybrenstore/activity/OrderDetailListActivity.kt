/*
 * Shows one order's details and lets the user pay, cancel with a reason, copy the order number,
 * and open the refund, invoice, map and after-sale pages. The order object is taken from the
 * application's transfer store in onCreate and handed to OrderDetailAdapter together with
 * mHandler. List rows and network callbacks reach the screen by posting numbered messages, which
 * the handler turns into UI actions. Every onResume reloads the order; on success it posts 1071,
 * which schedules the countdown, updates the pay, cancel and refund buttons and redraws the list.
 * Cancelling runs in order: request reasons with params, show the reason dialog that reads params,
 * then send the cancel request and close the screen on success.
 */
package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests
import com.zendador.ybrenstore.DataModule.Data.YBRServedData
import com.zendador.ybrenstore.DataModule.Data.YBRServedProduct
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.DeleteReasonAdapter
import com.zendador.ybrenstore.adapter.OrderDetailAdapter
import com.zendador.ybrenstore.adapter.ServedProductAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.TimeFormatUtil
import com.zendador.ybrenstore.util.ToastHelper
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.Calendar

/**
 * The activity is the click listener for the back, pay, cancel and refund views, and onClick
 * dispatches on the view id.
 */
class OrderDetailListActivity : BaseActivity(), View.OnClickListener {
    private lateinit var title: TextView
    /**
     * Besides holding the order list, this view is the anchor the after-sale popup is shown
     * against.
     */
    lateinit var id_listview: XRecyclerView
    private var limit_time: TextView? = null
    private var limit_btn: TextView? = null
    private var payLayout: View? = null
    private lateinit var btn_buy: RelativeLayout
    private lateinit var btn_cancel: TextView
    private lateinit var  btn_reback: TextView
    /**
     * The same list is passed to requestGetDeleteReason and then read by the cancel dialog, which
     * sends the entry at the chosen position as the reason.
     */
    private val params: MutableList<String> = ArrayList()
    private var mAdapter: OrderDetailAdapter? = null
    /**
     * Non-null while the after-sale popup is open, so showSelectToastPop uses it as an open or
     * close toggle.
     */
    var guiderWindow: PopupWindow? = null
    private var reasonAdapter:DeleteReasonAdapter? =null
    /**
     * At most one timer runs: startTimer cancels any previous one before creating another, and
     * onDestroy cancels the last one.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * The cancel button goes on to fetch reasons only when this equals "1"; it starts as "0".
     */
    var mCouldCancel:String = "0"

    /**
     * Read from the "IntentTrueFormOrder" extra in onCreate and passed unchanged to
     * OrderPayActivity.
     */
    private var trueForFromOrder:Boolean = false
    /**
     * Assigned in onCreate before initView runs, because the adapter and every handler branch read
     * it; touching it earlier throws.
     */
    private lateinit var orderData: YBROrderData
    /**
     * Overrides the base handler, and the same instance is given to OrderDetailAdapter, so row
     * actions and request callbacks all arrive here on the main thread.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            when (message.what) {
                // A reload that throws is handled the same way as in onResume, by jumping to a
                // tab.
                139 -> try {
                    onRefresh()
                } catch (e: Exception) {
                    if (AppConfig.isLocalDebug()) {
                        e.printStackTrace()
                    }
                    jumpToTab()
                }
                133 -> {
                    val productData = message.obj as YBROrderProductData
                    // Opens the product's HTML page in WebViewActivity with
                    // mOneForJumpOrderComment set to "1".
                    val orderDetaliIntent = Intent(this@OrderDetailListActivity,  WebViewActivity::class.java)
                    val webData = YBRImageDataWithHtml()
                    webData.mHtmlUrl = productData.mHtmlUrl + ""
                    webData.mOneForJumpOrderComment = "1"
                    webData.mHtmlTitle = ""+productData.mHtmlTitle
                    orderDetaliIntent.putExtra("IntentSerialObject", webData)
                    startActivity(orderDetaliIntent)
                }
                // Starts the cancel flow from a list row, the same way the cancel button does.
                141 -> this@OrderDetailListActivity.onStartGetDeleteReason(params)
                // Posted after a successful reload in onRefresh; the countdown, the buttons and
                // the list are all rebuilt from the freshly loaded orderData.
                1071 -> {
                    this@OrderDetailListActivity.setQiangActivity()
                    this@OrderDetailListActivity.showOrHideBuyBtn()
                    this@OrderDetailListActivity.mAdapter!!.notifyDataSetChanged()
                }
                221 -> {
                    // Scheduled by setQiangActivity one second after a reload, and restarts the
                    // countdown from the current and end times of the order.
                    this@OrderDetailListActivity.startTimer(
                        this@OrderDetailListActivity.orderData!!.mCurrentTime + "", this@OrderDetailListActivity.orderData!!.mEndTime + "")
                }
                // Copies the order id to the clipboard and shows a toast, but only when the id is
                // non-empty.
                220 -> if (this@OrderDetailListActivity.orderData!!.mOrderId != null && this@OrderDetailListActivity.orderData!!.mOrderId.length > 0) {
                    val cm = this@OrderDetailListActivity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("text", this@OrderDetailListActivity.orderData!!.mOrderId)
                    cm.setPrimaryClip(mClipData)
                    ToastHelper.getInstance()?.show("已复制")
                }
                213 -> {
                    val invoice = this@OrderDetailListActivity.orderData.getmInvoiceData()
                    invoice.mHtmlUrl?.let {
                        this@OrderDetailListActivity.orderData.mInvoiceViewH5.mHtmlUrl = it
                        this@OrderDetailListActivity.orderData.mInvoiceViewH5.mHtmlTitle = invoice.mHtmlTitle
                    }
                    val intent1 = Intent(this@OrderDetailListActivity, WebViewActivity::class.java)
                    intent1.putExtra("IntentSerialObject", this@OrderDetailListActivity.orderData!!.mInvoiceViewH5)
                    this@OrderDetailListActivity.startActivity(intent1)
                }
                // Dials the showroom phone of the on-door arrangement.
                185 -> this@OrderDetailListActivity.call(this@OrderDetailListActivity.orderData!!.mArrangeOnDoor.mZhantingPhone!!)
                184 -> {
                    // Passes the whole on-door arrangement object to the map screen.
                    val gaodeIntent = Intent(this@OrderDetailListActivity, com.zendador.ybrenstore.activity.GaodMapActivity::class.java)
                    gaodeIntent.putExtra("IntentSerialObject", this@OrderDetailListActivity.orderData!!.mArrangeOnDoor)
                    this@OrderDetailListActivity.startActivity(gaodeIntent)
                }
                337 -> {
                    val deleteReason = message.obj
                    // Starts the Intent carried in obj for a result, using arg1 as the request
                    // code; any other obj type is ignored.
                    if (deleteReason != null && deleteReason is Intent) {
                        val intent = deleteReason
                        val code = message.arg1
                        startActivityForResult(intent, code)
                    }
                }
                // Once started, this branch re-posts itself every second until the buy limit
                // passes, then shows the closed state and marks the order closed.
                189 ->
                    try {
                        val c = Calendar.getInstance()
                        val timeNow = c.timeInMillis
                        // Appending three zeros turns the seconds value into milliseconds, so
                        // "120" becomes 120000. The remaining time is that value minus the current
                        // clock time.
                        val limitTime = java.lang.Long.valueOf(orderData.mBuyLimitTime + "000")
                        val timeEnd = limitTime.toLong() - timeNow
                        if (timeEnd > 0) {
                            limit_time!!.setText("(" + TimeFormatUtil.formatMinutesSeconds(timeEnd) + ")")
                            sendEmptyMessageDelayed(189, 1000)
                        } else {
                            limit_time!!.setText("")
                            limit_btn!!.setText("订单关闭")
                            orderData.mTrueForClose = "true"
                        }
                    } catch (e: Exception) {
                        if (AppConfig.isLocalDebug()) {
                            e.printStackTrace()
                        }
                    }
                // Sent when the cancel reasons have loaded, and opens the reason dialog.
                151 ->
                    this@OrderDetailListActivity.deleteOrderByIdAlert()
                // Opens the after-sale product picker with the served data, or the order product's parts, from the row.
                212 -> {
                    val servedData = message.obj
                    if (servedData != null) {
                        if (servedData is YBRServedData) {
                            showSelectToastPop(id_listview, servedData)
                        } else if (servedData is YBROrderProductData) {
                            val data = servedData as YBROrderProductData
                            val showData = YBRServedData()
                            showData.getmSelectedProductList().addAll(data.getmSelectedProductList())
                            showSelectToastPop(id_listview, showData)
                        }
                    }
                }
                // Carries the error text from a failed reload. The login-expired message also
                // closes the screen.
                1072 -> {
                    val messageObj = message.obj
                    if (messageObj != null) {
                        val messageStr = messageObj as String
                        ToastHelper.getInstance()!!.show(messageStr)
                        if (messageStr == "您的账户登录已过期") {
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * A button that cannot be clicked is drawn in its selected state, so the state drawable shows
     * it as disabled.
     */
    private fun setButtonState(v: View?, clickable: Boolean) {
        v!!.isClickable = clickable
        v.isSelected = !clickable
    }

    /**
     * The countdown is scheduled only when both the end time and the current time are present, and
     * it starts one second later through message 221.
     */
    private fun setQiangActivity() {
        try {
            if (this.orderData!!.mEndTime != null && this.orderData!!.mCurrentTime != null) {
                mHandler.sendEmptyMessageDelayed(221, 1000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the bottom bar from orderData after each reload.
     */
    private fun showOrHideBuyBtn() {
        // Pay is offered only when mCouldPay is exactly "1"; any other value hides both the buy
        // button and the label.
        if (this.orderData!!.mCouldPay  != null && this.orderData!!.mCouldPay  == "1") {
            setButtonState(this.btn_buy, true)
            this.btn_buy.visibility = View.VISIBLE
            this.limit_btn!!.visibility = View.VISIBLE
            this.limit_btn!!.text = "去付款"
        } else {
            this.btn_buy.visibility = View.GONE
            this.limit_btn!!.visibility = View.GONE
        }
        // Cancel is shown for mOrderPosition 1 or 2 and hidden for every other value.
        this.btn_cancel.visibility = if (this.orderData!!.mOrderPosition == 1) View.VISIBLE else if (this.orderData!!.mOrderPosition == 2) View.VISIBLE else View.GONE
        // A position-1 order keeps its buy button unclickable even when it is payable, matching
        // the state set in onCreate.
        if (this.orderData!!.mOrderPosition == 1) {
            setButtonState(this.btn_buy, false)
        }
        val mOrderRefund = this.orderData!!.mOrderRefund
        // The refund button appears only when mOrderRefund has text, and that text becomes its
        // label.
        this.btn_reback.visibility = if (mOrderRefund == null || mOrderRefund.length == 0) View.GONE else View.VISIBLE
        this.btn_reback.text = this.orderData!!.mOrderRefund
        // The listener reads mOrderRefundH5 when it is clicked, so it always uses the most
        // recently loaded order.
        ViewClickBinder.setThrottledClickListener(this.btn_reback) {
            val intent = Intent(this@OrderDetailListActivity, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", this@OrderDetailListActivity.orderData!!.mOrderRefundH5)
            this@OrderDetailListActivity.startActivity(intent)
        }
    }

    /**
     * Both arguments are decimal strings in seconds. A non-numeric value makes toLong throw, which
     * setQiangActivity does not catch here because this runs from the handler.
     */
    private fun startTimer(currentTime: String, endTime: String) {
        if (this@OrderDetailListActivity.countDownTimer != null) {
            this@OrderDetailListActivity.countDownTimer?.cancel()
            this@OrderDetailListActivity.countDownTimer = null
        }
        // For example, a current time of "1000" and an end time of "1090" give 90 seconds. That is
        // 90000 ms of countdown, ticking every 1000 ms.
        val durationSecond = endTime.toLong() - currentTime.toLong()
        val endTimeLong = durationSecond * 1000
        this@OrderDetailListActivity.countDownTimer = object : CountDownTimer(endTimeLong, 1000) {
            // On expiry the label shows the closed state and mTrueForClose becomes "true", so a
            // later tap on buy closes the screen instead of paying.
            override fun onFinish() {
                limit_time!!.setText("")
                limit_btn!!.setText("订单关闭")
                orderData.mTrueForClose = "true"
            }

            override fun onTick(millisUntilFinished: Long) {
                updateTextView(millisUntilFinished / 1000)
            }
        }.start()
    }

    /**
     * Receives whole seconds left, from onTick.
     */
    private fun updateTextView(second: Long) {
        val duration = TimeFormatUtil.formatDayDuration(second)
        // The label uses characters 4–5 and 6–7 of the formatted duration. A result shorter than
        // eight characters leaves the previous text in place.
        if (duration.length < 8) {
            return
        }
        this@OrderDetailListActivity.limit_time!!.text =
            "(截止时间" + duration.substring(4, 6) + ":" + duration.substring(6, 8) + ")"
    }

    /**
     * Builds a title-less dialog with a transparent background that lists the reasons from params
     * through DeleteReasonAdapter.
     */
    fun deleteOrderByIdAlert() {
        val builder = Dialog(this)
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = builder.window
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_ordercancel, null)
        val positive: Button = view.findViewById(R.id.positiveBtn)
        val negative: Button = view.findViewById(R.id.negativeBtn)
        val mListView = view.findViewById<ListView>(R.id.listview)
        this@OrderDetailListActivity.reasonAdapter = DeleteReasonAdapter(this.params, this)
        mListView.adapter = this@OrderDetailListActivity.reasonAdapter
        // A tap on the dialog's root view, outside the buttons, closes it.
        view.setOnClickListener {
            builder.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //确定按钮
        positive.setOnClickListener {
            // With an empty reason list the confirm button does nothing except track the click.
            if (this@OrderDetailListActivity.params!!.size > 0) {
                // A selectedPosition of -1 means no reason has been picked yet, so the user is
                // prompted instead of a request being sent.
                if (this@OrderDetailListActivity.reasonAdapter!!.getSelectedPosition() == -1) {
                    ToastHelper.getInstance()?.show("您还未选择取消原因")
                } else {
                    builder.dismiss()
                    // The reason string at the chosen index is sent as the cancel reason.
                    this@OrderDetailListActivity.requestDeleteOrderByID(this@OrderDetailListActivity.params!![this@OrderDetailListActivity.reasonAdapter!!.getSelectedPosition()])
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //取消按钮
        negative.setOnClickListener {
            builder.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The dialog is shown first and only then receives its content view.
        builder.show()
        builder.setContentView(view)
    }



    fun getTitleView(): TextView {
        return title
    }

    fun setTitle(titleText: TextView ) {
         title = titleText

    }

    /**
     * Pull-to-refresh is turned off, so loading happens only through onResume and message 139.
     */
    fun initView() {
        id_listview =  findViewById(R.id.listview)
        id_listview.setPullRefreshEnabled1(false)
        val manager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // The adapter keeps the same orderData instance that the reload requests receive.
        mAdapter = OrderDetailAdapter(orderData, this@OrderDetailListActivity, mHandler)
        id_listview.setAdapter(mAdapter)
        id_listview.setLayoutManager(manager)
    }

    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE -> {
                when (resultCode) {

                }
            }
        }

    }






    /**
     * Reads the order and the intent flag, binds the views and their click handlers, sets the
     * title by order position, and then builds the list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_detail_layout)
        StatusBarUtil.setStatusBarMode(this, true)
        // The order is taken from the transfer store rather than the intent, and the cast requires
        // a YBROrderData to be there.
        this.orderData = SysApplicationImpl.getInstance().getTransferObject(YBROrderData::class.java)

        this.trueForFromOrder = this.intent.getBooleanExtra("IntentTrueFormOrder",false) ?: false
        val title1 = findViewById<TextView>(R.id.title)
        this.setTitle(title1 )
        val back_self = findViewById<View>(R.id.back)
        ViewClickBinder.setThrottledClickListener(back_self, this)

        this.limit_time = findViewById(R.id.limit_time)
        this.limit_btn = findViewById(R.id.limit_btn)
        this.btn_buy = findViewById(R.id.btn_buy)
        ViewClickBinder.setThrottledClickListener(this.btn_buy, this)
        this.btn_cancel = findViewById(R.id.btn_cancel)
        this.btn_reback = findViewById(R.id.btn_reback)
        ViewClickBinder.setThrottledClickListener( this.btn_reback, this)
        ViewClickBinder.setThrottledClickListener( this.btn_cancel, this)
        // A position-1 order starts with buy disabled and cancel enabled, and is titled as an
        // appointment; every other order gets the order-details title.
        if (this.orderData.mOrderPosition == 1) {
            setButtonState(this.btn_buy, false)
            setButtonState(this.btn_cancel, true)
            getTitleView().setText( "预约详情")
        } else {
            getTitleView().setText("订单详情")
        }
        this.initView()
    }

    /**
     * Returns true without adding any items, so the menu has no entries.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }





    /**
     * Each path records the click for analytics exactly once. The early returns track it
     * themselves, because they skip the call at the end.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                finish()
            }
            R.id.btn_buy -> {
                // Once the countdown has marked the order closed, tapping pay just leaves the
                // screen.
                if (this.orderData.mTrueForClose != null && this.orderData.mTrueForClose!!.contains("true")) {
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                val payIntent = Intent()
                payIntent.setClass(this@OrderDetailListActivity, OrderPayActivity::class.java)
                // The order is placed in the transfer store so the pay screen can take it, in the
                // same way this screen received it.
                SysApplicationImpl.getInstance().putTransferObject(this.orderData)
                payIntent.putExtra("IntentTrueFormOrder",this.trueForFromOrder)
                startActivity(payIntent)
            }
            R.id.btn_cancel
            -> {
                // An order with mIsSecondPay "1" cannot be cancelled, and a toast says so.
                if (this.orderData.mIsSecondPay  != null && this.orderData.mIsSecondPay == "1") {
                    ToastHelper.getInstance()?.show("订单已支付，无法取消")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                
                if(this.mCouldCancel != "1"){
                    ToastHelper.getInstance()?.show("顾问正在为您服务，暂时无法取消订单")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // The button is disabled to stop repeat taps while reasons load. It is re-enabled
                // in both request callbacks and when the login check fails.
                this.btn_cancel.isClickable = false
                this.onStartGetDeleteReason(params)
            }
            else -> {}
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Cancelling the timer stops onFinish and onTick from writing to views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeMessages(221)
        guiderWindow?.dismiss()
        guiderWindow = null
        if (this.countDownTimer != null) {
            this.countDownTimer!!.cancel()
            this.countDownTimer = null
        }
    }

    /**
     * Closes the screen when the login check fails. Otherwise it hides the empty and no-data
     * views, shows a non-cancelable progress dialog and reloads the order products into orderData.
     */
    fun onRefresh() {
        // 检查登录标志
        if (!checkLogin(false)) {
            finish()
        } else {
            //加载数据
            if (this.findViewById<View>(R.id.id_empty) != null) this.findViewById<View>(R.id.id_empty).visibility = View.GONE
            if (this.findViewById<View>(R.id.id_no_data) != null) this.findViewById<View>(R.id.id_no_data).visibility = View.GONE
            val waitDialog: CustomDialog =
                 CustomDialog . create (this, EnumDialog.progress, false)
            waitDialog.showDialog()
            YBROrderProductRequests.requestNewGetOrderProduct(lifecycle, orderData, OrderDetailListActivityOnRefreshClosure(waitDialog, this))
        }
    }

    /**
     * Reloading on every resume keeps the order current after returning from the pay, refund or
     * web screens.
     */
    override fun onResume() {
        super.onResume()
        try {
            this.onRefresh()
        } catch (e: Exception) {
            if (AppConfig.isLocalDebug()) {
                e.printStackTrace()
            }
            this.jumpToTab()
        }
    }

     /**
      * Requests the cancel reasons with the given list. On success message 151 opens the dialog;
      * on failure the error is shown, and the login-expired message closes the screen.
      */
     fun onStartGetDeleteReason(deleteReasonList: MutableList<String>?) {
        // 检查登录标志
         if (!checkLogin(false)) {
                finish()
                this.btn_cancel.isClickable = true
            } else {
                //加载数据
                if (this.findViewById<View>(R.id.id_empty) != null) this.findViewById<View>(R.id.id_empty).visibility = View.GONE
                if (this.findViewById<View>(R.id.id_no_data) != null) this.findViewById<View>(R.id.id_no_data).visibility = View.GONE
            YBROrderProductRequests.requestGetDeleteReason(lifecycle, deleteReasonList, object : RequestCallback() {
                override fun OnSuccess() {
                    btn_cancel.isClickable = true
                    this@OrderDetailListActivity.mHandler.sendEmptyMessage(151)
                }

                override fun OnFailure(errMessage: String) {
                    btn_cancel.isClickable = true
                    ToastHelper.getInstance()?.show(errMessage)
                    if (errMessage == "您的账户登录已过期") {
                        finish()
                    }
                }
            })
        }
    }

     /**
      * Sends the cancel request for orderData with the chosen reason and closes the screen once
      * the cancel succeeds.
      */
     fun requestDeleteOrderByID(deleteReson: String?) {       //订单取消
            YBROrderRequests.requestDeleteOrderByID(lifecycle, orderData, deleteReson, object : RequestCallback() {
                override fun OnSuccess() {
                    ToastHelper.getInstance()?.show("取消订单成功")
                    this@OrderDetailListActivity.finish()
                }

                override fun OnFailure(errMessage: String) {
                    if (errMessage == "您的账户登录已过期") {
                        finish()
                    }
                    ToastHelper.getInstance()?.show(errMessage)
                }
            })
    }


    /**
     * Acts as a toggle. With no popup open it builds a full-screen product picker at the bottom of
     * the anchor view; a second call while it is open only dismisses it.
     */
    protected fun showSelectToastPop(view: View?, servedData: YBRServedData) {
        if (guiderWindow == null) {
            val guiderView = LayoutInflater.from(this).inflate(R.layout.poper_served_select, null)
            val cancelText = guiderView.findViewById<TextView>(R.id.share_cancel)
            val finishBtn = guiderView.findViewById<Button>(R.id.setting)
            val mListView = guiderView.findViewById<ListView>(R.id.listview)
            val productAdapter = ServedProductAdapter(this@OrderDetailListActivity, servedData.getmSelectedProductList())
            mListView.adapter = productAdapter
            finishBtn.setOnClickListener {
                // The map is keyed by list position, and each key indexes mSelectedProductList.
                val selectMap = productAdapter.selectedMap
                var selectText = StringBuilder()
                var select = true
                // Every key whose value is 1 contributes its product's mTCPBH to a comma-joined
                // list. Selected keys 0 and 2 with codes A and C give "A,C".
                for (item in selectMap.keys) {
                    val itemPosition = item.toInt()
                    val itemValue = selectMap[itemPosition]
                    val saveValue = itemValue!!
                    if (saveValue == 1) {
                        select = false
                        selectText.append((if (selectText.isNotEmpty()) "," else "") + servedData.getmSelectedProductList()[itemPosition].mTCPBH)
                    }
                }
                // select stays true unless some entry has the value 1, in which case the user is
                // asked to pick.
                if (select) {
                    ToastHelper.getInstance()?.show("请选择")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                } else {
                    val phone = UserManager.getInstance().getUser().mCellphone
                    val nurseId = servedData.mProductId
                    val intentView = Intent(this@OrderDetailListActivity, WebViewActivity::class.java)
                    val data = YBRImageDataWithHtml()
                    // The query text is appended straight to mApplyAfterSaleUrl with no separator
                    // added. The result ends with LoginCellphone, ProductId and the selected_ids
                    // list, for example "selected_ids=A,C".
                    data.mHtmlUrl = servedData.mApplyAfterSaleUrl + "LoginCellphone=" + phone + "&ProductId=" + nurseId + "&selected_ids=" + selectText
                    data.mHtmlTitle = "售后申请"
                    intentView.putExtra("IntentSerialObject", data)
                    startActivity(intentView)
                    // Clearing the field after dismissing lets the next call build a fresh popup
                    // with new served data.
                    guiderWindow!!.dismiss()
                    guiderWindow = null
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            // A tap on the dimmed area outside the list closes the popup, just as cancel does.
            guiderView.setOnClickListener {
                guiderWindow!!.dismiss()
                guiderWindow = null
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            cancelText.setOnClickListener {
                guiderWindow!!.dismiss()
                guiderWindow = null
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // The popup fills the screen, so its root view can catch taps outside the content.
            guiderWindow = PopupWindow(guiderView)
            guiderWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            guiderWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            guiderWindow!!.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        } else {
            guiderWindow!!.dismiss()
            guiderWindow = null

        }
    }


}
