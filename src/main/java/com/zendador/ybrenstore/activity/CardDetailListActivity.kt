/*
 * Shows the detail screen for a gift-card order and lets the user pay for it or cancel it.
 * onCreate reads a YBRCardOrderData from the intent, seeds the shared orderData with its id,
 * builds the list adapter over that same object and then calls onRefresh to load it. The network
 * callbacks only post message codes to mHandler, and mHandler then updates the buttons, the list
 * and other screens on the main thread. switchState maps a card status string to which editable or
 * read-only blessing views are visible. showSendPop sizes that card panel and opens it with the
 * card forced to a read-only status.
 */
package com.zendador.ybrenstore.activity

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRCardData
import com.zendador.ybrenstore.DataModule.Data.YBRCardOrderData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.DeleteReasonAdapter
import com.zendador.ybrenstore.adapter.OrderDetailAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.enumBase.EnumStructInvoke
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.BankCardValidator
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.LoginUtil
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.TextDrawable
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.HashMap

class CardDetailListActivity : BaseActivity(), View.OnClickListener {
    private lateinit var btn_buy: RelativeLayout
    private lateinit var btn_cancel: TextView
    private var mAdapter: OrderDetailAdapter? = null
    lateinit var title: TextView
    lateinit var id_listview: XRecyclerView
    /**
     * Created eagerly because initView gives this same instance to the adapter and onRefresh's
     * request fills it, so both see the loaded fields without reassignment.
     */
    private var orderData: YBROrderData = YBROrderData()
    private lateinit var cardOrderData: YBRCardOrderData
    private var trueForFromOrder = false
    /**
     * An empty list; it is the data sent by onStartGetDeleteReason when the cancel button is
     * pressed.
     */
    private val params = MutableList<String>(0) { "" }
    private lateinit var btn_reback: TextView
    private var limit_btn: TextView? = null
    private var reasonAdapter: DeleteReasonAdapter? = null
    private var limit_time: TextView? = null
    private var payLayout: View? = null
    /**
     * Gates cancellation in onClick: only the value "1" lets the delete-reason request start.
     */
    var mCouldCancel = "0"

    //设置按钮状态
    private fun setButtonState(tv: View, canClick: Boolean) {
        tv.isClickable = canClick
        tv.isSelected = !canClick
    }

    private fun setQiangActivity() {
        // Posts message 221 one second later, but only when the loaded order has both an end time
        // and a current time.
        try {
            val endTime = orderData.getmEndTime()
            if (endTime != null) {
                val currentTime = orderData.getmCurrentTime()
                if (currentTime != null) {
                    mHandler.sendEmptyMessageDelayed(221, 1000)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs after each successful load: btn_buy and the "去付款" label are shown only when mCouldPay
     * is exactly "1", otherwise both are hidden.
     */
    private fun showOrHideBuyBtn() {
        if (orderData.getmCouldPay() != null && orderData.getmCouldPay() == "1") {  // 可支付
            setButtonState(btn_buy, true)
            btn_buy.visibility = View.VISIBLE
            limit_btn!!.visibility = View.VISIBLE
            limit_btn!!.text = "去付款"
        } else {
            btn_buy.visibility = View.GONE
            limit_btn!!.visibility = View.GONE
        }

        // The cancel button is shown only for order positions 1 and 2; onCreate seeds position 3,
        // so it stays hidden unless the loaded data changes the position.
        btn_cancel.visibility = when (orderData.getmOrderPosition()) {
            1 -> {
                View.VISIBLE
            }
            2 -> {
                View.VISIBLE
            }
            else -> {
                View.GONE
            }

        }
        // Position 1 keeps the pay button visible but greys it out and makes it unclickable, which
        // overrides the enabled state set above.
        if (orderData!!.getmOrderPosition() == 1) {
            setButtonState(btn_buy, false)   //可支付按钮置为灰色
        }
    }

    /**
     * Status "0" and "2" show the editable name, message and sender fields and positiveBtn; "4"
     * and "-2" show the read-only copies instead. Only "-2" shows positiveBtn2, only "2" shows
     * send_cancel, and "4" swaps backgrounds 3 and 4 for background 5. A null status skips all of
     * this.
     */
    private fun switchState(cardDetail: YBRCardData) {
        val status = cardDetail.mCardStatus
        status?.let {
            findViewById<TextView>(R.id.input_notice1).visibility = if (status == "-2") View.VISIBLE else View.GONE
            findViewById<EditText>(R.id.input_name).visibility = if (status == "0" || status == "2") View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.input_name2).visibility = if (status == "4" || status == "-2") View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.input_message_layout).visibility = if (status == "0" || status == "2") View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.input_message2).visibility = if (status == "4" || status == "-2") View.VISIBLE else View.GONE
            findViewById<EditText>(R.id.input_send).visibility = if (status == "0" || status == "2") View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.input_send2).visibility = if (status == "4" || status == "-2") View.VISIBLE else View.GONE
            findViewById<Button>(R.id.positiveBtn).visibility = if (status == "0" || status == "2") View.VISIBLE else View.GONE
            findViewById<Button>(R.id.positiveBtn2).visibility = if (status == "-2") View.VISIBLE else View.GONE
            // The notification hint appears only for status "0" or "-2" and only while app
            // notifications are turned off.
            findViewById<TextDrawable>(R.id.message_notice).visibility = if ((status == "0" || status == "-2") && !LoginUtil.areNotificationsEnabled(this)) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.input_time1).visibility = if (status == "0" || status == "2") View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.input_time2).visibility = if (status == "4" || status == "-2") View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.send_cancel).visibility = if (status == "2") View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.card_send_bg_3).visibility = if (status == "4") View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.card_send_bg_4).visibility = if (status == "4") View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.card_send_bg_5).visibility = if (status == "4") View.VISIBLE else View.GONE
            findViewById<TextDrawable>(R.id.message_notice).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mHandler.obtainMessage(132).sendToTarget()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }

            })

            // Asks the server to cancel sending this card, using the card number and the logged-in
            // cellphone; the reply is routed to mHandler with code 267.
            findViewById<TextView>(R.id.send_cancel).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val dict: HashMap<String, Any?> = HashMap<String, Any?>()
                    dict["CardNum"] = cardDetail.getmCardNumber()
                    dict["LoginCellphone"] = UserManager.getInstance().getUser().mCellphone
                    YBRRequestInstance.getSimpleRequest(
                            this@CardDetailListActivity,
                            lifecycle,
                            true,
                            mHandler,
                            ApiRequest.RequestModule.app,
                            ApiRequest.RequestType.purchaseCard,
                            "cancelSend",
                            dict,
                            null,
                            267)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
        // Added even when the status is null. It is registered before setText on input_message
        // below, so the counter already reflects an existing blessing; for example 12 characters
        // show "12/50".
        findViewById<EditText>(R.id.input_message).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.input_current).text = "" + s.length + "/50"

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // This runs after the status block, so an empty receptor name hides input_name2 even for
        // status "4" or "-2".
        if (cardDetail.mReceptorName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.input_name2).visibility = View.GONE
        }

        // input_time1 shows the formatted date wrapped in dashes, while input_time2 shows the time
        // stored on the card.
        findViewById<TextView>(R.id.input_time1).text = "-  " + BankCardValidator.formatDateDot() + "  -"
        findViewById<TextView>(R.id.input_time2).text = cardDetail.mCardBlessTime
        findViewById<EditText>(R.id.input_send).setText(cardDetail.mSenderName)
        findViewById<EditText>(R.id.input_name).setText(cardDetail.mReceptorName)
        findViewById<EditText>(R.id.input_message).setText(cardDetail.mBlessing)

        findViewById<TextView>(R.id.input_send2).text = cardDetail.mSenderName
        findViewById<TextView>(R.id.input_name2).text = cardDetail.mReceptorName
        findViewById<TextView>(R.id.input_message2).text = cardDetail.mBlessing
        return
    }

    /**
     * Must run after orderData is seeded and before onRefresh, because the success message calls
     * mAdapter!!.notifyDataSetChanged().
     */
    fun initView() {
        id_listview = findViewById(R.id.listview) as XRecyclerView
        // Pull-to-refresh is turned off; reloading happens only through onRefresh, for example on
        // message 139.
        id_listview!!.setPullRefreshEnabled1(false)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter = OrderDetailAdapter(orderData, this, mHandler)
        id_listview!!.setAdapter(mAdapter)
        id_listview!!.setLayoutManager(layoutManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1) {
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            // If the order's close flag contains "true", the screen just closes instead of opening
            // payment.
            R.id.btn_buy -> {
                run {
                    val trueForClose = orderData.getmTrueForClose()
                    if (trueForClose != null) {
                        if (trueForClose.contains("true")) {
                            this.finish()
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                    }
                }

                val _intent = Intent(this, OrderPayActivity::class.java)
                // The order goes to OrderPayActivity through the application singleton rather than
                // the intent, so it must be set before startActivity.
                SysApplicationImpl.getInstance().setOrderData(orderData)
                _intent.putExtra("IntentTrueFormOrder", trueForFromOrder)
                startActivity(_intent)
            }

            R.id.btn_cancel -> run {
                // An order marked as second-paid cannot be cancelled, and this check runs before
                // the mCouldCancel check.
                if (orderData.getmIsSecondPay() == "1") {
                    ToastHelper.getInstance().show("订单已支付，无法取消")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                if (mCouldCancel != "1") {
                    ToastHelper.getInstance().show("顾问正在为您服务，暂时无法取消订单")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                // Disabled so repeated taps cannot start more than one request; both callbacks of
                // onStartGetDeleteReason enable it again.
                btn_cancel.isClickable = false
                onStartGetDeleteReason(params)
            }
            else -> {
            }
        }
        // Reached by every branch that does not return early, so each click is reported exactly
        // once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.card_order_detail_layout)
        StatusBarUtil.setImmersive(
            this,
            true
        )
        // Any failure while reading the intent or setting up the views, such as a wrong extra type
        // or a null card order id hitting !!, sends the user to jumpToTab instead of showing a
        // half-built screen.
        try {
            val obj = intent.getSerializableExtra("IntentSerialObject")
            cardOrderData = obj as YBRCardOrderData

            // Seeds the order before loading: position 3, type "1", and the card order id as the
            // order id the request uses.
            orderData?.apply {
                mOrderPosition = 3
                mOrderId = cardOrderData.mCardOrderId!!
                mOrderType = "1"
                // Read from this activity's launching intent and later forwarded unchanged to
                // OrderPayActivity.
                this@CardDetailListActivity.trueForFromOrder = intent.getBooleanExtra("IntentTrueFormOrder", false)
            }

            title = findViewById(R.id.title) as TextView
            val back = findViewById<View>(R.id.back)
            // Clicks from back, buy, reback and cancel all go through the throttled binder into
            // onClick.
            ViewClickBinder.setThrottledClickListener(back, this)
            limit_time = findViewById(R.id.limit_time) as TextView
            limit_btn = findViewById(R.id.limit_btn) as TextView
            btn_buy = findViewById(R.id.btn_buy) as RelativeLayout
            ViewClickBinder.setThrottledClickListener(btn_buy, this)
            btn_cancel = findViewById(R.id.btn_cancel) as TextView
            btn_reback = findViewById(R.id.btn_reback) as TextView
            ViewClickBinder.setThrottledClickListener(btn_reback, this)
            ViewClickBinder.setThrottledClickListener(btn_cancel, this)
            title.text = "订单详情"
            initView()
            try {
                onRefresh()
            } catch (e: Exception) {
                if (AppConfig.instance.isLocalDebug()) {
                    e.printStackTrace()
                }
                jumpToTab()
            }

        } catch (e: Exception) {
            if (AppConfig.instance.isLocalDebug()) {
                e.printStackTrace()
            }
            jumpToTab()
        }
    }

    /**
     * Finishes whenever the activity is paused, so leaving the screen, including opening the pay
     * or web screens, closes it.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }

    /**
     * Returns true without adding items, so the options menu is empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Needs a logged-in user, otherwise the screen closes. The request fills orderData, and both
     * callbacks dismiss the progress dialog and then post 1071 on success or 1072 with the message
     * on failure. This way the UI changes happen in mHandler.
     */
    fun onRefresh() {
        if (!this.checkLogin()) {
            this.finish()
            return
        }

        // The lookups are null-checked because these zones may not exist in the current layout.
        if (this.findViewById<View>(R.id.progress_Zone) != null) {
            this.findViewById<View>(R.id.progress_Zone).visibility = View.GONE
        }
        if (this.findViewById<View>(R.id.toast_Zone) != null) {
            this.findViewById<View>(R.id.toast_Zone).visibility = View.GONE
        }

        val dialog2 = CustomDialog.create(this, EnumDialog.progress, false)
        dialog2.show()
        YBROrderProductRequests.requestCardOrderProduct(this.lifecycle, orderData, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                dialog2.dismiss()
                mHandler.obtainMessage(1072, errMessage).sendToTarget()
            }

            override fun OnSuccess() {
                dialog2.dismiss()
                mHandler.sendEmptyMessage(1071)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        EnumStructInvoke.activityOnResume(CardDetailListActivity::class.java.name)
    }

    /**
     * 拉去删除理由
     */
    fun onStartGetDeleteReason(resultDatas: MutableList<String>?) {
        if (!this.checkLogin()) {
            this.finish()
            btn_cancel.isClickable = true
            return
        }

        if (this.findViewById<View>(R.id.progress_Zone) != null) {
            this.findViewById<View>(R.id.progress_Zone).visibility = View.GONE
        }
        if (this.findViewById<View>(R.id.toast_Zone) != null) {
            this.findViewById<View>(R.id.toast_Zone).visibility = View.GONE
        }

        YBROrderProductRequests.requestGetDeleteReason(this.lifecycle, resultDatas, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                btn_cancel.isClickable = true
                ToastHelper.getInstance().show(errMessage)
                if (errMessage == "您的账户登录已过期") {
                    this@CardDetailListActivity.finish()
                }
            }

            override fun OnSuccess() {
                btn_cancel.isClickable = true
                mHandler.sendEmptyMessage(151)
            }
        })
    }

    /**
     * Handles results posted by the request callbacks, the adapter (which receives this handler in
     * initView) and the click listeners. Message codes it does not list are ignored.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            // 133 carries a YBROrderProductData whose page URL and title are copied into a
            // YBRImageDataWithHtml and opened in WebViewActivity, with the jump-to-order-comment
            // flag set to "1".
            if (what == 133) {
                val data = msg.obj as YBROrderProductData
                val _intent = Intent(this@CardDetailListActivity, WebViewActivity::class.java)
                val imageData = YBRImageDataWithHtml()
                imageData.setmHtmlUrl(data.getmHtmlUrl() + "")
                imageData.setmOneForJumpOrderComment("1")
                imageData.setmHtmlTitle("" + data.getmHtmlTitle())
                _intent.putExtra("IntentSerialObject", imageData)
                startActivity(_intent)
            } else if (what == 1071) {
                setQiangActivity()
                showOrHideBuyBtn()
                mAdapter!!.notifyDataSetChanged()
            } else if (what == 152) {
                this@CardDetailListActivity.showCardPop()
            } else if (what == 139) {
                try {
                    onRefresh()
                } catch (e: Exception) {
                    if (AppConfig.instance.isLocalDebug()) {
                        e.printStackTrace()
                    }
                    jumpToTab()
                }

            } else if (what == 213) {
                val intent = Intent(this@CardDetailListActivity, WebViewActivity::class.java)
                intent.putExtra("IntentSerialObject", orderData.mInvoiceViewH5)
                startActivity(intent)
            } else if (what == 220) {
                if (orderData.mOrderId != null && orderData.mOrderId!!.length > 0) {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", orderData!!.mOrderId))
                    ToastHelper.getInstance().show("已复制")

                }
            } else if (what == 1072) {
                val errMessage = msg.obj
                if (errMessage != null) {
                    ToastHelper.getInstance().show(errMessage as String)
                    if (errMessage == "您的账户登录已过期") {
                        this@CardDetailListActivity.finish()
                    }
                }
            } else if (what == 337) {
                val intent = msg.obj
                if (intent is Intent) {
                    val requestCode = msg.arg1
                    this@CardDetailListActivity.startActivityForResult(intent, requestCode)
                }
            }
        }
    }

    /**
     * Called on message 152.
     */
    fun showCardPop() {
        showSendPop()
    }

    /**
     * Panel width is the screen width minus the dp_20 dimension. Backgrounds 1 and 3 get heights
     * at fixed ratios of that width, truncated by toInt; for example a width of 1060 px gives 344
     * px and 139 px.
     */
    protected fun showSendPop() {
        val sendWidth = ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_20)
        val sendLayout = findViewById<LinearLayout>(R.id.card_send_bg_1)
        val sendParams = sendLayout.layoutParams
        sendParams.width =
            sendWidth
        sendParams.height =
            (sendParams.width * 0.32453826f).toInt()
        sendLayout.layoutParams = sendParams

        val sendLayout2 = findViewById<LinearLayout>(R.id.card_send_bg_2)
        val sendParams2 = sendLayout2.layoutParams
        sendParams2.width =
            sendWidth
        sendLayout2.layoutParams = sendParams2

        val sendLayout3 = findViewById<LinearLayout>(R.id.card_send_bg_3)
        val sendParams3 = sendLayout3.layoutParams
        sendParams3.width =
            sendWidth
        sendParams3.height =
            (sendParams3.width * 0.13192612f).toInt()
        sendLayout3.layoutParams = sendParams3

        val sendLayout4 = findViewById<LinearLayout>(R.id.card_send_bg_4)
        val sendParams4 = sendLayout4.layoutParams
        sendParams4.width =
            sendWidth


        // The close button only hides dialogView; no request is sent.
        findViewById<Button>(R.id.close).setOnClickListener { v ->
            //取消按钮事件
            findViewById<RelativeLayout>(R.id.dialogView).visibility = View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        (findViewById<Button>(R.id.positiveBtn)).setOnClickListener(this)
        //确认按钮事件
        findViewById<Button>(R.id.positiveBtn2).setOnClickListener(this)
        // 赋值已有内容
        val data = YBRCardData()
        // The panel shows a separate YBRCardData filled from the order's blessing data. Its status
        // is forced to "4", so switchState shows the read-only name, message and sender with
        // background 5.
        this.orderData!!.mBlessData.copyObj(data)
        data.mCardStatus = ("4")
        val cardDetail = this.orderData.mBlessData
        switchState(data)
        // The panel becomes visible only after switchState has set up its fields.
        this.findViewById<RelativeLayout>(R.id.dialogView).visibility = View.VISIBLE

    }

}
