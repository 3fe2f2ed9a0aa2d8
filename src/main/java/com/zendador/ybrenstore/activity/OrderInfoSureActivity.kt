/*
 * Shows a confirmation screen for one order, whose YBROrderResultData arrives as an intent extra.
 * The user can change the address, coupon, subsidy, door delivery and exchange items, then submit
 * the order. Most refreshes run as mHandler messages: onCreate posts 1071 to fill the views, and
 * price refreshes end in 165 → setPrice. The exchange-list load ends in 217 → showPop, committing
 * exchange items chains 213 → onStartRequest → 201, and the self-buy submit names 209 as its
 * reply. orderResultData is the shared state; child screens return replacement copies through
 * onActivityResult, and the affected views are then redrawn. A flash-sale CountDownTimer and a
 * buy-limit countdown driven by delayed 189 messages run alongside.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.DataModule.Data.YBRAlertInfoData
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.adapter.OrderInfoProductAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.adapter2.PreProductAdapter
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.util.CardScaleHelper as CardHelper
import com.zendador.ybrenstore.util.CardScrollListener
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.TimeFormatUtil
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance

import java.util.Calendar
import java.util.Timer
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONArray
import org.json.JSONObject

class OrderInfoSureActivity : BaseActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Bound in showPop from the exchange dialog's layout, so it stays null until that dialog is
     * first built; message 127 rewrites its text with the selected item count.
     */
    var btn_summit_buy: TextView? = null
    private lateinit var listview: ListView
    /**
     * Created in onCreate with mHandler, so product rows can post messages such as 211 or 1072
     * back here; message 201 swaps its product list.
     */
    private var mOrderInfoAdapter: OrderInfoProductAdapter? = null
    private lateinit var coupon_layout: View

    private lateinit var invoice_layout: View
    private lateinit var submit_btn: View

    private lateinit var sendCloseDor_btn: CheckBox

    /**
     * Remaining ticks for the timer started by message 155: set to 60 there and lowered by one for
     * each 101 message in timeHandler.
     */
    private var countCode: Int = 0
    /**
     * java.util.Timer started by message 155; it is cancelled in timeHandler once countCode
     * reaches 1, and again in onDestroy.
     */
    private var timer: Timer? = null

    private lateinit var select_address_layout: View

    private var order_price: TextView? = null
    private var order_youhui_price: TextView? = null
    private var order_promotion_price: TextView? = null
    private var order_final_price: TextView? = null
    private var order_promotion_layout: View? = null

    private var order_JingtiePrice: TextView? = null

    private var order_JingtieLayout: View? = null
    private var order_JingtieGetLayout: View? = null
    private var order_JingtieGet: TextView? = null

    private var orderinfo_flashsale_title: TextView? = null
    private var jingtie_count: TextView? = null
    private lateinit var jingtie_btn: CheckBox

    private lateinit var addessAddTitle: TextView

    private var coupon_type: TextView? = null
    private var coupon_title: TextView? = null

    private lateinit var user_notice: TextView

    private var sendCloseDor_layout: View? = null
    private var sendCloseDor_desc: TextView? = null

    private var addessAddLayout: View? = null
    private var flashsaleLayout: View? = null

    private var timeLayout1: TextView? = null
    private var timeLayout2: TextView? = null
    private var timeLayout3: TextView? = null

    private var limit_time: TextView? = null //限购截止时间
    private var limit_btn: TextView? = null

    private lateinit var bottom_layout: View
    private lateinit var invoice_type: TextView
    private lateinit var commonweal_type_title: TextView
    private lateinit var commonweal_layout_info: View
    private lateinit var commonweal_layout: View

    /**
     * Replaced wholesale by the copies returned from the address and coupon screens, so every
     * setter must read this field afresh rather than a cached reference.
     */
    private lateinit var orderResultData: YBROrderResultData // 返回的结果

    /**
     * Request codes for startActivityForResult; onActivityResult branches on these two and on the
     * literal codes 195 and 249.
     */
    private val requestTrueForAddressSelect = 10
    private val requestTrueForConponSelect = 11

    /**
     * Flash-sale countdown; startTimer cancels any previous instance before creating a new one, so
     * only one ticks at a time.
     */
    var countDownTimer: CountDownTimer? = null

    private var trueForOldUser: Boolean = false

    /**
     * Handles only what == 101; any other code is ignored.
     */
    internal val timeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Counts down without touching the UI: from 60, fifty-nine 101 messages bring
                // countCode to 1, and the next one cancels the timer.
                101 -> if (countCode > 1) {
                    countCode--
                } else {
                    if (timer != null) {
                        timer!!.cancel()
                    }
                }
            }
        }
    }

    /**
     * Central dispatcher for this screen. Request replies, adapter callbacks and internal
     * refreshes all arrive here as what codes, so adding a flow means adding a branch and posting
     * its code.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 请求失败提示
                1072 -> {
                    // msg.obj is cast to String without a check, so senders of 1072 must put a
                    // String or null there; the adapter is refreshed either way, so rows can
                    // redraw after a failed request.
                    if (msg.obj != null) {
                        ToastHelper.getInstance()?.let {
                            val s = msg.obj as String
                            it.show(s)
                        }
                    }
                    mOrderInfoAdapter?.notifyDataSetChanged()
                }

                1071 -> {
                    // mHomeDeliverySelect "1" shows the door-delivery option unchecked and "2"
                    // shows it checked. Any other value, null included, hides and unchecks it. A
                    // change of isChecked here fires onCheckedChanged, which requests prices once
                    // more besides the call below.
                    if (orderResultData.mHomeDeliverySelect != null && orderResultData.mHomeDeliverySelect == "1") {
                        sendCloseDor_layout!!.visibility = View.VISIBLE
                        sendCloseDor_desc!!.text = orderResultData.mHomeDeliveryDesc
                        sendCloseDor_btn.isChecked = false
                    } else if (orderResultData.mHomeDeliverySelect != null && orderResultData.mHomeDeliverySelect == "2") {
                        sendCloseDor_layout!!.visibility = View.VISIBLE
                        sendCloseDor_desc!!.text = orderResultData.mHomeDeliveryDesc
                        sendCloseDor_btn.isChecked = true
                    } else {
                        sendCloseDor_layout!!.visibility = View.GONE
                        sendCloseDor_btn.isChecked = false
                    }
                    // onRefreshGetOrderPrices comes after the coupon and delivery state are set
                    // because it reads orderResultData and jingtie_btn; its result arrives later
                    // as message 165.
                    setQiangActivity()
                    setAddress()
                    setCoupon()
                    setInvoiceData()
                    setPrice()
                    onRefreshGetOrderPrices()

                    // Runs last, so the address prompt and subsidy checkbox reflect the data just
                    // drawn; setting jingtie_btn.isChecked there can start another price request
                    // through its listener.
                    updateFlaseSaleHeadView()
                }

                // Reached when a submit reply names 209. An alert (mAlertType "1") wins over
                // everything else. Next, a flash-sale result of "0" sends the user to a web page.
                // Otherwise the pay screen opens.
                209 -> {
                    //下单成功
                    if (orderResultData.mAlertType == "1") {
                        showAlertInfo(orderResultData.mAlertInfo)
                        return
                    }

                    if (orderResultData.mFlashSaleResult != null && orderResultData.mFlashSaleResult == "0") {
                        val intent = Intent(this@OrderInfoSureActivity, WebViewActivity::class.java)
                        intent.putExtra("IntentSerialObject", orderResultData.mBannerInfo)
                        startActivity(intent)
                        finish()
                        return
                    }
                    val intent = Intent(this@OrderInfoSureActivity, OrderPayActivity::class.java)
                    val orderDetail = YBROrderData()

                    // The order id reaches OrderPayActivity through the application singleton
                    // rather than the intent; only the boolean flag travels in the intent.
                    orderDetail.mOrderId = orderResultData.mOrderId + ""
                    intent.putExtra("trueForToOrderDetail", true)
                    orderDetail.mCouldPay = "1"
                    SysApplicationImpl.getInstance().setOrderData(orderDetail)

                    startActivity(intent)
                    finish()
                }
                // 换购列表已加载，默认选中第一个并弹窗
                217 -> {
                    // Pre-selects one unit of the first exchange item before opening the dialog,
                    // so message 127 shows it as already chosen; an empty list opens nothing.
                    if (orderResultData.mReChangeDatas.size > 0) {
                        orderResultData.mReChangeDatas[0].mChangeBuyCount = "1"
                        showPop(0)
                    }
                }

                // 刷新已选换购数量
                127 ->
                    run {
                        // Every mChangeBuyCount must hold an integer string, since parseInt runs
                        // on each item. Example: counts "2", "0", "1" for items A, B, C give sb "A
                        // x 2、C x 1" and allCount 3, so the button reads "一键超值换购 (3)".
                        var allCount = 0
                        val sb = StringBuilder()
                        for (one in orderResultData.mReChangeDatas) {
                            if (Integer.parseInt(one.mChangeBuyCount) > 0) {
                                sb.append((if (sb.isNotEmpty()) "、" else "") + (one.mName + " x " + one.mChangeBuyCount))
                                allCount += Integer.parseInt(one.mChangeBuyCount)
                            }
                        }
                        if (allCount > 0) {
                            btn_summit_buy!!.text = "一键超值换购 ($allCount)"
                            rechange_message!!.text = "已选：$sb"
                        } else {
                            btn_summit_buy!!.text = "一键超值换购 "
                        }
                        // INVISIBLE rather than GONE keeps the line's space in the dialog when
                        // nothing is selected; the earlier "已选" text stays set but hidden.
                        rechange_message!!.visibility = if (allCount > 0) View.VISIBLE else View.INVISIBLE

                    }

                237 ->
                    run {
                        // Lets other components ask this activity to start an Intent they built;
                        // objects that are not an Intent are ignored.
                        if (msg.obj != null && msg.obj is Intent) {
                            val intent = msg.obj as Intent
                            startActivity(intent)
                        }
                    }

                // Posted as the reply to rechangeCommit's request; it reloads the order detail so
                // the added exchange items show, which in turn ends in 201.
                213 -> onStartRequest()

                137 -> onRefreshGetOrderPrices()

                143 -> onRefreshGetOrderPrices()

                // When arg1 is 1 no timer starts. Otherwise countCode restarts at 60 and a new
                // Timer runs with a 1 ms start delay and a 1000 ms period.
                155 -> {
                    if (msg.arg1 != 1) {
                        countCode = 60
                        timer = Timer()
                        timer!!.schedule(
                            OrderInfoSureActivityMHandlerHandleMessageClosure1x1(this@OrderInfoSureActivity),
                            1,
                            1000
                        )
                    }
                }

                // Final step of onRefreshGetOrderPrices: the request callback posts 165, so the
                // price views are written on this handler's thread.
                165 -> setPrice()

                201 ->
                    run {
                        // Reply to getInventOrderDetail from onStartRequest. orderResultData was
                        // passed to that request, and its products are re-read here before the
                        // prices are redrawn.
                        mOrderInfoAdapter!!.setProductList(orderResultData.mProducts)
                        setPrice()
                    }

                // Plain redraw request from the product rows.
                211 -> mOrderInfoAdapter!!.notifyDataSetChanged()

                // 打开换购商品详情
                249 ->
                    run {
                        // Opens the detail page of an exchange item. arg1 is the item's index,
                        // saved in rechargeProductPosition so that onActivityResult code 249 knows
                        // which item to increment.
                        if (msg.obj != null && msg.obj is YBRPreProductData) {
                            val rechangeData = msg.obj as YBRPreProductData
                            rechargeProductPosition = msg.arg1
                            val preData = YBRPreProductData()
                            // A new YBRPreProductData holding only the item id and the exchange
                            // flag "1" is handed over through the application singleton, together
                            // with the source tag.
                            preData.mExchangeProduct = "1"
                            preData.mShopItemId = rechangeData.mShopItemId
                            val intent = Intent(
                                this@OrderInfoSureActivity,
                                ProductDetailActivity::class.java
                            )
                            SysApplicationImpl.getInstance().setPreProductData(preData)
                            SysApplicationImpl.getInstance().setSource("APP-orderinfo")
                            startActivityForResult(intent, 249)
                        }

                    }
                // 限购截止时间倒计时
                189 ->
                    try {

                        // mBuyLimitTime holds seconds, and appending "000" turns it into
                        // milliseconds, e.g. "1000" → 1000000. A non-numeric value throws in
                        // toLong and lands in the catch, so the countdown stops.
                        val serverTime = (orderResultData.mBuyLimitTime + "000").toLong()
                        val localTime = Calendar.getInstance().timeInMillis
                        val time = serverTime - localTime
                        // The remaining time is the server deadline minus the device clock's
                        // current time.
                        if (time > 0) {
                            limit_time!!.text =
                                "(截止时间" + TimeFormatUtil.formatRemainingTime(time) + ")"

                            // Re-posts itself every second while time remains, so a single 189
                            // message keeps the countdown going; once the time runs out the chain
                            // stops and the button text changes.
                            sendEmptyMessageDelayed(189, 1000)
                        } else {
                            limit_time!!.text = ""
                            limit_btn!!.text = "订单关闭"
                        }
                    } catch (e: Exception) {
                        // The error is printed only in debug mode; otherwise it is dropped without
                        // output.
                        if (AppConfig.isDebugMode()) {
                            e.printStackTrace()
                        }
                    }
            }
        }
    }

    /**
     * Index into mReChangeDatas of the item whose detail page is open; it is -1 until message 249
     * sets it.
     */
    private var rechargeProductPosition = -1

    /**
     * Only one exchange dialog exists at a time, because showPop dismisses a showing one before
     * building a new one.
     */
    var alertDialogRechange: Dialog? = null

    var mReChangeAdapter: PreProductAdapter? = null
    var rechange_count: TextView? = null
    var rechange_message: TextView? = null

    /**
     * Its mInvoiceType is copied into orderResultData when request code 195 returns OK.
     */
    var invoiceData = YBRInvoiceData()


    /**
     * Builds the screen in a fixed order. It binds the views, reads the order from the intent,
     * starts the exchange-list request and wires the product list. Last, it posts 1071 to fill
     * everything from the order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.order_info_sure_layout)
        StatusBarUtil.setStatusBarMode(this, true)

        val titleLayout = findViewById<TextView>(R.id.title)
        val backImgLayout = findViewById<View>(R.id.back)
        ViewClickBinder.setOnClick(backImgLayout, this)

        coupon_title = findViewById(R.id.coupon_title)
        coupon_type = findViewById(R.id.coupon_type)
        bottom_layout = findViewById(R.id.bottom_layout)

        listview = findViewById(R.id.listview)

        // The caller must put a YBROrderResultData under "IntentSerialObject", or this cast
        // throws. The exchange request and the adapter below both use the order, so it must be
        // read first.
        orderResultData = intent.getSerializableExtra("IntentSerialObject") as YBROrderResultData
        SysApplicationImpl.getInstance().setInOrderConfirm(true)

        // Its reply arrives later as message 217, which may open the exchange dialog on top of
        // this screen.
        startRequestReChange()

        mOrderInfoAdapter = OrderInfoProductAdapter(this, mHandler, orderResultData.mProducts)
        listview.adapter = mOrderInfoAdapter
        // The list sits in the page's ScrollView, which gives it no height limit: it takes its rows' height.
        PhoneValidator.setListViewHeight(listview)
        // Re-measures the list after every data change, such as setProductList in message 201, so
        // the page layout follows the new row count.
        mOrderInfoAdapter!!.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() = PhoneValidator.setListViewHeight(listview)
        })
        coupon_layout = findViewById(R.id.coupon_layout)
        ViewClickBinder.setOnClick(coupon_layout, this)

        select_address_layout = findViewById(R.id.select_address_layout)
        addessAddTitle = findViewById(R.id.addessAddTitle)
        ViewClickBinder.setOnClick(select_address_layout, this)
        val addessAddLayout = findViewById<View>(R.id.addessAddLayout)
        ViewClickBinder.setOnClick(addessAddLayout, this)

        sendCloseDor_layout = findViewById(R.id.sendCloseDor_layout)
        user_notice = findViewById(R.id.user_notice)

        sendCloseDor_btn = findViewById(R.id.sendCloseDor_btn)
        sendCloseDor_desc = findViewById(R.id.sendCloseDor_desc)
        sendCloseDor_btn.setOnCheckedChangeListener(this)

        invoice_layout = findViewById(R.id.invoice_layout)
        ViewClickBinder.setOnClick(invoice_layout, this)
        submit_btn = findViewById(R.id.submit_btn)
        ViewClickBinder.setOnClick(submit_btn, this)

        limit_time = findViewById(R.id.limit_time)
        limit_btn = findViewById(R.id.limit_btn)

        titleLayout.text = "填写订单"

        invoice_type = findViewById(R.id.invoice_type)
        commonweal_layout = findViewById(R.id.commonweal_layout)
        commonweal_layout_info = findViewById(R.id.commonweal_layout_info)
        commonweal_type_title = findViewById(R.id.commonweal_type_title)

        invoice_type.text = "点击查看发票说明"
        initPriceBottomView()

        initFlaseSaleHeadView()

        bottom_layout.visibility = View.VISIBLE

        trueForOldUser = intent.getBooleanExtra("IntentBooleanFlag", false)

        // The tips line is hidden when mTips is empty; otherwise it shows that text.
        user_notice.visibility =
            if (orderResultData.mTips.isNotEmpty()) View.VISIBLE else View.GONE

        if (orderResultData.mTips.isNotEmpty()) {
            user_notice.text = orderResultData.mTips
        }

        // The commonweal row shows only when its image URL is non-empty; tapping it opens that
        // image data in WebViewActivity.
        if (orderResultData.mCommonweal.mCommonwealImg.mImgUrl == null || orderResultData.mCommonweal.mCommonwealImg.mImgUrl!!.isEmpty()) {
            commonweal_layout_info.visibility = View.GONE
        } else {
            commonweal_layout_info.visibility = View.VISIBLE
            commonweal_type_title.text = "" + orderResultData.mCommonweal.mdesc

            ViewClickBinder.setOnClick(commonweal_layout) { v ->
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("IntentSerialObject", orderResultData.mCommonweal.mCommonwealImg)
                startActivity(intent)
            }
        }

        // Posted rather than called directly, so the fill runs after onCreate returns, once every
        // view above is bound; the 1071 branch dereferences several of them with !!.
        mHandler.sendEmptyMessage(1071)
    }

    /**
     * Back goes through quit, so a flash-sale order asks for confirmation first.
     */
    override fun onBackPressed() {
        quit()
    }

    /**
     * Only the door-delivery checkbox is routed here. Toggling it re-prices the order, and the
     * submit branch later reads its isChecked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.sendCloseDor_btn -> run {
                onRefreshGetOrderPrices()
            }

        }
    }

    /**
     * Handles taps on the views bound with ViewClickBinder in onCreate. Each route to another
     * screen uses startActivityForResult, so the changed order comes back through
     * onActivityResult.
     */
    override fun onClick(v: View) {

        when (v.id) {
            R.id.back -> {
                quit()
            }
            R.id.select_address_layout -> {
                val intent = Intent(this@OrderInfoSureActivity, AddressListActivity::class.java)
                intent.putExtra("OrderData", orderResultData)
                intent.putExtra("trueForAddressSelect", true)
                startActivityForResult(intent, requestTrueForAddressSelect)
            }

            // Status "2" opens the address list, and any other status opens the add-address form;
            // both return through the same request code.
            R.id.addessAddLayout -> {
                if (orderResultData.mAddressStatus == "2") {
                    //查询地址列表
                    val intent = Intent(this@OrderInfoSureActivity, AddressListActivity::class.java)
                    intent.putExtra("OrderData", orderResultData)
                    intent.putExtra("trueForAddressSelect", true)
                    startActivityForResult(intent, requestTrueForAddressSelect)
                } else {
                    val intent = Intent(this@OrderInfoSureActivity, AddressAddActivity::class.java)
                    intent.putExtra("OrderData", orderResultData)
                    intent.putExtra("trueForAddressSelect", true)
                    startActivityForResult(intent, requestTrueForAddressSelect)
                }
            }

            // The coupon screen gets the whole order and must return an updated copy under
            // "OrderData", which onActivityResult reads.
            R.id.coupon_layout -> {
                val intent = Intent(this@OrderInfoSureActivity, CouponListActivity::class.java)
                intent.putExtra("OrderData", orderResultData)
                intent.putExtra("trueForAddressSelect", true)
                startActivityForResult(intent, requestTrueForConponSelect)
            }
            // Only shows a fixed note that invoices can be requested after payment; no invoice
            // data is edited here.
            R.id.invoice_layout -> {
                val dialog = CustomDialog.create(this, EnumDialog.btn_text1, false)
                dialog.setMessage("付款后可开具电子普票，前往【订单列表页】-【申请发票】")
                dialog.setPositiveText("知道了")
                dialog.setPositiveListener { dialog.dismiss() }
                dialog.show()
            }
            R.id.submit_btn -> {
                // The tracking event is sent before validation, so it fires even when the
                // missing-address check below stops the submit.
                val paramsMap = HashMap<String, Any?>()
                paramsMap["order_id"] = orderResultData.mOrderId
                paramsMap["order_amount"] = orderResultData.mTotalPrice
                paramsMap["receiver_name"] = orderResultData.mShippingAddressInfo.mName
                paramsMap["receiver_province"] = orderResultData.mShippingAddressInfo.mProvince
                paramsMap["receiver_city"] = orderResultData.mShippingAddressInfo.mCity
                paramsMap["receiver_district"] = orderResultData.mShippingAddressInfo.mDistrict
                paramsMap["receiver_address"] =
                    orderResultData.mShippingAddressInfo.mAddress
                EventTracker.track("submitOrder", paramsMap)

                // A null or empty address id blocks submission with a toast.
                // updateFlaseSaleHeadView blanks the id when mAddressStatus is "2", so such an
                // order cannot be sent until an address is chosen.
                if (orderResultData.mShippingAddressInfo.mAddressId == null || orderResultData.mShippingAddressInfo.mAddressId!!.isEmpty()) {
                    ToastHelper.getInstance().show("收货地址不能为空")
                    return
                }

                // mSelfBuy "1" builds the createSelfNoVisitOrderFromInvent request here and names
                // 209 as its reply code. Any other order goes through
                // YBRRequestInstance.submitOrder with the door-delivery choice.
                if (orderResultData.mSelfBuy == "1") {
                    val paramsMap = HashMap<String, Any?>()
                    paramsMap["InventOrderId"] = orderResultData.mInventOrderId
                    paramsMap["AddressId"] =
                        orderResultData.mShippingAddressInfo.mAddressId
                    paramsMap["InvoiceType"] = orderResultData.mInvoiceType
                    paramsMap["InvoiceTitle"] =
                        orderResultData.mInvoiceInfo.mInvoiceTitle
                    paramsMap["InvoiceNum"] =
                        orderResultData.mInvoiceInfo.mInvoiceNum
                    paramsMap["CompanyAddr"] =
                        orderResultData.mInvoiceInfo.mCompanyAddr
                    paramsMap["CompanyCellphone"] =
                        orderResultData.mInvoiceInfo.mCompanyCellphone
                    paramsMap["Bank"] = orderResultData.mInvoiceInfo.mBank
                    paramsMap["BankAccount"] =
                        orderResultData.mInvoiceInfo.mBankAccount
                    paramsMap["Recipient"] =
                        orderResultData.mInvoiceInfo.mRecipient
                    paramsMap["RecipientCellphone"] =
                        orderResultData.mInvoiceInfo.mRecipientCellphone
                    paramsMap["RecipientAddr"] =
                        orderResultData.mInvoiceInfo.mRecipientAddr
                    paramsMap["AddOptionSelectType"] = "0"
                    // The checkbox state is sent as "1" or "0".
                    paramsMap["HomeDelivery"] = if (sendCloseDor_btn.isChecked) "1" else "0"

                    YBRRequestInstance.startRequest(
                        this@OrderInfoSureActivity, lifecycle, true, mHandler,
                        RequestModule.app,
                        RequestType.AppInventOrder,
                        "createSelfNoVisitOrderFromInvent",
                        paramsMap, orderResultData, 209
                    )
                } else {
                    YBRRequestInstance.submitOrder(
                        this@OrderInfoSureActivity, mHandler, false,
                        sendCloseDor_btn.isChecked, orderResultData, null
                    )

                }
            }


        }
    }


    /**
     * Fills the address card straight from orderResultData; the address line joins province, city,
     * district and street with no separators.
     */
    private fun setAddress() {
        val name = findViewById<View>(R.id.name) as TextView
        name.text = orderResultData.mShippingAddressInfo.mName
        val photo = findViewById<View>(R.id.photo) as TextView
        photo.text = orderResultData.mShippingAddressInfo.mCellphone
        val address = findViewById<View>(R.id.address) as TextView
        address.text = (orderResultData.mShippingAddressInfo.mProvince
                + orderResultData.mShippingAddressInfo.mCity
                + orderResultData.mShippingAddressInfo.mDistrict + orderResultData.mShippingAddressInfo.mAddress)

    }

    /**
     * Decides the coupon row's text and whether it can be tapped. Example: mExitCouldUseCoupon "是"
     * with an empty mCouponId shows "未使用优惠券" and stays clickable, while with an id it shows the
     * coupon name in the selected style. Any other value, or null, shows "无可用优惠券" and blocks taps.
     */
    private fun setCoupon() {
        coupon_type!!.isSelected = false
        var couldClick = false
        if (orderResultData.mCouponInfo.mExitCouldUseCoupon != null) {
            if (orderResultData.mCouponInfo.mExitCouldUseCoupon == "是") {
                if (orderResultData.mCouponInfo.mCouponId != null && orderResultData.mCouponInfo.mCouponId!!.isNotEmpty()) {
                    couldClick = true
                }
                if (couldClick) {
                    coupon_type!!.isSelected = true
                    coupon_type!!.text = orderResultData.mCouponInfo.mCouponName
                } else {
                    coupon_type!!.text = "未使用优惠券"
                }
                // Reached for both cases above, so once coupons are usable the row is clickable
                // whether or not one is chosen.
                couldClick = true
            } else {
                coupon_type!!.text = "无可用优惠券"
            }

        } else {
            coupon_type!!.text = "无可用优惠券"
        }

        // An activity order overrides everything above with fixed text and no taps, even when a
        // coupon was chosen.
        if (orderResultData.mActivityOrder != null && orderResultData.mActivityOrder == "1") {
            coupon_type!!.text = "含活动商品不支持优惠券"
            couldClick = false
        }

        coupon_layout.isClickable = couldClick
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Reloads the order detail from the server; the reply is handled as message 201, with
     * orderResultData passed to the request.
     */
    fun onStartRequest() {
        val paramsMap = HashMap<String, Any?>()
        paramsMap["InventOrderId"] = orderResultData.mInventOrderId
        YBRRequestInstance.startRequest(
            this@OrderInfoSureActivity, lifecycle,
            false, mHandler, RequestModule.app,
            RequestType.AppInventOrder, "getInventOrderDetail",
            paramsMap, orderResultData, 201
        )
    }

    /**
     * Starts the buy-limit countdown only when the flag is "是" and a limit time exists. The first
     * 189 message comes one second later and then keeps re-posting itself.
     */
    private fun setQiangActivity() {

        try {
            if (orderResultData.mBuyLimitFlag != null && orderResultData.mBuyLimitFlag == "是") {
                if (orderResultData.mBuyLimitTime != null) {
                    mHandler.sendEmptyMessageDelayed(189, 1000)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A non-empty mEndTime is the same test that shows the flash-sale timer. Such orders get a
     * leave-or-stay dialog whose negative button closes the screen, while the positive button only
     * closes the dialog.
     */
    private fun quit() {
        if (orderResultData.mEndTime != null && orderResultData.mEndTime!!.isNotEmpty()) {
            val dialog = CustomDialog.create(this@OrderInfoSureActivity, EnumDialog.btn_text2sub, false)
            dialog.setMessage("优惠不等人，确定要放弃吗？")
            dialog.setNegativeText("果断放弃")
            dialog.setNegativeListener {
                dialog.dismiss()
                finish()
            }
            dialog.setPositiveText("我再想想")
            dialog.setPositiveListener { dialog.dismiss() }
            dialog.show()
        } else {
            finish()
        }

    }

    /**
     * The message text comes from the argument, but both button labels and the follow-up action
     * are read from orderResultData; message 209 passes orderResultData.mAlertInfo.
     */
    private fun showAlertInfo(alertInfo: YBRAlertInfoData) {
        val dialog = CustomDialog.create(this@OrderInfoSureActivity, EnumDialog.btn_text2sub, false)
        dialog.setMessage(alertInfo.mNoticeContent)
        dialog.setNegativeText(orderResultData.mAlertInfo.mCancelBtn)
        dialog.setNegativeListener { dialog.dismiss() }
        dialog.setPositiveText(orderResultData.mAlertInfo.mSureBtn)
        // Confirming dismisses the dialog, hands mAlertSureAction and its type to flatJump, then
        // closes this screen. Cancelling only dismisses.
        dialog.setPositiveListener {
            dialog.dismiss()
            val sequence = orderResultData.mAlertSureAction.mType
            flatJump(
                this@OrderInfoSureActivity, false,
                false, sequence, orderResultData.mAlertSureAction
            )
            finish()
        }
        dialog.show()

    }

    /**
     * Loads the exchange items; the reply is message 217, which opens the dialog only if at least
     * one item is present.
     */
    private fun startRequestReChange() {
        val paramsMap = HashMap<String, Any?>()
        paramsMap["InventOrderId"] = orderResultData.mInventOrderId
        YBRRequestInstance.startRequest(
            this, lifecycle, true, mHandler,
            RequestModule.app,
            RequestType.ExChangeBuy, "getExchangeItemList",
            paramsMap, orderResultData, 217
        )
    }

    /**
     * Sets up the horizontal card carousel inside the exchange dialog. contentView must be the
     * inflated alert_dialog_rechange layout, which uses the id R.id.listview for its RecyclerView.
     */
    private fun initRecycleView(contentView: View) {
        val cardRvId = R.id.listview
        val positionIdentifierId = R.id.rechange_position
        val positionIdentifierTitleId = R.id.rechange_title

        val cardRv = contentView.findViewById<View>(cardRvId) as RecyclerView

        // Wrapped in an AtomicReference so the scroll closure built below can reach the position
        // label.
        val positionIdentifierView = AtomicReference<TextView?>()
        positionIdentifierView.set(contentView.findViewById<View>(positionIdentifierId) as TextView)
        val positionIdentifierTitleView =
            contentView.findViewById<View>(positionIdentifierTitleId) as TextView

        // The title ends with an open bracket; rechange_count in showPop supplies the closing
        // "/N)" part.
        positionIdentifierTitleView.text = orderResultData.mExChangeTitle + "  （"

        //ViewPool可供多个轮播共用
        cardRv.setRecycledViewPool(RecyclerView.RecycledViewPool())
        // The screen width is passed to the card helper and twice to the adapter.
        val screenWidth = ScreenUtil.getScreenWidth()
        val cardHelper = CardHelper()
        cardHelper.setScreenWidth(screenWidth)
        val mDatas = orderResultData.mReChangeDatas
        mReChangeAdapter = PreProductAdapter(
            this,
            mHandler,
            cardRv,
            cardHelper,
            mDatas,
            screenWidth,
            screenWidth,
            R.layout
                .card_recharge_list_item
        )
        cardRv.isFocusableInTouchMode = false
        cardRv.isFocusable = false
        cardRv.setHasFixedSize(true)
        val manager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        manager.setRecycleChildrenOnDetach(true)
        cardRv.setAdapter(mReChangeAdapter)
        cardRv.setLayoutManager(manager)

        // The helper is attached only after the adapter and layout manager are set. Its scroller
        // and a closure over the position label then feed CardScrollListener.
        cardHelper.attachToRecyclerView(cardRv)
        val speedScroller = cardHelper.getScroller()
        val pageListener = OrderInfoSureActivityInitRecycleViewClosure(positionIdentifierView)
        cardRv.addOnScrollListener(CardScrollListener(speedScroller, pageListener))

    }

    /**
     * Builds a fresh exchange dialog on each call. The dialog has no title and a transparent
     * background, and back presses or outside touches do not cancel it, so it closes only through
     * its two buttons.
     */
    fun showPop(btn_id: Int) {
        if (alertDialogRechange != null && alertDialogRechange!!.isShowing) {
            alertDialogRechange?.dismiss()
        }
        alertDialogRechange = Dialog(this@OrderInfoSureActivity)
        alertDialogRechange?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialogRechange?.setCancelable(false)
        alertDialogRechange?.setCanceledOnTouchOutside(false)
        alertDialogRechange?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogRechange?.window?.setWindowAnimations(R.style.dialog_anim)
        val inflater = LayoutInflater.from(this@OrderInfoSureActivity)
        val dialogAINoticeView = inflater.inflate(R.layout.alert_dialog_rechange, null)
        alertDialogRechange?.setContentView(dialogAINoticeView)
        alertDialogRechange?.window?.setWindowAnimations(R.style.AnimationWindowFadeIn)
        val params = alertDialogRechange?.window?.attributes
        // setParams receives the window attributes before the dialog's views are bound.
        setParams(params)

        val close_container = dialogAINoticeView?.findViewById<View>(R.id.close_container)
        btn_summit_buy = dialogAINoticeView?.findViewById<View>(R.id.btn_summit_buy) as TextView
        rechange_message = dialogAINoticeView?.findViewById<View>(R.id.rechange_message) as TextView
        rechange_count = dialogAINoticeView?.findViewById<View>(R.id.rechange_count) as TextView
        // Shows "/" plus the item count and a closing bracket, e.g. "/3)" for three items.
        rechange_count!!.text = "/" + orderResultData.mReChangeDatas.size + ")"

        val btn_preposition = dialogAINoticeView?.findViewById<View>(R.id.btn_preposition)
        if (close_container != null) {
            // The close control commits the chosen items before dismissing. btn_preposition below
            // dismisses without committing, but the counts stay in mReChangeDatas.
            close_container.setOnClickListener { v ->
                rechangeCommit()
                alertDialogRechange?.dismiss()
            }
        }

        if (btn_preposition != null) {
            btn_preposition.setOnClickListener { v -> alertDialogRechange?.dismiss() }
        }

        initRecycleView(dialogAINoticeView)
        updateAINoticeUI(dialogAINoticeView)
        alertDialogRechange?.show()
    }

    /**
     * Posts 127, so the count button and message line are filled after the dialog views are bound.
     */
    fun updateAINoticeUI(contentView: View) {
        mHandler.sendEmptyMessage(127)

    }

    /**
     * Sends only items with a count above zero, each with its ShopItemId, ExChangeId and
     * ChangeBuyCount. With none selected the Products array is empty, but the request is still
     * sent, and its reply 213 reloads the order.
     */
    fun rechangeCommit() {
        val paramsMap = HashMap<String, Any?>()
        paramsMap["InventOrderId"] = orderResultData.mInventOrderId
        val productList = JSONArray()
        for (one in orderResultData.mReChangeDatas) {
            if (Integer.parseInt(one.mChangeBuyCount) > 0) {
                val product = JSONObject()
                product.put("ShopItemId", one.mShopItemId)
                product.put("ExChangeId", one.mExchangeId)
                product.put("ChangeBuyCount", one.mChangeBuyCount)
                productList.put(product)
            }
        }
        paramsMap["Products"] = productList
        YBRRequestInstance.startRequest(
            this, lifecycle, true, mHandler, RequestModule.app,
            RequestType.AppInventOrder, "addExchangeProductToInventOrder",
            paramsMap, null, 213
        )

    }

    /**
     * Binds the price views that setPrice writes; it must run before the first setPrice, which the
     * 1071 branch triggers.
     */
    protected fun initPriceBottomView() {

        order_price = findViewById<View>(R.id.order_price) as TextView
        order_final_price =
            findViewById<View>(R.id.order_final_price) as TextView
        order_promotion_price =
            findViewById<View>(R.id.order_promotion_price) as TextView

        order_promotion_layout = findViewById(R.id.order_promotion_layout)

        order_youhui_price = findViewById<View>(R.id.order_youhui_price) as TextView
    }

    /**
     * Binds the flash-sale, subsidy and address-prompt views. jingtie_btn is lateinit, so this
     * must run before onRefreshGetOrderPrices reads it.
     */
    protected fun initFlaseSaleHeadView() {

        orderinfo_flashsale_title = findViewById(R.id.orderinfo_flashsale_title)
        jingtie_count = findViewById(R.id.jingtie_count)
        jingtie_btn = findViewById(R.id.jingtie_btn)
        order_JingtiePrice =
                findViewById(R.id.order_JingtiePrice)

        order_JingtieLayout = findViewById(R.id.order_JingtieLayout)

        order_JingtieGetLayout = findViewById(R.id.order_JingtieGetLayout)

        order_JingtieGet = findViewById(R.id.order_JingtieGet)

        flashsaleLayout = findViewById(R.id.flashsale_layout)

        addessAddLayout =
                findViewById(R.id.addessAddLayout)

        timeLayout1 = findViewById(R.id.textView_time1)
        timeLayout2 = findViewById(R.id.textView_time2)
        timeLayout3 = findViewById(R.id.textView_time3)


        // Any change to the subsidy checkbox, from the user or from updateFlaseSaleHeadView,
        // re-prices the order.
        jingtie_btn.setOnCheckedChangeListener { buttonView, isChecked ->
            onRefreshGetOrderPrices()
        }

    }

    /**
     * Called after each order fill and after an address returns. It sets the address prompt,
     * starts the flash-sale timer and sets the subsidy checkbox.
     */
    protected fun updateFlaseSaleHeadView() {

        // Status "0" asks the user to add an address, "2" asks them to choose one, and "1" shows
        // the chosen address; any other value leaves both layouts as they were.
        if (orderResultData.mAddressStatus == "0") {
            addessAddLayout!!.visibility = View.VISIBLE
            addessAddTitle.text = "请先添加收货地址"
            select_address_layout.visibility = View.GONE
        } else if (orderResultData.mAddressStatus == "2") {
            addessAddLayout!!.visibility = View.VISIBLE
            addessAddTitle.text = "请先选择收货地址"
            // Blanking the id makes the submit check refuse the order until a new address comes
            // back from the address screens.
            orderResultData.mShippingAddressInfo.mAddressId = ""
            orderResultData.mShippingAddressInfo.mAddress = ""
            select_address_layout.visibility = View.GONE
        } else if (orderResultData.mAddressStatus == "1") {
            addessAddLayout!!.visibility = View.GONE
            select_address_layout.visibility = View.VISIBLE
        }

        val current_time = orderResultData.mCurrentTime
        val end_time = orderResultData.mEndTime
        // Both times must be non-empty; startTimer then parses them as whole seconds.
        if (current_time != null && current_time.isNotEmpty() && end_time != null && end_time.isNotEmpty()) {
            flashsaleLayout!!.visibility = View.VISIBLE
            startTimer(orderResultData.mCurrentTime + "", orderResultData.mEndTime + "")
        } else {
            flashsaleLayout!!.visibility = View.GONE
        }

        orderinfo_flashsale_title!!.text = orderResultData.mFlashSaleMessage

        jingtie_count!!.text = "(" + orderResultData.mSubsidyInfo.mSubsidyContent + ")"

        // "true" or "1" shows the subsidy checkbox, and its checked state follows misOn == "1"
        // whether or not it is visible.
        val misShow = orderResultData.mSubsidyInfo.misShow
        jingtie_btn.visibility = if (misShow == "true" || misShow == "1") View.VISIBLE else View.GONE
        jingtie_btn.isChecked = orderResultData.mSubsidyInfo.misOn == "1"

    }

    /**
     * Each branch acts only on RESULT_OK; any other result leaves orderResultData untouched.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == requestTrueForAddressSelect) {
            if (resultCode == Activity.RESULT_OK) {
                // The address screens return a full replacement order under "orderResult", a
                // different key from the "OrderData" key the coupon screen uses.
                orderResultData = data?.getSerializableExtra("orderResult") as YBROrderResultData
                val addressInfo = orderResultData.mShippingAddressInfo

                updateFlaseSaleHeadView()
                // The select-address tracking event fires only when the returned address has an
                // id.
                if (addressInfo.mAddressId != null) {
                    val paramsMap = HashMap<String, Any?>()
                    paramsMap["receiver_name"] = addressInfo.mName
                    paramsMap["receiver_province"] = addressInfo.mProvince
                    paramsMap["receiver_city"] = addressInfo.mCity
                    paramsMap["receiver_district"] = addressInfo.mDistrict
                    paramsMap["receiver_address"] = addressInfo.mAddress
                    EventTracker.track("selectReceiverAddress", paramsMap)
                }

                setAddress()
            }

        } else if (requestCode == requestTrueForConponSelect) {
            if (resultCode == Activity.RESULT_OK) {
                orderResultData = data?.getSerializableExtra("OrderData") as YBROrderResultData

                setCoupon()
                onRefreshGetOrderPrices()
            }
        } else if (requestCode == 195) {
            if (resultCode == Activity.RESULT_OK) {
                // Copies just the invoice type from invoiceData into the order, then calls
                // setInvoiceData.
                orderResultData.mInvoiceType = invoiceData.mInvoiceType

                setInvoiceData()
            }
        } else if (requestCode == 249) {
            // Returning OK from an exchange item's detail page adds one unit to that item, capped
            // at mMaxChangeCount. Example: count "1" with max "3" becomes "2", while "3" of 3
            // stays "3". The carousel and the 127 summary are then refreshed.
            if (resultCode == Activity.RESULT_OK) {
                if (orderResultData.mReChangeDatas.size > rechargeProductPosition) {
                    val returnObj =
                        orderResultData.mReChangeDatas[rechargeProductPosition]
                    val count = Integer.valueOf(returnObj.mChangeBuyCount)
                    val maxCount = Integer.valueOf(returnObj.mMaxChangeCount)
                    if (count < maxCount) {
                        returnObj.mChangeBuyCount =
                                (Integer.parseInt(returnObj.mChangeBuyCount) + 1).toString()
                    }
                    mReChangeAdapter?.notifyDataSetChanged()
                    mHandler.sendEmptyMessage(127)
                }
            }
        }
    }

    fun setInvoiceData() {

    }

    /**
     * Asks the server for current prices using the subsidy checkbox state; on success it posts
     * 165, so setPrice runs on the handler.
     */
    fun onRefreshGetOrderPrices() {
        YBROrderProductRequests.requestGetInvertOrderPrices(lifecycle, orderResultData,
            jingtie_btn.isChecked, object : RequestCallback() {
                // A login-expired message closes the screen, and the message is still shown as a
                // toast.
                override fun OnFailure(errMessage: String) {
                    if (errMessage == "您的账户登录已过期") {
                        finish()
                    }
                    ToastHelper.getInstance()?.show(errMessage)
                }

                override fun OnSuccess() {
                    mHandler.sendEmptyMessage(165)
                }

            })

    }

    /**
     * Writes the four price lines, then hides each optional row whose amount is null, "0.00" or
     * "0". Example: mSubsidyPrice "5.00" shows "-￥5.00", while "0.00" hides the row.
     */
    fun setPrice() {
        order_price!!.text = "￥" + orderResultData.mTotalPrice
        order_youhui_price!!.text = "-￥" + orderResultData.mDiscount
        order_promotion_price!!.text = "-￥" + orderResultData.mPromotionPrice
        order_final_price!!.text = "￥" + orderResultData.mOrderFinalPrice
        // Only these exact strings count as zero; any other text shows the row.
        if (orderResultData.mExpectedSubsidyPrice == null || orderResultData.mExpectedSubsidyPrice == "0.00" || orderResultData.mExpectedSubsidyPrice == "0") {
            order_JingtieGetLayout!!.visibility = View.GONE

        } else {
            order_JingtieGetLayout!!.visibility = View.VISIBLE
            order_JingtieGet!!.text = "￥" + orderResultData.mExpectedSubsidyPrice
        }

        if (orderResultData.mSubsidyPrice == null || orderResultData.mSubsidyPrice == "0.00" || orderResultData.mSubsidyPrice == "0") {
            order_JingtieLayout!!.visibility = View.GONE

        } else {

            order_JingtieLayout!!.visibility = View.VISIBLE
            order_JingtiePrice!!.text = "-￥" + orderResultData.mSubsidyPrice
        }

        if (orderResultData.mPromotionPrice == null || orderResultData.mPromotionPrice == "0.00" || orderResultData.mPromotionPrice == "0") {
            order_promotion_layout!!.visibility = View.GONE
        } else {
            order_promotion_layout!!.visibility = View.VISIBLE
        }


    }

    /**
     * Both arguments are whole-second counts as strings; non-numeric input throws from
     * Long.valueOf.
     */
    private fun startTimer(currentTime: String, endTime: String) {

        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }

        // Converts seconds to milliseconds: current "100" and end "160" give 60000 ms, and onTick
        // then reports about 60 seconds remaining, one less each second. An end time at or before
        // the current time gives a total of zero or less.
        val totalTime = (java.lang.Long.valueOf(endTime) - java.lang.Long.valueOf(currentTime)) * 1000
        countDownTimer = object : CountDownTimer(totalTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateTextView(millisUntilFinished / 1000)
            }

            // Nothing runs at the end, so the last digits shown stay on screen.
            override fun onFinish() {

            }
        }.start()
    }

    /**
     * Puts three two-character slices, starting at index 2 of the formatted duration, into the
     * three time views. Output shorter than eight characters is skipped, and the first two
     * characters are never shown.
     */
    private fun updateTextView(second: Long) {
        val timeFormat = TimeFormatUtil.formatDuration(second)
        if (timeFormat.length < 8) return
        timeLayout1!!.text = timeFormat.substring(2, 4)
        timeLayout2!!.text = timeFormat.substring(4, 6)
        timeLayout3!!.text = timeFormat.substring(6, 8)

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Cancels both timers, so no tick reaches the views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
