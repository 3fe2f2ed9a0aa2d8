/*
 * Shows the screen after a payment and fills it with related goods. onCreate reads a
 * YBRVipInfoData from the intent, and its interface type picks the header: 3 gives the coupon
 * header and back button, 2 gives the VIP header and done button. The same type picks which
 * request loads related goods into consultantData. Replies come back to mHandler as message codes:
 * 1128 refreshes the grid and fills the chosen header, 240 opens a product, and 242 shows a task
 * result. mVipInfoData must be set before initView and onRefresh, and any exception during setup
 * sends the user to jumpToTab instead.
 */
package com.zendador.ybrenstore.activity

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.bindOnClick
import com.zendador.ybrenstore.DataModule.Data.YBRChargeSuccessData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.DataModule.Data.YBRVipInfoData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProductDetailGridAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.DebugFlags as DebugConfig
import com.zendador.ybrenstore.enumBase.EnumStructInvoke
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

/**
 * Serves as the click listener for the header buttons and the top buttons, and routes them all
 * through onClick by view id.
 */
class CouponPaySuccessActivity : BaseActivity(), View.OnClickListener {
    private var mTaskItemData: YBRTaskItemData? = null
    /**
     * One instance for the activity's whole life: both related-goods requests receive it, its
     * product image list goes to the adapter in initView, and the header setters read it once 1128
     * arrives.
     */
    private val consultantData: YBRChargeSuccessData = YBRChargeSuccessData()
    private var mVipInfoData: YBRVipInfoData? = null
    private lateinit var gridGallery: YBRBaseRecycleView
    private lateinit var mAdapter: ProductDetailGridAdapter

    //常规头部------------------------
    private lateinit var charge_count: TextView
    private lateinit var couponBuyBanner: ImageView

    /**
     * Sets the lateinit charge_count and couponBuyBanner, so it must run before setHeadConstant
     * reads them; it runs only for interface type 3.
     */
    private fun initHeadConstant(): View{
        val view = LayoutInflater.from(this).inflate(R.layout.couponbuy_success_top, null)
        charge_count = view.findViewById<View>(R.id.charge_count) as TextView
        couponBuyBanner = view.findViewById<View>(R.id.couponBuyBanner) as ImageView
        view.findViewById<View>(R.id.btn_couponExchange).bindOnClick(this)
        return view
    }

    //VIP充值的头部-------------------
    lateinit var guest_name: TextView
    lateinit var description: TextView
    lateinit var birthday_btn: TextView
    var paysuccess_share: ImageView?=null
    /**
     * Sets the VIP header views that setHeadVip later reads; it runs only for interface type 2.
     */
    private fun initHeadVipt(): View{
        val view = LayoutInflater.from(this).inflate(R.layout.buy_success_top_vip, null)
        guest_name = view.findViewById(R.id.guest_name)
        description = view.findViewById(R.id.description)
        birthday_btn = view.findViewById(R.id.birthday_btn)
        paysuccess_share=view.findViewById(R.id.paysuccess_share)
        paysuccess_share?.setOnClickListener(this)
        birthday_btn.bindOnClick(this)
        return view
    }

    /**
     * Any interface type other than 3 or 2 adds no header, and the handler then skips both header
     * setters too.
     */
    private fun initView() {
        gridGallery = findViewById(R.id.gridGallery)
        // 界面类型：3 常规头部，2 VIP头部
        if (mVipInfoData!!.getmInterfaceType() == 3) {
            gridGallery.addHeaderView(initHeadConstant())
        } else if (mVipInfoData!!.getmInterfaceType() == 2){
            gridGallery.addHeaderView(initHeadVipt())
        }

        mAdapter = ProductDetailGridAdapter(this,mHandler,consultantData.getmProductImgs())
        gridGallery.setAdapter(mAdapter)
        gridGallery.setLayoutManagerSelf(this,2,0,null,null)
    }

    @SuppressLint("HandlerLeak")
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1075 -> {
                    mAdapter.notifyDataSetChanged()
                    sendEmptyMessageDelayed(158,10)
                }
                1128 -> {
                    mAdapter.notifyDataSetChanged()
                    sendEmptyMessageDelayed(158,500)
                    // Headers are filled only here, after the related goods have loaded, because
                    // both setters read consultantData fields that the request supplies.
                    if (mVipInfoData!!.getmInterfaceType() == 3) {
                        setHeadConstant()
                    } else if (mVipInfoData!!.getmInterfaceType() == 2){
                        setHeadVip()
                    }
                }
                242 -> {
                    try {
                        // Any exception from showing the task result is swallowed and printed only
                        // in debug builds, so the screen stays up.
                        showTaskCommitResult(mTaskItemData)
                    }catch (e: Exception){
                        if (DebugConfig.isDebug()) {
                            e.printStackTrace()
                        }
                    }
                }
                240->{
                    var data = msg.obj
                    // The product goes to the detail screen through the application cache, tagged
                    // with this screen as its source, not as an intent extra.
                    if (data != null && data is YBRPreProductData){
                        var intent = Intent(this@CouponPaySuccessActivity,ProductDetailActivity::class.java)
                        SysApplicationImpl.getInstance().cache().setProductData(data)
                        SysApplicationImpl.getInstance().cache().setSource("APP-couponPaySuccess")
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Shared exit path: it clears the cached product, returns to MainTabActivity with CLEAR_TOP
     * and asks it to select tab 3, then finishes this screen.
     */
    private fun onBackPress() {
        var intent = Intent(this,MainTabActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.main_radio_tab3)
        SysApplicationImpl.getInstance().cache().setProductData(null)
        startActivity(intent)
        finish()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.charge_success)
        try {
            // If the extra is missing or of another type, the cast throws, and the catch below
            // sends the user to jumpToTab.
            this.mVipInfoData = intent.getSerializableExtra("IntentSerialObject") as YBRVipInfoData
            if (mVipInfoData!!.getmInterfaceType() == 3){
                var btn_back = findViewById<View>(R.id.btn_back)
                btn_back.visibility = View.VISIBLE
                btn_back.setOnClickListener(this)
            }else if (mVipInfoData!!.getmInterfaceType() == 2){
                var btn_receive_tasks = findViewById<View>(R.id.tv_done)
                btn_receive_tasks.visibility = View.VISIBLE
                btn_receive_tasks.setOnClickListener (this)
                // Only a cached YBRTaskItemData of task type "7" triggers the completion report,
                // and its reply comes back as message 242 with mTaskItemData attached.
                if (SysApplicationImpl.getInstance().cache().getTaskData() != null && SysApplicationImpl.getInstance().cache().getTaskData() is YBRTaskItemData){
                    mTaskItemData = SysApplicationImpl.getInstance().cache().getTaskData() as YBRTaskItemData
                    if (mTaskItemData?.mTaskType == "7"){   //任务类型为7时向后台上报任务完成
                        val postData: HashMap<String, Any?> = HashMap()
                        postData["TaskType"] = mTaskItemData?.mTaskType
                        postData["LoginCellphone"] = UserManager.getInstance().getUserData().mCellphone
                        YBRRequestInstance.request(this, lifecycle, true,mHandler,
                            ApiRequest.RequestModule.app,
                            ApiRequest.RequestType.AppUserTaskCenter,
                            "taskCompletionReport",
                            postData,
                            mTaskItemData,
                            242)
                    }
                }
            }
            // initView must come before onRefresh so mAdapter exists before 1128 can arrive and
            // call notifyDataSetChanged.
            initView()
            onRefresh()
        } catch (e: Exception) {
            if (DebugConfig.isDebug()) {
                e.printStackTrace()
            }
            jumpToTab()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EnumStructInvoke.activityOnResume(CouponPaySuccessActivity::class.java.getName())
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Type 3 uses the recharge activity id and pay order id and posts 1128 itself on success, or
     * toasts the error on failure. Type 2 needs a logged-in user, and its request reports 1128
     * through mHandler. Any other type sends no request.
     */
    fun onRefresh(){
        if (mVipInfoData!!.getmInterfaceType() == 3){
            YBRPreProductRequests.getRechargePayedRelateGoods(lifecycle,mVipInfoData!!.getmRechargeActivityId(),mVipInfoData!!.getmPayOrderId(),consultantData,object : RequestCallback() {
                override fun OnSuccess() {
                    mHandler.sendEmptyMessage(1128)
                }

                override fun OnFailure(errMessage: String){
                    var toast = ToastHelper.holder.get()
                    toast?.show(errMessage)
                }

            })
        }else if (mVipInfoData!!.getmInterfaceType() == 2){
            if (checkLogin()) {
                val postData: HashMap<String, Any?> = HashMap()
                postData!!["LoginCellphone"] = UserManager.getInstance().getUserData().mCellphone
                YBRRequestInstance.request(this,lifecycle,true,mHandler,ApiRequest.RequestModule.app,ApiRequest.RequestType.user,"getVipPayedRelateGoods",postData,consultantData,1128)
            }
        }
    }

    /**
     * The banner height follows the image's ratio to the screen width: a 1080 px wide screen and a
     * rate of 0.4 give 432 px. Any exception, such as a missing banner, leaves the header as it
     * was.
     */
    private fun setHeadConstant(){
        try {
            consultantData?.let {
                charge_count.text = it.getmRecommendText()
                var banner = it.getmRecommendImg()
                var rate = banner.getImageRate()
                // The cast needs the banner's parent in couponbuy_success_top to be a
                // LinearLayout.
                var layoutParams: LinearLayout.LayoutParams =  (couponBuyBanner.layoutParams) as LinearLayout.LayoutParams
                layoutParams.height = (ScreenUtil.getScreenWidth() * rate).toInt()
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                couponBuyBanner.setLayoutParams(layoutParams)
                var glide = Glide.with(this)
                glide?.let {
                    var builder =it.load(banner.getmImgUrl())
                    builder?.let {
                        it.into(couponBuyBanner)
                    }
                }
            }
        }catch (e: Exception){
            if (DebugConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }

    private fun setHeadVip(){
        guest_name.text = consultantData.getmNickName()
        description.text = consultantData.getmDescription()
        var banner = consultantData.getmRecommendImg()
        // The share banner is shown and sized only when its image URL is non-empty; otherwise it
        // keeps its visibility from the layout.
        if (banner!=null && banner.getmImgUrl() != null && banner.getmImgUrl().length > 0){
            paysuccess_share!!.visibility = View.VISIBLE
            var layoutParams: LinearLayout.LayoutParams =  paysuccess_share!!.layoutParams as LinearLayout.LayoutParams
            var rate = banner.getImageRate()
            layoutParams.height = (ScreenUtil.getScreenWidth() * rate).toInt()
            paysuccess_share!!.setLayoutParams(layoutParams)
            var glide = Glide.with(this)
            glide?.let {
                var builder = it.load(banner!!.getmImgUrl())
                builder?.let{
                    var builder = it.placeholder(R.drawable.ybren_loading_small)
                    builder?.let{
                        it.into(paysuccess_share!!)
                    }
                }
            }
        }
        // A value of "1" hides the birthday button. Any other value, or null, shows it and opens a
        // date picker whose latest allowed day is today's month and day eighteen years back.
        if (consultantData.getmOneForHasBirthday() != null && consultantData.getmOneForHasBirthday() == "1") {
            birthday_btn.visibility = View.GONE
        } else {
            birthday_btn.visibility = View.VISIBLE
            birthday_btn.bindOnClick {
                val dialog = DatePickerDialog(this@CouponPaySuccessActivity, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, 1980, 0, 1)
                val minCalendar = Calendar.getInstance()
                val maxCalendar = Calendar.getInstance()
                maxCalendar.set(minCalendar.get(Calendar.YEAR) - 18, minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DATE));
                dialog.datePicker.maxDate = maxCalendar.time.time
                dialog.show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Shared by every date pick: each selection overwrites its year, month and day before they are
     * compared.
     */
    var calendar = Calendar.getInstance()
    var dateSetListener =
        DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            //比较用户选择的日期是否晚于当前日期
            try {
                // Formatting and then parsing both values drops the time of day, so the comparison
                // works on whole days and accepts a pick of today.
                val userSelectTime = sdf.parse(sdf.format(calendar.time))
                val curTime = sdf.parse(sdf.format(Calendar.getInstance().time))
                //如果用户选择的时间不晚于当前时间
                if (userSelectTime.time <= curTime.time) {
                    val Birthday = sdf.format(calendar.time)


                    // The button shows the chosen birthday at once, before the server confirms it.
                    // The request reply uses code 269.
                    birthday_btn.text = "您的生日：$Birthday"
                    val postData: HashMap<String, Any?> = java.util.HashMap()
                    postData.put(
                        "LoginCellphone",
                        UserManager.getInstance().getUserData().mCellphone
                    )


                    postData.put("Birthday", Birthday)
                    YBRRequestInstance.request(
                        this,
                        lifecycle,
                        true,
                        mHandler,
                        ApiRequest.RequestModule.app,
                        ApiRequest.RequestType.user,
                        "setUserBirthday",
                        postData,
                        null,
                        269
                    )

                } else {
                    //如果用户选择的时间晚于当前时间则提示
                    ToastHelper.holder.get()?.show("${"生日"}不能大于${"当前日期"}！")
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

    /**
     * The system back key takes the same exit path as the back and done buttons.
     */
    override fun onBackPressed() {
        onBackPress()
    }

    /**
     * Coupon exchange and share both check login first and stop if it fails. The share page URL is
     * the configured share URL plus the user's cellphone as CellPhoneParam. It is sent to
     * WebViewActivity under the same "IntentSerialObject" key this screen reads.
     */
    override fun onClick(view:View){
        when (view.id) {
            R.id.btn_back,R.id.tv_done -> {
                onBackPress()
            }
            R.id.btn_couponExchange -> {
                if (!checkLogin(true)){
                    return
                }
                var intent = Intent(this@CouponPaySuccessActivity,ArrangementNewActivity::class.java)
                startActivity(intent)
            }
            R.id.paysuccess_share -> {
                if (!checkLogin(true)){
                    return
                }
                var intent = Intent(this@CouponPaySuccessActivity,WebViewActivity::class.java)
                var d= YBRImageDataWithHtml()
                d.setmHtmlUrl(DebugConfig.getShareUrl() + "&CellPhoneParam=" + UserManager.getInstance().getUserData().mCellphone)
                d.setmHtmlTitle("推荐有奖")
                intent!!.putExtra("IntentSerialObject", d)
                startActivity(intent)
            }
        }
    }
}
