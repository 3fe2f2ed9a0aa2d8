/*
 * Shows a brand's products in a grid under a header image, for the YBRMallBrandData passed through
 * the application's transfer data. onCreate binds clicks, builds the grid and header in
 * inintPager, then calls onRefresh. onRefresh shows loading state and starts a request whose
 * callbacks post 1075 on success or 1076 on failure to mHandler. On success the handler sizes and
 * loads the header image from brandImageData and refreshes the adapter, which wraps the list taken
 * from mParentData. The adapter also receives the handler, and a 240 message carrying a product
 * opens ProductDetailActivity.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRMallBrandData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProductDetailGridAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide

class ProductGridBrandActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private var mAdapter: ProductDetailGridAdapter? = null

    private lateinit var title: TextView
    /**
     * Set from the checked radio id minus 5000, e.g. id 5002 gives 2.
     */
    private var categorySelectedPosition = 0
    private var mParentData: YBRMallBrandData? = null
    /**
     * Same list object as mParentData.m_arrDataPreduct, and the adapter holds it too, so
     * notifyDataSetChanged shows whatever that list holds at the time.
     */
    private lateinit var mProductList: List<YBRPreProductData>
    private var bigImage: ImageView? = null
    private lateinit var gridGallery: YBRBaseRecycleView
    private lateinit var serviceLayout:View

    /**
     * Passed to the brand request in onRefresh and read by setImageData for the header's URL and
     * size.
     */
    private val brandImageData = YBRImageDataWithHtml()


    /**
     * Must run after mParentData is set, since it reads the product list through !!; onCreate
     * keeps that order. The header view is inflated without a parent and holds bigImage, which
     * setImageData sizes later.
     */
    private fun inintPager() {
        gridGallery = findViewById(R.id.gridGallery)
        mProductList = this.mParentData!!.m_arrDataPreduct
        val handler = this.mHandler
        this.mAdapter = ProductDetailGridAdapter(this, handler, mProductList)

        val headerView = LayoutInflater.from(this)
            .inflate(R.layout.preproduct_brand_top_layout, null) as View
        this.bigImage = headerView.findViewById<View>(R.id.bigImage) as ImageView

        this.gridGallery.addHeaderView(headerView)

        this.gridGallery.setAdapter(this.mAdapter)
        this.gridGallery.setLayoutManagerSelf(this, 2, 10, null, null)

    }

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Success: hides the spinner, refreshes header and grid, and shows the empty
                // button only when the adapter reports no items.
                1075 -> {
                    if (findViewById<View?>(R.id.progressBarLayout) != null) {
                        (findViewById<View>(R.id.progressBarLayout) as View).setVisibility(View.GONE)
                    }

                    setImageData()
                    mAdapter!!.notifyDataSetChanged()

                    if (findViewById<View?>(R.id.emptyButton) != null) {
                        if (mAdapter!!.itemCount < 1) {
                            (findViewById<View>(R.id.emptyButton) as View).setVisibility(View.VISIBLE)
                        } else {
                            (findViewById<View>(R.id.emptyButton) as View).setVisibility(View.GONE)
                        }
                    }

                    sendEmptyMessageDelayed(170, 200)
                }
                1076 -> {
                    if (findViewById<View?>(R.id.progressBarLayout) != null) {
                        (findViewById<View>(R.id.progressBarLayout) as View).setVisibility(View.GONE)
                    }
                    // Failure keeps existing products on screen; the error layout appears only
                    // when there is nothing to show.
                    if (mProductList.size < 1 && findViewById<View?>(R.id.errorLayout) != null) {
                        (findViewById<View>(R.id.errorLayout) as View).setVisibility(View.VISIBLE)
                    }
                }
                114 -> mAdapter!!.notifyDataSetChanged()
                // The product goes to the detail screen through application transfer data, not the
                // intent, with the source page tag set alongside.
                240 -> {
                    val obj = msg.obj
                    if (obj != null && obj is YBRPreProductData) {
                        val intent = Intent(this@ProductGridBrandActivity, ProductDetailActivity::class.java)
                        SysApplicationImpl.getInstance().setTransferData(obj)
                        SysApplicationImpl.getInstance().setSourcePage("APP-commodityCategory")
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun setImageData() {
        try {
            val imageUrl = this.brandImageData.mImgUrl
            // Without a URL nothing changes and the header keeps its inflated size.
            if (imageUrl != null && imageUrl.length > 0) {
                // Example: a 750 by 300 image on a 1080-pixel-wide screen gets a height of 1080 ×
                // 300 / 750 = 432. Any exception here, such as a null bigImage, is swallowed and
                // printed only in debug builds.
                val layout = this.bigImage!!.layoutParams
                layout.width = ViewGroup.LayoutParams.MATCH_PARENT

                // keep the image's aspect ratio across the screen width
                layout.height = (ScreenUtil.getScreenWidth() * (this.brandImageData.mHeight.toFloat() / this.brandImageData.mWidth.toFloat())).toInt()
                this.bigImage!!.layoutParams = layout

                Glide.with(this).load(imageUrl).into(this.bigImage!!)

            }
        } catch (e: Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }



    /**
     * Records the position and reloads; a failed refresh is logged only in debug builds.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        this.categorySelectedPosition = checkedId - 5000
        try {
            this.onRefresh()
        } catch (e: Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> finish()

            R.id.serviceLayout -> {
                val mUdeskHelper = UdeskHelper()
                mUdeskHelper.startChat(this,"我想咨询一些问题","53268")
            }
            // When the refresh throws, the page falls back to jumpToTab after logging; the
            // fail_refresh case below does the same.
            R.id.empty_refresh ->
                try {
                    this.onRefresh()
                } catch (e: java.lang.Exception) {
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }

                    this@ProductGridBrandActivity.jumpToTab()
                }

            R.id.fail_refresh ->
                try {
                    this.onRefresh()
                } catch (e :java.lang.Exception) {
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }

                    this@ProductGridBrandActivity.jumpToTab()
                }

            // Opens the brand story page in WebViewActivity, passing the brand's URL and a fixed
            // title in a YBRImageDataWithHtml under the IntentSerialObject extra.
            R.id.detail -> {
                val titleStrA = this.mParentData!!.mHtmlUrls
                val intent = Intent(this, WebViewActivity::class.java)
                val imgHtmlData= YBRImageDataWithHtml()
                imgHtmlData.mHtmlUrl=titleStrA+""
                imgHtmlData.mHtmlTitle="品牌故事"
                intent.putExtra("IntentSerialObject",imgHtmlData)
                startActivity(intent)
            }
        }



    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preproduct_brand_layout)
        StatusBarUtil.setStatusBarLightMode(this, true)
        title = findViewById(R.id.title)
        serviceLayout = findViewById(R.id.serviceLayout)

        val detailV = findViewById<View>(R.id.detail)
        ViewClickBinder.bindClick(detailV, this)

        val returnV = findViewById<View>(R.id.back)
        ViewClickBinder.bindClick(returnV, this)

        ViewClickBinder.bindClick(serviceLayout, this)

        val emptyV = findViewById<View>(R.id.empty_refresh)
        ViewClickBinder.bindClick(emptyV, this)

        val errorV = findViewById<View>(R.id.fail_refresh)
        ViewClickBinder.bindClick(errorV, this)

        // The brand arrives through application transfer data; a null result fails at the !! on
        // the next line, before any view is filled.
        this.mParentData = SysApplicationImpl.getInstance().getTransferData(YBRMallBrandData::class.java)
        val titleStr = mParentData!!.mName
        title.text = titleStr ?: ""
        // inintPager must come before onRefresh, which reads mProductList.
        this.inintPager()
        this.onRefresh()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Returns true without adding any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Clears the empty and error states and shows the spinner only when no products are loaded
     * yet, so a reload keeps the current products visible.
     */
    fun onRefresh() {

        if(findViewById<View?>(R.id.emptyButton)!=null) {
            (findViewById<View>(R.id.emptyButton) as View).setVisibility(View.GONE)
        }
        if(findViewById<View?>(R.id.errorLayout)!=null) {
            (findViewById<View>(R.id.errorLayout) as View).setVisibility(View.GONE)
        }
        if (mProductList.size < 1) {
            if (findViewById<View?>(R.id.progressBarLayout) != null) {
                (findViewById<View>(R.id.progressBarLayout) as View).setVisibility(View.VISIBLE)
            }
        }

        // The callbacks don't touch views; they post 1075 or 1076 so the handler does the UI work.
        YBRPreProductRequests.requestNewGetPreProdectByMallBrandData(this.lifecycle,2000, this.mParentData!!, brandImageData, object : RequestCallback() {
            override fun OnSuccess() {
                this@ProductGridBrandActivity.mHandler.sendEmptyMessage(1075)
            }

            override fun OnFailure(errMessage: String) {
                this@ProductGridBrandActivity.mHandler.sendEmptyMessage(1076)
            }
        })
    }
}
