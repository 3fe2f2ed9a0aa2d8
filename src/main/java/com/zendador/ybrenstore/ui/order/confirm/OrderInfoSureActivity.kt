/*
 * Drives the order confirmation screen. It takes a serialized order result from the launching
 * intent and renders products, address, coupon, the home delivery option, subsidy, the countdown
 * and the price rows from it, then sends the user's edits to the view model. Every LiveData
 * callback and every address or coupon screen result replaces orderResultData, the one shared
 * order object, and then re-binds the views that read it. Checkbox listeners are registered in
 * initView before initData sets checked states, so a programmatic state change there also triggers
 * refreshOrder. Submitting calls one of two view model submit methods, and the alert observer then
 * routes to a dialog, a web page or the payment screen.
 */
package com.zendador.ybrenstore.ui.order.confirm

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.base.util.ToastManager
import com.zendador.base.util.TrackUtil
import com.zendador.ybrenstore.DataModule.Data.YBRAlertInfoData
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.ext.handleAction
import com.zendador.ybrenstore.ui.address.add.AddressAddActivity
import com.zendador.ybrenstore.ui.address.list.AddressListActivity
import com.zendador.ybrenstore.ui.coupon.CouponListActivity
import com.zendador.ybrenstore.ui.order.pay.OrderPayActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.util.CommonDialog
import com.zendador.ybrenstore.util.TimeFormatUtil
import com.zendador.ybrenstore.view.TextDrawable

import java.util.HashMap

/**
 * 订单确定页面
 * 
 * 显示订单商品列表、收货地址、优惠券选择、提交订单
 */
class OrderInfoSureActivity : BaseActivity<OrderInfoViewModel>(),
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Current order shown on screen. Each observer and each activity result replaces it as a
     * whole, so the bind methods always read the latest copy. Because it is lateinit, reading it
     * before initParam assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var orderResultData: YBROrderResultData
    private lateinit var mOrderInfoAdapter: OrderInfoAdapter
    /**
     * Request codes for startActivityForResult; onActivityResult compares against them to tell
     * whether the address screen or the coupon screen returned.
     */
    val CODE_ADDRESS_SELECT = 10
    val CODE_COUPON_SELECT = 11
    /**
     * Countdown timer. startCountDown cancels any earlier timer before creating another, and
     * onDestroy cancels the current one.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Kept so that a new recharge prompt can dismiss the previous one, and so that a request-601
     * result can be passed to it.
     */
    private var rechargeDialog: RechargeDialog? = null
    private var trueForOldUser = false

    override fun initParam() {
        super.initParam()
        // The cast has no null check, so the launching intent must carry a YBROrderResultData
        // under this key.
        orderResultData = intent.getSerializableExtra(
            "IntentSerialObject"
        ) as YBROrderResultData
        // Defaults to false when the extra is absent.
        trueForOldUser = intent.getBooleanExtra(
            "IntentBooleanFlag", false
        )
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("填写订单")

        val productRv = findViewById<RecyclerView>(R.id.rv_product)
        productRv.layoutManager = LinearLayoutManager(this)
        // Rows are filled later, in initData and on each products update.
        mOrderInfoAdapter = OrderInfoAdapter(this)
        productRv.adapter = mOrderInfoAdapter

        findViewById<View>(R.id.coupon_layout).setOnClick(this)
        findViewById<View>(R.id.select_address_layout).setOnClick(this)
        findViewById<View>(R.id.addessAddLayout).setOnClick(this)
        // This activity's onCheckedChanged reacts only to this checkbox; the subsidy checkbox
        // below uses its own lambda instead.
        findViewById<CheckBox>(R.id.sendCloseDor_btn).setOnCheckedChangeListener(this)
        findViewById<View>(R.id.invoice_layout).setOnClick(this)
        findViewById<Button>(R.id.submit_btn).setOnClick(this)

        findViewById<TextDrawable>(R.id.invoice_type)
            .setText("点击查看发票说明")

        // Any change to this checkbox, whether by the user or by code, asks the view model to
        // recompute the order with the new subsidy state.
        findViewById<CheckBox>(R.id.jingtie_btn).setOnCheckedChangeListener { _, _ ->
            viewModel.refreshOrder(orderResultData, 
                findViewById<CheckBox>(R.id.jingtie_btn).isChecked)
        }

        findViewById<RelativeLayout>(R.id.bottom_layout).visibility = View.VISIBLE
        
        // The visibility and the text of the tips row both depend on whether mTips is non-empty.
        findViewById<TextView>(R.id.user_notice).visibility = 
            if (orderResultData.mTips.isNotEmpty()) View.VISIBLE else View.GONE
        if (orderResultData.mTips.isNotEmpty()) {
            findViewById<TextView>(R.id.user_notice).text = orderResultData.mTips
        }

        // The block is shown only when the image URL nested under getmCommonweal() is non-null and
        // non-empty. Tapping it opens WebViewActivity with that image object as the extra.
        if (!orderResultData.getmCommonweal()?.getmCommonwealImg()?.getmImgUrl().isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.commonweal_layout_info).visibility = View.VISIBLE
            findViewById<TextDrawable>(R.id.commonweal_type_title)
                .setText("" + orderResultData.getmCommonweal().mdesc)
            findViewById<View>(R.id.commonweal_layout).setOnClick { _ ->
                val intent = Intent(this, WebViewActivity::class.java).apply {
                    putExtra("IntentSerialObject", 
                        orderResultData.getmCommonweal().getmCommonwealImg())
                }
                startActivity(intent)
            }
        } else {
            findViewById<LinearLayout>(R.id.commonweal_layout_info).visibility = View.GONE
        }
    }

    override fun initData() {
        super.initData()

        // 加载数据
        mOrderInfoAdapter.replaceAll(orderResultData.mProducts)

        // Values "1" and "2" both show the home delivery row; "1" leaves it unchecked and "2"
        // checks it. Null or any other value hides the row and unchecks the box. The listener is
        // already registered, so a real state change here fires onCheckedChanged and therefore
        // refreshOrder.
        if (orderResultData.getmHomeDeliverySelect() != null 
            && orderResultData.getmHomeDeliverySelect() == "1") {
            findViewById<LinearLayout>(R.id.sendCloseDor_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sendCloseDor_desc)
                .text = orderResultData.getmHomeDeliveryDesc()
            findViewById<CheckBox>(R.id.sendCloseDor_btn).isChecked = false
        } else if (orderResultData.getmHomeDeliverySelect() != null 
            && orderResultData.getmHomeDeliverySelect() == "2") {
            findViewById<LinearLayout>(R.id.sendCloseDor_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sendCloseDor_desc)
                .text = orderResultData.getmHomeDeliveryDesc()
            findViewById<CheckBox>(R.id.sendCloseDor_btn).isChecked = true
        } else {
            findViewById<LinearLayout>(R.id.sendCloseDor_layout).visibility = View.GONE
            findViewById<CheckBox>(R.id.sendCloseDor_btn).isChecked = false
        }

        // Each bind step reads only orderResultData. bindOrderStatus comes last because it may
        // start the timer and set the subsidy checkbox, which can fire a refresh.
        bindShippingInfo()

        bindCouponInfo()

        initExtraViews()

        updatePriceViews()

        bindOrderStatus()

        // Explicit refresh with the current subsidy state. The bind steps above may already have
        // triggered one through the checkbox listeners.
        viewModel.refreshOrder(orderResultData, 
            findViewById<CheckBox>(R.id.jingtie_btn).isChecked)
        
        viewModel.loadOrderDetail(orderResultData)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // When the refreshed order carries mReChangeDatas, the first entry's buy count is set to
        // "1" if its mMaxChangeCount parses above zero. A fresh RechargeDialog then replaces any
        // dialog still showing, so only one is on screen at a time.
        viewModel.orderLiveData().observe(this) { data ->
            this.orderResultData = data
            if (data.mReChangeDatas.size > 0) {
                val product = data.mReChangeDatas[0]
                if (product.mMaxChangeCount.toInt() > 0) {
                    product.mChangeBuyCount = "1"
                }
                if (rechargeDialog != null && rechargeDialog!!.isShowing) {
                    rechargeDialog!!.dismiss()
                }
                rechargeDialog = RechargeDialog(this, orderResultData, viewModel)
                rechargeDialog!!.show()
            }
        }

        // A change to the product list rebuilds both the rows and the price lines from the new
        // order.
        viewModel.productsLiveData().observe(this) { data ->
            this.orderResultData = data
            mOrderInfoAdapter.replaceAll(data.mProducts)
            updatePriceViews()
        }

        // Price-only updates leave the product rows unchanged.
        viewModel.orderDataLiveData().observe(this) { data ->
            this.orderResultData = data
            updatePriceViews()
        }

        // An mAlertType of "1" shows the confirm dialog and keeps this screen open. Otherwise, a
        // flash-sale result of "0" opens the banner page and any other value opens
        // OrderPayActivity; both of those paths finish this screen.
        viewModel.alertLiveData().observe(this) { data ->
            this.orderResultData = data
            if (data.mAlertType == "1") {
                showAlertDialog(orderResultData.mAlertInfo)
            } else {
                if (orderResultData.getmFlashSaleResult() != null && 
                    orderResultData.getmFlashSaleResult() == "0") {
                    val intent = Intent(this, WebViewActivity::class.java).apply {
                        putExtra("IntentSerialObject", orderResultData.getmBannerInfo())
                    }
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, OrderPayActivity::class.java)
                    // The pay screen gets the order through the application object, not through
                    // intent extras. Only the order id (converted to a string) and the could-pay
                    // flag "1" are set, and trueForToOrderDetail travels in the intent.
                    val detail = YBROrderData().apply {
                        setmOrderId(orderResultData.getmOrderId() + "")
                    }
                    intent.putExtra("trueForToOrderDetail", true)
                    detail.setmCouldPay("1")
                    SysApplicationImpl.getInstance().setOrderData(detail)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * Empty hook, called from initData between coupon binding and the price update.
     */
    fun initExtraViews() {}

    private fun bindCouponInfo() {
        // Reset first so that a highlight left from an earlier coupon does not persist after
        // rebinding.
        findViewById<TextDrawable>(R.id.coupon_type).isSelected = false
        // 只有存在可用优惠券时才允许进入优惠券选择
        var couldClick = false
        // An exit flag of "是" makes the row clickable. If the coupon id is empty it reads 未使用优惠券;
        // if an id is present it shows the coupon name and is selected. Null or any other flag
        // shows 无可用优惠券 and leaves the row unclickable.
        if (orderResultData.getmCouponInfo().getmExitCouldUseCoupon() != null) {
            if (orderResultData.getmCouponInfo().getmExitCouldUseCoupon() == "是") {
                if (orderResultData.getmCouponInfo().getmCouponId().isNullOrEmpty()) {
                    findViewById<TextDrawable>(R.id.coupon_type).text = "未使用优惠券"
                } else {
                    findViewById<TextDrawable>(R.id.coupon_type).isSelected = true
                    findViewById<TextDrawable>(R.id.coupon_type).setText(
                        orderResultData.getmCouponInfo().getmCouponName())
                }
                couldClick = true
            } else {
                findViewById<TextDrawable>(R.id.coupon_type).text = "无可用优惠券"
            }
        } else {
            findViewById<TextDrawable>(R.id.coupon_type).text = "无可用优惠券"
        }

        // Checked last, so an activity order of "1" overrides every text above and disables the
        // click.
        if (orderResultData.getmActivityOrder() != null) {
            if (orderResultData.getmActivityOrder() == "1") {
                findViewById<TextDrawable>(R.id.coupon_type)
                    .text = "含活动商品不支持优惠券"
                couldClick = false
            }
        }
        findViewById<LinearLayout>(R.id.coupon_layout).isClickable = couldClick
    }

    /**
     * Writes the name and phone, plus one address line made by joining province, city, district
     * and street with no separators.
     */
    private fun bindShippingInfo() {
        findViewById<TextView>(R.id.consignee_name)
            .text = orderResultData.getmShippingAddressInfo().getmName()
        findViewById<TextView>(R.id.consignee_phone)
            .text = orderResultData.getmShippingAddressInfo().getmCellphone()
        findViewById<TextView>(R.id.consignee_address).text = (orderResultData
            .getmShippingAddressInfo().getmProvince() 
            + orderResultData.getmShippingAddressInfo().getmCity()
            + orderResultData.getmShippingAddressInfo().getmDistrict()
            + orderResultData.getmShippingAddressInfo().getmAddress())
    }

    /**
     * Status "0" shows the add prompt and "2" shows the select prompt, while "1" shows the chosen
     * address row. Status "2" also clears the address id and text, so submit refuses until a new
     * address comes back. Any other value leaves visibility as it was.
     */
    private fun bindOrderStatus() {
        if (orderResultData.mAddressStatus == "0") {
            findViewById<LinearLayout>(R.id.addessAddLayout).visibility = View.VISIBLE
            findViewById<TextDrawable>(R.id.addessAddTitle)
                .setText("请先添加收货地址")
            findViewById<LinearLayout>(R.id.select_address_layout).visibility = View.GONE
        } else if (orderResultData.mAddressStatus == "2") {
            findViewById<LinearLayout>(R.id.addessAddLayout).visibility = View.VISIBLE
            findViewById<TextDrawable>(R.id.addessAddTitle)
                .setText("请先选择收货地址")
            orderResultData.mShippingAddressInfo.mAddressId = ""
            orderResultData.mShippingAddressInfo.setMAddress("")
            findViewById<LinearLayout>(R.id.select_address_layout).visibility = View.GONE
        } else if (orderResultData.mAddressStatus == "1") {
            findViewById<LinearLayout>(R.id.addessAddLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.select_address_layout).visibility = View.VISIBLE
        }

        // The countdown runs only when both the current time and the end time are present.
        // onActivityResult calls this method again, which restarts the timer.
        if (orderResultData.getmCurrentTime().isNullOrEmpty() 
            || orderResultData.getmEndTime().isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.flashsaleLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.flashsaleLayout).visibility = View.VISIBLE
            startCountDown(orderResultData.getmCurrentTime() + "",
                orderResultData.getmEndTime() + "")
        }
        findViewById<TextView>(R.id.orderinfo_flashsale_title)
            .text = orderResultData.getmFlashSaleMessage()
        findViewById<TextView>(R.id.jingtie_count)
            .setText("(" + orderResultData.getmSubsidyInfo().getmSubsidyContent() + ")")
        // The subsidy checkbox is visible when misShow is "true" or "1", and checked when
        // getmisOn() is "1". Setting a new checked value fires the lambda from initView.
        findViewById<CheckBox>(R.id.jingtie_btn).visibility = 
            if (orderResultData.getmSubsidyInfo().misShow == "true" 
                || orderResultData.getmSubsidyInfo().misShow == "1") 
                View.VISIBLE else View.GONE
        findViewById<CheckBox>(R.id.jingtie_btn).isChecked = 
            orderResultData.getmSubsidyInfo().getmisOn() == "1"
    }

    // 时间参数单位为秒
    private fun startCountDown(currentTimeStr: String, endTimeStr: String) {
        // Prevents two timers from writing to the same boxes when bindOrderStatus runs again after
        // an address result.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        // Example: a current time of "1000" and an end time of "1060" give 60 seconds, so a 60000
        // ms timer ticks every second. A string that is not numeric makes toLong throw
        // NumberFormatException.
        val seconds = endTimeStr.toLong() - currentTimeStr.toLong()
        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division turns milliseconds into whole seconds; for example, 59999 ms
                // shows as 59.
                updateCountDown(millisUntilFinished / 1000)
            }

            // Nothing happens on finish, so the last digits shown stay on screen.
            override fun onFinish() {}
        }.start()
    }

    private fun updateCountDown(time: Long) {
        val formatTime = TimeFormatUtil.formatCountDown(time)
        // Output shorter than eight characters is ignored. Otherwise characters 2–3, 4–5 and 6–7
        // fill the three boxes, and the first two characters are not shown.
        if (formatTime.length < 8) return
        findViewById<TextView>(R.id.timeLayout1)
            .text = formatTime.substring(2, 4)
        findViewById<TextView>(R.id.timeLayout2)
            .text = formatTime.substring(4, 6)
        findViewById<TextView>(R.id.timeLayout3)
            .text = formatTime.substring(6, 8)
    }

    override fun getLayoutResID(): Int {
        return R.layout.order_info_sure_layout
    }

    /**
     * Only the home delivery checkbox reaches this method. It refreshes with the subsidy state,
     * while the delivery state itself is read again at submit time.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.sendCloseDor_btn) {
            viewModel.refreshOrder(orderResultData, 
                findViewById<CheckBox>(R.id.jingtie_btn).isChecked)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Status "2" opens the address list and any other status opens the add screen. The
            // result of either is handled in onActivityResult under CODE_ADDRESS_SELECT.
            R.id.addessAddLayout -> {
                if (orderResultData.mAddressStatus == "2") {
                    val intent = Intent(this, AddressListActivity::class.java)
                    intent.putExtra("OrderData", orderResultData)
                    intent.putExtra("trueForAddressSelect", true)
                    startActivityForResult(intent, CODE_ADDRESS_SELECT)
                } else {
                    val intent = Intent(this, AddressAddActivity::class.java)
                    intent.putExtra("OrderData", orderResultData)
                    intent.putExtra("trueForAddressSelect", true)
                    startActivityForResult(intent, CODE_ADDRESS_SELECT)
                }
            }
            R.id.select_address_layout -> {
                val intent = Intent(this, AddressListActivity::class.java)
                intent.putExtra("OrderData", orderResultData)
                intent.putExtra("trueForAddressSelect", true)
                startActivityForResult(intent, CODE_ADDRESS_SELECT)
            }
            // Follows the same exit path as onBackPressed.
            R.id.back -> confirmExit()
            R.id.coupon_layout -> {
                val intent = Intent(this, CouponListActivity::class.java)
                intent.putExtra("OrderData", orderResultData)
                intent.putExtra("trueForAddressSelect", true)
                startActivityForResult(intent, CODE_COUPON_SELECT)
            }
            // Tracking runs before validation, so an attempt without an address is still recorded.
            R.id.submit_btn -> {
                val params = HashMap<String, String?>().apply {
                    put("order_id", orderResultData.getmOrderId())
                    put("order_amount", orderResultData.getmTotalPrice())
                    put("receiver_name", orderResultData.getmShippingAddressInfo().getmName())
                    put("receiver_province", orderResultData.getmShippingAddressInfo().getmProvince())
                    put("receiver_city", orderResultData.getmShippingAddressInfo().getmCity())
                    put("receiver_district", orderResultData.getmShippingAddressInfo().getmDistrict())
                    put("receiver_address", orderResultData.getmShippingAddressInfo().getmAddress())
                }
                TrackUtil.track("submitOrder", params)
                // A null or empty address id stops the submit with a toast. This includes the case
                // where bindOrderStatus cleared the id for status "2".
                if (orderResultData.getmShippingAddressInfo().getmAddressId().isNullOrEmpty()) {
                    ToastManager.getInstance().show("收货地址不能为空")
                    return
                }
                // An mSelfBuy of "1" selects submitSelfBuyOrder. Both calls receive the home
                // delivery checkbox state.
                if (orderResultData.mSelfBuy == "1") {
                    viewModel.submitSelfBuyOrder(orderResultData, 
                        findViewById<CheckBox>(R.id.sendCloseDor_btn).isChecked)
                } else {
                    viewModel.submitOrder(orderResultData, 
                        findViewById<CheckBox>(R.id.sendCloseDor_btn).isChecked)
                }
            }
            R.id.invoice_layout -> {
                // Information-only dialog whose single button just dismisses it.
                val dialog = CommonDialog.create(this, EnumDialog.btn_text1, false)
                dialog.setContent("付款后可开具电子普票，前往【订单列表页】-【申请发票】")
                dialog.setRightText("知道了")
                dialog.setRightClick { 
                    dialog.dismiss()
                 }
                dialog.show()
            }
        }
    }


    /**
     * The body text comes from the argument, but the button labels and the action come from
     * orderResultData, which the alert observer has just set to the same data. Cancel only
     * dismisses. Confirm runs handleAction with mAlertSureAction and its type, then closes this
     * screen.
     */
    private fun showAlertDialog(alertInfo: YBRAlertInfoData) {
        val dialog = CommonDialog.create(this, EnumDialog.btn_text2sub, false)
        dialog.setContent(alertInfo.mNoticeContent)
        dialog.setLeftText(orderResultData.mAlertInfo.getmCancelBtn())
        dialog.setLeftClick { 
            dialog.dismiss()
         }
        dialog.setRightText(orderResultData.mAlertInfo.getmSureBtn())
        dialog.setRightClick {
            dialog.dismiss()
            val type = orderResultData.mAlertSureAction.mType
            handleAction(
                type,
                orderResultData.mAlertSureAction
            )
            finish()
        }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so that its ticks no longer write to this activity's views after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    /**
     * Redraws the four price lines, then shows each optional row only when its value is non-null
     * and is not literally "0.00" or "0". For example, a promotion price of "0.50" shows the
     * promotion row and "0.00" hides it. Called from initData and from the products and order-data
     * observers.
     */
    fun updatePriceViews() {
        findViewById<TextView>(R.id.order_price)
            .text = "￥" + orderResultData.getmTotalPrice()
        findViewById<TextView>(R.id.order_youhui_price)
            .text = "-￥" + orderResultData.getmDiscount()
        findViewById<TextView>(R.id.order_promotion_price)
            .text = "-￥" + orderResultData.getmPromotionPrice()
        findViewById<TextView>(R.id.order_final_price)
            .text = "￥" + orderResultData.getmOrderFinalPrice()

        if (orderResultData.getmExpectedSubsidyPrice() != null 
            && orderResultData.getmExpectedSubsidyPrice() != "0.00" 
            && orderResultData.getmExpectedSubsidyPrice() != "0") {
            findViewById<LinearLayout>(R.id.order_JingtieGetLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.order_JingtieGet)
                .text = "￥" + orderResultData.getmExpectedSubsidyPrice()
        } else {
            findViewById<LinearLayout>(R.id.order_JingtieGetLayout).visibility = View.GONE
        }

        if (orderResultData.getmSubsidyPrice() != null 
            && orderResultData.getmSubsidyPrice() != "0.00" 
            && orderResultData.getmSubsidyPrice() != "0") {
            findViewById<RelativeLayout>(R.id.order_JingtieLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.order_JingtiePrice)
                .text = "-￥" + orderResultData.getmSubsidyPrice()
        } else {
            findViewById<RelativeLayout>(R.id.order_JingtieLayout).visibility = View.GONE
        }

        findViewById<RelativeLayout>(R.id.order_promotion_layout).visibility = 
            if (orderResultData.getmPromotionPrice() != null 
                && orderResultData.getmPromotionPrice() != "0.00" 
                && orderResultData.getmPromotionPrice() != "0") 
                View.VISIBLE else View.GONE
    }

    private fun confirmExit() {
        // A non-empty end time makes the user confirm leaving: the left button finishes the screen
        // and the right button keeps it open. Without an end time the screen finishes at once.
        if (!orderResultData.getmEndTime().isNullOrEmpty()) {
            val dialog = CommonDialog.create(this, EnumDialog.btn_text2sub, false)
            dialog.setContent("优惠不等人，确定要放弃吗？")
            dialog.setLeftText("果断放弃")
            dialog.setLeftClick { 
                dialog.dismiss()
                finish()
             }
            dialog.setRightText("我再想想")
            dialog.setRightClick {
                dialog.dismiss()
            }
            dialog.show()
        } else {
            finish()
        }
    }

    /**
     * super is not called, so leaving happens only through confirmExit.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The returned order replaces the current one. bindOrderStatus then re-evaluates the
        // status and restarts the countdown, tracking fires only when the new address id is
        // non-null, and bindShippingInfo redraws the address text.
        if (requestCode == CODE_ADDRESS_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                orderResultData = intent?.getSerializableExtra(
                    "orderResult"
                ) as YBROrderResultData
                val selectAddress = orderResultData.getmShippingAddressInfo()
                bindOrderStatus()
                if (selectAddress.mAddressId != null) {
                    val params = HashMap<String, String?>().apply {
                        put("receiver_name", selectAddress.getmName())
                        put("receiver_province", selectAddress.getmProvince())
                        put("receiver_city", selectAddress.getmCity())
                        put("receiver_district", selectAddress.getmDistrict())
                        put("receiver_address", selectAddress.getmAddress())
                    }
                    TrackUtil.track("selectReceiverAddress", params)
                }
                bindShippingInfo()
            }
        } else if (requestCode == CODE_COUPON_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                // The coupon result comes back under "OrderData", the key used to send it, while
                // address results use "orderResult". The coupon row is rebound, and prices are
                // recomputed through refreshOrder.
                orderResultData = (intent
                    ?.getSerializableExtra("OrderData") as YBROrderResultData)
                bindCouponInfo()
                viewModel.refreshOrder(orderResultData, 
                    findViewById<CheckBox>(R.id.jingtie_btn).isChecked)
            }
        } else if (requestCode == 601 && resultCode == Activity.RESULT_OK) {
            // An OK result for request 601 goes to the recharge dialog; if no dialog has been
            // created yet, the safe call does nothing.
            rechargeDialog?.onPayResult()
        }
    }
}
