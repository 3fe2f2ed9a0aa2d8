/*
 * Shows the screen after an order is paid: it takes the order from the application's transfer
 * slot, requests related goods and consultant details for it, and fills a recycler grid whose
 * header shows the consultant, a banner and navigation links. onCreate must read the order before
 * initView builds the grid and header, and both before onRefresh starts the request. The request
 * callback posts message 1128 to mHandler, which refreshes the adapter from the shared
 * preProductDatas list and copies consultantData into the header views. Header clicks come back
 * through onClick and grid picks through mHandler, and most of them leave this screen by starting
 * another one.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRConsultantData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProductDetailGridAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide

class BuySuccessActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in onCreate from the transfer slot; onRefresh reads it, so it must be assigned before
     * onRefresh runs or the access throws.
     */
    private lateinit var orderDataId: YBROrderData
    /**
     * Created empty and handed to the request; the 1128 branch reads its fields into the header
     * after the request succeeds, so until then the header views keep their layout defaults.
     */
    private val consultantData: YBRConsultantData = YBRConsultantData()
    /**
     * Read from the IntentTrueFormOrder extra, defaulting to false; onBackPressed uses it to go
     * back to the order list instead of the main tab.
     */
    var trueForFromOrder = false

    /**
     * Inflates the grid header with no parent, stores its views in fields that the 1128 branch
     * uses later, and routes its clickable views to onClick. The casts throw if a view is missing
     * from the layout.
     */
    private fun initHeadConstant(): View {
        val mView = LayoutInflater.from(this).inflate(R.layout.buy_success_top_productin, null)

        assistant_Layout = mView.findViewById(R.id.assistant_Layout)
        assistant_count = mView.findViewById(R.id.assistant_count) as TextView

        backToTop = mView.findViewById(R.id.backToTop) as TextView
        jumpToOrderList = mView.findViewById(R.id.jumpToOrderList) as TextView
        jumpToWallent = mView.findViewById(R.id.jumpToWallent) as TextView

        assistant_name = mView.findViewById(R.id.assistant_name) as TextView
        icon_notice = mView.findViewById(R.id.icon_notice) as TextView
        assistant_image = mView.findViewById(R.id.assistant_image) as ImageView
        ViewClickBinder.setThrottledClickListener(assistant_image!!, this)
        ViewClickBinder.setThrottledClickListener(backToTop!!, this)
        ViewClickBinder.setThrottledClickListener(jumpToOrderList!!, this)
        ViewClickBinder.setThrottledClickListener(jumpToWallent!!, this)

        description = mView.findViewById(R.id.description)
        guest_name = mView.findViewById(R.id.guest_name)
        paysuccess_share = mView.findViewById(R.id.paysuccess_share)
        ViewClickBinder.setThrottledClickListener(paysuccess_share, this)
        gridGalleryTopImage = mView.findViewById<TextView>(R.id.gridGalleryTopImage)

        return mView
    }

    /**
     * Must run after setContentView. The adapter gets the same list object and handler that the
     * rest of the class uses, so products added to preProductDatas appear after
     * notifyDataSetChanged and item picks arrive as handler messages.
     */
    private fun initView() {
        gridGallery = findViewById<YBRBaseRecycleView>(R.id.gridGallery)
        back = findViewById(R.id.tv_done)
        back.visibility = View.VISIBLE
        ViewClickBinder.setThrottledClickListener(back, this)
        gridGallery.addHeaderView(initHeadConstant())
        mAdapter = ProductDetailGridAdapter(this, mHandler, preProductDatas)
        gridGallery.adapter = mAdapter
        gridGallery.setLayoutManagerSelf(this, 2, 0, null, null)
    }

    /**
     * Shared with the adapter and the request and never reassigned, so the adapter always sees the
     * same list.
     */
    private val preProductDatas: MutableList<YBRPreProductData> = ArrayList()
    private var backToTop: TextView? = null
    private var jumpToOrderList: TextView? = null
    private var jumpToWallent: TextView? = null
    private var assistant_Layout: View? = null
    private var assistant_name: TextView? = null
    private var assistant_count: TextView? = null
    private var icon_notice: View? = null
    private var assistant_image: ImageView? = null
    private var description: TextView? = null
    private var guest_name: TextView? = null
    private lateinit var paysuccess_share: ImageView
    private var gridGalleryTopImage: TextView? = null
    private lateinit var gridGallery: YBRBaseRecycleView
    private lateinit var back: View
    private var mAdapter: ProductDetailGridAdapter? = null

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // a recommended product was picked: open its detail page
                240 -> {
                    // Only a YBRPreProductData payload opens the detail page; anything else is
                    // ignored. The product travels through the application's transfer slot rather
                    // than the intent, with the track source set just before the start.
                    val obj = msg.obj
                    if (obj != null && obj is YBRPreProductData) {
                        val intent = Intent(this@BuySuccessActivity, ProductDetailActivity::class.java)
                        SysApplicationImpl.getInstance().setTransferObject(obj)
                        SysApplicationImpl.getInstance().setTrackSource("APP-paymentReccomendation")
                        startActivity(intent)
                    }
                }
                // related goods and consultant data have been loaded
                1128 -> {
                    backToTop?.visibility = View.VISIBLE
                    mAdapter!!.notifyDataSetChanged()
                    // The section title shows only when at least one product came back; with an
                    // empty list it is hidden.
                    if (preProductDatas.size > 0 && gridGalleryTopImage != null) {
                        gridGalleryTopImage!!.visibility = View.VISIBLE
                        gridGalleryTopImage?.let { it.text = "-您可能还想买-" }
                    } else
                        gridGalleryTopImage!!.visibility = View.GONE
                    sendEmptyMessageDelayed(158, 500)
                    if (description != null) description!!.text = consultantData.getmDescribtion()
                    if (guest_name != null) guest_name!!.text = consultantData.getmNickName()
                    try {
                        // With a non-empty photo URL the consultant block is shown and the notice
                        // hidden; a null or empty URL does the reverse. Any exception from these
                        // views or from Glide is caught and printed only in local debug builds.
                        if (assistant_name != null && consultantData != null && consultantData.getmPhotoUrl() != null && consultantData.getmPhotoUrl()!!.isNotEmpty()) {
                            assistant_Layout!!.visibility = View.VISIBLE
                            Glide.with(this@BuySuccessActivity).load(consultantData.getmPhotoUrl()).into(assistant_image!!)
                            assistant_count!!.text = consultantData.getmServiceCount()
                            assistant_name!!.text = consultantData.getmName()
                            icon_notice!!.visibility = View.GONE
                        } else {
                            assistant_Layout!!.visibility = View.GONE
                            icon_notice!!.visibility = View.VISIBLE
                        }
                        // A callback type of exactly "1" shows the wallet link; any other value,
                        // including null, shows the order list link. The link not chosen keeps its
                        // layout visibility.
                        if (consultantData.getmCallBackType() != null && consultantData.getmCallBackType() == "1")
                            jumpToWallent!!.visibility = View.VISIBLE
                        else
                            jumpToOrderList!!.visibility = View.VISIBLE

                        if (consultantData.getmBannerInfo() != null && consultantData.getmBannerInfo()!!.getmImgUrl() != null && consultantData.getmBannerInfo()!!.getmImgUrl()!!.isNotEmpty()) {
                            paysuccess_share.visibility = View.VISIBLE

                            // The banner height is the screen width times the image rate, so with
                            // a width of 1080 and a rate of 0.4 it becomes 432 pixels and the
                            // image keeps its proportions. The cast assumes the banner sits in a
                            // LinearLayout.
                            val params = paysuccess_share.layoutParams as LinearLayout.LayoutParams
                            params.height = (ScreenUtil.getScreenWidth() * consultantData.getmBannerInfo()!!.getImageRate()).toInt()
                            paysuccess_share.layoutParams = params
                            Glide.with(this@BuySuccessActivity).load(consultantData.getmBannerInfo()!!.getmImgUrl()).into(paysuccess_share)
                        }
                    } catch (e: Exception) {
                        if (AppConfig.instance.isLocalDebug)
                            e.printStackTrace()
                    }
                }
                // Refreshes the grid without touching the header; like 1128 it queues message 158,
                // here after 10 ms.
                1075 -> {
                    mAdapter!!.notifyDataSetChanged()
                    sendEmptyMessageDelayed(158, 10)
                }
            }
        }
    }

    /**
     * Returns true without adding any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == 1) {
        } else if (requestCode == REQUEST_CODE) {
        }
    }

    /**
     * Replaces the default back behaviour. With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target
     * already in the task comes forward with the activities above it removed, and then this screen
     * finishes. Only the main tab path clears the transfer slot.
     */
    override fun onBackPressed() {
        val intent = Intent(this, OrderListActivity::class.java)
        if (trueForFromOrder) {
            intent.setClass(this, OrderListActivity::class.java)
            intent.putExtra("intent_flag_ordertab", 3)
        } else {
            intent.setClass(this, MainTabActivity::class.java)
            SysApplicationImpl.getInstance().setTransferObject(null)
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.assistant_image -> startActivity(Intent(this, MyContacterActivity2::class.java))
            // The header's back-to-top link and the title bar buttons all lead to the main tab and
            // clear the transfer slot first, as onBackPressed does on its non-order path.
            R.id.backToTop, R.id.btn_back, R.id.tv_done -> {
                val intent = Intent(this, MainTabActivity::class.java)
                intent.setClass(this, MainTabActivity::class.java)
                SysApplicationImpl.getInstance().setTransferObject(null)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
            // Opens the order list on tab 3 and passes IntenTrueForJumpMainTab as true to that
            // screen; this screen then finishes.
            R.id.jumpToOrderList -> {
                val intent = Intent(this, OrderListActivity::class.java)
                intent.setClass(this, OrderListActivity::class.java)
                intent.putExtra("intent_flag_ordertab", 3)
                intent.putExtra("IntenTrueForJumpMainTab", true)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
            R.id.jumpToWallent -> {
                val intent = Intent(this, WalletChargeActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
            R.id.paysuccess_share -> {
                // When checkLogin(true) returns false the click stops here, so the cellphone is
                // read only for a logged-in user. The page URL is the configured nominate URL with
                // the cellphone appended as CellPhoneParam. Unlike the other links, this one
                // leaves this screen open.
                if (!checkLogin(true))
                    return
                val intent = Intent(this, WebViewActivity::class.java)
                val data = YBRImageDataWithHtml()
                data.setmHtmlUrl(AppConfig.instance.nominateUrl + "&CellPhoneParam=" + UserManager.getInstance().getUserInfo().mCellphone)
                data.setmHtmlTitle("推荐有奖")
                intent.putExtra("IntentSerialObject", data)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.buy_success)
        com.zendador.base.util.StatusBarUtil.setStatusBarMode(this, true)
        // Must come before initView and onRefresh; the order is taken from the application's
        // transfer slot, not from the intent.
        orderDataId = SysApplicationImpl.getInstance().getTransferObject<YBROrderData>(YBROrderData::class.java)
        trueForFromOrder = intent.getBooleanExtra("IntentTrueFormOrder", false)
        initView()
        onRefresh()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Shows a progress dialog for the whole request and dismisses it on either outcome. On failure
     * it shows the message only if a toast helper exists and posts nothing, so the grid and header
     * stay as they were. On success it posts 1128, so the UI update runs inside mHandler.
     */
    fun onRefresh() {
        val dialog = CustomDialog.create(this@BuySuccessActivity, EnumDialog.progress, false)
        dialog.show()
        YBRPreProductRequests.getOrderPayedRelateGoods(this@BuySuccessActivity, orderDataId, consultantData, preProductDatas, object : RequestCallback() {

            override fun OnFailure(errMessage: String) {
                if (dialog != null)
                    dialog.dismiss()
                val toast = ToastHelper.getInstanceOrNull()
                if (toast != null)
                    toast.show(errMessage)
            }

            override fun OnSuccess() {
                if (dialog != null)
                    dialog.dismiss()
                mHandler.sendEmptyMessage(1128)
            }
        })
    }
}
