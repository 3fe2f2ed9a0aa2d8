/*
 * Shows the sales ranking for one shop category. onCreate reads the category id from the
 * serialized YBRSubCategoryTitleData extra, makes the action bar transparent, builds the adapter,
 * header and two-column grid in initView, then calls onRefresh to send the request whose reply
 * reaches mHandler. Message 1071 rebuilds mDatas from the reply as typed rows (0 ranked product, 1
 * comment, 4 section title, 2 one row holding the more-list products, 3 recommended product) and
 * refreshes the adapter. 1072 shows an error text, and 240 opens a product detail screen.
 * Scrolling switches the action bar between transparent and opaque.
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
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.data.BaseJsonData
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRHotSailCommentData
import com.zendador.ybrenstore.DataModule.Data.YBRHotSailData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRSubCategoryTitleData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.HotSailAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.jcodecraeer.xrecyclerview.SpanSizeLookup
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * 热销榜
 */
class HotSailListlActivity : BaseActivity(), View.OnClickListener {


    private var mHotSailAdapter: HotSailAdapter? = null
    /**
     * Its background alpha starts at 0 in onCreate; the scroll listener switches it between 0 and
     * 255.
     */
    private lateinit var headActionBarLayout: View//titile 头布局
    /**
     * Status bar height plus action bar height, set in onCreate; the scroll listener compares the
     * first item's bottom edge with it.
     */
    var topHeaderOffset: Int = 0
    var bannerRate = 1f
    /**
     * Carries the category id that onRefresh sends and the list name that setUI shows; jsonToObj
     * refills it from each 1071 reply.
     */
    private var hotSailData = YBRHotSailData()
    private lateinit var recyclerView: YBRBaseRecycleView
    /**
     * Shared with HotSailAdapter and read by the span lookup; the handler changes it and then
     * calls notifyDataSetChanged.
     */
    private val mDatas = mutableListOf<YBRDataType>()
    private lateinit var category_title: TextView
    private lateinit var constantName: TextView
    private lateinit var coupon_title: TextView


    /**
     * True while the action bar is transparent, so the scroll listener restyles the bar only when
     * the threshold is crossed, not on every scroll event.
     */
    var isTranslationShow = true

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1071 -> {
                    val obj = msg.obj
                    if (obj is JSONObject) {
                        val jsonObject = obj
                        // Clearing first makes each reply replace the whole list instead of
                        // appending to it.
                        mDatas.clear()

                        hotSailData.jsonToObj(jsonObject)
                        // Runs after jsonToObj so both titles show the list name from this reply.
                        setUI()
                        if (jsonObject.has("HotSailProducts") && jsonObject["HotSailProducts"] is JSONArray) {
                            val hotSailProductsJsonArray = jsonObject.getJSONArray("HotSailProducts")
                            val size = hotSailProductsJsonArray.length()

                            if (size > 0) {
                                for (i in 0 until size) {
                                    val hotsaiProductJson = hotSailProductsJsonArray.getJSONObject(i)
                                    // The value is compared with the string "-1", so only an
                                    // ItemId stored as a string matches; a numeric -1 is not equal
                                    // and becomes a product row.
                                    if (hotsaiProductJson.has("ItemId") && hotsaiProductJson["ItemId"] == "-1") {
                                        mDatas.add(YBRDataType(YBRHotSailCommentData(hotsaiProductJson), 1))
                                    } else {
                                        val data = YBRPreProductData()
                                        data.jsonToObj(hotsaiProductJson)
                                        mDatas.add(YBRDataType(data, 0))
                                    }
                                }
                            }
                        }

                        if (jsonObject.has("HotSailProductsMore") && jsonObject["HotSailProductsMore"] is JSONArray) {
                            val products = arrayListOf<BaseJsonData>()

                            val hotSailProductsMoreJsonArray = jsonObject.getJSONArray("HotSailProductsMore")
                            if (hotSailProductsMoreJsonArray.length() > 0) {
                                // The title row is added only for a non-empty array, but the type
                                // 2 row below is added even when the array is empty, and then
                                // holds an empty list.
                                mDatas.add(YBRDataType("更多榜单", 4))
                            }
                            val size = hotSailProductsMoreJsonArray.length()
                            if (size > 0) {
                                for (i in 0 until size) {
                                    val data = YBRPreProductData()
                                    data.jsonToObj(hotSailProductsMoreJsonArray.getJSONObject(i))
                                    products.add(data)
                                }
                            }
                            // All more-list products go into a single row whose data is the whole
                            // list.
                            mDatas.add(YBRDataType(products, 2))
                        }

                        if (jsonObject.has("ReconmentProducts") && jsonObject["ReconmentProducts"] is JSONArray) {
                            val recomendProductsJsonArray = jsonObject.getJSONArray("ReconmentProducts")
                            if (recomendProductsJsonArray.length() > 0) {
                                mDatas.add(YBRDataType("猜你喜欢", 4))
                            }
                            val size = recomendProductsJsonArray.length()
                            if (size > 0) {
                                for (i in 0 until size) {
                                    val data = YBRPreProductData()
                                    data.jsonToObj(recomendProductsJsonArray.getJSONObject(i))
                                    // Type 3 is the only type the span lookup gives one column, so
                                    // these rows fill the grid two per line.
                                    mDatas.add(YBRDataType(data, 3))
                                }
                            }
                        }
                        // The !! requires initView to have run before any 1071 message; onCreate
                        // calls initView before onRefresh.
                        mHotSailAdapter!!.notifyDataSetChanged()
                    }
                }
                240 -> {
                    val obj = msg.obj
                    if (obj!= null&&obj is YBRPreProductData) {
                        val intent = Intent(this@HotSailListlActivity, ProductDetailActivity::class.java)
                        // The product is passed through the application object's objectData, not
                        // as an intent extra.
                        SysApplicationImpl.getInstance().objectData = obj
                        startActivity(intent)
                    }
                }

                1072 -> {
                    val errMessage=msg.obj
                    if (errMessage!=null){
                        // The cast requires the error payload to be a String; any other type
                        // throws ClassCastException.
                        val errText = errMessage as String
                        val toastHelper= ToastHelper.getInstance()
                        toastHelper?.show(errText)
                        // Only this exact text closes the screen; other errors just show the
                        // toast.
                        if (errText == "您的账户登录已过期") {
                            finish()
                        }
                    }
                    // Ends the list's refresh state whether or not an error text came with the
                    // message.
                    recyclerView.refreshComplete()
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // If the retry throws, the screen falls back to jumpToTab.
            R.id.fail_refresh -> try {
                onRefresh()
            } catch (e: Exception) {
                if (AppConfig.DebugConfig.isDebugMode())
                    e.printStackTrace()
                jumpToTab()
            }
            R.id.empty_refresh -> try {
                jumpToArrangement()
            }catch (e: Exception){
                if (AppConfig.DebugConfig.isDebugMode())
                    e.printStackTrace()
                jumpToTab()
            }
            R.id.back -> finish()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating anything, so the options menu stays empty.
        return true
    }


    private fun initHeadView(): View {
        // The header is inflated with no parent and later given to recyclerView.addHeaderView.
        val headView = LayoutInflater.from(this).inflate(R.layout.hotsail_list_head_layout, null)
        category_title = headView.findViewById<View>(R.id.category_title) as TextView
        val tv1 = headView.findViewById<View>(R.id.view_placeholder1)
        // Makes the header's top spacer as tall as the status bar, so its content starts below the
        // status bar.
        tv1.layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        tv1.requestLayout()
        return headView
    }

    private fun setUI() {

        category_title.setText(hotSailData.mListName)
        findViewById<TextView>(R.id.titleBar).setText(hotSailData.mListName)

    }

    fun buyNow() {
        if (!checkLogin(true)) {
        }
    }


    fun initView() {
        // The adapter gets the same mDatas list, so the handler's changes show up after
        // notifyDataSetChanged.
        mHotSailAdapter = HotSailAdapter(mDatas, this,mHandler)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.setAdapter(mHotSailAdapter)
        val headView = initHeadView()
        recyclerView.addHeaderView(headView)
        setUI()
        val manager: RecyclerView.LayoutManager?
        manager = recyclerView.setLayoutManagerSelf(this, 2, 10, null, object : SpanSizeLookup {
            override fun getSpanSize(position: Int): Int {
                // 猜你喜欢的商品占一列，其余类型占满两列
                return if (position > -1 && mDatas.size > position) {
                    if (mDatas[position].getmType() == 3) {
                        1
                    } else {
                        2
                    }
                } else {
                    2
                }
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast needs the manager from setLayoutManagerSelf to be a LinearLayoutManager
                // or a subclass of it.
                val firstVisibleItem = (manager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Only the top item is checked; once it scrolls away the bar keeps its last state.
                if (firstVisibleItem > 0) {
                    return
                }
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItem)
                // If no holder is found, the bottom counts as 0, which is below the offset and
                // makes the bar opaque.
                val firstItemBottom = viewHolder?.itemView?.bottom ?: 0
                // E.g. with an offset of 72 px, a first-item bottom of 60 makes the bar opaque and
                // a bottom of 80 makes it transparent again.
                if (firstItemBottom < topHeaderOffset) {
                    if (!isTranslationShow) {
                        return
                    }
                    // mutate() lets the alpha change apply to this view without touching other
                    // users of the same drawable state.
                    findViewById<LinearLayout>(R.id.actionbarLayoutId).background.mutate().alpha = 255
                    findViewById<Button>(R.id.back).isSelected = true
                    findViewById<TextView>(R.id.titleBar).visibility = View.VISIBLE
                    StatusBarUtil.setDarkStatusBarText(this@HotSailListlActivity, true)
                    isTranslationShow = false
                } else {
                    if (isTranslationShow) {
                        return
                    }
                    findViewById<LinearLayout>(R.id.actionbarLayoutId).background.mutate().alpha = 0
                    findViewById<Button>(R.id.back).isSelected = false
                    findViewById<TextView>(R.id.titleBar).visibility = View.GONE
                    StatusBarUtil.setDarkStatusBarText(this@HotSailListlActivity, false)
                    isTranslationShow = true
                }
            }
        })
    }


    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }

    fun onRefresh() {
        // Hides the empty and fail layouts before each request, and only if the layout contains
        // them.
        if (findViewById<FrameLayout>(R.id.empty_layout) != null) {
            findViewById<FrameLayout>(R.id.empty_layout).setVisibility(View.GONE)
        }
        if (findViewById<LinearLayout>(R.id.fail_layout) != null) {
            findViewById<LinearLayout>(R.id.fail_layout).setVisibility(View.GONE)
        }
        val strJson: MutableMap<String,Any> = HashMap()
        strJson["ShopCategoryId"] = hotSailData.mShopCategoryId
        // The code 1071 matches the handler branch that parses the reply, and the request body
        // holds only ShopCategoryId.
        YBRRequestInstance.request(this,lifecycle,true,mHandler,ApiRequest.RequestModule.app, ApiRequest.RequestType.publicEnum,"getRankListByCateId",strJson,hotSailData,1071)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hotsail_layout)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setDarkStatusBarText(this, true)

        val mPlaceHolder = findViewById<View>(R.id.view_placeholder)
        val layoutParams = mPlaceHolder.layoutParams
        // Makes the spacer above the action bar as tall as the status bar so the transparent bar
        // sits below it.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        findViewById<View>(R.id.view_placeholder).requestLayout()
        // E.g. a 24 px status bar and a 48 px action bar give an offset of 72.
        topHeaderOffset = layoutParams.height + DimenUtil.getDimen(R.dimen.actionbar_height)
        findViewById<TextView>(R.id.empty_text).setText("暂无搭配商品")
        findViewById<TextView>(R.id.empty_text).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.empty_text2).setVisibility(View.GONE)
        val btnEmpty      = findViewById<Button>(R.id.empty_refresh)
        ViewClickBinder.bindClick(btnEmpty, this)
        val btnFail       = findViewById<Button>(R.id.fail_refresh)
        ViewClickBinder.bindClick(btnFail, this)
        val back          = findViewById<View>(R.id.back) as Button
        ViewClickBinder.bindClick(back, this)
        headActionBarLayout = findViewById(R.id.actionbarLayoutId)
        ViewClickBinder.bindClick(findViewById<Button>(R.id.back), this)
        val background = headActionBarLayout.background
        // Starts fully transparent, which matches the initial isTranslationShow = true.
        background!!.mutate().alpha = 0
        SysApplicationImpl.getInstance().trackEvent("APP-hotrank")
        btnEmpty.visibility = View.GONE
        val intent = intent
        // A missing extra makes this cast throw, so the caller must put a YBRSubCategoryTitleData
        // under this key.
        val subCategoryTitle = intent.getSerializableExtra("IntentSerialObject") as YBRSubCategoryTitleData
        // hotSailData is still new here, so the real list name appears only when setUI runs after
        // a reply.
        findViewById<TextView>(R.id.titleBar).setText(hotSailData.mListName)
        hotSailData.mShopCategoryId = subCategoryTitle!!.mShopCategoryId

        // Must run before onRefresh, because the handler uses the adapter and recyclerView that
        // initView creates.
        initView()
        onRefresh()
    }
}
