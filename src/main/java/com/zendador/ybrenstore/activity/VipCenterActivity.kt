/*
 * Shows the member center screen: a header card with the user's level, end date, birthday and
 * notices, followed by a grid of benefit modules and recommended products. onCreate sets up the
 * translucent action bar and the list, then onRefresh asks for the member info. The requests here
 * pass mHandler (or a handler reference) together with a numeric code, and handleMessage branches
 * on those codes, so one reply often starts the next request. The member JSON fills mYBRSVIPData
 * and is turned by arrayToList into rows in mListData, which SvipCardAdapter shares by reference.
 * After that, the pop-up window and the recommended products are fetched.
 */
package com.zendador.ybrenstore.activity

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder as ViewClickHelper
import com.zendador.base.util.ResourceUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRGoldenImageHtml
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataCouponData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRSVIPData
import com.zendador.ybrenstore.adapter.SvipCardAdapter
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.PosterShareHelper
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.LightningView
import com.zendador.ybrenstore.view.TextDrawable
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.jcodecraeer.xrecyclerview.SpanSizeLookup

import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONArray
import org.json.JSONObject

/**
 * Besides the screen logic, the class exposes public get/set pairs for its header views and data
 * fields.
 */
class VipCenterActivity : BaseActivity(), AdapterView.OnItemClickListener, XRecyclerView.LoadingListener, View.OnClickListener {
    /**
     * Header data. The same object is handed to SvipCardAdapter and filled in place by jsonToObj
     * in arrayToList, so the adapter sees every refresh without being given a new object.
     */
    private var mYBRSVIPData : YBRSVIPData = YBRSVIPData()

    lateinit var titleBar: TextView
    lateinit var back: View
    lateinit var headActionBarLayout: View
    /**
     * Assigned in initRecycleView, which onCreate reaches through initView before the first
     * request is sent.
     */
    private lateinit var mallLayout: YBRBaseRecycleView

    /**
     * Filled by the getIntelligentRecommendItemList request; the 115 branch copies its entries
     * into mListData as single-column rows.
     */
    private val mRecommendProductsList: ArrayList<YBRPreProductData> = ArrayList()

    private var mFromFlag : String? = null
    /**
     * Upgrade-gift coupon stored by the 207 branch; the 266 and 205 branches read it when their
     * replies arrive.
     */
    private var mImageCouponData: YBRImageDataCouponData ?= null
   
    /**
     * Handler() without a looper argument binds to the looper of the thread that builds the
     * activity, so every branch runs on that thread and may touch views. Inside this object,
     * `this` is the handler itself, which is why some requests below pass `this`.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Only redraws the list from the current mListData.
                114 -> {
                    pAdapter!!.notifyDataSetChanged()
                }
                // Reply code of requestItemList. It rebuilds the rows and the header and ends the
                // refresh indicator, then chains the pop-up and recommendation requests. A payload
                // that is not a JSONObject is ignored.
                1071 -> {
                    val obj = msg.obj
                    if (obj is JSONObject) {
                        arrayToList(obj)
                        updateHeadView()
                        mallLayout.refreshComplete()

                        // With no rows at all, the empty placeholder is shown; onRefresh hides it
                        // again before the next load.
                        if (mListData.size < 1) {
                            findViewById<View>(R.id.vMoreEmptyLayout).visibility = View.VISIBLE
                        }
                        pAdapter!!.notifyDataSetChanged()
                        // Both follow-up requests start only after the rows are rebuilt, so the
                        // 115 rows land behind the benefit modules.
                        requestWindow()
                        startRequestRecommendList()
                    }
                }
                // When a payload is present, it is cast to String and shown as a toast.
                1072 -> {
                    mallLayout.refreshComplete()
                    val error = msg.obj
                    if (error != null) {
                        val errorMsg = error as String
                        ToastUtil.getInstance()?.show(errorMsg)
                    }
                }

                // Product tap. The product goes to the detail screen through the application
                // object, not the Intent, and is tagged with its source. A payload that is not a
                // product returns from handleMessage without opening anything.
                240 ->{
                    msg.obj?.let {
                        val good = it as? YBRPreProductData ?: return
                        val intent = Intent(this@VipCenterActivity, ProductDetailActivity::class.java)
                        
                        SysApplicationImpl.getInstance().setSourceTag("APP-VIPcenterRecommendation")
                        SysApplicationImpl.getInstance().setTransferObject(good)
                        startActivity(intent)
                    }
                }

                // Both codes open a banner's target through flatJump using the banner's own type;
                // other payload types are ignored.
                237, 264 ->{
                    msg.obj?.let{
                        if(it is YBRImageDataWithHtml){
                            flatJump(this@VipCenterActivity, false, false, it.getmType(), it)
                        }
                    }
                }
                // Reply to checkUserUpgradeCouponStatus. Status "3" turns the coupon image into a
                // jump of type "102" carrying the order id. Status "2" turns it into type "19"
                // carrying the coupon fields. Any other status keeps the image's existing type and
                // event id.
                205 -> {
                    if (mImageCouponData != null) {
                        val openImage = mImageCouponData!!.mItemImgData
                        
                        // 根据优惠券状态设置跳转类型和参数
                        if (mImageCouponData?.mStatus == "3") {
                            openImage.setmType("102")
                            val eventIdJson = JSONObject()
                            eventIdJson.put("OrderId", mImageCouponData?.mParam)
                            // The event id is the JSON text URL-encoded as UTF-8. For example,
                            // {"OrderId":"A1"} becomes %7B%22OrderId%22%3A%22A1%22%7D.
                            openImage.setmEventId(URLEncoder.encode(eventIdJson.toString(), "utf-8").toString())
                        }

                        if (mImageCouponData?.mStatus == "2") {
                            openImage.setmType("19")
                            val eventIdJson = JSONObject()
                            eventIdJson.put("CouponName", mImageCouponData?.mCouponName)
                            eventIdJson.put("ExpireDate", mImageCouponData?.mExpireDate)
                            eventIdJson.put("CouponLxId", mImageCouponData?.mCouponLxId)
                            eventIdJson.put("CouponId", mImageCouponData?.mCouponId)
                            openImage.setmEventId(URLEncoder.encode(eventIdJson.toString(), "utf-8").toString())
                        }

                        SysApplicationImpl.getInstance().setSourceTag("APP-VIPGift")

                        // Opens the prepared image through the inherited showSail, with 30 passed
                        // as given.
                        showSail(openImage, 30)
                    }
                }
                // Poster share. The String payload is sent as shareId with the user's phone
                // number. The reply is loaded into mbaseActivityShareResultData and comes back
                // under 216.
                261 -> {
                    val executor = msg.obj

                    if (executor != null) {
                        val result = executor as String
                        val param = HashMap<String?, Any?>()
                        param["shareId"] = result
                        param["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone

                        YBRRequestInstance.request(this@VipCenterActivity, lifecycle, true, this, ApiRequest.RequestModule.activity,
                                ApiRequest.RequestType.posterShare, "getShareDetailByShareID", param, mbaseActivityShareResultData, 216)
                    }
                }
                216->{
                    // Builds and shows the poster from the share result loaded by the 261 request,
                    // using the list view as the anchor.
                    PosterShareHelper().share(this@VipCenterActivity,mallLayout,mbaseActivityShareResultData,mBaseActivityHandler)
                }

                // Claim confirmed: shows a toast, then reloads the member info so the header and
                // modules reflect the new state.
                168->{
                    ToastUtil.getInstance().show("领取成功")
                    requestItemList(true)
                }

                // Upgrade-gift tap. Without a coupon id, the gift is first requested by member
                // level, and the reply under 266 then checks the status. With an id, the status is
                // checked directly and the reply comes under 205. Both requests pass
                // mImageCouponData as the object to fill.
                207->{
                    val executor = msg.obj

                    if(executor!=null){
                        mImageCouponData = executor as YBRImageDataCouponData

                        if (mImageCouponData!!.mCouponId==null||mImageCouponData!!.mCouponId!!.isEmpty()) {
                            val param: HashMap<String?,Any?>? = HashMap<String?,Any?>()
                            param!!["SVIPLevel"] = mImageCouponData?.mSVIPLevel
                            param!!["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
                            YBRRequestInstance.request(this@VipCenterActivity, lifecycle, true, this, ApiRequest.RequestModule.app,
                                    ApiRequest.RequestType.AppUserPublic, "getUserUpgradeGift", param, mImageCouponData, 266)
                        }else{
                            val param: HashMap<String?,Any?>? = HashMap<String?,Any?>()

                            param!!["CouponId"] = mImageCouponData?.mCouponId
                            param!!["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
                            YBRRequestInstance.request(this@VipCenterActivity, lifecycle, true, this, ApiRequest.RequestModule.app,
                                    ApiRequest.RequestType.AppUserPublic, "checkUserUpgradeCouponStatus", param, mImageCouponData, 205)
                        }
                    }
                }

                // Gift reply. It redraws the list, then checks the coupon status using
                // mImageCouponData's coupon id as it stands after the reply.
                266->{
                    if (mImageCouponData != null) {
                        pAdapter!!.notifyDataSetChanged()
    
                        val param: HashMap<String?,Any?>? = HashMap<String?,Any?>()
    
                        param!!["CouponId"] = mImageCouponData!!.mCouponId
                        param!!["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
                        YBRRequestInstance.request(this@VipCenterActivity, lifecycle, true, this, ApiRequest.RequestModule.app,
                                ApiRequest.RequestType.AppUserPublic, "checkUserUpgradeCouponStatus", param, mImageCouponData, 205)
                    }
                }

                // Reply to the sendSvipCoupon request made in receiveCoupon.
                263->{
                    ToastUtil.getInstance().show("领取成功")
                }

                // A String payload is sent to sendSvipCoupon as the coupon mode; any other payload
                // is ignored.
                262->{
                    val executor = msg.obj

                    if(executor!=null && executor is String){
                        val shareId = executor

                        receiveCoupon(this@VipCenterActivity, shareId)
                    }
                }

                // Reply to getSvipPopWindow. A pop-up is shown only when the reply holds an
                // SVIPNotice object.
                217->{
                    val executor = msg.obj
                    if(executor!=null && executor is JSONObject){
                        if (executor.has("SVIPNotice")
                            && executor.get("SVIPNotice")is JSONObject) {
                            val openImage = executor.getJSONObject("SVIPNotice")
                            val openImageAd = YBRImageDataWithHtml(openImage)
                            
                            showSail(openImageAd)
                        }
                    }
                }

                // Recommendation reply. It appends a "猜你喜欢" heading (type 0) and one type-8 row
                // per product, and the span lookup gives each of those rows one column. With no
                // products nothing is added, but the list is still redrawn.
                115->{
                    if (mRecommendProductsList.isNotEmpty()) {
                        mListData.add(YBRDataType("猜你喜欢", 0))
                        for (data in mRecommendProductsList) {
                            val listExtraData = YBRDataType(data, 8)
                            mListData.add(listExtraData)
                        }
                    }

                    pAdapter!!.notifyDataSetChanged()
                }

                // Scrolls back to the top, but only when the list has child views.
                158->{
                    if (mallLayout.childCount > 0) {
                        mallLayout.smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    private var isTranslationShow = false
    /**
     * Status bar height plus action bar height in pixels, set once in onCreate.
     */
    private var topHeaderOffset = 0
    /**
     * Created in initRecycleView. The branches above use it with !!, so it has to exist before any
     * list message is handled.
     */
    private var pAdapter: SvipCardAdapter? = null
    private var itemViewLayout: View? = null
    private var headCardImg: ImageView? = null
    private var headVipLogo: ImageView? = null
    private var headIconImage: ImageView? = null
    private var headSVIPLogo: ImageView? = null
    private var headName: TextView? = null
    private var headEndDate: TextView? = null
    private var headDesc: TextView? = null
    private var headDescRight: TextView? = null
    private var headNoticeView: TextView? = null
    private var headBirthday: TextDrawable? = null
    private var headEndDateLayout: View? = null
    private var headDescLayout: View? = null
    private var headDescRightNext: View? = null
    private var lightView: LightningView? = null
    
    private var noticeLayout : View? = null

    /**
     * Rows shown by the adapter: type 0 headings, module rows typed by ModuType, and type-8
     * product rows. The adapter keeps this exact list object, so arrayToList clears and refills it
     * in place.
     */
    private var mListData: ArrayList<YBRDataType> = ArrayList()
    /**
     * Shared with the date listener; each date pick overwrites its year, month and day.
     */
    private val calendar = Calendar.getInstance()//获取日历实例
    /**
     * Runs after a date is picked in the birthday dialog opened from onClick.
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
        val format1 = SimpleDateFormat("yyyy-MM-dd")

        val format2 = SimpleDateFormat("MM-dd")
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)//设置日历中的月份
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)//设置日历中月份的第几天
        val dateBegin = calendar.time
        try {
            // Formatting and then parsing both dates drops their time of day, so only calendar
            // days are compared. For example, a pick of today at any hour counts as equal to
            // today.
            val dt1 = format1.parse(format1.format(dateBegin))
            //获取当前时间
            val d = Calendar.getInstance().time
            val dt2 = format1.parse(format1.format(d))
            // Accepts today or an earlier date; a later date only shows a toast.
            if (dt1.time <= dt2.time) {
                val birthday = format1.format(calendar.time)
                // The label shows month-day, while the request sends the full date. Picking
                // 1990-05-03 shows "我的生日：05-03" and sends "1990-05-03".
                val birthday2 = format2.format(calendar.time)

                headBirthday!!.text = "我的生日：$birthday2"
                // Once a birthday is set, the label loses its arrow and its click handler, like
                // the non-empty case in updateHeadView.
                headBirthday!!.setDrawableRight(null)
                ViewClickHelper.setOnClick(headBirthday!!, null)

                
                val param: HashMap<String?,Any?> = HashMap<String?,Any?>()

                param!!["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
                param!!["Birthday"] = birthday
                
                // The cached user info is updated to the month-day form before any reply arrives.
                UserManager.getInstance().getUserInfo().mBirthday = birthday2
                
                // Here `this` is the activity; the reply is sent with code 269.
                YBRRequestInstance.request(this, lifecycle, true, mHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.user, "setUserBirthday", param, null, 269)
            } else {
                ToastUtil.getInstance()?.show("生日不能大于当前日期！")
            }
        } catch (e: ParseException) {
            // The text being parsed came from the same formatter, so a ParseException is only
            // logged.
            e.printStackTrace()
        }
    }



    /**
     * Order matters here. The placeholder height must be set before topHeaderOffset reads it, and
     * initView must create mallLayout and pAdapter before onRefresh starts the request whose reply
     * uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycleview_with_actionbar_layout)

        StatusBarUtil.setTranslucent(this)

        // The placeholder under the translucent status bar takes exactly the status bar's height.
        findViewById<View>(R.id.view_placeholder).layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        findViewById<View>(R.id.view_placeholder).requestLayout()

        // For example, a 72 px status bar and a 144 px action bar give an offset of 216.
        topHeaderOffset = findViewById<View>(R.id.view_placeholder).layoutParams.height + ResourceUtil.getDimensionPixel(R.dimen.actionbar_height)

        titleBar = findViewById<View>(R.id.title) as TextView
        back = findViewById<View>(R.id.back)
        headActionBarLayout = findViewById<View>(R.id.actionbarLayoutId)

        ViewClickHelper.setOnClick(back, this)
        val drawable = headActionBarLayout.background!!
        // mutate() gives this view its own drawable state, so alpha 0 makes only this action bar
        // transparent and leaves other users of the same resource unchanged.
        drawable.mutate().alpha = 0

        titleBar.text = "会员中心"

        if (intent != null) {
            mFromFlag = intent.getStringExtra(AppConstants.IntentExtraKeyNames.getFromFlagKey())
        }

        initView()

        // Pull refresh is turned off in initRecycleView, so this call is the screen's first load.
        onRefresh()
    }


    override fun onResume() {
        super.onResume()
        // Clears the application-wide pending object each time the screen comes back to the
        // foreground.
        SysApplicationImpl.getInstance().setPendingObject(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.sendEmptyMessage(218)
        // Clearing the handler's queue keeps late replies from reaching the views of a destroyed
        // screen.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Back finishes the screen and the birthday label opens a date picker; any other id does
     * nothing.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id != R.id.back) {
            if (id == R.id.birthday) {
                // The picker starts at 1 January 1980, since Calendar months start at 0.
                val dialog = DatePickerDialog(this, 3, dateSetListener, 1980, 0, 1)
                val now = Calendar.getInstance()
                // 可选的最晚日期为 18 年前的今天
                val maxDate = Calendar.getInstance()
                maxDate.set(now.get(Calendar.YEAR) - 18, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                // maxDate takes milliseconds since the epoch, which Calendar.time.time supplies.
                dialog.datePicker.maxDate = maxDate.time.time
                dialog.show()
            }
        } else {
            finish()
        }
    }

    fun initView() {
        initRecycleView()
    }

    /**
     * Builds the list: a shared view pool, an adapter over mListData and mYBRSVIPData, the header
     * view, the loading listener and a two-column grid.
     */
    private fun initRecycleView(){
        mallLayout = findViewById<View>(R.id.mallLayout) as YBRBaseRecycleView

        val recycledViewPool = RecyclerView.RecycledViewPool()
        mallLayout.setRecycledViewPool(recycledViewPool)

        // The adapter receives mHandler and the same view pool that the list uses.
        pAdapter = SvipCardAdapter(mYBRSVIPData, mListData, this, mHandler, recycledViewPool)
        mallLayout.adapter = pAdapter
        // The header becomes an extra item ahead of the data rows.
        mallLayout.addHeaderView(initHeadView())
        //添加刷新监听
        mallLayout.setLoadingListener(this)

        // Pull refresh and load more are both off, which matches the empty onLoadMore.
        mallLayout.setPullRefreshEnabled1(false)
        mallLayout.setLoadingMoreEnabled1(false)
        mallLayout.setFootViewText("继续加载更多", "已经到底啦~\n\n\n")

        // The AtomicReference holds the layout manager returned by setLayoutManagerSelf so the
        // scroll listener below can be given it.
        val mStaggeredGridLayout = AtomicReference<RecyclerView.LayoutManager?>()
        mStaggeredGridLayout.set(mallLayout.setLayoutManagerSelf(this@VipCenterActivity, 2, 10, null, object : SpanSizeLookup {
            // 商品项占一列，其余项占满两列
            override fun getSpanSize(position: Int): Int {
                // Position 0, any position past the list, and any row not of type 8 span both
                // columns; type-8 product rows take one. For example, with rows [heading, module,
                // heading, product, product], positions 3 and 4 give 1 and the others give 2.
                val itemType = if (mListData == null || 
                        position <= 0 || 
                        mListData.size <= position || 
                        mListData[position].mType != 8) {
                            2
                        }else {
                            1
                        }

                return itemType
            }
        }))

        // The listener receives the holder of the layout manager and this activity.
        mallLayout.addOnScrollListener(VipCenterActivityInitRecycleViewClosure(mStaggeredGridLayout, this@VipCenterActivity))
    }
    
    /**
     * Inflates the header card and caches its child views in the fields that updateHeadView fills.
     * It must run before the first 1071 reply, because updateHeadView uses those fields with !!.
     */
    private fun initHeadView(): View {
        val headView = LayoutInflater.from(this).inflate(R.layout.vip_head_layout, null)

        headCardImg = headView.findViewById<View>(R.id.cardImage) as ImageView?
        val cardImgLp: ViewGroup.LayoutParams? = headCardImg!!.layoutParams
        // Card width is the screen width minus dp_40, and height is width × 0.5861111 truncated.
        // For example, 1040 px wide gives 609 px tall.
        val mSvipCardWidth: Int = (ScreenUtil.getScreenWidth() - ResourceUtil.getDimensionPixel(R.dimen.dp_40))
        cardImgLp!!.width = mSvipCardWidth
        cardImgLp!!.height = (mSvipCardWidth * 0.5861111f).toInt()
        headCardImg!!.layoutParams = cardImgLp
        
        headName = headView.findViewById<View>(R.id.name) as TextView?
        lightView = headView.findViewById<View>(R.id.lightView) as LightningView?

        headNoticeView = headView.findViewById<View>(R.id.noticeView) as TextView?
        headBirthday = headView.findViewById<View>(R.id.birthday) as TextDrawable?
        headEndDate = headView.findViewById<View>(R.id.endDate) as TextView?
        headVipLogo = headView.findViewById<View>(R.id.vip_logo) as ImageView?
        headIconImage = headView.findViewById<View>(R.id.iconImage) as ImageView?
        headSVIPLogo = headView.findViewById<View>(R.id.svipLogo) as ImageView?
        noticeLayout = headView.findViewById<View>(R.id.noticeLayout)
        headDescRightNext = headView.findViewById<View>(R.id.descNext)
        headEndDateLayout = headView.findViewById<View>(R.id.endDateLayout)
        itemViewLayout = headView.findViewById<View>(R.id.itemViewLayout)
        
        // The item area under the card is forced to the full screen width, with its height set to
        // wrap content.
        val paramsAd = ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        itemViewLayout!!.layoutParams = paramsAd

        headCardImg!!.layoutParams = cardImgLp
        headDesc = headView.findViewById<View>(R.id.desc) as TextView?
        headDescRight = headView.findViewById<View>(R.id.descRight) as TextView?
        headDescLayout = headView.findViewById<View>(R.id.descLayout)

        // Tapping the description area opens VipCenterGrowingActivity.
        ViewClickHelper.setOnClickAction(headDescLayout!!) {
            val intent = Intent(this@VipCenterActivity, VipCenterGrowingActivity::class.java)
            startActivity(intent)
        }
        return headView
    }

    /**
     * Loads recommendations into mRecommendProductsList as YBRPreProductData, with reply code 115.
     * It is called only from the 1071 branch.
     */
    private fun startRequestRecommendList() {
        val param: HashMap<String?,Any?> = HashMap<String?,Any?>()

        YBRRequestInstance.request(this, lifecycle, false, true, mHandler, ApiRequest.RequestModule.app,
                ApiRequest.RequestType.AppItem, "getIntelligentRecommendItemList", param, mRecommendProductsList, YBRPreProductData::class.java, 115)
    }

    /**
     * Sends the coupon claim with the coupon mode and the user's phone number, or an empty phone
     * number when none is set. The reply comes back under 263.
     */
    private fun receiveCoupon(mActivity: Context, couponType: String){

        val params: HashMap<String?,Any?> = HashMap<String?,Any?>()

        params!!["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone ?: ""
        params!!["couponMode"] = couponType


        YBRRequestInstance.request(mActivity, lifecycle, false, mHandler, ApiRequest.RequestModule.activity,
                ApiRequest.RequestType.appUserSvip, "sendSvipCoupon", params, null, 263)
    }

    /**
     * Asks for the member pop-up by user id; the reply under 217 shows it when present.
     */
    private fun requestWindow(){
        val param: HashMap<String?,Any?> = HashMap<String?,Any?>()

        param!!["LoginUserId"] = UserManager.getInstance().getUserInfo().mUserId

        YBRRequestInstance.request(this, lifecycle, false, mHandler, ApiRequest.RequestModule.app,
                ApiRequest.RequestType.AppUserPublic, "getSvipPopWindow", param, null, 217)
    }



    
    /**
     * Fills the header from mYBRSVIPData after arrayToList has parsed it.
     */
    private fun updateHeadView(){
        val iconUrl = mYBRSVIPData.mUserPortrait.getmImgUrl()
        val cardImageUrl = mYBRSVIPData.mSVIPCardImage.getmImgUrl()
        // Fallback image from the app's assets, used when a URL is null or empty.
        val sampleImageUrl = "file:///android_asset/man_cashmere_default.png"

        // The portrait is loaded only for a non-empty URL, so an empty one leaves whatever the
        // view already shows.
        if ((iconUrl == null||iconUrl.isEmpty())) {

        }else{
            Glide
                    .with(this)
                    .load(if (iconUrl == null||iconUrl.isEmpty()) sampleImageUrl else iconUrl)
                    .into(headIconImage!!)
        }

        Glide.with(this).load(if (cardImageUrl == null||cardImageUrl.isEmpty()) sampleImageUrl else cardImageUrl).into(headCardImg!!)

        val swipIconUrl = mYBRSVIPData.mSVIPIcon.getmImgUrl()
        Glide.with(this).load(if (swipIconUrl == null||swipIconUrl.isEmpty()) sampleImageUrl else swipIconUrl).into(headSVIPLogo!!)

        headName!!.text = mYBRSVIPData.mName
        
        // A date of "永久" gets the "有效" suffix and any other date gets "到期". An empty date hides
        // the whole end-date area further down.
        if(mYBRSVIPData.mSVIPEndDate=="永久"){
            headEndDate!!.text = mYBRSVIPData.mSVIPEndDate+"有效"
        }else{
            headEndDate!!.text = mYBRSVIPData.mSVIPEndDate+"到期"
        }

        headDesc!!.text = mYBRSVIPData.mSVIPNotice
        headNoticeView!!.visibility = if (mYBRSVIPData.mSVIPBroadcastMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        headNoticeView!!.text = mYBRSVIPData.mSVIPBroadcastMessage

        // A missing birthday leaves the label tappable, with an arrow colored by level (golden at
        // "50"). A known birthday is shown and its arrow removed.
        if (mYBRSVIPData.mBirthday.isNullOrEmpty()) {
            ViewClickHelper.setOnClick(headBirthday!!, this)
            if (mYBRSVIPData.mSVIPLevel == "50") {
                headBirthday!!.setDrawableRight(R.drawable.next_golden)
            } else {
                headBirthday!!.setDrawableRight(R.drawable.next_333333)
            }
        } else {
            headBirthday!!.text = "我的生日：" + mYBRSVIPData.mBirthday
            headBirthday!!.setDrawableRight(null)
        }

        // The VIP logo shows only when mVipType is "2"; tapping it opens mVipIntroduce in a web
        // view.
        headVipLogo!!.visibility = if(mYBRSVIPData!!.mVipType!=null && mYBRSVIPData!!.mVipType=="2") View.VISIBLE else View.GONE
        ViewClickHelper.setOnClickAction(headVipLogo!!) {
            val intent = Intent(this@VipCenterActivity, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", mYBRSVIPData.mVipIntroduce)
            startActivity(intent)
        }

        // The notice layout hides together with the notice text when the broadcast message is
        // empty; tapping it opens mSVIPBroadcastH5Data.
        noticeLayout!!.visibility = if (mYBRSVIPData.mSVIPBroadcastMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        headEndDateLayout!!.visibility = if (mYBRSVIPData.mSVIPEndDate.isNullOrEmpty()) View.GONE else View.VISIBLE

        ViewClickHelper.setOnClickAction(noticeLayout!!) {
            val intent = Intent(this@VipCenterActivity, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", mYBRSVIPData.mSVIPBroadcastH5Data)
            startActivity(intent)
        }

        // 根据等级更换背景、文字颜色
        when(mYBRSVIPData.mSVIPLevel){
            "10" ->{
                // Level "10" uses dark text with a white end date. Each listed level sets the same
                // five text colors and three backgrounds, and any other level string changes no
                // colors.
                headName!!.setTextColor(Color.parseColor("#364655"))
                headBirthday!!.setTextColor(Color.parseColor("#364655"))
                headDesc!!.setTextColor(Color.parseColor("#364655"))
                headDescRight!!.setTextColor(Color.parseColor("#364655"))
                headEndDate!!.setTextColor(Color.parseColor("#ffffff"))

                headEndDateLayout!!.setBackgroundResource(R.drawable.svip_endtime_bg_0)
                headDescLayout!!.setBackgroundResource(R.drawable.svip_head_desc_bg_0)
                headDescRightNext!!.setBackgroundResource(R.drawable.svip_next_10)
            }

            "20" ->{
                headName!!.setTextColor(Color.parseColor("#484848"))
                headBirthday!!.setTextColor(Color.parseColor("#484848"))
                headDesc!!.setTextColor(Color.parseColor("#484848"))
                headDescRight!!.setTextColor(Color.parseColor("#484848"))
                headEndDate!!.setTextColor(Color.parseColor("#ffffff"))

                headEndDateLayout!!.setBackgroundResource(R.drawable.svip_endtime_bg_20)
                headDescLayout!!.setBackgroundResource(R.drawable.svip_head_desc_bg_0)
                headDescRightNext!!.setBackgroundResource(R.drawable.svip_next_20)
            }

            "30" ->{
                headName!!.setTextColor(Color.parseColor("#6C4211"))
                headBirthday!!.setTextColor(Color.parseColor("#6C4211"))
                headDesc!!.setTextColor(Color.parseColor("#6C4211"))
                headDescRight!!.setTextColor(Color.parseColor("#6C4211"))
                headEndDate!!.setTextColor(Color.parseColor("#6C4211"))

                headEndDateLayout!!.setBackgroundResource(R.drawable.svip_endtime_bg_30)
                headDescLayout!!.setBackgroundResource(R.drawable.svip_head_desc_bg_0)
                headDescRightNext!!.setBackgroundResource(R.drawable.svip_next_30)
            }

            "40" ->{
                headName!!.setTextColor(Color.parseColor("#4E515A"))
                headBirthday!!.setTextColor(Color.parseColor("#4E515A"))
                headDesc!!.setTextColor(Color.parseColor("#4E515A"))
                headDescRight!!.setTextColor(Color.parseColor("#4E515A"))
                headEndDate!!.setTextColor(Color.parseColor("#333333"))

                headEndDateLayout!!.setBackgroundResource(R.drawable.svip_endtime_bg_40)
                headDescLayout!!.setBackgroundResource(R.drawable.svip_head_desc_bg_0)
                headDescRightNext!!.setBackgroundResource(R.drawable.svip_next_40)
            }

            "50" ->{
                headName!!.setTextColor(Color.parseColor("#DCAF8D"))
                headBirthday!!.setTextColor(Color.parseColor("#DCAF8D"))
                headDesc!!.setTextColor(Color.parseColor("#DCAF8D"))
                headDescRight!!.setTextColor(Color.parseColor("#DCAF8D"))
                headEndDate!!.setTextColor(Color.parseColor("#333333"))

                headEndDateLayout!!.setBackgroundResource(R.drawable.svip_endtime_bg_50)
                headDescLayout!!.setBackgroundResource(R.drawable.svip_head_desc_bg_0)
                headDescRightNext!!.setBackgroundResource(R.drawable.svip_next_50)
            }
        }

        // 按等级设置闪电效果
        if(lightView != null){
            // LightningView receives the raw level string.
            lightView!!.type = mYBRSVIPData.mSVIPLevel
        }
    }

    /**
     * Hides the loading and empty layouts, where the layout has them, before reloading.
     */
    override fun onRefresh() {
        if (findViewById<View>(R.id.vLoadingLayout) != null) {
            findViewById<View>(R.id.vLoadingLayout).visibility = View.GONE
        }
        if (findViewById<View>(R.id.vMoreEmptyLayout) != null) {
            findViewById<View>(R.id.vMoreEmptyLayout).visibility = View.GONE
        }
        requestItemList(true)
    }

    override fun onLoadMore() {
    }

    /**
     * Requests getSvipUserInfo with an empty parameter map, passing mYBRSVIPData as the object to
     * fill and 1071 as the reply code.
     */
    fun requestItemList(trueForRequestNew: Boolean){
        val param: HashMap<String?,Any?> = HashMap()

        YBRRequestInstance.request(this, lifecycle, true,  mHandler, ApiRequest.RequestModule.app,
                ApiRequest.RequestType.AppUserPublic, "getSvipUserInfo", param, mYBRSVIPData, 1071)
    }


    /**
     * Clears mListData and refreshes mYBRSVIPData from the same JSON. Then it turns each SVIPItems
     * entry into rows, in order, and returns mListData itself.
     */
    fun arrayToList(jsonObject: JSONObject) :List<YBRDataType>{
        mListData.clear()
        
        mYBRSVIPData.jsonToObj(jsonObject)
        // Without an SVIPItems array the list stays empty, so the 1071 branch shows the empty
        // layout.
        if (jsonObject.has("SVIPItems")
                && jsonObject.get("SVIPItems")is JSONArray) {
            val carryDataList = jsonObject.getJSONArray("SVIPItems")
            val carryDataListLength = carryDataList.length()
            var carryIndex = 0
            if (carryDataListLength > 0) {
                do{
                    val innerCarryIndex = carryIndex++
                    
                    val type = carryDataList.getJSONObject(innerCarryIndex).getString("ModuType")

                    //会员权益
                    if (type == "1"&& carryDataList.getJSONObject(innerCarryIndex).get("ImgArr")is JSONArray) {
                        val imagesList = ArrayList<Any>()
                        val imageGroup = carryDataList.getJSONObject(innerCarryIndex).getJSONArray("ImgArr")
                        
                        val imageGroupLength = imageGroup.length()
                        var imageIndex = 0
                        if (imageGroupLength > 0) {
                            do{
                                val innerIndex = imageIndex++
                                val imageData = YBRImageDataWithHtml()
                                imageData.jsonToObj(imageGroup.getJSONObject(innerIndex))
                                imagesList.add(imageData)
                            }while (imageIndex < imageGroupLength)
                        }

                        // An empty ImgArr adds neither a heading nor a row for this type.
                        if (imageGroup.length() > 0) {
                            if (mYBRSVIPData.mSVIPLevel == "10") {
                                mListData.add(YBRDataType("升级银卡会员，享受以下权益", 0))
                            } else {
                                mListData.add(YBRDataType("${mYBRSVIPData.getLevelName()}会员尊享权益", 0))
                            }

                            val data = YBRDataType()
                            data.mType = type.toInt()
                            data.mData = imagesList
                            mListData.add(data)
                        }
                    }

                    // Types 2 and 3 add only the image row, without a heading.
                    if (type == "2"&& carryDataList.getJSONObject(innerCarryIndex).get("ImgArr")is JSONArray) {
                        val imagesList = ArrayList<Any>()
                        
                        val imageGroup = carryDataList.getJSONObject(innerCarryIndex).getJSONArray("ImgArr")
                        val imageGroupLength = imageGroup.length()
                        var imageIndex = 0
                        if (imageGroupLength > 0) {
                            do{
                                val innerIndex = imageIndex++
                                
                                val imageData = YBRImageDataWithHtml()
                                imageData.jsonToObj(imageGroup.getJSONObject(innerIndex))
                                imagesList.add(imageData)
                            }while (imageIndex < imageGroupLength)
                        }

                        if (imageGroup.length() > 0) {
                            val data = YBRDataType()
                            data.mType = type.toInt()
                            data.mData = imagesList
                            mListData.add(data)
                        }
                    }

                    if (type == "3"&& carryDataList.getJSONObject(innerCarryIndex).get("ImgArr")is JSONArray) {
                        val imagesList = ArrayList<Any>()
                        val imageGroup = carryDataList.getJSONObject(innerCarryIndex).getJSONArray("ImgArr")
                        val imageGroupLength = imageGroup.length()
                        var imageIndex = 0
                        if (imageGroupLength > 0) {
                            do{
                                val innerIndex = imageIndex++

                                val imageData = YBRImageDataWithHtml()
                                imageData.jsonToObj(imageGroup.getJSONObject(innerIndex))
                                imagesList.add(imageData)
                            }while (imageIndex < imageGroupLength)
                        }

                        if (imageGroup.length() > 0) {
                            val data = YBRDataType()
                            data.mType = type.toInt()
                            data.mData = imagesList
                            mListData.add(data)
                        }
                    }

                    //会员专属
                    if (type == "4"&& carryDataList.getJSONObject(innerCarryIndex).get("ImgArr")is JSONArray) {
                        val imagesList = ArrayList<Any>()
                        val imageGroup = carryDataList.getJSONObject(innerCarryIndex).getJSONArray("ImgArr")
                        val imageGroupLength = imageGroup.length()
                        var imageIndex = 0
                        if (imageGroupLength > 0) {
                            do{
                                val innerIndex = imageIndex++

                                val imageData = YBRImageDataWithHtml()
                                imageData.jsonToObj(imageGroup.getJSONObject(innerIndex))
                                imagesList.add(imageData)
                            }while (imageIndex < imageGroupLength)
                        }

                        if (imageGroup.length() > 0) {
                            mListData.add(YBRDataType("会员专属 联名权益", 0))

                            val data = YBRDataType()
                            data.mType = type.toInt()
                            data.mData = imagesList
                            mListData.add(data)
                        }
                    }

                    //会员升级礼
                    if (type == "5"&& carryDataList.getJSONObject(innerCarryIndex).get("ImgArr")is JSONArray) {
                        val imagesList = ArrayList<Any>()
                        val imageGroup = carryDataList.getJSONObject(innerCarryIndex).getJSONArray("ImgArr")
                        val imageGroupLength = imageGroup.length()
                        var imageIndex = 0
                        if (imageGroupLength > 0) {
                            do{
                                val innerIndex = imageIndex++

                                val imageData = YBRImageDataCouponData()
                                imageData.jsonToObj(imageGroup.getJSONObject(innerIndex))
                                imagesList.add(imageData)
                            }while (imageIndex < imageGroupLength)
                        }

                        if (imageGroup.length() > 0) {
                            mListData.add(YBRDataType("会员升级礼", 0))

                            val data = YBRDataType()
                            data.mType = type.toInt()
                            data.mData = imagesList
                            mListData.add(data)
                        }
                    }

                    //没有标题的模块
                    if (type == "6"&& carryDataList.getJSONObject(innerCarryIndex).get("ImgArr")is JSONArray) {
                        val imagesList = ArrayList<Any>()
                        val imageGroup = carryDataList.getJSONObject(innerCarryIndex).getJSONArray("ImgArr")
                        val imageGroupLength = imageGroup.length()
                        var imageIndex = 0
                        if (imageGroupLength > 0) {
                            do{
                                val innerIndex = imageIndex++

                                val imageData = YBRGoldenImageHtml(imageGroup.getJSONObject(innerIndex))

                                imagesList.add(imageData)
                            }while (imageIndex < imageGroupLength)
                        }

                        val data = YBRDataType()
                        data.mType = type.toInt()
                        data.mData = imagesList
                        mListData.add(data)
                    }
                    
                    // Type 7 adds the "其它特权" heading, then the row. For example, entries [type 1
                    // with two images, type 2 with none, type 7 with one] yield: heading, type-1
                    // row, heading, type-7 row.
                    if (type == "7"&& carryDataList.getJSONObject(innerCarryIndex).get("ImgArr")is JSONArray) {
                        val imagesList = ArrayList<Any>()
                        val imageGroup = carryDataList.getJSONObject(innerCarryIndex).getJSONArray("ImgArr")
                        val imageGroupLength = imageGroup.length()
                        var imageIndex = 0
                        if (imageGroupLength > 0) {
                            do{
                                val innerIndex = imageIndex++
                                
                                val imageData = YBRImageDataWithHtml()
                                imageData.jsonToObj(imageGroup.getJSONObject(innerIndex))
                                imagesList.add(imageData)
                            }while (imageIndex < imageGroupLength)
                        }
                        
                        if (imageGroup.length() > 0) {
                                mListData.add(YBRDataType("其它特权", 0))
                            
                            val data = YBRDataType()
                            data.mType = type.toInt()
                            data.mData = imagesList
                            mListData.add(data)
                        }
                    }
                }while (carryIndex < carryDataListLength)
            }
        }
        
        // Returns the same list the adapter holds, not a copy.
        return mListData
    }

    /**
     * Read and write access to the offset computed in onCreate.
     */
    fun getTopHeaderOffset(): Int {
        return topHeaderOffset
    }

    fun setTopHeaderOffset(topHeaderOffset: Int) {
        this.topHeaderOffset = topHeaderOffset
    }


    /**
     * Required by AdapterView.OnItemClickListener; it takes no action.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        
    }

    
    /**
     * Returns the live object that the adapter also reads.
     */
    fun getMYBRSVIPData(): YBRSVIPData {
        return mYBRSVIPData
    }

    fun setMYBRSVIPData(mYBRSVIPData: YBRSVIPData) {
        // Only this field changes; the adapter keeps the object it was built with.
        this.mYBRSVIPData = mYBRSVIPData
    }

    fun getMListData(): ArrayList<YBRDataType> {
        return mListData
    }

    fun setMListData(mListData: ArrayList<YBRDataType>) {
        // Only this field, which the span lookup reads, changes; the adapter keeps the list it was
        // built with.
        this.mListData = mListData
    }

    fun isTranslationShow(): Boolean {
        return isTranslationShow
    }

    fun setTranslationShow(translationShow: Boolean) {
        isTranslationShow = translationShow
    }

    
    fun getItemViewLayout(): View? {
        return itemViewLayout
    }

    fun setItemViewLayout(itemViewLayout: View?) {
        this.itemViewLayout = itemViewLayout
    }


    fun getHeadCardImg(): ImageView? {
        return headCardImg
    }

    fun setHeadCardImg(headCardImg: ImageView?) {
        this.headCardImg = headCardImg
    }

    fun getHeadVipLogo(): ImageView? {
        return headVipLogo
    }

    fun setHeadVipLogo(headVipLogo: ImageView?) {
        this.headVipLogo = headVipLogo
    }

    fun getHeadIconImage(): ImageView? {
        return headIconImage
    }

    fun setHeadIconImage(headIconImage: ImageView?) {
        this.headIconImage = headIconImage
    }

    fun getHeadSVIPLogo(): ImageView? {
        return headSVIPLogo
    }

    fun setHeadSVIPLogo(headSVIPLogo: ImageView?) {
        this.headSVIPLogo = headSVIPLogo
    }

    fun getHeadName(): TextView? {
        return headName
    }

    fun setHeadName(headName: TextView?) {
        this.headName = headName
    }

    fun getHeadEndDate(): TextView? {
        return headEndDate
    }

    fun setHeadEndDate(headEndDate: TextView?) {
        this.headEndDate = headEndDate
    }

    fun getHeadDesc(): TextView? {
        return headDesc
    }

    fun setHeadDesc(headDesc: TextView?) {
        this.headDesc = headDesc
    }

    fun getHeadNoticeView(): TextView? {
        return headNoticeView
    }

    fun setHeadNoticeView(headNoticeView: TextView?) {
        this.headNoticeView = headNoticeView
    }

    fun getHeadBirthday(): TextDrawable? {
        return headBirthday
    }

    fun setHeadBirthday(headBirthday: TextDrawable?) {
        this.headBirthday = headBirthday
    }
    
    
    fun getNoticeLayout(): View? {
        return noticeLayout
    }

    fun setNoticeLayout(noticeLayout: View?) {
        this.noticeLayout = noticeLayout
    }

    
    
    fun getHeadEndDateLayout(): View? {
        return headEndDateLayout
    }

    fun setHeadEndDateLayout(headEndDateLayout: View?) {
        this.headEndDateLayout = headEndDateLayout
    }

    
    fun setHeadDescLayout(headDescLayout: View?) {
        this.headDescLayout = headDescLayout
    }

    fun getHeadDescLayout(): View? {
        return headDescLayout
    }

    fun setHeadDescRight(headDescRight: TextView?) {
        this.headDescRight = headDescRight
    }

    fun getHeadDescRight(): TextView? {
        return headDescRight
    }
    
    
    fun getHeadDescRightNext(): View? {
        return headDescRightNext
    }

    fun setHeadDescRightNext(headDescRightNext: View?) {
        this.headDescRightNext = headDescRightNext
    }

    
    fun getLightView(): LightningView? {
        return lightView
    }

    fun setLightView(lightView: LightningView?) {
        this.lightView = lightView
    }

    
    /**
     * Access to the coupon that the 207 branch stores and the 266 and 205 branches read.
     */
    fun getMImageCouponData(): YBRImageDataCouponData? {
        return mImageCouponData
    }

    fun setMImageCouponData(mImageCouponData: YBRImageDataCouponData?) {
        this.mImageCouponData = mImageCouponData
    }

    /**
     * Shows a non-cancelable image dialog with a title line, and returns without showing anything
     * when the image has no height.
     */
    protected fun showSailSign(imageViewWiithHtml:YBRImageDataWithHtml, titleSignStr: String) {
        if(imageViewWiithHtml.getmHeight() == null){
            return
        }
        
        val dialogAlert = Dialog(this)
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back and outside taps don't close the dialog; only the close button or an image jump
        // does.
        dialogAlert.setCancelable(false)
        dialogAlert.setCanceledOnTouchOutside(false)
        
        dialogAlert.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogAlert.window?.setWindowAnimations(R.style.dialog_anim)
        
        val modifyView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_image_sign, null)
        
        dialogAlert.setContentView(modifyView)
        dialogAlert.window?.setWindowAnimations(R.style.AnimationWindowFadeIn)

        // Hands the window attributes to the inherited setParams before the image is sized.
        setParams(dialogAlert.window!!.attributes)

        val close = modifyView.findViewById<View>(R.id.close) as ImageView
        val titleSign = modifyView.findViewById<View>(R.id.titleSign) as TextView
        val image = modifyView.findViewById<View>(R.id.image) as ImageView
        
        titleSign.text = titleSignStr

        
        val imageParam = image.getLayoutParams() as FrameLayout.LayoutParams
        
        val rate = imageViewWiithHtml.getImageRate()
        // Image width is the screen width minus dp_80, and height is width × rate. For example,
        // 1000 px wide at rate 1.5 gives 1500 px.
        imageParam.width = ScreenUtil.getScreenWidth() - ResourceUtil.getDimensionPixel(R.dimen.dp_80)
        imageParam.height = (imageParam.width * rate).toInt()
        
        image.setLayoutParams(imageParam)


        close.setOnClickListener {
            dialogAlert.dismiss()
        }
        
        image.setOnClickListener {
            // A tap closes the dialog and jumps only when an HTML URL is present; otherwise the
            // tap does nothing.
            if(imageViewWiithHtml.getmHtmlUrl()!=null && imageViewWiithHtml.getmHtmlUrl().length > 0){
                dialogAlert.dismiss()

                flatJump(this@VipCenterActivity, false, false, imageViewWiithHtml.getmType(), imageViewWiithHtml)
            }
        }
        
        var storeLogo = imageViewWiithHtml.getmImgUrl()
        
        // A null or empty image URL falls back to the bundled default asset.
        Glide
                .with(this)
                .load(if (storeLogo.isNullOrEmpty()) "file:///android_asset/man_cashmere_default.png" else storeLogo)
                .into(image)

        dialogAlert.show()
    }
}
