package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessDataRequests
import com.zendador.ybrenstore.DataModule.Data.YBRSVIPCouponData
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.adapter.ProductImageAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.enumBase.EnumStructInvoke
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.LoginUtil
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.PopupHelper
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.SlipeListenView
import h.a.t0.c_2
import ly.count.android.sdk.CountlyScreenAutoTracker
import org.json.JSONArray
import org.json.JSONObject

/**
 * 这是一个商品详情页。
 */
class ProductDetailActivity : BaseActivity(), View.OnClickListener, CountlyScreenAutoTracker {

    private lateinit var mIntentFlagFrom: String // 当前打开本页面的页面，也就是从哪个页面进来的。
    private var mTaskItemData: YBRTaskItemData? = null
    internal var countDownTimer: CountDownTimer? = null

    lateinit var dataObject: YBRPreProductData //商品数据
    lateinit var mPagerAdapter: ProductImageAdapter // 顶部滚动展示商品图

    var mBtn_Id = 0
    private lateinit var mOneForJumpMainTab: String // 是否需要跳转到MainTab页签上
    var alertDialogAI: Dialog? = null //AI选择面料弹窗
    var disposable: c_2? = null
    private var svipCouponData = YBRSVIPCouponData()
    override lateinit var mHandler: Handler

    private var item_width = 0 //计算滚动Item的宽度

    private val orderResultData: YBROrderResultData = YBROrderResultData()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.product_detail_layout)
        StatusBarUtil.setupStatusBar(this)
        // 设置状态栏图标和文字为深色模式
        StatusBarUtil.setLightMode(this, true)

        (findViewById<View>(R.id.view_placeholder)).layoutParams.height =
            StatusBarUtil.getStatusBarHeight(this)
        ((findViewById<View>(R.id.view_placeholder)).requestLayout())

        var mServiceLayout: View = findViewById<View>(R.id.serviceLayout)
        ViewClickBinder.bindClick(mServiceLayout,this)
        // 初始点击数据
        var mBtnClose: Button = findViewById(R.id.noticeClose)
        ViewClickBinder.bindClick(mBtnClose,this)
        var mBtnSVip: Button = findViewById(R.id.noticeBtnSVip)
        ViewClickBinder.bindClick(mBtnSVip) {
            PhoneValidator.animateSlide(
                this.findViewById(R.id.slipeView),
                0f, 0f, 0f, -2f, 1000, 1
            )
            this.receiveCoupon(this, this.svipCouponData.mcouponMode)
        }
        findViewById<SlipeListenView>(R.id.slipeView)
            .setSlipYListener(SlipeListenView.SlipYListener { receiveCoupon(this, this.svipCouponData.mcouponMode) })

        // 发起商甲 或者兑换按钮
        val btn_summit_rechange = findViewById<LinearLayout>(R.id.btn_summit_rechange)
        ViewClickBinder.bindClick(btn_summit_rechange,this)
        // 商甲包按钮
        var jumpMallPackage:FrameLayout = findViewById<FrameLayout>(R.id.jumpMallPackage)
        ViewClickBinder.bindClick(jumpMallPackage,this)

        // Three items fit across the screen minus 8dp padding on each side; e.g. a 1080px width
        // with dp_8 = 24px gives (1080 - 48) / 3 = 344px per item.
        item_width = (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_8) * 2) / 3

        // 发起商甲 或者兑换按钮
        val btn_summit = findViewById<LinearLayout>(R.id.btn_summit)
        ViewClickBinder.bindClick(btn_summit,this)

        //加入商甲包按钮
        val btn_addToPackage = findViewById<LinearLayout>(R.id.btn_addToPackage)
        ViewClickBinder.bindClick(btn_addToPackage,this)

        // 从模型共享缓存中拿到 商品详情数据
        dataObject = SysApplicationImpl.getCache().get<YBRPreProductData>(YBRPreProductData::class.java)

        //不同方式进入Detail 处理下底部栏显示
        findViewById<LinearLayout>(R.id.bottomLayoutRechange).setVisibility(if (dataObject.isExchangeProduct) View.VISIBLE else View.GONE)
        // The two bottom bars are mutually exclusive: exchange products show only
        // bottomLayoutRechange, all others only bottomLayoutNormal.
        findViewById<LinearLayout>(R.id.bottomLayoutNormal).setVisibility(if (!dataObject.isExchangeProduct) View.VISIBLE else View.GONE)

        val taskItem = SysApplicationImpl.getCache().getTaskItem()
        // The cached task item is kept only when it has the expected type; anything else leaves
        // mTaskItemData null.
        if (taskItem is YBRTaskItemData) {
            mTaskItemData = taskItem
        }

        if (intent.hasExtra("OneForJumpMainTab")) { // 1|0|null 是否需要跳转到主界面的MainTab页
            // mOneForJumpMainTab is lateinit and only set here or in onResume; reading it before
            // either assignment throws.
            mOneForJumpMainTab = intent.getStringExtra("OneForJumpMainTab") ?: ""
        }

        // 初始化列表数据
        initListView()

        // 初始化页面数据
        getProProductDetail()
        // The SVIP notice is requested only for products with no flash sale id that are also not
        // exchange products.
        if (dataObject.getmFlashSaleId().isNullOrEmpty()) {
            if (!dataObject.isExchangeProduct){
                getSVIPNotice()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stopping the countdown and the timer subscription here keeps them from firing into a
        // destroyed page.
        countDownTimer?.cancel()
        removeTimerObserve()
    }

    /**
     * 倒计时按钮
     */
    fun onFlashSaleBtnClick() {
        // Passing true to checkLogin differs from the no-argument call in requestCurrentArgument;
        // the method stops here when the check fails.
        if (!checkLogin(true)) {
            return
        }
        // A null shop item status does nothing. Status "1" matches this first branch, so the "1"
        // test in the next branch never succeeds there; that branch effectively handles "0" only.
        dataObject.getmShopItemStatus()?.let {
            if (dataObject.getmShopItemStatus().equals("1")) {
                if (LoginUtil.isLogin(this)) {
                    val hashMap = HashMap<String, Any>()
                    hashMap["LoginCellphone"] = UserManager.getInstance().userInfo.mCellphone
                    hashMap["ShopItemId"] = dataObject.getmShopItemId()
                    hashMap["FlashSaleId"] = dataObject.getmFlashSaleId()
                    // Inside the status "1" branch this always sends "Del"; the request reports
                    // back to mHandler with message 213.
                    hashMap["Tag"] = if(dataObject.getmShopItemStatus().equals("1")) "Del" else "Add"
                    YBRRequestInstance.request(
                        this,
                        lifecycle,
                        true,
                        mHandler,
                        ApiRequest.RequestModule.app,
                        ApiRequest.RequestType.flashSale,
                        "productRemind",
                        hashMap,
                        null,
                        213
                    )
                } else {
                    // Message 132 is posted to mHandler when the user is not logged in.
                    mHandler.obtainMessage(132).sendToTarget()
                }
            }
            else if(dataObject.getmShopItemStatus().equals("1") || dataObject.getmShopItemStatus().equals("0")) { //到时提醒
                if (LoginUtil.isLogin(this)) {
                    val hashMap = HashMap<String, Any>()
                    hashMap["LoginCellphone"] = UserManager.getInstance().userInfo.mCellphone
                    hashMap["ShopItemId"] = dataObject.getmShopItemId()
                    hashMap["FlashSaleId"] = dataObject.getmFlashSaleId()
                    // For status "0" the reminder tag is "Add".
                    hashMap["Tag"] = if(dataObject.getmShopItemStatus().equals("1")) "Del" else "Add"
                    YBRRequestInstance.request(
                        this,
                        lifecycle,
                        true,
                        mHandler,
                        ApiRequest.RequestModule.app,
                        ApiRequest.RequestType.flashSale,
                        "productRemind",
                        hashMap,
                        null,
                        213
                    )
                } else {
                    mHandler.obtainMessage(132).sendToTarget()
                }
            }
            else if(dataObject.getmShopItemStatus().equals("4")){
                ToastHelper.getInstance()?.show("不要着急，马上就要开抢了～")

            }
            else if (dataObject.getmShopItemStatus().equals("2")) { //进行中
                // Status "2" means the sale is running. Products other than type "4" with no
                // default body measurement id (null or empty) create an inventory order directly
                // with BuyDefault "yes".
                if (dataObject.mProductType != "4" && (dataObject.mUserDefaultBodyMeasureId == null || dataObject.mUserDefaultBodyMeasureId!!.length == 0)) { //非AI黑钛钢，没有默认体型，弹出定制方式
                    val hashMap = HashMap<String, Any>()
                    hashMap["LoginCellphone"] = UserManager.getInstance().userInfo.mCellphone
                    hashMap["ShopItemId"] = dataObject.getmShopItemId()
                    // mIntentFlagFrom is lateinit and assigned in onResume, so this relies on
                    // onResume having already run.
                    hashMap["From"] = mIntentFlagFrom
                    hashMap["FlashSaleId"] = dataObject.getmFlashSaleId()
                    hashMap["BuyDefault"] = "yes"
                    val obj = JSONObject()
                    val array = JSONArray()
                    // The order details carry the shop item id as a string and an empty SubItems
                    // array; the result fills orderResultData and is reported with message 208.
                    obj.put("ShopItemId", "" + dataObject.getmShopItemId())
                    obj.put("SubItems", array)
                    hashMap["OrderDetails"] = obj.toString()
                    YBRRequestInstance.request(
                        this, lifecycle, true, mHandler,
                        ApiRequest.RequestModule.app, ApiRequest.RequestType.AppInventOrder,
                        "creatInventOrderFromShopItem", hashMap, orderResultData, 208
                    )
                } else if (dataObject.mProductType == "4" && dataObject.mTypeSecond == "1") { //AI时装需要显示版本选择
                    // Any dialog still showing is dismissed before a new one replaces it, so two
                    // version pickers never stack.
                    if (alertDialog != null && alertDialog!!.isShowing) {
                        alertDialog?.dismiss()
                    }
                    alertDialog = Dialog(this)
                    PopupHelper.launcher.launch(this, this, mHandler, alertDialog, dataObject, orderResultData, 0, R.id.btn_addToPackage)
                } else {
                    showAiPop(R.id.btn_addToPackage)
                }

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Media in the image pager is stopped whenever the page leaves the foreground.
        mPagerAdapter.stopMedia()
    }


    /**
     * 查询用户是否满足闪购条件
     */
    fun onRequestLimit() {
        val hashMap = HashMap<String, Any>()
        hashMap["loginUserId"] = UserManager.getInstance().userInfo.mUserId
        hashMap["shopItemId"] = dataObject.getmShopItemId()
        hashMap["flashSaleId"] = dataObject.getmFlashSaleId()
        // The answer arrives on mHandler as message 108.
        YBRRequestInstance.request(this, lifecycle,true, mHandler,
             ApiRequest.RequestModule.app, ApiRequest.RequestType.flashSale, "checkUserIsMeet",
            hashMap, null,
            108
        )
    }

    override fun onResume() {
        super.onResume()
        EnumStructInvoke.activityOnResume(ProductDetailActivity::class.java.name)
        // Rebuilt on every resume from the cached flag with a "_goods" suffix, so it follows the
        // cache's current value.
        mIntentFlagFrom = SysApplicationImpl.getCache().getFlag() + "_goods"

        // 如果是从welcome界面进入的，那么标记需要跳转到主界面的MainTab页
        val componentName = intent.component
        // Throws if the launching intent carries no component.
        val cls = componentName!!.className
        // Opening from the welcome screen forces the jump back to the MainTab page, overriding any
        // intent extra.
        if (cls == WelcomeActivity::class.java.name) {
            mOneForJumpMainTab = "1"
        }

        // 查询推荐码
        searchEncodeCode()
        getMallPackageCount()
    }

    fun removeTimerObserve() {
        disposable?.let {
            // The subscription is disposed only while it is still active; a null disposable does
            // nothing.
            if (!it.a()) {
                it?.dispose()
            }
        }
    }

    fun requestCurrentArgument(){
        if (!checkLogin()) {
            return
        }
        val hashMap = HashMap<String, String>()
        hashMap["Gender"] = dataObject.mGender
        YBROrderRequests.requestNoPayAndPayedOrderCount(lifecycle,hashMap, object : RequestCallback {

            override fun OnFailure(errMessage: String) {
                // Only this exact expired-login message closes the page; other failures are
                // ignored.
                if (errMessage == "您的账户登录已过期") {
                    finish()
                }
            }

            override fun OnSuccess() {
                // Message 159 signals that the order counts arrived.
                mHandler.sendEmptyMessage(159)
            }
        })

    }

    fun requestProductProcess(messageID:Int) { // 请求工艺列表
        // Failures always post 1072, whatever messageID the caller supplied.
        YBRProcessDataRequests.requestNewGetProcess(lifecycle,200, dataObject, object : RequestCallback {
            override fun OnFailure(errMessage: String) {
                mHandler.sendEmptyMessage(1072)
            }

            override fun OnSuccess() {
                mHandler.sendEmptyMessage(messageID)
            }
        })
    }

    // 记录AI选中的面料和刺绣内容
    fun setButtonText(){
        // The first process entry fills the first fabric and embroidery fields, a second entry the
        // "2" fields; an empty list leaves all of them unchanged.
        if(dataObject.getmProcessData().size > 0) {
            dataObject.mAISelectedFabric = dataObject.getmProcessData()[0].getmFabricCode()
            for(data in dataObject.getmProcessData()[0].mProcessesCixiu){
                if(data.mProcessName == "刺绣内容"){
                    // Appending "" turns a null value name into the text "null" instead of null.
                    // The loop stops at the first "刺绣内容" match.
                    dataObject.mAISelectedCiXiu = data.mValueName+""
                    break
                }
            }
        }
        if(dataObject.getmProcessData().size > 1) {
            dataObject.mAISelectedFabric2 = dataObject.getmProcessData()[1].getmFabricCode()
            for(data in dataObject.getmProcessData()[1].mProcessesCixiu){
                if(data.mProcessName == "刺绣内容"){
                    dataObject.mAISelectedCiXiu2 = data.mValueName+""
                    break
                }
            }
        }
    }

}
