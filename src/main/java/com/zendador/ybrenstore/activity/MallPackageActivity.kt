/*
 * Runs the shopping-bag screen: it loads bag items into a two-column recycler list, tracks which
 * items are ticked, keeps a running total, and sends checkout, booking or delete requests for the
 * ticked cart ids. Items fall into two groups, normal (type "0") and AI-custom (type "3"), and
 * currentSelectedType decides which group the bottom bar, the price and the commit button act on.
 * Request helpers and the adapter report back through mHandler message codes, and each handler
 * case recomputes state and redraws. The flow is: load list (1071), recompute the price, the tick
 * flags and the bottom bar, then fetch recommendations (115) and append them below the items.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData
import com.zendador.ybrenstore.DataModule.Data.YBRDataTypeBean
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageItemData
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessDataRequests
import com.zendador.ybrenstore.DataModule.Data.YBRSVIPCouponData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.CouponListAdapter
import com.zendador.ybrenstore.adapter.MallPackageAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.RequestCallback as BaseJsonArguInterfaces
import com.zendador.ybrenstore.request.ApiRequest.RequestModule as ApiModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType as ApiService
import com.zendador.ybrenstore.util.BankCardValidator
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.AppConstants.IntentExtraKeyNames
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.jcodecraeer.xrecyclerview.SpanSizeLookup
import kotlinx.android.synthetic.main.mall_package_list_layout.*
import org.json.JSONArray
import java.util.ArrayList
import java.util.HashMap

/**
 * Shares one mutable list, mMallPackageData, with MallPackageAdapter; every selection method below
 * walks that list and reads only the beans whose object is a YBRMallPackageData.
 */
class MallPackageActivity : BaseActivity(), AdapterView.OnItemClickListener, View.OnClickListener, XRecyclerView.LoadingListener {
    private lateinit var pAdapter: MallPackageAdapter
    /**
     * Paid and unpaid counts are parsed from the user data in handler case 159; payedcount > 0
     * switches the commit path from booking to direct checkout.
     */
    private var payedcount = 0
    /**
     * The same instance is passed to requestArrangeOrder and requestBuyOrder and later sent as an
     * extra in case 208, so it is filled in place and not replaced.
     */
    private val orderResultData = YBROrderResultData()
    var allAIprice = 0.0
    /**
     * hasChecked* is true when at least one valid item of that group is ticked; it enables the
     * commit button.
     */
    var hasCheckedAI = false
    var hasCheckedNormal = false
    private var trueForHasInvalidProduct = false// 是否有失效商品



    /*-----------------有多少可以操作的东西------------------*/
    private var unpaycount = 0//未支付
    var allNormalprice = 0.0
    /**
     * Stays "-1" until the first list load or item tick sets it, and while it is "-1"
     * computerPrice resets no total.
     */
    var currentSelectedType = "-1" //当前选中的type 0:普通包  3:AI定制包
    private val mallPackageItemData = YBRMallPackageItemData()
    /**
     * Sent as the "From" value of checkout and booking requests and as the source flag when a
     * recommended product is opened.
     */
    private val mIntentFlagFrom = "APP-shoppingBagReccomendation"
    /*-----------------数据源==============*/
    internal val mMallPackageData: MutableList<YBRDataTypeBean> = ArrayList()// 全数据 源
    private val mActivityCouponData: MutableList<YBRCouponData> = ArrayList()// 活动券
    internal var svipCouponData = YBRSVIPCouponData()// 劵
    private val mRecommendProductsList: ArrayList<YBRPreProductData> = ArrayList() //推荐商品列表

    /**
     * Central dispatcher: request helpers, the adapter and this class post numbered messages here,
     * so every UI change after a network reply runs on the main thread.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                186 -> onRefreshTask(true)
                210 -> {
                    val intent = Intent(this@MallPackageActivity, OrderDetailListActivity::class.java)
                    startActivity(intent)
                    finish()
                }
                255 -> requestAllUnUsed()
                262 -> {
                    // The banner shows only when the coupon mode is not "0" and it has been slid
                    // away fewer than 3 times today; sliding it up counts one more dismissal.
                    if (svipCouponData.mcouponMode != "0" && getSVIPCouponNoticeTime() < 3) {
                        slipeView.visibility = View.VISIBLE
                        noticeTitleSVip.text = svipCouponData.mcouponName
                        noticeTextSVip.text = svipCouponData.mcouponDesc
                        resources.getDimension(R.dimen.dp_90)
                        resources.getDimension(R.dimen.dp_15)
                        PhoneValidator.animateTranslation(slipeView, 0f, 0f, -2f, 0f, 1000, 5)
                        ViewClickBinder.bindClick(noticeBtnSVip, MallPackageActivityMHandlerHandleMessageClosure1x1(this@MallPackageActivity))
                        slipeView.setSlipYListener {
                            PhoneValidator.animateTranslation(slipeView, 0f, 0f, 0f, -2f, 1000, 1)
                            setSVIPCouponNoticeTime(-1)
                        }
                    }
                }
                159 -> {
                    try {
                        // Integer.valueOf throws on null or non-numeric text; the catch keeps the
                        // previous counts, and the stack trace is printed only in debug builds.
                        unpaycount = Integer.valueOf(UserManager.getInstance().getmUserData().mOnDoorCount)
                        payedcount = Integer.valueOf(UserManager.getInstance().getmUserData().mPayedCount)
                    }catch (e :Exception){
                        if (AppConfig.isDebug()) {
                            e.printStackTrace()
                        }
                    }
                }
                206 -> {
                    // Skips the toast quietly when no ToastHelper instance is available.
                    val toast = ToastHelper.getInstance() ?: return
                    toast.show("" + msg.obj)
                }
                205 -> {
                    showSharePop(msg.obj as String)
                }
                // Fills mActivityCouponData in place for the share popup that showSharePop builds.
                207 -> {
                    YBRRequestInstance.requestActivityCoupons(
                            lifecycle,
                            this,
                            msg.obj as String,
                            mActivityCouponData,
                            null)
                }
                208 -> {
                    val intent = Intent(this@MallPackageActivity, OrderInfoSureActivity::class.java)
                    // Passes the order result and whether the user already has paid orders to the
                    // confirmation screen.
                    intent.putExtra("IntentSerialObject", orderResultData)
                    intent.putExtra("IntentBooleanFlag", payedcount > 0)
                    startActivity(intent)
                }
                158 -> {
                    // Scrolls to the top only when the list has children, so an empty list is left
                    // alone.
                    if (findViewById<YBRBaseRecycleView>(R.id.mallLayout).childCount > 0) {
                        findViewById<YBRBaseRecycleView>(R.id.mallLayout).smoothScrollToPosition(0)
                    }
                }
                // Code 115 is the one passed to requestList in startRequestRecommendList; a
                // heading bean (type 1) is appended, then each product as type 3, which the span
                // lookup lays out two per row.
                115 -> {
                    if (!mRecommendProductsList.isNullOrEmpty()) {
                        val datahead = YBRDataTypeBean("- 您可能还想买 -", 1)
                        mMallPackageData.add(datahead)
                        for (data in mRecommendProductsList) {
                            val newBean = YBRDataTypeBean(data, 3)
                            mMallPackageData.add(newBean)
                        }
                        pAdapter.notifyDataSetChanged()
                    }
                }
                240 -> {
                    val obj = msg.obj
                    if (obj is YBRPreProductData) {
                        // The product is handed over through the application singleton, not as an
                        // intent extra, together with the recommendation source flag.
                        val intent = Intent(this@MallPackageActivity, ProductDetailActivity::class.java)
                        SysApplicationImpl.instance.setPreProductData(obj)
                        SysApplicationImpl.instance.setIntentFlagFrom(mIntentFlagFrom)
                        startActivity(intent)
                    }
                }
                253 -> {
                    val obj = msg.obj
                    if (obj is YBRPreProductData) {
                        YBRRequestInstance.addToMallPackage(this@MallPackageActivity, this, obj, null)
                    }
                }
                250 -> {
                    val dataObject = msg.obj
                    if (dataObject is YBRPreProductData) {
                        requestProductProcess(dataObject)
                    }
                }
                237 -> {
                    val intent = msg.obj
                    if (intent is Intent) {
                        startActivity(intent)
                    }
                }
                337 -> {
                    val intent = msg.obj
                    if (intent is Intent) {
                        // The caller puts the request code in arg1; onActivityResult refreshes the
                        // list when code 249 returns RESULT_OK.
                        val requestCode = msg.arg1
                        startActivityForResult(intent, requestCode)
                    }
                }
                // A single item's tick changed: its group becomes the current type, totals and
                // flags are recomputed, and only that group's header and footer rows are rebound.
                251 -> {
                    val data = msg.obj
                    if (data is YBRMallPackageData) {
                        if (data.isNormalProduct) {
                            currentSelectedType = "0"
                        }
                        if (data.isAIProduct) {
                            currentSelectedType = "3"
                        }
                        computerPrice()
                        groupHasSelectChanged()
                        updateBottomLayout()
                        if (data.isNormalProduct) {
                            // A position of -1 means the adapter has no such row; the adapter
                            // position is shifted by one before notifying.
                            if (pAdapter.normalTypePosition != -1) {
                                pAdapter.notifyItemChanged(pAdapter.normalTypePosition + 1)
                            }
                            if (pAdapter.normalBottomPosition != -1) {
                                pAdapter.notifyItemChanged(pAdapter.normalBottomPosition + 1)
                            }
                        }
                        if (data.isAIProduct) {
                            if (pAdapter.aiTypePosition != -1) {
                                pAdapter.notifyItemChanged(pAdapter.aiTypePosition + 1)
                            }
                            if (pAdapter.aiBottomPosition != -1) {
                                pAdapter.notifyItemChanged(pAdapter.aiBottomPosition + 1)
                            }
                        }
                    }
                }
                // Recomputes and fully rebinds, then also rebinds the current group's header and
                // footer rows.
                203 -> {
                    computerPrice()
                    updateBottomLayout()
                    pAdapter.notifyDataSetChanged() // the lines rebind with their new counts (− after +)

                    if (currentSelectedType == "0") {
                        if (pAdapter.normalTypePosition != -1) {
                            pAdapter.notifyItemChanged(pAdapter.normalTypePosition + 1)
                        }
                        if (pAdapter.normalBottomPosition != -1) {
                            pAdapter.notifyItemChanged(pAdapter.normalBottomPosition + 1)
                        }
                    }
                    if (currentSelectedType == "3") {
                        if (pAdapter.aiTypePosition != -1) {
                            pAdapter.notifyItemChanged(pAdapter.aiTypePosition + 1)
                        }
                        if (pAdapter.aiBottomPosition != -1) {
                            pAdapter.notifyItemChanged(pAdapter.aiBottomPosition + 1)
                        }
                    }
                }
                // Dismisses any open dialog before reloading with the loading indicator on.
                2207 -> {
                    if (alertDialog?.isShowing == true) {
                        alertDialog?.dismiss()
                    }
                    onRefreshTask(true)
                }
                // List load finished: the refresh flag is cleared so onResume does not reload
                // again, and the pull indicator stops.
                1071 -> {
                    SysApplicationImpl.instance.setNeedRefreshMallPackage(false)
                    findViewById<YBRBaseRecycleView>(R.id.mallLayout).refreshComplete()
                    // arg1 > 0 marks that invalid products exist, and arg2 > 0 picks the AI group;
                    // for example arg2 = 2 gives "3" and arg2 = 0 gives "0".
                    trueForHasInvalidProduct =
                            !(msg.arg1 <= 0)// msg.arg1 >0 为真,否则为假
                    currentSelectedType = if (!(msg.arg2 <= 0)) "3" else "0"// msg.arg2 >0 为真,否则为假;

                    pAdapter.updateReserveCount(payedcount)

                    // The price, the tick flags and the bottom bar must be recomputed in this
                    // order, because updateBottomLayout reads the totals and the flags the first
                    // two set.
                    computerPrice()
                    groupHasSelectChanged()
                    updateBottomLayout()
                    vipDataNotice()

                    pAdapter.updateReserveCount(payedcount)
                    // Recommendations are fetched only after the bag items are in place, so the
                    // 115 case appends them below the items.
                    startRequestRecommendList()
                }
                // Load failed: the error text is shown, an expired-login message closes the
                // screen, and the pull indicator is always stopped.
                1072 -> {
                    val obj = msg.obj
                    if (obj != null) {
                        val errMessage = obj as String
                        ToastHelper.getInstance()?.show(errMessage)
                        if (errMessage == "您的账户登录已过期") {
                            finish()
                        }
                    }
                    findViewById<YBRBaseRecycleView>(R.id.mallLayout).refreshComplete()
                }
            }
        }
    }
    /**
     * Three-state flag set by groupHasSelectChanged: "-1" no valid item of the group seen, "1" all
     * seen ticked, "0" at least one unticked.
     */
    var allCheckedAI = "-1" // 0:全部没选 1:全部选中
    var allCheckedNormal = "-1" // 0:全部没选 1:全部选中

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_package_list_layout)
        StatusBarUtil.setStatusBarLightMode(this, true)
        // Marks the bag as stale so the first onResume runs the initial load and the order-count
        // request.
        SysApplicationImpl.instance.setNeedRefreshMallPackage(true)

        initView()
        mHandler.sendEmptyMessage(101)
        getSVIPNotice()
    }

    fun initView() {
        ViewClickBinder.bindClick(noticeClose,this)
        ViewClickBinder.bindClick(back,this)
        // Toggles edit mode: the current selection is cleared, the price is hidden while editing,
        // all tick flags reset to "not all checked", and the adapter learns the new mode before
        // the bar redraws.
        end_btn.setOnCheckedChangeListener { _, boolean ->
            pAdapter.clearSelection()
            if (boolean) {
                mall_package_allprice.visibility = View.GONE
                mall_package_allprice_title.visibility = View.GONE
                end_btn.text = "完成"
            } else {
                mall_package_allprice.visibility = View.VISIBLE
                mall_package_allprice_title.visibility = View.VISIBLE
                end_btn.text = "编辑"
            }
            hasCheckedAI = false
            allCheckedAI = "0"
            hasCheckedNormal = false
            allCheckedNormal = "0"
            pAdapter.updateEditState(boolean, payedcount)
            updateBottomLayout()
        }
        ViewClickBinder.bindClick(commit_btn,this)
        ViewClickBinder.bindClick(nomal_tag_layout,this)
        // Hides the VIP tag row when the item data has no upgrade notice; vipDataNotice repeats
        // this check after each load.
        if (mallPackageItemData.getmVIPUpdateNotice().isNullOrEmpty()) {
            nomal_tag_layout.visibility = View.GONE
        } else {
            nomal_tag_layout.visibility = View.VISIBLE
        }

        ViewClickBinder.bindClick(mall_package_checkbox_all_title,this)

        ViewClickBinder.bindClick(mall_package_checkbox_all,this)
        initRecycleView()

    }

    private fun initRecycleView() {
        findViewById<YBRBaseRecycleView>(R.id.mallLayout).setPullRefreshEnabled1(true)
        findViewById<YBRBaseRecycleView>(R.id.mallLayout).setLoadingMoreEnabled1(false)
        pAdapter = MallPackageAdapter(mMallPackageData, this, mHandler)
        findViewById<YBRBaseRecycleView>(R.id.mallLayout).adapter = pAdapter
        // The grid has 2 spans: recommendation beans (type 3) take one span so two sit per row,
        // while every other row and any position outside the list take the full width.
        findViewById<YBRBaseRecycleView>(R.id.mallLayout).setLayoutManagerSelf(this, 2, 10, null, object : SpanSizeLookup {
            override fun getSpanSize(position: Int): Int {
                return if (position > -1 && mMallPackageData.size > position && mMallPackageData[position].getmType() == 3) {
                    1
                } else 2
            }
        })
        findViewById<YBRBaseRecycleView>(R.id.mallLayout).setLoadingListener(this)
        // Switches the bottom bar to whichever group is scrolling into view, using row view types
        // 7 and 0 as the group markers.
        findViewById<YBRBaseRecycleView>(R.id.mallLayout).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as GridLayoutManager
                // When scrolling down, a fully visible last row of type 7 selects the AI group;
                // any other direction checks the first fully visible row for type 0 to select the
                // normal group.
                if (dy > 0) {
                    //向下滚动
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(manager.findLastCompletelyVisibleItemPosition())
                    if (viewHolder != null && viewHolder.itemViewType == 7) {
                        modifyBottom(7)
                    }
                } else {
                    //向上滚动
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(manager.findFirstCompletelyVisibleItemPosition())
                    if (viewHolder != null && viewHolder.itemViewType == 0) {
                        modifyBottom(0)
                    }
                }
            }
        })
    }

    private fun startRequestRecommendList() {
        val mapvalue = HashMap<String, Any>()
        // Results are written into mRecommendProductsList, and handler code 115 is the one that
        // appends them to the visible list.
        YBRRequestInstance.requestList(
                this,
                lifecycle,
                false, true,
                mHandler,
                ApiModule.app,
                ApiService.AppItem,
                "getIntelligentRecommendItemList",
                mapvalue,
                mRecommendProductsList,
                YBRPreProductData::class.java,
                115)
    }

    private fun vipDataNotice() {
        // Shows the VIP upgrade notice text when present, otherwise hides the tag row.
        if (mallPackageItemData.getmVIPUpdateNotice()?.isNotEmpty() == true) {
            nomal_tag_layout.visibility = View.VISIBLE
            vip_text.text = mallPackageItemData.getmVIPUpdateNotice()
        }else{
            nomal_tag_layout.visibility = View.GONE
        }
        if (mallPackageItemData.mNoticeMsg.isNotEmpty()) {
            // The "PackageNotice" entry holds the date the notice was last closed, so the notice
            // appears at most until it is closed on a given day.
            if (SysApplicationImpl.instance.getSpString("PackageNotice", "") != BankCardValidator.getToday()) {
                notice_layout.visibility = View.VISIBLE
                notice_text.text = mallPackageItemData.mNoticeMsg

                ViewClickBinder.bindClick(notice_close) {
                    notice_layout.visibility = View.GONE
                    SysApplicationImpl.instance.putSpString("PackageNotice", BankCardValidator.getToday())// 记录当天日期，当天不再提示
                }
            }
        }
    }

    override fun onLoadMore() {

    }

    /**
     * Pull-to-refresh already shows the list's own indicator, so it passes false; programmatic
     * reloads pass true.
     */
    override fun onRefresh() {
        onRefreshTask(false)
    }

    fun onRefreshTask(trueForLoading: Boolean) {
        val map = HashMap<String, Any>()
        // Fills mallPackageItemData and mMallPackageData in place and replies on mHandler.
        YBRRequestInstance.requestMallPackageList(this, mHandler, trueForLoading, map, mallPackageItemData, mMallPackageData)

    }

    /**
     * Returns early when the group is unchanged, so scrolling does not redraw the bar on every
     * frame; the stored total of the other group is shown without being recomputed.
     */
    fun modifyBottom(itemType: Int) {
        when (itemType) {
            7 -> {
                if (currentSelectedType == "3") return
                currentSelectedType = "3"
                updateBottomLayout()
            }
            0 -> {
                if (currentSelectedType == "0") return
                currentSelectedType = "0"
                updateBottomLayout()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 249) {
            if (resultCode == Activity.RESULT_OK) {
                onRefreshTask(true)
            }
        }
    }

    /**
     * Booking path for normal items: with unpaid orders it posts the ticked cart ids of the
     * current group as an arrange-order request; otherwise it opens the arrangement screen and
     * closes this one.
     */
    fun arrangeNow() {
        if (!checkLogin(true)) {
            return
        }
        if (unpaycount > 0) {//未付款
            val map: MutableMap<String, Any> = HashMap()
            map["From"] = mIntentFlagFrom
            if (checkhasChecked()) {
                val array = JSONArray()
                for (bean in mMallPackageData) {
                    if (bean.getmObj() is YBRMallPackageData) {
                        val data = bean.getmObj() as YBRMallPackageData
                        if (data.isChecked == 1) {
                            // Only ticked items of the current group are sent; for example, in
                            // group "0" a ticked AI item is left out.
                            if (currentSelectedType == "0" && data.isNormalProduct || currentSelectedType == "3" && data.isAIProduct) {
                                array.put(data.getmCartId())
                            }
                        }
                    }
                }
                map["CartIds"] = array.toString()
                // Fills orderResultData; the screen change comes later through a handler message.
                YBRRequestInstance.requestArrangeOrder(this,mHandler,map,true,orderResultData,null)
            }
        } else {
            goArrangement()
            finish()
        }
    }

    fun buyNow() {
        if (!checkLogin(true)) {
            return
        }
        ruquestBuyByIds()
    }

    /**
     * Commit button entry point: nothing happens without a valid selection (a toast is shown),
     * edit mode asks to delete, and otherwise paid users or the AI group go to direct checkout
     * while others book.
     */
    fun doMallCommit() {
        if (checkhasChecked()) {

            if (pAdapter.editMode) {
                // 删除逻辑
                requestToDelPackageByIdsAlert()
                return
            }
            if (!checkLogin(true)) {
                return
            }
            if (payedcount > 0 || currentSelectedType == "3") {
                buyNow()
                return
            }

            arrangeNow()
        }
    }

    /**
     * In edit mode any ticked item counts, whatever its group; otherwise it must belong to the
     * current group. Returns false after showing a "select items" toast when nothing qualifies.
     */
    private fun checkhasChecked(): Boolean {
        var trueForHasChecked = false
        for (bean in mMallPackageData) {
            if (bean.getmObj() is YBRMallPackageData) {
                val data = bean.getmObj() as YBRMallPackageData
                if (data.isChecked == 1) {
                    if (pAdapter.editMode || currentSelectedType == "0" && data.isNormalProduct || currentSelectedType == "3" && data.isAIProduct) {
                        trueForHasChecked = true
                    }
                }
            }
        }
        if (!trueForHasChecked) {
            ToastHelper.getInstance()?.show("请选择商品")
            return false
        }
        return true
    }

    /**
     * Resets and rebuilds only the current group's total, leaving the other group's stored total
     * untouched.
     */
    private fun computerPrice() {
        if (currentSelectedType == "3") allAIprice = 0.0
        if (currentSelectedType == "0") allNormalprice = 0.0
        for (bean in mMallPackageData) {
            if (bean.getmObj() is YBRMallPackageData) {
                if (currentSelectedType == "3") {
                    val data = bean.getmObj() as YBRMallPackageData
                    // Only items with status "1" that are ticked are added: price times quantity.
                    // For example, two ticked normal items at "12.5" x 2 and "3" x 1 give 28.0,
                    // which updateBottomLayout shows as ￥28 because it truncates with toInt. A
                    // null quantity throws because of the !! operator.
                    if (data.mStatus == "1" && data.isAIProduct) {
                        if (data.isChecked == 1) {
                            allAIprice += data.getmItemPrice().toDouble() * data.getmItemNum()!!.toDouble()
                        }
                    }
                }
                if (currentSelectedType == "0") {
                    val data = bean.getmObj() as YBRMallPackageData
                    if (data.mStatus == "1" && data.isNormalProduct) {
                        if (data.isChecked == 1) {
                            allNormalprice += data.getmItemPrice().toDouble() * data.getmItemNum()!!.toDouble()
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据有效商品的勾选状态更新是否有选中项及是否全选
     */
    private fun groupHasSelectChanged() {
        hasCheckedAI = false
        hasCheckedNormal = false
        allCheckedAI = "-1"
        allCheckedNormal = "-1"
        for (i in 0 until mMallPackageData.size) {
            val bean = mMallPackageData[i]
            if (bean.mObj is YBRMallPackageData) {
                val mObj = bean.mObj as YBRMallPackageData
                if (pAdapter.editMode) {
                    if (bean.isValidGood()) {
                        if (mObj.isAIProduct) {
                            if (mObj.isChecked == 1) {
                                hasCheckedAI = true
                            }
                            // Once a group flag becomes "0" it stays "0" for the rest of the loop;
                            // for example ticked, ticked, unticked gives "-1" to "1" to "1" to
                            // "0".
                            allCheckedAI = if (mObj.isChecked == 1 && (allCheckedAI == "-1" || allCheckedAI == "1")) "1" else "0"
                        }
                        if (mObj.isNormalProduct) {
                            if (mObj.isChecked == 1) {
                                hasCheckedNormal = true
                            }
                            allCheckedNormal = if (mObj.isChecked == 1 && (allCheckedNormal == "-1" || allCheckedNormal == "1")) "1" else "0"
                        }
                    }
                } else if (bean.isValidGood()) {
                    if (mObj.isAIProduct) {
                        if (mObj.isChecked == 1) {
                            hasCheckedAI = true
                        }
                        allCheckedAI = if (mObj.isChecked == 1 && (allCheckedAI == "-1" || allCheckedAI == "1")) "1" else "0"
                    }
                    if (mObj.isNormalProduct) {
                        if (mObj.isChecked == 1) {
                            hasCheckedNormal = true
                        }
                        allCheckedNormal = if (mObj.isChecked == 1 && (allCheckedNormal == "-1" || allCheckedNormal == "1")) "1" else "0"
                    }
                }
            }
        }
    }

    /**
     * In edit mode the button becomes a delete button enabled when either group has a tick;
     * otherwise the total, the select-all state, the label and the enabled state follow
     * currentSelectedType.
     */
    fun updateBottomLayout() {
        if (pAdapter.editMode) {
            findViewById<Button>(R.id.commit_btn).isSelected = hasCheckedAI || hasCheckedNormal
            findViewById<Button>(R.id.commit_btn).isEnabled = hasCheckedAI || hasCheckedNormal
            findViewById<Button>(R.id.commit_btn).text = "删除"
        } else {
            if (currentSelectedType == "3") {
                findViewById<TextView>(R.id.mall_package_allprice).text = "￥" + allAIprice.toInt()
                findViewById<CheckBox>(R.id.mall_package_checkbox_all)?.isActivated = (allCheckedAI == "1")
                findViewById<Button>(R.id.commit_btn)?.text = "结算AI定制"
                findViewById<Button>(R.id.commit_btn).isEnabled = hasCheckedAI
                findViewById<Button>(R.id.commit_btn).isSelected = false
            } else {
                findViewById<CheckBox>(R.id.mall_package_checkbox_all)?.isActivated = (allCheckedNormal == "1")
                // Users with paid orders see a checkout label; others see a booking label, which
                // matches the doMallCommit branch.
                findViewById<Button>(R.id.commit_btn)?.text = if ((payedcount > 0)) "结算顾问量体定制" else "预约量体"
                findViewById<TextView>(R.id.mall_package_allprice).text = "￥" + allNormalprice.toInt()
                findViewById<Button>(R.id.commit_btn).isEnabled = hasCheckedNormal
                findViewById<Button>(R.id.commit_btn).isSelected = false
            }
        }
    }

    /**
     * Asks for the product's process data with the value 200 and a callback closure bound to this
     * product and screen.
     */
    fun requestProductProcess(dataObject: YBRPreProductData) {
        YBRProcessDataRequests.requestNewMallPackageGetProcess(
                lifecycle,
                200,
                dataObject,
                MallPackageActivityRequestProductProcessClosure(dataObject,this))
    }

    /**
     * The "是" answer is handled by a closure that is given this activity; "否" only gets the
     * dialog.
     */
    fun requestToDelPackageByIdsAlert() {
        val customDialog = CustomDialog.create(this@MallPackageActivity, EnumDialog.btn_text2sub, false)
        customDialog.setMessageGravity(Gravity.CENTER)
        customDialog.setMessage("确认删除商品？")
        customDialog.setNegativeText("否")
        customDialog.setPositiveText("是")
        customDialog.setNegativeListener(MallPackageActivityRequestToDelPackageByIdsAlertClosure(customDialog))
        customDialog.setPositiveListener(MallPackageActivityRequestToDelPackageByIdsAlertClosure2(customDialog,this))
        customDialog.show()
    }

    /**
     * 请求删除多条
     */
    fun requestToDelPackageByIds() {
        val array = JSONArray()
        for (bean in mMallPackageData) {
            if (bean.getmObj() is YBRMallPackageData) {
                val data = bean.getmObj() as YBRMallPackageData
                if (data.isChecked == 1) {
                    array.put(data.getmCartId())
                }
            }

        }
        YBRRequestInstance.requestDeleteMallPackages(this,mHandler,array,null)
    }

    /**
     * Direct checkout: sends the current group as ProductType together with the ticked cart ids of
     * that group, and fills orderResultData.
     */
    fun ruquestBuyByIds() {
        if (checkhasChecked()) {
            val map: MutableMap<String, Any> = HashMap()
            map["From"] = mIntentFlagFrom
            val array = JSONArray()
            for (bean in mMallPackageData) {
                if (bean.getmObj() is YBRMallPackageData) {
                    val data = bean.getmObj() as YBRMallPackageData
                    if (data.isChecked == 1) {
                        if (currentSelectedType == "0" && data.isNormalProduct || currentSelectedType == "3" && data.isAIProduct) {
                            array.put(data.getmCartId())
                        }
                    }
                }
            }
            map["ProductType"] = currentSelectedType
            map["CartIds"] = array.toString()
            YBRRequestInstance.requestBuyOrder(this,mHandler,map,orderResultData,null)
        }
    }

    /**
     * Sends the logged-in phone number and the coupon mode to the SVIP coupon service, replying
     * with code 263.
     */
    internal fun receiveCoupon(context: Context, couponMode: String) {
        val map = HashMap<String, Any?>()
        map["LoginCellphone"] = UserManager.getInstance().getmUserData().mCellphone
        map["couponMode"] = couponMode
        YBRRequestInstance.request(context,
                lifecycle,
                false,
                mHandler,
                ApiModule.activity,
                ApiService.appUserSvip,
                "sendSvipCoupon",
                map,
                null,
                263)
    }

    /**
     * Reads today's dismissal count, stored under today's date string with a default of "0"; toInt
     * throws if the stored text is not a number.
     */
    private fun getSVIPCouponNoticeTime(): Int {
        return SysApplicationImpl.instance.getSpString("" + BankCardValidator.getToday(), "0").toInt()
    }

    /**
     * Passing 3 writes "3", which stops the banner for the rest of the day; any other value adds
     * one to the stored count, so the third slide reaches the same limit.
     */
    internal fun setSVIPCouponNoticeTime(value: Int) {
        if (value != 3) {
            val outvalue = SysApplicationImpl.instance.getSpString("" + BankCardValidator.getToday(), "0")
            SysApplicationImpl.instance.putSpString("" + BankCardValidator.getToday(), (outvalue.toInt() + 1).toString())
        } else {
            SysApplicationImpl.instance.putSpString("" + BankCardValidator.getToday(), "3")
        }
    }

    /**
     * Only a logged-in user gets the request; the reply fills svipCouponData and triggers handler
     * case 262.
     */
    private fun getSVIPNotice() {
        if (!checkLogin()) {
            return
        }
        val mapvalue = HashMap<String, Any?>()
        mapvalue["LoginCellphone"] = UserManager.getInstance().getmUserData().mCellphone
        YBRRequestInstance.request(
                this,
                lifecycle,
                true,
                mHandler,
                ApiModule.activity,
                ApiService.appUserSvip,
                "getCouponNotice",
                mapvalue,
                svipCouponData,
                262)

    }

    /**
     * 询问是否移除所有失效商品
     */
    fun requestAllUnUsed() {
        val customDialog = CustomDialog.create(this@MallPackageActivity, EnumDialog.btn_text2sub, false)
        customDialog.setMessageGravity(Gravity.CENTER)
        customDialog.setMessage("是否移除所有失效商品？")
        customDialog.setNegativeText("否")
        customDialog.setPositiveText("是")
        customDialog.setNegativeListener(MallPackageActivityRequestAllUnUsedClosure(customDialog))
        customDialog.setPositiveListener(MallPackageActivityRequestAllUnUsedClosure2(customDialog,this))
        customDialog.show()
    }

    /**
     * 分享优惠券
     */
    private fun showSharePop(cardId: String) {
        if (null == popupWindow) {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.poper_share_coupon, null)
            val btn_cancel = view.findViewById<Button>(R.id.share_cancel)
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@MallPackageActivity.popupWindow?.dismiss()
                    this@MallPackageActivity.popupWindow = null
                }
            })
            btn_cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@MallPackageActivity.popupWindow?.dismiss()
                    this@MallPackageActivity.popupWindow = null
                }
            })
            initShareView(view, cardId)
            popupWindow = PopupWindow(view)
            popupWindow?.height = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow?.showAtLocation(
                    findViewById<YBRBaseRecycleView>(R.id.mallLayout),
                    Gravity.BOTTOM, 0, 0)
        } else {
            popupWindow?.dismiss()
            popupWindow = null
        }
    }

    /**
     * With more than 2 coupons the list height is capped at 60% of the screen height; the cast
     * requires the ListView's parent to be a LinearLayout.
     */
    fun initShareView(shareCouponView: View, activityId: String?) {
        val coupon_recycle = shareCouponView.findViewById<View>(R.id.coupon_recycle) as ListView
        if (mActivityCouponData.size > 2) {
            val params = coupon_recycle.layoutParams
            (params as LinearLayout.LayoutParams).height = (ScreenUtil.getScreenHeight() * 0.6f).toInt()
        }
        coupon_recycle.adapter = CouponListAdapter(this, activityId + "", mActivityCouponData)
    }

    override fun onResume() {
        super.onResume()
        // Resets the source flag each time the screen returns, since opening a recommended product
        // sets it to the recommendation value.
        SysApplicationImpl.instance.setIntentFlagFrom("APP-shoppingbag")
        //回到购物车页面
        if (SysApplicationImpl.instance.isMallPackageRefreshNeeded()) {
            onRefreshTask(true)
            requestCurrentArgument()
        }

    }


    /**
     * 请求未支付和已支付的订单数量
     */
    private fun requestCurrentArgument() {
        val map = HashMap<String, String>()
        YBROrderRequests.requestNoPayAndPayedOrderCount(lifecycle, map, object : BaseJsonArguInterfaces() {
            override fun OnFailure(errMessage: String) {
                if ("您的账户登录已过期" == errMessage) {
                    finish()
                }
            }

            override fun OnSuccess() {
                mHandler.sendEmptyMessage(159)
            }
        })
    }

    /**
     * The whole list is handed to the next screen through the application singleton, and the
     * ticked cart ids of the current group go as a JSON array string.
     */
    private fun goArrangement() {
        if (!checkhasChecked()) return
        val array = JSONArray()
        for (bean in mMallPackageData) {
            if (bean.getmObj() is YBRMallPackageData) {
                val data = bean.getmObj() as YBRMallPackageData
                if (data.isChecked == 1) {
                    if (currentSelectedType == "0" && data.isNormalProduct || currentSelectedType == "3" && data.isAIProduct) {
                        array.put(data.getmCartId())
                    }
                }
            }
        }
        val intent = Intent(this@MallPackageActivity, ArrangementNewActivity::class.java)
        intent.putExtra(IntentExtraKeyNames.arrangeFlagKey(), false)
        intent.putExtra("IntentFlagFrom", mIntentFlagFrom)
        intent.putExtra(IntentExtraKeyNames.arrangeModeKey(), false)
        intent.putExtra(IntentExtraKeyNames.cartIdsKey(), array.toString())

        SysApplicationImpl.instance.setMallPackageData(mMallPackageData)
        startActivity(intent)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> finish()
            R.id.noticeClose -> {
                resources.getDimension(R.dimen.dp_90)
                resources.getDimension(R.dimen.dp_25)
                // Asks the user to confirm giving up the member discount; the confirm action is a
                // closure that is given this activity.
                val customDialog = CustomDialog.create(this@MallPackageActivity, EnumDialog.btn_text2sub, false)
                customDialog.setTitle("确认放弃会员折扣")
                customDialog.setMessage("如您现在放弃领取优惠，当您需要使用优惠折扣时，可以通过【会员中心】领取。")
                customDialog.setNegativeText("取消")
                customDialog.setNegativeListener(MallPackageActivityOnClickClosure(customDialog))
                customDialog.setPositiveText("确认")
                customDialog.setPositiveListener(MallPackageActivityOnClickClosure2(customDialog,this))
                customDialog.show()
            }
            R.id.commit_btn -> doMallCommit()
            R.id.nomal_tag_layout -> {
                // Opens the VIP info page in a web view only for logged-in users, prompting login
                // otherwise.
                if (checkLogin(true)) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("IntentSerialObject", mallPackageItemData.getmVipH5Info())
                    startActivity(intent)
                }
            }

            R.id.mall_package_checkbox_all, R.id.mall_package_checkbox_all_title -> {
                // Flips the select-all box itself: when active the adapter ticks all items through
                // checkAllAI, otherwise clearSelectedType; then the total and the bar are
                // recomputed.
                findViewById<CheckBox>(R.id.mall_package_checkbox_all).isActivated =
                        !(findViewById<CheckBox>(R.id.mall_package_checkbox_all).isActivated)
                if (findViewById<CheckBox>(R.id.mall_package_checkbox_all).isActivated) {
                    pAdapter.checkAllAI()
                } else {
                    pAdapter.clearSelectedType()
                }
                computerPrice()
                updateBottomLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the custom recycler view's own resources when the screen is destroyed.
        findViewById<YBRBaseRecycleView>(R.id.mallLayout)?.destroy()

    }
}
