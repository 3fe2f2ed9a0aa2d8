/*
 * Shows one flash sale: a horizontal strip of sales at the top, and below it a vertical product
 * list under a countdown header, plus a floating promo window. Details load through
 * getFlashSailDetail on resume and on pull-to-refresh, and the request reports back to mHandler
 * with a message code. mHandler then refreshes the adapters, restarts the countdown and later
 * shows and hides the float window. Both adapters are given mHandler, whose cases for switching
 * sale, opening a product or setting a reminder read msg.obj and msg.data. The countdown timer
 * lives in the companion object, so one timer is shared by every instance of this activity.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.CenterLayoutManager
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRFlashSailData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.FlashSaleAdapter
import com.zendador.ybrenstore.adapter.FlashSaleAdapter3
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.LoginUtil
import com.zendador.ybrenstore.util.TimeFormatUtil
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import org.json.JSONObject

class FlashSailTabActivity : BaseActivity(), View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Horizontal strip of sales, bound to flashSailDataList through mTopAdapter; 134 messages
     * scroll it.
     */
    private lateinit var topGallery: YBRBaseRecycleView
    private var mTopAdapter: FlashSaleAdapter? = null
    var topLayoutManager: CenterLayoutManager? = null
    /**
     * Same list instance handed to mTopAdapter and to each detail request, so it must be changed
     * in place, never replaced.
     */
    private val flashSailDataList = mutableListOf<YBRFlashSailData>()

    private var mAdapter: FlashSaleAdapter3? = null
    /**
     * Read from the intent in onCreate before initView, because FlashSaleAdapter3 is built with
     * it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var selectedFlashSail: YBRFlashSailData
    /**
     * IDs sent with every detail request; switching sale (184, 221) clears the shop item ID so the
     * request carries only the sale ID.
     */
    private var selectedFlashSailID: String? = null
    private var selectedShopItemID: String? = null
    private var selectedShopItem: YBRPreProductData? = null
    /**
     * Product rows shared between mAdapter and the detail requests, like flashSailDataList.
     */
    private val preProductDataList = mutableListOf<YBRPreProductData>()

    private var toast_layout: View? = null
    private var toast_img: ImageView? = null
    private var toast_text: TextView? = null

    /**
     * Routes all async results and adapter events by msg.what; a code not listed here is ignored.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                132 -> checkNotification(
                    true,
                    null,
                    "开启通知后能及时获取秒杀通知，避免错过限时秒杀"
                )
                // Opens a product for a tapped row, unless the JSON asks for a notice instead; a
                // non-JSONObject obj does nothing.
                109 -> {
                    if (msg.obj is JSONObject) {
                        val jsonObject = msg.obj as JSONObject
                        // noticeType "1" means the server supplied dialog text and button text,
                        // shown in place of navigation.
                        if (jsonObject.has("noticeType") &&
                            jsonObject.getString("noticeType") == "1"
                        ) {
                            val textMessage = jsonObject.getString("noticeDesc")
                            val btnText = jsonObject.getString("noticeBtn")
                            val dialog = CustomDialog.create(
                                this@FlashSailTabActivity,
                                EnumDialog.btn_text1,
                                false
                            )
                            dialog.setMessage(textMessage)
                            dialog.setPositiveText(btnText)
                            dialog.setPositiveListener(FlashSailTabActivityMHandlerHandleMessageClosure1x1(dialog))
                            dialog.show()
                        } else {
                            Intent(this@FlashSailTabActivity, ProductDetailActivity::class.java).apply {
                                val data = YBRPreProductData()
                                // A missing flashSaleId becomes an empty string, while shopItemId
                                // is passed through even when null.
                                data.setmFlashSaleId(msg.data.getString("flashSaleId") ?: "")
                                data.setmShopItemId(msg.data.getString("shopItemId"))
                                // ProductDetailActivity gets its product through the application's
                                // objectData, not through intent extras.
                                SysApplicationImpl.getInstance().objectData = data
                                SysApplicationImpl.getInstance().trackEvent("APP-FlashSale")
                                startActivity(this)
                            }
                        }
                    }
                }
                // Reminder request: same notice check as 109, otherwise sets a product reminder.
                108 -> {
                    if (msg.obj is JSONObject) {
                        val jsonObject = msg.obj as JSONObject
                        if (jsonObject.has("noticeType") &&
                            jsonObject.getString("noticeType") == "1"
                        ) {
                            val textMessage = jsonObject.getString("noticeDesc")
                            val btnText = jsonObject.getString("noticeBtn")
                            val dialog = CustomDialog.create(
                                this@FlashSailTabActivity,
                                EnumDialog.btn_text1, false
                            )
                            dialog.setMessage(textMessage)
                            dialog.setPositiveText(btnText)
                            dialog.setPositiveListener(FlashSailTabActivityMHandlerHandleMessageClosure1x2(dialog))
                            dialog.show()
                        } else {
                            val paramsR = HashMap<String, Any?>()
                            paramsR["LoginCellphone"] =
                                UserManager.instance().user.mCellphone
                            paramsR["ShopItemId"] = msg.data.getString("shopItemId")
                            paramsR["FlashSaleId"] = msg.data.getString("flashSaleId")
                            paramsR["Tag"] = msg.data.getString("tag")
                            // Only sends productRemind when notifications are on; its reply code
                            // 213 reloads the details. Otherwise message 132 asks the user to
                            // enable notifications.
                            if (LoginUtil.areNotificationsEnabled(this@FlashSailTabActivity)) {
                                YBRRequestInstance.requestWithLifecycle(this@FlashSailTabActivity, lifecycle, false, this,
                                    RequestModule.app, RequestType.flashSale,
                                    "productRemind", paramsR, null, 213
                                )
                            } else {
                                obtainMessage(132).sendToTarget()
                            }
                        }
                    }
                }
                218 -> {
                    val data = msg.obj as YBRPreProductData
                    requestPreProductDetailById(data)
                }
                // Switches to another sale and reloads its details with reply code 214, which
                // refreshes only the product list. selectedFlashSail itself is not reassigned
                // here.
                184 -> {
                    val data = msg.obj as YBRFlashSailData
                    selectedFlashSailID = data.getmFlashSaleId()
                    selectedShopItemID = null
                    getFlashSailDetailByPosition(false)
                }
                // Switches sale without a request: only the header countdown restarts from the
                // passed data.
                221 -> {
                    val data = msg.obj as YBRFlashSailData
                    selectedFlashSailID = data.getmFlashSaleId()
                    selectedShopItemID = null
                    updateHeadConstant(data)
                }
                213 -> {
                    getFlashSailDetail(false)
                }
                134 -> {
                    val position = msg.obj as Int
                    topGallery.smoothScrollToPosition(position)
                }
                // Failure path: stop the pull-to-refresh spinner and show the message text in
                // msg.obj.
                1072 -> {
                    sailRecycleView.refreshComplete()
                    ToastHelper.getInstance()?.show(msg.obj as String)
                }
                214 -> {
                    mAdapter!!.notifyDataSetChanged()
                }
                // Reply to getFlashSailDetail: stop refreshing, restart the countdown from the
                // newly loaded times, redraw both lists, then queue the float window.
                217 -> {
                    sailRecycleView.refreshComplete()
                    updateHeadConstant(selectedFlashSail)
                    mAdapter!!.notifyDataSetChanged()
                    mTopAdapter!!.notifyDataSetChanged()

                    // 3秒后显示浮窗提示
                    sendEmptyMessageDelayed(230, 3000)
                }
                // The float window shows only when its name is non-empty; once shown, it hides
                // itself after 7 seconds through message 229.
                230 -> {
                    if (selectedFlashSail.getmFloatWindow().getmName() != null &&
                        selectedFlashSail.getmFloatWindow().getmName()!!.isNotEmpty()) {
                        toast_layout!!.visibility = View.VISIBLE
                        toast_text!!.text = selectedFlashSail.getmFloatWindow().getmName()
                        Glide.with(this@FlashSailTabActivity).load(selectedFlashSail.getmFloatWindow().getmImgUrl())
                            .into(toast_img!!)
                        sendEmptyMessageDelayed(229, 1000 * 7)
                        ViewClickBinder.bind(toast_layout!!, FlashSailTabActivityMHandlerHandleMessageClosure1x3(this@FlashSailTabActivity))
                    } else {
                        toast_layout!!.visibility = View.GONE
                    }
                }
                229 -> {
                    toast_layout!!.visibility = View.GONE
                }
            }
        }
    }

    private lateinit var headView: View
    private var timeLayout: TextView? = null
    private var timeLayoutTitle: TextView? = null
    private lateinit var sailRecycleView: YBRBaseRecycleView
    private lateinit var bg_banner_layout: View
    private lateinit var back: View

    private fun initView() {
        sailRecycleView = findViewById(R.id.sailRecycleView)
        toast_layout = findViewById(R.id.toast_layout)
        toast_img = findViewById(R.id.toast_img)
        toast_text = findViewById(R.id.toast_text)
        sailRecycleView.setPullRefreshEnabled1(true)
        sailRecycleView.setLoadingListener(this)

        bg_banner_layout = findViewById(R.id.bg_banner_layout)
        back = findViewById(R.id.back)
        ViewClickBinder.bind(back, this)

        // Banner fills the width and keeps its height proportional to screen width; for example, a
        // 1080-pixel-wide screen gives 555 pixels.
        val layoutParams = bg_banner_layout.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = -1
        layoutParams.height = (ScreenUtil.getScreenWidth() * 0.5146667f).toInt()
        bg_banner_layout.layoutParams = layoutParams

        // The header view must be added before the adapter is set so it sits above the product
        // rows.
        mAdapter = FlashSaleAdapter3(this, mHandler, selectedFlashSail, preProductDataList)
        sailRecycleView.addHeaderView(initHeadConstant())

        sailRecycleView.adapter = mAdapter
        // Default item params are match-parent wide and wrap-content tall, so rows span the list
        // width.
        val layoutManager = object : LinearLayoutManager(this) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(-1, -2)
            }
        }
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        sailRecycleView.layoutManager = layoutManager

        topGallery = findViewById(R.id.topGallery)
        mTopAdapter = FlashSaleAdapter(this, mHandler, flashSailDataList)
        topGallery.adapter = mTopAdapter
        topLayoutManager = CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        topGallery.layoutManager = topLayoutManager
    }

    /**
     * Opens the product page for a row passed in by message 218, handing the product over through
     * objectData.
     */
    private fun requestPreProductDetailById(preProductData: YBRPreProductData) {
        Intent(this@FlashSailTabActivity, ProductDetailActivity::class.java).apply {
            SysApplicationImpl.getInstance().objectData = preProductData
            SysApplicationImpl.getInstance().trackEvent("APP-FlashSale")
            startActivity(this)
        }
    }


    /**
     * Inflated without a parent, so its layout params come from the list header; keeps references
     * to the title and time views for the countdown.
     */
    private fun initHeadConstant(): View {
        headView = LayoutInflater.from(this).inflate(R.layout.flashsail_timerdown_headview, null)
        timeLayout = headView.findViewById(R.id.timeLayout)
        timeLayoutTitle = headView.findViewById(R.id.timeLayoutTitle)
        return headView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flash_sail_tab_layout)

        StatusBarUtil.setTranslucent(this)
        // Sizes the placeholder to the status bar height so content starts below the translucent
        // bar.
        findViewById<View>(R.id.view_placeholder).layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        findViewById<View>(R.id.view_placeholder).requestLayout()

        // Both extras are required: a missing one throws on the non-null cast, and the first shop
        // item ID comes from extra B.
        selectedFlashSail = intent.getSerializableExtra("IntentSerialObjectA") as YBRFlashSailData
        selectedFlashSailID = selectedFlashSail.getmFlashSaleId()
        selectedShopItem = intent.getSerializableExtra("IntentSerialObjectB") as YBRPreProductData
        selectedShopItemID = selectedShopItem!!.getmShopItemId()
        initView()
    }

    /**
     * Counts down (endTime - currentTime) seconds, both parsed as epoch-second strings. For
     * example, current "100" and end "160" give 60000 ms, ticking once per second. A non-numeric
     * string throws NumberFormatException.
     */
    private fun startTimer(currentTime: String, endTime: String) {
        // Cancels any running timer first, so at most one timer runs, shared across instances.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }

        countDownTimer = object : CountDownTimer((endTime.toLong() - currentTime.toLong()) * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateTextView(millisUntilFinished / 1000)
            }

            // Order matters: a status of "2" becomes "3" and the header shows the ended state. A
            // status of "1" becomes "2" and a new count from start time to end time begins. With
            // the checks swapped, a "1" would pass straight to "3".
            override fun onFinish() {
                if (selectedFlashSail.getmFlashSaleStatus() == "2") {
                    selectedFlashSail.mFlashSaleStatus = "3"
                }
                if (selectedFlashSail.getmFlashSaleStatus() == "1") {
                    selectedFlashSail.mFlashSaleStatus = "2"
                    timeLayoutTitle!!.text = "距结束还有"
                    startTimer(
                        selectedFlashSail.getmStartTime() + "",
                        selectedFlashSail.getmEndTime() + ""
                    )
                    return
                }
                updateHeadConstant(selectedFlashSail)
            }
        }.start()
    }

    /**
     * Chooses the title and count target from the sale status: "1" counts to start, "2" counts to
     * end, and "3" stops the timer. Any other status leaves the header unchanged, and a null
     * argument throws.
     */
    private fun updateHeadConstant(selectedFlashSail: YBRFlashSailData?) {
        when (selectedFlashSail!!.getmFlashSaleStatus()) {
            "3" -> {
                timeLayoutTitle!!.text = "本场秒杀已结束"
                timeLayout!!.setText("")
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                    countDownTimer = null
                }
            }
            "2" -> {
                timeLayoutTitle!!.text = "距结束还有"
                startTimer(
                    selectedFlashSail.getmCurrentTime() + "",
                    selectedFlashSail.getmEndTime() + ""
                )
            }
            "1" -> {
                timeLayoutTitle!!.text = "距开始还有"
                startTimer(
                    selectedFlashSail.getmCurrentTime() + "",
                    selectedFlashSail.getmStartTime() + ""
                )
            }
        }
    }

    /**
     * Needs at least eight characters from formatHourDuration; shorter text leaves the old
     * display. The first two characters are dropped, and characters 2–7 are shown as three pairs
     * joined by full-width colons.
     */
    private fun updateTextView(secondUntilFinished: Long) {
        val times = TimeFormatUtil.formatHourDuration(secondUntilFinished)
        if (times.length < 8) {
            return
        }
        val b = StringBuilder()
        timeLayout!!.setText(
            b.append(times.substring(2, 4))
                .append('：')
                .append(times.substring(4, 6))
                .append('：')
                .append(times.substring(6, 8))
                .toString()
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Closes the screen for either back id, then reports the click to Sensors tracking.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        when (view.id) {
            R.id.backToTop, R.id.back -> finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        sailRecycleView.destroy()
    }

    /**
     * Stops the shared timer while hidden; onResume reloads the details, and the 217 reply starts
     * a fresh countdown from the server time.
     */
    override fun onPause() {
        super.onPause()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    override fun onResume() {
        super.onResume()
        getFlashSailDetail(true)
    }

    override fun onRefresh() {
        getFlashSailDetail(false)
    }

    override fun onLoadMore() {

    }

    /**
     * Loads the selected sale with IDs from the selected fields. The shared data objects go with
     * it, and reply code 217 triggers a full header and list refresh.
     */
    fun getFlashSailDetail(trueForShowProgress: Boolean) {
        val params = HashMap<String, Any?>()
        params["LoginCellphone"] = UserManager.instance().user.mCellphone
        params["FlashSaleId"] = selectedFlashSailID
        params["ShopItemId"] = selectedShopItemID
        params["UserId"] = UserManager.instance().user.mUserId
        YBRRequestInstance.instance.request(
            this, mHandler, RequestModule.app, RequestType.flashSale,
            "getFlashSaleDetail", trueForShowProgress, params, selectedFlashSail,
            flashSailDataList, preProductDataList, 217
        )
    }

    /**
     * Same request as getFlashSailDetail, but reply code 214 only redraws the product list and
     * leaves the header timer untouched.
     */
    fun getFlashSailDetailByPosition(trueForShowProgress: Boolean) {
        val params = HashMap<String, Any?>()
        params["LoginCellphone"] = UserManager.instance().user.mCellphone
        params["FlashSaleId"] = selectedFlashSailID
        params["ShopItemId"] = selectedShopItemID
        params["UserId"] = UserManager.instance().user.mUserId
        YBRRequestInstance.instance.request(
            this, mHandler, RequestModule.app, RequestType.flashSale,
            "getFlashSaleDetail", trueForShowProgress, params, selectedFlashSail,
            flashSailDataList, preProductDataList, 214
        )
    }

    companion object {
        /**
         * Companion storage makes this single timer shared by every FlashSailTabActivity instance,
         * so starting or cancelling it in one affects the others.
         */
        private var countDownTimer: CountDownTimer? = null
    }
}
