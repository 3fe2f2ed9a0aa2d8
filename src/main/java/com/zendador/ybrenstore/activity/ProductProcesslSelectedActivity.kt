/*
 * Shows the processes chosen for one custom-order product as a three-column grid under an inflated
 * header card that describes the fabric, product, price and body measurements. onCreate takes the
 * order product from the app warehouse and copies its ids into dataObject. It then builds the grid
 * and header, and only after that requests the process data. The request callbacks never touch
 * views. They post message 1075 or 1076 to mHandler, which fills the header and refreshes the
 * adapter, or shows the error. Taps that need a result are also sent through mHandler as message
 * 337.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessDataRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProcessItemAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide
import com.jcodecraeer.xrecyclerview.SpanSizeLookup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ProductProcesslSelectedActivity : BaseActivity(), View.OnClickListener {
    /**
     * Message codes: 1075 means the process request succeeded, 1076 carries an error string in
     * obj, and 337 carries an Intent in obj with its request code in arg1. The Handler is built
     * while the activity is constructed, so its messages run on that thread's looper.
     */
    override var mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1075 -> {
                    onRefreshEnd()
                    // headView is inflated in initProcessView during onCreate, before onRefresh is
                    // called, so it is already set when this success message arrives.
                    editHead(orderProductData.getmProcessData())
                    mFontAdapter!!.notifyDataSetChanged()
                }
                1076 -> {
                    val resultError = msg.obj as String
                    ToastHelper.Holder.getInstance().showToast(resultError)
                    // Only the exact login-expired text closes the screen; any other error just
                    // shows the toast.
                    if (resultError == "您的账户登录已过期") {
                        finish()
                    }
                }
                337 -> {
                    // Messages whose obj is not an Intent are dropped; the measure-data tap sends
                    // request code 249 here.
                    if (msg.obj is Intent) {
                        val intent = msg.obj as Intent
                        val requestCode = msg.arg1
                        startActivityForResult(intent, requestCode)
                    }
                }
                else -> {
                }
            }
        }

        private fun onRefreshEnd() {

        }
    }

    /**
     * Result code that onActivityResult compares against.
     */
    private val frabicResultCode = 1001
    private lateinit var gridviewProcessSelected: YBRBaseRecycleView
    private var mFontAdapter: ProcessItemAdapter? = null
    private lateinit var orderProductData: YBROrderProductData

    /**
     * Holds the item id and shop item id copied in onCreate; it goes to the detail screen through
     * the warehouse and to the measure screen as an Intent extra.
     */
    private val dataObject = YBRPreProductData()

    private fun editHead(itemData: YBRProcessData?) {
        val fabric1 = headView.findViewById<ImageView>(R.id.fabric1)
        val fabric2 = headView.findViewById<ImageView>(R.id.fabric2)

        val fabric_color = headView.findViewById<TextView>(R.id.fabric_color)
        val fabric_code = headView.findViewById<TextView>(R.id.fabric_code)
        val fabric_component = headView.findViewById<TextView>(R.id.fabric_component)

        // The fabric code, colour, composition and both fabric images are written only when
        // process data is present.
        if (itemData != null) {
            fabric_code.text = itemData.getmFabricCode()
            fabric_color.text = itemData.getmFabricColor()
            fabric_component.text = itemData.getmFabricComposition()
            setFabricImage(itemData.getmFabricImgUrl(), fabric1)
            setFabricImage(itemData.getmFabricImgUrl(), fabric2)
        }


        val markImageView = headView.findViewById<ImageView>(R.id.productMarkImage)

        val markImg = orderProductData.getmMarkImg().getmImgUrl()
        // The mark image is shown only for a non-null, non-empty URL; otherwise the view is
        // removed from layout.
        if (markImg?.isNotEmpty() == true) {
            markImageView.visibility = View.VISIBLE
            Glide.with(this).load(if (markImg.isNotEmpty()) markImg else "file:///android_asset/man_cashmere_default.png").into(markImageView)
        } else {
            markImageView.visibility = View.GONE
        }

        val itemImageView = headView.findViewById<ImageView>(R.id.itemImage)
        val pImgUrl = orderProductData.getmProductPicUrl()
        // A null or empty product URL falls back to the bundled default asset.
        Glide.with(this)
                .load(if (pImgUrl?.isNotEmpty() == true) pImgUrl else "file:///android_asset/man_cashmere_default.png")
                .into(itemImageView)

        val detailtv = headView.findViewById<TextView>(R.id.product_detail)

        detailtv.text = orderProductData.getmProductName()

        val pricetv = headView.findViewById<TextView>(R.id.product_price)
        val measuredatatv = headView.findViewById<TextView>(R.id.product_measure_data)
        val mDatalayout = headView.findViewById<View>(R.id.product_measure_data_layout)
        pricetv.text = orderProductData.getmProductPrice()

        val producttypetv = headView.findViewById<TextView>(R.id.product_type)
        val productFabric = headView.findViewById<TextView>(R.id.product_fabric)
        val productCixiu = headView.findViewById<TextView>(R.id.product_cixiu)
        producttypetv.text = "【${orderProductData.getmCategoryType()}】"

        val detailButton = headView.findViewById<Button>(R.id.product_detail_btn)
        detailButton.run {
            ViewClickBinder.setOnClick(this, View.OnClickListener {
                requestPreProductDetailById(orderProductData.getmItemId() + "")
            })
        }

        // The detail button is enabled only when the item status is exactly "1". Any other value,
        // or null, leaves it selected and not clickable.
        if (orderProductData.getmItemStatus() != null) {
            if (orderProductData.getmItemStatus() == "1") {
                detailButton.isSelected = false
                detailButton.isClickable = true
            } else {
                detailButton.isSelected = true
                detailButton.isClickable = false
            }
        } else {
            detailButton.isSelected = true
            detailButton.isClickable = false
        }
        val mBodyMeasureText = itemData!!.mBodyMeasureName
        // The measurement row appears only when a body measure name exists. Tapping it opens
        // MeasureDataAddActivity for every product type except "4", going through handler message
        // 337 so the activity is started for result with code 249.
        if (mBodyMeasureText?.isNotEmpty() == true) {
            mDatalayout.visibility = View.VISIBLE

            productFabric.visibility = View.VISIBLE

            productCixiu.visibility = View.VISIBLE

            measuredatatv.text = "身材数据：" + itemData.mBodyMeasureName


            ViewClickBinder.setOnClickAction(measuredatatv) {
                if (orderProductData.mProductType !in setOf("4")) { //产品类型
                    val intent = Intent(this@ProductProcesslSelectedActivity, MeasureDataAddActivity::class.java)
                    val bodyListObject = YBRMeasureBodyData()
                    bodyListObject.mBodyMeasureId = orderProductData.mBodyMeasureId
                    intent.putExtra("IntentSerialObject", bodyListObject)
                    intent.putExtra("IntentSerialObject2", dataObject)
                    intent.putExtra("Gender", orderProductData.mGender)
                    intent.putExtra("ShopItemId", orderProductData.mShopItemId)
                    mHandler.obtainMessage(337, 249, 0, intent).sendToTarget()
                }
            }
        } else {
            mDatalayout.visibility = View.GONE
        }
        // These run after the branch above, so the fabric and embroidery labels end up hidden in
        // every case.
        productFabric.visibility = View.GONE
        productCixiu.visibility = View.GONE
    }

    /**
     * Each cell's width is the screen width minus 15dp padding, 15dp line spacing and twice 15dp
     * decoration padding, divided by three. For example, if dp_15 resolves to 45px on a 1080px
     * screen, the width is (1080−45−45−90)/3 = 300px.
     */
    private fun initProcessView() {
        gridviewProcessSelected = findViewById(R.id.gridviewProcessSelected)
        val paddingHor = DimenUtil.getDimensionPixelSize(R.dimen.dp_15)
        val line_space = DimenUtil.getDimensionPixelSize(R.dimen.dp_15)
        val decorPaddingHor = DimenUtil.getDimensionPixelSize(R.dimen.dp_15) * 2;
        val span_cnt = 3

        val titlew = (ScreenUtil.getScreenWidth() - paddingHor - line_space - decorPaddingHor) / span_cnt
        mFontAdapter = ProcessItemAdapter(this, orderProductData, titlew)
        // The header goes in before the adapter is set and takes grid position 0. Inflating it
        // here also sets headView for editHead.
        gridviewProcessSelected.addHeaderView(initHeadView())
        gridviewProcessSelected.setAdapter(mFontAdapter)
        gridviewProcessSelected.setLayoutManagerSelf(context = this,
                spancount = span_cnt,
                spacing = 10,
                spacingDrawable = null,
                spanSizeLookup = object : SpanSizeLookup {
                    // Position 0 and any position at or beyond the item count take one span. A
                    // full row of three spans is given when the item is named "刺绣内容", or when
                    // embroidery text is non-empty and the item id is "99". For example, an item
                    // with id "99" and text "AB" spans 3, and the same item with empty text spans
                    // 1.
                    override fun getSpanSize(position: Int): Int {
                        var cnt = 1     //default
                        if (position > 0       // 第 0 项是 header
                                && orderProductData.getmProcessData().getmYBRProcessItem().size > position) {
                            val item = orderProductData.getmProcessData().getmYBRProcessItem()[position]
                            if (item.getmProcessName() != "刺绣内容") {          //名字不是“刺绣内容”
                                val text = orderProductData.mCiXiuDetail.mCiXiuText    //刺绣选好文字
                                if (!(text != null && text.isNotEmpty())) {         //刺绣没选文字
                                    return cnt
                                }

                                if (item.getmProcessId() != "99") {               //刺绣的ID是99
                                    return cnt
                                }
                            }

                            cnt = span_cnt
                        }
                        return cnt
                    }
                })
    }

    lateinit var headView: View

    /**
     * The detail screen gets its data from the warehouse: dataObject is stored there along with
     * the "APP-selectedprocess" position tag before the activity starts.
     */
    private fun requestPreProductDetailById(preProductId: String) {
        val intent = Intent(this@ProductProcesslSelectedActivity, ProductDetailActivity::class.java)
        SysApplicationImpl.getAppWarehouse().putData(dataObject)
        SysApplicationImpl.getAppWarehouse().setPosition("APP-selectedprocess")
        startActivity(intent)
    }

    /**
     * Inflated without a parent, so the RecyclerView supplies the layout params when the view is
     * added as a header.
     */
    fun initHeadView(): View {
        val inflater = LayoutInflater.from(this)
        headView = inflater.inflate(R.layout.product_process_selected_headview, null)
        return headView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.product_process_selected)
        StatusBarUtil.setStatusBarMode(this, true)
        val mTitle = findViewById<TextView>(R.id.title)
        val mBack = findViewById<View>(R.id.back)


        ViewClickBinder.setOnClick(mBack, this)
        mTitle.text = "定制详情"

        // This is read before initProcessView because the adapter and the span lookup both hold
        // and read orderProductData.
        orderProductData = SysApplicationImpl.getAppWarehouse().getData(YBROrderProductData::class.java)

        // Only these two ids are copied; dataObject gets no other fields in this class.
        dataObject.setmItemId(orderProductData.mItemId)
        dataObject.setmShopItemId(orderProductData.mShopItemId)


        initProcessView()
        onRefresh()
    }

    fun onRefresh() {
        // Lifecycle and the value 200 are passed straight to the request. Results come back only
        // as handler messages, so UI updates stay on the handler's thread.
        YBRProcessDataRequests.requestNewGetOrderProcess(lifecycle, 200, orderProductData, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                mHandler.obtainMessage(1076, errMessage).sendToTarget()
                // On the login-expired text the screen is finished here and again by the handler's
                // 1076 branch.
                if (errMessage == "您的账户登录已过期") {
                    finish()
                }
            }

            override fun OnSuccess() {
                mHandler.sendEmptyMessage(1075)
            }
        })
    }


    /**
     * Returns true without inflating anything, so the menu is shown but empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The back view is the only id handled. The analytics click tracking runs for every click
     * after the switch.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * A null or empty URL skips loading, leaving the view unchanged; a non-empty URL requires a
     * non-null view.
     */
    fun setFabricImage(imgUrl: String?, fabric: ImageView?) {
        if (imgUrl != null && imgUrl.isNotEmpty()) {

            Glide.with(this)
                    .load(imgUrl)
                    .into(fabric!!)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == frabicResultCode) {

        }


    }
}
