/*
 * Shows a product's adjustable process options as a scrolling list under a header card, and lets
 * the user buy, book a measurement appointment, add the item to a bag or save changes, depending
 * on the product's flags and on where the screen was opened from. onCreate takes the working
 * product from the application's transfer slot and a snapshot from the intent, builds the views,
 * then onRefresh fetches process data whose outcome arrives as message 1075 or 1076. mHandler is
 * the hub for every result: message 159 reads order counts from the cached user info and lays out
 * the bottom bar, and 1075 rebuilds the flattened list mMalls that the adapter shares. onResume
 * refreshes the order counts and the bag count each time the screen returns.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessDataRequests
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProductProcessAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * The product being edited is shared by reference with the adapter and the header, so changes to
 * its lists show in both after a notifyDataSetChanged.
 */
class ProductProcesslListActivity : BaseActivity(), View.OnClickListener {
    /**
     * Every network callback in this class reports back through this handler, so all view updates
     * run on the looper of the thread that created the activity.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Message 159 reads both counts as text from UserManager and converts them; if
                // conversion throws, both become 0 and the bottom bar is not re-laid out, but
                // payedcount is no longer -1, so the submit button starts working.
                159 -> try {
                    unpaycount = UserManager.getInstance().getUserInfo().mOnDoorCount.toInt()
                    payedcount = UserManager.getInstance().getUserInfo().mPayedCount.toInt()
                    setMallPackageView()
                } catch (e: Exception) {
                    unpaycount = 0
                    payedcount = 0
                }
                // Message 1075, sent by onRefresh on success, hides the reload view and hides
                // norecord only while the list is still empty, then rebuilds mMalls from
                // dataObject.
                1075 -> {
                    if (findViewById<View?>(R.id.id_reload_data1) != null) findViewById<View?>(R.id.id_reload_data1)
                        .setVisibility(View.GONE)
                    if ((findViewById<View?>(R.id.norecord) != null) && (mMalls.size < 1)) findViewById<View?>(
                        R.id.norecord
                    ).setVisibility(View.GONE)
                    initDataList()
                }
                // Message 1076, sent by onRefresh on failure, shows norecord only when nothing was
                // loaded before, so an earlier list stays on screen.
                1076 -> {
                    if (findViewById<View?>(R.id.id_reload_data1) != null) findViewById<View?>(R.id.id_reload_data1)
                        .setVisibility(View.GONE)
                    if ((findViewById<View?>(R.id.norecord) != null) && (mMalls.size < 1)) findViewById<View?>(
                        R.id.norecord
                    ).setVisibility(View.VISIBLE)
                }
                114 -> initDataList()
                160 -> finish()
                // Message 208 forwards orderResultData, the same object buyNow hands to
                // requestBuyOrder, after copying the product's self-buy flag onto it; the boolean
                // extra is true only when payedcount is above 0.
                208 -> {
                    val intent = Intent(
                        this@ProductProcesslListActivity,
                        OrderInfoSureActivity::class.java
                    )
                    orderResultData!!.mSelfBuy = dataObject.mSelfBuy
                    intent.putExtra(
                        "IntentSerialObject",
                        orderResultData
                    )
                    intent.putExtra(
                        "IntentBooleanFlag",
                        payedcount > 0
                    )
                    startActivity(intent)
                }
                // Message 210 opens the order list and closes this screen, so back from the list
                // does not return here.
                210 -> {
                    val orderListIntent = Intent(
                        this@ProductProcesslListActivity,
                        OrderDetailListActivity::class.java
                    )
                    startActivity(orderListIntent)
                    finish()
                }

                // Message 201 re-requests the bag count and shows an image toast.
                201 -> {
                    getMallPackageCount()
                    run {
                        val toastHelper = ToastHelper.getInstance()
                        if (toastHelper != null) {
                            toastHelper.showImage( 1, R.drawable.toast_addtopackage)
                        }
                    }
                }
                // Message 202 shows the text carried in msg.obj, or a fixed message when obj is
                // null.
                202 -> if (msg.obj != null) run {
                    val toastHelper = ToastHelper.getInstance()
                    toastHelper?.showMessage(msg.obj as String)
                }
                else run {
                    val toastHelper = ToastHelper.getInstance()
                    toastHelper?.showMessage("添加购物袋失败")
                }


                // Message 203 shows the count in msg.obj unless it is null or equal to the string
                // "0": obj "3" shows a badge reading 3, obj "0" hides it. The check uses equals,
                // so a non-String zero such as Integer 0 still shows the badge.
                203 -> if ((msg.obj != null) && msg.obj != ("0")) {
                    mypackage_count!!.setVisibility(View.VISIBLE)
                    mypackage_count!!.setText(msg.obj.toString() + "")
                } else mypackage_count!!.setVisibility(View.GONE)

                // Inside the handler, intent is the activity's own launching intent, which is
                // returned unchanged with RESULT_OK.
                2207 -> {
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                else -> {
                    // Any other code is passed to AppConfig rather than ignored silently.
                    AppConfig.onUnhandledMessage()
                }
            }
        }
    }

    private lateinit var btn_addToPackage: View
    /**
     * -1 means the counts have not been read yet; btn_summit does nothing while it stays below 0.
     */
    private var payedcount = -1
    private var btn_summit_buy: TextView? = null
    private var btn_summit_bottom: TextView? = null
    /**
     * Working copy of the product; onActivityResult can replace it with an edited one.
     */
    private lateinit var dataObject: YBRPreProductData
    /**
     * Snapshot from the launching intent, used only by clearPreductData to undo edits.
     */
    private var copyObject: YBRPreProductData? = null
    private lateinit var jumpMallPackage: View
    private lateinit var serviceLayout: View

    /**
     * Restores the price and the fabric and process lists from the snapshot in place, clearing
     * each list before refilling it, so the adapter, which holds the same dataObject, sees the
     * restored contents without being re-created.
     */
    private fun clearPreductData() {
        dataObject.setmShopPrice(copyObject!!.getmShopPrice())
        dataObject!!.getmFabric().clear()
        dataObject!!.getmProcessData().clear()
        dataObject!!.getmProcessData().addAll(copyObject!!.getmProcessData())
        dataObject!!.getmFabric().addAll(copyObject!!.getmFabric())
    }


    private val frabicResultCode = 1001

    private var mypackage_count: TextView? = null
    /**
     * The bag count is requested only when checkLogin(false) passes; otherwise the badge keeps its
     * last state.
     */
    private fun getMallPackageCount() {
        if (checkLogin(false)) YBRRequestInstance.requestMallPackageCount(lifecycle, mHandler, null)
    }

    /**
     * Hands dataObject to the next screen through the application's transfer slot, the same
     * channel onCreate reads from, rather than through the intent.
     */
    private fun goArrangement() {
        val intent = Intent(
            this, ArrangementNewActivity::class.java
        )
        intent.putExtra(AppConstants.getBooleanExtraKey(), true)
        intent.putExtra(AppConstants.getOtherBooleanExtraKey(), false)
        intent.putExtra("IntentFlagFrom", "APP-goods-neworder")
        val appapplication = SysApplicationImpl.getInstance()
        appapplication.putTransferData(dataObject)
        startActivity(intent)
    }

    /**
     * Builds the header shown above the process list; it is inflated without a parent because
     * XRecyclerView attaches it as a header view.
     */
    private fun initHead(): View {
        val view =
            LayoutInflater.from(this).inflate(R.layout.product_process_layout_detail, null)
        val tagPrice = view.findViewById<TextView>(R.id.product_tagprice)
        val tagPriceTitle = view.findViewById<TextView>(R.id.product_tagprice_title)

        val vipPrice = view.findViewById<TextView>(R.id.product_vipprice)
        vipPrice.setText(dataObject.getmShopPrice())
        val productDetail = view.findViewById<TextView>(R.id.product_detail)
        productDetail.setText(dataObject.getmName())
        val itemImage = view.findViewById<ImageView>(R.id.itemImage)
        try {
             var coverUrl: String? = ""
            tagPrice.setText(dataObject.getmOriginalPrice())
            coverUrl = dataObject.getmCoverImgUrl()
            // A null or empty cover URL falls back to an image bundled in the app's assets, so
            // Glide always gets a source.
            if ((coverUrl == null) || (coverUrl.length <= 0)) coverUrl =
                "file:///android_asset/man_cashmere_default.png"
            Glide.with(this)
                .load(coverUrl)
                .into(itemImage)
            // setFlags replaces all paint flags, so anti-aliasing is set again together with the
            // strike-through on the original price and its title.
            tagPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
            tagPriceTitle.getPaint()
                .setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    private var mIntentFlagFrom: String? = null
    /**
     * Self-buy items and screens opened from the bag recommendation close at once and keep any
     * edits; every other case asks first, and only the confirming button restores the snapshot
     * before closing.
     */
    private fun quit() {
        var message = "您是否要放弃您选择的工艺？"
        val  mSelfBuy = dataObject!!.mSelfBuy
        if (mSelfBuy == "1")
             finish()
        else
            if ((SysApplicationImpl.getInstance().getIntentFlagFrom() == "APP-shoppingBagReccomendation"))
                 finish()
            else
            {
                val dialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false)
                dialog.setMessage(message)
                dialog.setNegativeText("我再看看")
                dialog.setNegativeListener {
                    dialog.dismiss()
                }
                dialog.setPositiveText("放弃")
                dialog.setPositiveListener {
                    clearPreductData()
                    dialog.dismiss()
                    finish()
                }
                dialog.show()
            }


    }

    /**
     * super is not called, so back never closes the screen without going through quit.
     */
    override fun onBackPressed() {
        quit()
    }

    // 根据来源和商品类型设置底部按钮
    private fun setMallPackageView() {
        // Later checks override earlier ones: for example with payedcount 0 and activity item "2",
        // the label is first set to the appointment text, then replaced by the buy text, and a
        // self-buy flag of "1" finally overrides every other label.
        val mSelfBuy = dataObject.mSelfBuy
        // Opened from the bag recommendation, the service button, the bag shortcut and the
        // add-to-bag button are all hidden.
        if (SysApplicationImpl.getInstance().getIntentFlagFrom() == "APP-shoppingBagReccomendation") {
            serviceLayout.setVisibility(View.GONE)
            jumpMallPackage.setVisibility(View.GONE)
            btn_addToPackage.setVisibility(View.GONE)
            jumpMallPackage.setVisibility(View.GONE)
        } else if (dataObject.getmActivityShopItem() != null
            && ((dataObject.getmActivityShopItem() == ("1"))
                    || dataObject.getmActivityShopItem() == ("2"))
        ) {
            btn_addToPackage.setVisibility(View.GONE)
        } else if (mSelfBuy == "1") {
            jumpMallPackage.setVisibility(View.GONE)
            btn_addToPackage.setVisibility(View.GONE)
            jumpMallPackage.setVisibility(View.GONE)
        } else {
            btn_addToPackage.setVisibility(View.VISIBLE)
            jumpMallPackage.setVisibility(View.VISIBLE)
        }
        // The coupon reminder line appears only when the user info carries a non-empty reminder;
        // activity items and self-buy items hide it again below.
        val strLeftRemind: CharSequence? = UserManager.getInstance()!!.getUserInfo().mCouponRemind
        if ((strLeftRemind == null) || (strLeftRemind.length == 0)) {
            btn_summit_bottom!!.setVisibility(View.GONE)
        } else {
            btn_summit_bottom!!.setText(UserManager.getInstance().getUserInfo().mCouponRemind)
            btn_summit_bottom!!.setVisibility(View.VISIBLE)
        }

        // Users with no paid orders get the appointment label, others get the buy label.
        if (payedcount < 1)
            btn_summit_buy!!.setText("预约量体")
        else
            btn_summit_buy!!.setText("立即购买")
        if (dataObject.getmActivityShopItem() != null) {
            if ((dataObject.getmActivityShopItem() == ("1"))
                || dataObject.getmActivityShopItem() == ("2")
            ) {
                btn_summit_buy!!.setText("立即购买")
                btn_summit_bottom!!.setVisibility(View.GONE)
            }
        }
        if (SysApplicationImpl.getInstance().getIntentFlagFrom() == "APP-shoppingBagReccomendation") {
            btn_summit_buy!!.setText("保存修改")
        }
        if (mSelfBuy == "1") {
            btn_summit_buy!!.setText("确认选择")
            btn_summit_bottom!!.setVisibility(View.GONE)
        }

    }

    private var unpaycount = 0
    private var mAdapter: ProductProcessAdapter? = null

    private lateinit var listview: XRecyclerView

    /**
     * Activity items "1" and "2" skip the order request and go straight to the arrangement screen,
     * closing this one.
     */
    fun arrangeNow() {
        if (checkLogin(true)) {
            if (dataObject!!.getmActivityShopItem() != null) {
                if ((dataObject!!.getmActivityShopItem() == ("1"))) {
                    goArrangement()
                    finish()
                    return
                } else if (dataObject!!.getmActivityShopItem() == ("2")) {
                    goArrangement()
                    finish()
                    return
                }

            }

            // With unpaid orders, an arrange-order request is sent with orderData and the source
            // tag; without any, the user goes to the arrangement screen directly.
            if (unpaycount > 0) {
                if (payedcount > 0) {
                    val map: MutableMap<String, Any?> =
                        HashMap()
                    map["From"] = mIntentFlagFrom
                    YBRRequestInstance.requestArrangeOrder(
                        this,
                        mHandler, dataObject,
                        orderData,
                        map,
                        false, false
                    )
                } else {
                    val map: MutableMap<String, Any?> =
                        HashMap()
                    map["From"] = mIntentFlagFrom
                    YBRRequestInstance.requestArrangeOrder(
                        this,
                        mHandler,
                        dataObject,
                        orderData,
                        map
                        ,
                        false, false
                    )
                }
            } else {
                goArrangement()
                finish()
            }
        }
    }

    /**
     * Sends a buy-order request with the product, orderResultData and the source tag under "From";
     * the self-buy flag only selects which branch builds the map.
     */
    fun buyNow() {
        if (!checkLogin(true)) return
        val  mSelfBuy = dataObject.mSelfBuy
        if (mSelfBuy == "1") {
            val map2: MutableMap<String, Any?> =
                HashMap()
            map2["From"] = mIntentFlagFrom
            YBRRequestInstance.requestBuyOrder(
                this,
                mHandler,
                dataObject,
                orderResultData,
                map2,
                false, false
            )
        } else {
            val map: MutableMap<String, Any?> = HashMap()
            map["From"] = mIntentFlagFrom
            YBRRequestInstance.requestBuyOrder(
                this,
                mHandler, dataObject,
                orderResultData,
                map
                ,
                false, false
            )
        }

    }

    private val orderResultData = YBROrderResultData()
    private val orderData = YBROrderData()


    /**
     * Flattened list shared with the adapter: for each process group, a header entry built with
     * true, followed by that group's items.
     */
    private val mMalls: MutableList<YBRProcessItemData> =
        ArrayList()

    /**
     * Rebuilds mMalls from dataObject; clearing first keeps repeated calls from duplicating
     * entries. Example: groups with 3 and 1 items give [header0, a, b, c, header1, d], six
     * entries.
     */
    fun initDataList() {
        mMalls.clear()
        var i = 0
        val j = dataObject.getmProcessData()!!.size - 1
        // The guard skips an empty group list, where j is -1; the post-increment in the while
        // check runs i from 0 through j, so with two groups j is 1 and the body runs for i 0 and
        // 1.
        if (i <= j) do {
            mMalls.add(
                YBRProcessItemData(
                    true,
                    dataObject.getmProcessData()!!.get(i)
                )
            )
            mMalls.addAll(dataObject.getmProcessData()!!.get(i).getmYBRProcessItem())
        } while (i++ < j)
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * Must run after dataObject is set, since the adapter and the header both read it.
     */
    fun initView() {
        ViewClickBinder.bind(findViewById<View>(R.id.btn_summit), this)
        serviceLayout = findViewById(R.id.serviceLayout)
        ViewClickBinder.bind(serviceLayout, this)
        jumpMallPackage = findViewById(R.id.jumpMallPackage)
        ViewClickBinder.bind(jumpMallPackage, this)
        btn_addToPackage = findViewById(R.id.btn_addToPackage)
        ViewClickBinder.bind(btn_addToPackage, this)
        btn_summit_buy = findViewById<TextView>(R.id.btn_summit_buy)
        mypackage_count = findViewById<TextView>(R.id.mypackage_count)
        btn_summit_bottom = findViewById<TextView>(R.id.btn_summit_bottom)
        listview = findViewById<XRecyclerView>(R.id.listview)
        // One view pool instance is given both to the list and to the adapter.
        val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()
        listview.setRecycledViewPool(viewPool)
        mAdapter = ProductProcessAdapter(
            listview, dataObject, mMalls,
            viewPool,
            this,
            mHandler
        )
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.setRecycleChildrenOnDetach(true)
        listview.setAdapter(mAdapter)
        listview.setLayoutManager(layoutManager)

        // The header is added after the adapter is set, so it sits above the process entries.
        listview.addHeaderView(initHead())
        // Lays out the bottom bar from the cached counts at once, before the count request in
        // onResume returns.
        mHandler.sendEmptyMessage(159)
    }

    /**
     * Only request code 246 with RESULT_OK and data is handled: the edited product from the extra
     * replaces dataObject and the list is rebuilt from it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 246) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    dataObject =
                        data.getSerializableExtra("IntentSerialObject") as YBRPreProductData
                    initDataList()
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.serviceLayout -> {

                val udeskHelper = UdeskHelper()
                val orderCode = dataObject.getmItemId()
                // Opens a chat with a fixed greeting, the product name, a link formed from the
                // item URL prefix plus the item id, and the cover URL.
                udeskHelper.startChat(this, "我对这件商品感兴趣，想咨询一些问题", "53268", dataObject!!.getmName(), AppConfig.getItemUrlPrefix() + orderCode,
                    dataObject!!.getmCoverImgUrl()
                )
            }

            R.id.back -> {
                quit()
            }
            // Adds the product to the bag with an empty form once login is confirmed.
            R.id.btn_addToPackage -> {
                if (this.checkLogin(true)) {
                    val requestForm: HashMap<String, Any> =
                        HashMap()
                    YBRRequestInstance.requestAddToPackage(
                        this,
                        mHandler,
                        requestForm,
                        dataObject,
                        false,
                        null
                    )
                }
            }
            R.id.jumpMallPackage -> {
                if (this.checkLogin(true)) {
                    startActivity(Intent(this, MallPackageActivity::class.java))
                }

            }
            // From the bag recommendation the button saves the changes; otherwise, while
            // payedcount is -1 nothing happens, new-user-pay "1" or any paid order leads to
            // buyNow, and all other cases to arrangeNow. Example: payedcount 0 and mNewUserPay "0"
            // leads to arrangeNow.
            R.id.btn_summit -> {
                if (SysApplicationImpl.getInstance().getIntentFlagFrom() == "APP-shoppingBagReccomendation") {
                    YBRRequestInstance.requestSaveMallPackage(
                        this,
                        mHandler,
                        dataObject,
                        null
                    )
                } else {
                    if (payedcount < 0) {
                        return
                    } else if (this.checkLogin(true)) {
                        if (dataObject.mNewUserPay == "1") buyNow() else if (payedcount > 0) buyNow() else arrangeNow()
                    }

                }
            }
            else -> {

            }

        }
    }

    /**
     * Returning true with no items inflated gives an empty options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }


    /**
     * The order matters: dataObject and copyObject must be set before initView builds the adapter
     * and header, and before onRefresh sends requests with dataObject.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.product_process_layout)
        StatusBarUtil.setStatusBarMode(this, true)
        val titleView = findViewById<TextView>(R.id.title)
        ViewClickBinder.bind(findViewById<View>(R.id.back), this)
        titleView.setText("调整细节")
        // The source tag sent as "From" is the application's flag plus "_goods", for example
        // "APP-shoppingBagReccomendation_goods"; a null flag gives "null_goods".
        mIntentFlagFrom = SysApplicationImpl.getInstance().getIntentFlagFrom() + "_goods"
        dataObject = SysApplicationImpl.getInstance().getTransferData(
            YBRPreProductData::class.java
        )
        // The launching intent must carry this extra, because the non-null cast throws when it is
        // missing.
        copyObject =
            getIntent().getSerializableExtra("IntentObjectFlag") as YBRPreProductData
        initView()
        onRefresh()
    }


    public override fun onPause() {
        super.onPause()
    }

    /**
     * The request variant follows the same precedence as the rest of the screen: self-buy first,
     * then the bag recommendation, then the default. All three report only through messages 1075
     * and 1076, so the list is rebuilt on the handler.
     */
    fun onRefresh() {
        if (findViewById<View?>(R.id.id_reload_data) != null) findViewById<View?>(R.id.id_reload_data)
            .setVisibility(View.GONE)
        if (findViewById<View?>(R.id.norecord) != null) findViewById<View?>(R.id.norecord)
            .setVisibility(View.GONE)
        val  mSelfBuy = dataObject!!.mSelfBuy
        if (mSelfBuy == "1") {
            YBRProcessDataRequests.requestSelfBuyGetProcess(
                lifecycle, 2000,
                dataObject!!,
                object : RequestCallback() {
                    override fun OnFailure(msg: String) {
                        mHandler!!.sendEmptyMessage(1076)
                    }

                    override fun OnSuccess() {
                        mHandler!!.sendEmptyMessage(1075)
                    }
                }
            )
        } else if (SysApplicationImpl.getInstance().getIntentFlagFrom() == "APP-shoppingBagReccomendation") {
            YBRProcessDataRequests.requestNewMallPackageGetProcess(
                lifecycle, 200,
                dataObject!!,
                object : RequestCallback() {
                    override fun OnFailure(msg: String) {
                        mHandler!!.sendEmptyMessage(1076)
                    }

                    override fun OnSuccess() {
                        mHandler!!.sendEmptyMessage(1075)
                    }
                }
            )
        } else {

            YBRProcessDataRequests.requestNewGetProcess(
                lifecycle, 200,
                dataObject!!,
                object : RequestCallback() {
                    override fun OnFailure(msg: String) {
                        mHandler!!.sendEmptyMessage(1076)
                    }

                    override fun OnSuccess() {
                        mHandler!!.sendEmptyMessage(1075)
                    }
                }
            )
        }

    }

    /**
     * Also runs right after onCreate, so the counts and the bag badge load on first display as
     * well as on each return; the adapter is redrawn because another screen may have changed the
     * shared product.
     */
    override fun onResume() {
        super.onResume()
        requestCurrentArgument()
        getMallPackageCount()
        if (mAdapter != null) mAdapter!!.notifyDataSetChanged()
    }

    /**
     * On success, message 159 rereads both counts from UserManager's user info. On failure, the
     * screen closes when the message equals the expired-login text, and the message is shown as a
     * toast in every failure case.
     */
    fun requestCurrentArgument() {
        val params: HashMap<String, String> =
            HashMap()
        YBROrderRequests.requestNoPayAndPayedOrderCount(
            lifecycle, params,
            object : RequestCallback() {
                override fun OnFailure(msg: String) {
                    if (msg == ("您的账户登录已过期")) finish()
                    val toastHelper = ToastHelper.getInstance()
                    if (toastHelper != null)
                        toastHelper.showMessage(msg)

                }

                override fun OnSuccess() {
                    mHandler!!.sendEmptyMessage(159)
                }
            }
        )
    }


}
