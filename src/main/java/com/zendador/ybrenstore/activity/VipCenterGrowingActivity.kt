/*
 * Shows a membership growth screen: a vertical list of banner images topped by a header with the
 * user's card, a horizontally paged row of level cards, a level progress row and a grid of rights
 * for the selected level. onCreate builds the list and header, then onRefresh sends one request
 * whose JSON reply reaches mHandler as message 1071. arrayToList then refills mListData and
 * pagerDatas in place and loads mCurrentSVIPData, and updateHeadView plus adapter notifications
 * redraw the screen. The adapters are given these same list and data instances, so the lists are
 * cleared and refilled rather than replaced. Paging the card row through CardScrollListener
 * updates the rights title and grid, the top icon's offset and selected state, the lightning view
 * type and mProgressCurrentPosition for the progress row.
 */
package com.zendador.ybrenstore.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.adapter.ItemViewHolder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRSVIPData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.simple.SvipCardAdapter
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.CardScaleHelper
import com.zendador.ybrenstore.util.CardScrollListener
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.LightningView
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import org.json.JSONArray
import org.json.JSONObject

import java.util.concurrent.atomic.AtomicReference

/**
 * Acts as the list's loading listener, item click listener and click listener. Pull-to-refresh and
 * load-more are switched off in initRecycleView, so onLoadMore does nothing and onRefresh runs
 * only from onCreate.
 */
class VipCenterGrowingActivity : BaseActivity(), XRecyclerView.LoadingListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Assigned in initRecycleView; the handler cases 1071, 1072 and 158 use it, so they depend on
     * initView having finished.
     */
    private lateinit var mallLayout: YBRBaseRecycleView
    /**
     * Horizontal layout manager of the level-card row, created in initHeadView with three items
     * prefetched.
     */
    var gManagerPager: LinearLayoutManager? = null
    private var pagerAdapter: SvipCardAdapter? = null
    /**
     * Progress row adapter over pagerDatas; it is notified whenever a card page is selected and
     * whenever the header refreshes.
     */
    private var progressAdapter: BaseRecyclerAdapter<YBRSVIPData, SVIPProgressViewHolder>? = null
    private var rightAdapter: BaseRecyclerAdapter<YBRImageDataWithHtml, ItemViewHolder>? = null
    private var simpleAdapter: BaseRecyclerAdapter<YBRImageDataWithHtml, ItemViewHolder>? = null
    var viewpager:YBRBaseRecycleView?=null
    /**
     * Index of the card page last selected; written only in onPageSelected, just before
     * progressAdapter is notified.
     */
    internal var mProgressCurrentPosition = 0
    /**
     * Handler() with no looper binds to the thread creating the activity, the main thread here, so
     * every case below may touch views. The card adapter is given this same handler.
     */
    override var mHandler: Handler =  object : Handler(){
        @SuppressLint("WrongConstant")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Redraws the banner list only; the header is left as it is.
                114 -> {
                    simpleAdapter!!.notifyDataSetChanged()
                }
                265 -> {
                    // obj must be a boxed Int card index, or the cast throws; updateHeadView posts
                    // this with the user's level index.
                    val position = msg.obj as Int
                    viewpager?.smoothScrollToPosition(position)
                }
                237 -> {
                    val detail = msg.obj
                    // Any other obj type is ignored and nothing opens.
                    if (detail != null && detail is YBRImageDataWithHtml) {
                        flatJump(this@VipCenterGrowingActivity, false, false, detail.getmType(), detail)
                    }
                }
                261 -> {
                    // Requests the share details, with the user's phone number added; the reply
                    // goes to the base activity handler as code 216 and fills
                    // mbaseActivityShareResultData.
                    val aShareId = msg.obj as String?
                    if (aShareId != null) {
                        var param = HashMap<String, Any?>()
                        param.put("shareId", aShareId)
                        param.put("LoginCellphone", UserManager.getInstance().getUser().mCellphone)
                        YBRRequestInstance.request(
                            this@VipCenterGrowingActivity,
                            lifecycle,
                            true, mBaseActivityHandler,
                            ApiRequest.RequestModule.activity,
                            ApiRequest.RequestType.posterShare,
                            "getShareDetailByShareID",
                            param,
                            mbaseActivityShareResultData,
                            216
                        )

                    }
                }
                168 -> {
                    // After the toast, the growth info is requested again, so the header and lists
                    // reload.
                    ToastHelper.Holder.getInstance().show("领取成功")
                    requestItemList(true)
                }
                1071 -> {
                    val data = msg.obj
                    if (data is JSONObject) {
                        // arrayToList must run before updateHeadView, because the header reads
                        // mCurrentSVIPData and pagerDatas, which it fills.
                        arrayToList(msg.obj as JSONObject)
                        updateHeadView()
                        mallLayout.refreshComplete()
                        // With no banner items the empty tip shows; onRefresh hid it before this
                        // request was sent.
                        if (mListData.size < 1) {
                            findViewById<View>(R.id.noResultTip).setVisibility(View.VISIBLE)
                        }

                        simpleAdapter!!.notifyDataSetChanged()
                    }
                }
                1072 -> {
                    // Stops the list's refresh indicator and shows obj as a toast only when it is
                    // a non-null string.
                    mallLayout.refreshComplete()
                    var str = msg.obj as String?
                    if (str != null) {
                        ToastHelper.Holder.getInstance()?.show(str)
                    }
                }
                158 -> {
                    // Scrolls to the top only when the list has child views, so an empty list is
                    // left alone.
                    if (mallLayout.getChildCount() > 0) {
                        mallLayout.smoothScrollToPosition(0)
                    }
                }

            }

        }

    }
    /**
     * Shared by the card adapter, the card row it is attached to, the scroll listener's config and
     * getTranslationWidth.
     */
    var mCardScaleHelper  = CardScaleHelper()
    private var mFromFlag: String? = null
    /**
     * One instance for the whole screen: the card adapter holds it and the request fills it.
     * arrayToList refills it with jsonToObj instead of replacing it, so every holder sees the new
     * values.
     */
    var mCurrentSVIPData = YBRSVIPData()
    /**
     * Banner items shown by simpleAdapter; rightAdapter is also built over this list before it
     * receives a level's rights.
     */
    var mListData = java.util.ArrayList<YBRImageDataWithHtml>()
    /**
     * Level cards, in the order the JSON lists them; the card, progress and rights views all read
     * positions from it.
     */
    var pagerDatas = java.util.ArrayList<YBRSVIPData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_center_growing)
        StatusBarUtil.setLightStatusBar(this, true)

        val mTitleTextView = findViewById<TextView>(R.id.title)
        val  mBackLayout = findViewById<TextView>(R.id.btnBack)
        ViewClickBinder.bind(mBackLayout, this);
        mTitleTextView.text="会员成长体系"

        // initView and onRefresh run inside the try, so an exception leaves the screen partly
        // built and is printed only in debug builds.
        try {
            if (null != intent) {
                mFromFlag = intent.getStringExtra(AppConstants.IntentExtraKeyNames.getFlagFromKey());
            }
            initView()
            onRefresh()

        } catch (e: java.lang.Exception) {

            if (AppConfig.DebugConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        mHandler.sendEmptyMessage(218)
    }

    fun initView() {
        initRecycleView()
    }
    /**
     * Holds the title and item layout views, looked up once when the holder is created; passed by
     * class to the progress row adapter.
     */
    class SVIPProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title: TextView? = null;
        var itemViewLayout: View? = null

        init {
            title = itemView.findViewById<TextView>(R.id.title)
            itemViewLayout = itemView.findViewById<View>(R.id.itemViewLayout)
        }

    }
    var headName: TextView? = null
    var head_image:ImageView? = null
    var headEndDate:TextView?=null
    var rightTitle:TextView?=null
    var lightView:LightningView? = null
    var headSVIPLogo:ImageView?=null
    var svipProgress:ProgressBar?=null

    /**
     * Builds the header: the user card, the level-card row with its scale helper and page
     * listener, the progress row and the rights grid. It creates pagerAdapter, progressAdapter and
     * rightAdapter, so it must run before updateHeadView or the handler cases that use them.
     */
    private fun initHeadView(): View {
        var headView = LayoutInflater.from(this).inflate(R.layout.vip_growing_head_layout, null)
        var headLayout = headView.findViewById<View>(R.id.headLayout)
        rightTitle = headView.findViewById<View>(R.id.rightTitle) as TextView
        headSVIPLogo = headView.findViewById<View>(R.id.headSVIPLogo) as ImageView
        var headLayoutParam = headLayout.getLayoutParams()
        // The header is inflated without a parent, so its inner layout is forced to the full
        // screen width.
        headLayoutParam.width = ScreenUtil.getScreenWidth()
        headLayout.setLayoutParams(headLayoutParam)
        head_image = headView.findViewById<ImageView>(R.id.head_image)
        headName = headView.findViewById<TextView>(R.id.name)
        svipProgress = headView.findViewById<ProgressBar>(R.id.svipProgress)
        headEndDate =  headView.findViewById<TextView>(R.id.endDate)
        // height-to-width ratio of the level card
        var svipShowAOV  = 0.6832298f
        var lightView =  headView.findViewById<LightningView>(R.id.lightView)
        this.lightView = lightView
        var ivLgLayoutParams = lightView.getLayoutParams()
        var width = ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_80)
        // Card width is screen width minus dp_80, and height is width times the ratio: a 1080 px
        // screen with dp_80 = 240 px gives 840 × 573 after truncation.
        ivLgLayoutParams.height = (width * svipShowAOV).toInt()
        ivLgLayoutParams.width = width
        lightView.setLayoutParams(ivLgLayoutParams)
        var bannerLayout = headView.findViewById<View>(R.id.bannerLayout) as YBRBaseRecycleView
        viewpager=bannerLayout
        pagerAdapter = SvipCardAdapter(this@VipCenterGrowingActivity,mHandler,mCurrentSVIPData, pagerDatas,bannerLayout, mCardScaleHelper)
        bannerLayout.setAdapter(pagerAdapter)
        gManagerPager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        gManagerPager?.setItemPrefetchEnabled(true)
        gManagerPager?.setInitialPrefetchItemCount(3)
        bannerLayout.setLayoutManager(gManagerPager)
        // Attached after the layout manager is set, so the helper works on the configured row.
        mCardScaleHelper.attachToRecyclerView(bannerLayout)
        // The listener uses the helper's scroll config to turn scrolling into onPageSelected calls
        // with a card index into pagerDatas.
        var pageScrollListener = CardScrollListener(mCardScaleHelper.getScrollConfig(),object:CardScrollListener.OnPageScrollListener{
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Re-applies the top icon's offset on every scroll step.
                findViewById<ImageView>(R.id.iconTop).setTranslationX(getTranslationWidth())
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
            override fun onPageSelected(position: Int) {
                if(rightAdapter!=null){
                    // Title is the level name plus a fixed suffix, and the grid switches to that
                    // level's rights list.
                    rightTitle?.setText(pagerDatas[position].getLevelName()+"会员尊享权益")
                    rightAdapter!!.notifyDataSetChanged(pagerDatas[position].mSVIPRights)
                }

                findViewById<ImageView>(R.id.iconTop).setTranslationX(getTranslationWidth())
                var level = pagerDatas[position]
                // The icon is selected only when the shown card is the user's current level.
                findViewById<ImageView>(R.id.iconTop).setSelected(level.mSVIPLevel == mCurrentSVIPData.mSVIPLevel)
                this@VipCenterGrowingActivity.lightView!!.setType(pagerDatas[position].mSVIPLevel)

                if(progressAdapter!=null){
                    // Stored before notifying, so the progress row redraws against the newly
                    // selected index.
                    mProgressCurrentPosition = position
                    progressAdapter!!.notifyDataSetChanged()
                }
                return

            }

        })
        bannerLayout.addOnScrollListener(pageScrollListener)

        // width of one level slot in the progress row
        var progressItemWidth = AtomicReference<Float?>((ScreenUtil.getScreenWidth()- DimenUtil.getDimen(R.dimen.dp_100)- DimenUtil.getDimen(R.dimen.dp_30)*5)/4.0f)
        var progressRecycle = headView.findViewById<View>(R.id.progressRecycle) as YBRBaseRecycleView
        progressAdapter = VipCenterGrowingActivityInitHeadViewClosure2(progressItemWidth, this@VipCenterGrowingActivity, pagerDatas, SVIPProgressViewHolder::class.java)
        progressRecycle.setAdapter(progressAdapter)
        progressRecycle.setLayoutManager(LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false))

        var rightLayout = headView.findViewById<View>(R.id.rightLayout) as YBRBaseRecycleView
        // The rights grid gets its own view pool and does not share views with the banner list.
        rightLayout.setRecycledViewPool(RecyclerView.RecycledViewPool())
        rightAdapter = VipCenterGrowingActivityInitHeadViewClosure3(this@VipCenterGrowingActivity, mListData, ItemViewHolder::class.java)
        rightLayout.setAdapter(rightAdapter)
        rightLayout.setLayoutManagerSelf(this@VipCenterGrowingActivity,4,15,null,null)
        return headView
    }

    /**
     * Offset for the top icon: the progress row's measured width minus the icon's, times
     * sideScale, divided by card width × itemGap × card count (1 if there is no adapter). Both
     * widths read 0 before the first layout, so the result is then 0 or negative.
     */
    private fun getTranslationWidth(): Float {

        val one_width = findViewById<YBRBaseRecycleView>(R.id.progressRecycle).getMeasuredWidth().toFloat()
        val two_width = findViewById<ImageView>(R.id.iconTop).getMeasuredWidth()
        var distance =one_width-two_width
        val real_width = mCardScaleHelper.getCardWidth() * mCardScaleHelper.itemGap* (pagerAdapter?.itemCount?:1)
        val result = mCardScaleHelper.sideScale * (distance)/ real_width
        return result
    }

    /**
     * Sets up the banner list and attaches the header view.
     */
    private fun initRecycleView() {
        mallLayout = findViewById(R.id.mallLayout)
        var llm = LinearLayoutManager(this)
        llm.setOrientation(LinearLayoutManager.VERTICAL)
        // The banner list gets a view pool of its own.
        var recycledViewPool = RecyclerView.RecycledViewPool()
        mallLayout.setRecycledViewPool(recycledViewPool)
        simpleAdapter = object : BaseRecyclerAdapter<YBRImageDataWithHtml, ItemViewHolder>(this@VipCenterGrowingActivity, mListData, R.layout.simple_image_item, ItemViewHolder::class.java) {
            override fun convert(holder: ItemViewHolder, itemData: YBRImageDataWithHtml, i: Int) {
                var mah = itemData.getImageRate();
                var width = ScreenUtil.getScreenWidth()
                // Each banner fills the screen width, with its height set by the item's image
                // rate: 1080 px × 0.5 gives 540 px.
                var height = width * mah
                // ImageView Params
                val ivLayoutParam = holder.imageView!!.getLayoutParams()
                ivLayoutParam.width = width
                ivLayoutParam.height = height.toInt()
                holder.imageView!!.setLayoutParams(ivLayoutParam)
                // loadImage
                var imageUrlLogo = itemData.getmImgUrl()
                // A null or empty URL falls back to the bundled asset image.
                if (imageUrlLogo == null || imageUrlLogo.length == 0) {
                    imageUrlLogo = "file:///android_asset/man_cashmere_default.png"
                }
                Glide.with(mContext).load(imageUrlLogo).into(holder.imageView!!);

            }

        }
        mallLayout.setAdapter(simpleAdapter)
        var gm = LinearLayoutManager(this)
        gm.setOrientation(LinearLayoutManager.VERTICAL)
        mallLayout.setLayoutManager(gm)
        // Added after the adapter and layout manager are set; initHeadView runs here, so the
        // header adapters exist from this point on.
        mallLayout.addHeaderView(initHeadView())
        mallLayout.setLoadingListener(this)
        // Pull-to-refresh and load-more are both disabled, so the loading listener callbacks are
        // not driven by gestures.
        mallLayout.setPullRefreshEnabled1(false)
        mallLayout.setLoadingMoreEnabled1(false)
        mallLayout.setFootViewText("继续加载更多", "已经到底啦~\n\n\n");
    }
    /**
     * Redraws the header from mCurrentSVIPData and pagerDatas; the !! calls require initHeadView
     * to have run first.
     */
    private fun updateHeadView(){
        var headImageUrl = mCurrentSVIPData.mUserPortrait.getmImgUrl();
        if (headImageUrl == null || headImageUrl.length == 0) {
            headImageUrl = "file:///android_asset/man_cashmere_default.png"
        }
        var image =  Glide.with(this).load(headImageUrl).circleCrop()
        image.into(head_image!!)
        headName!!.setText(mCurrentSVIPData.mName)
        // The end date gets a suffix when it equals that literal and a prefix in every other case.
        if(mCurrentSVIPData.mSVIPEndDate == "永久"){
            headEndDate!!.setText(mCurrentSVIPData.mSVIPEndDate+"有效")
        }else{
            headEndDate!!.setText("有效期至"+mCurrentSVIPData.mSVIPEndDate)
        }

        pagerAdapter!!.notifyDataSetChanged()
        progressAdapter!!.notifyDataSetChanged()
        // Before any paging, the rights title and grid show the first card's level.
        if(pagerDatas.size>0){
            rightTitle?.setText(pagerDatas[0].getLevelName()+"会员尊享权益")
            rightAdapter!!.notifyDataSetChanged(pagerDatas[0].mSVIPRights)
        }
        var svipLogo = mCurrentSVIPData.mSVIPIcon.getmImgUrl();
        if (svipLogo == null || svipLogo.length == 0) {
            svipLogo = "file:///android_asset/man_cashmere_default.png"
        }
        var svipLogoImage =  Glide.with(this).load(svipLogo)
        svipLogoImage.into(headSVIPLogo!!)

        if (pagerDatas.size > 0) {
            var level = mCurrentSVIPData.mSVIPLevel
            var levelProgress = 10
            // Maps the level to a bar value: "10" gives 10, "20" 30, "30" 50, "40" 70 and "50"
            // 100; any other level keeps 10.
            when(level){
                "10"->{
                    levelProgress = 10
                }
                "20"->{
                    levelProgress = 30
                }
                "30"->{
                    levelProgress = 50
                }
                "40"->{
                    levelProgress = 70
                }
                "50"->{
                    levelProgress = 100
                }
            }

            svipProgress?.setProgress(levelProgress)

            if (pagerDatas.size > 0) {
                var level = mCurrentSVIPData.mSVIPLevel
                // The level must be numeric text, or toInt throws; "30" gives index 2, which is
                // posted as 265 so the card row scrolls from the handler queue.
                var index = (level.toInt()/10)-1;
                findViewById<ImageView>(R.id.iconTop).setSelected(true)
                var mStateMessage = mHandler.obtainMessage(265, index)
                mHandler.sendMessage(mStateMessage)
            }

        }
    }
    /**
     * Clears both lists first, so a reply missing SVIPBanner or SVIPDetails leaves that list
     * empty. An array entry that is not an object makes getJSONObject throw. Returns mListData
     * itself, not a copy.
     */
    fun arrayToList(jsonObject: JSONObject): List<YBRImageDataWithHtml> {
        mListData.clear()
        pagerDatas.clear()
        mCurrentSVIPData.jsonToObj(jsonObject)
        if (jsonObject.has("SVIPBanner") && jsonObject.get("SVIPBanner") is JSONArray) {
            var rsltItemList = jsonObject.getJSONArray("SVIPBanner")
            var length = rsltItemList.length()
            var i = 0
            while (i < length) {
                var jsonItemList = rsltItemList.getJSONObject(i);
                var item = YBRImageDataWithHtml(jsonItemList)
                // Each item is built from its JSON and then filled again with jsonToObj from the
                // same object.
                item.jsonToObj(jsonItemList!!);
                mListData.add(item)
                i++
            }
        }
        if (jsonObject.has("SVIPDetails") && jsonObject.get("SVIPDetails") is JSONArray) {
            var rsltItemList = jsonObject.getJSONArray("SVIPDetails")
            var length = rsltItemList.length()
            var i = 0
            while (i < length) {
                var jsonItemList = rsltItemList.getJSONObject(i);
                var item = YBRSVIPData(jsonItemList)
                item.jsonToObj(jsonItemList!!);
                pagerDatas.add(item)
                i++
            }
        }
        return mListData
    }
    @SuppressLint("WrongConstant")
    override fun onRefresh() {
        // Hides the result layout and the empty tip, when present, before the new request, so
        // stale state is not shown while it loads.
        if (findViewById<View>(R.id.resultLayout) != null) {
            findViewById<View>(R.id.resultLayout).setVisibility(View.GONE)
        }
        if (findViewById<View>(R.id.noResultTip) != null) {
            findViewById<View>(R.id.noResultTip).setVisibility(View.GONE)
        }
        requestItemList(false)
    }
    override fun onResume() {
        super.onResume()
        SysApplicationImpl.getInstance().getStack().clear(null)
    }
    /**
     * Sends an empty parameter map; the reply is parsed into mCurrentSVIPData and delivered with
     * code 1071, which the handler's JSON case matches.
     */
    fun requestItemList(trueForRequestNew: Boolean) {
        var param = HashMap<String,Any?>();
        YBRRequestInstance.request(this@VipCenterGrowingActivity,
            lifecycle,
            true,
            mHandler,
            ApiRequest.RequestModule.app,
            ApiRequest.RequestType.AppUserPublic,
            "getSvipUserGrowthInfo",
            param,
            mCurrentSVIPData,
            1071)
    }
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        var viewID =  view.getId()
        // Only the back button finishes the activity; every click is still passed to the tracking
        // helper.
        if (viewID == R.id.btnBack) {
            finish()
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view)

    }
    override fun onLoadMore() {
    }
    @SensorsDataInstrumented
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position)
    }
    /**
     * Shows a non-cancellable image dialog, and does nothing when the item has no height.
     */
    protected fun showSailSign(imageViewWiithHtml: YBRImageDataWithHtml, titleSignStr: String) {
        var imageHeight = imageViewWiithHtml.getmHeight()
        if (imageHeight == null) {
            return
        }
        var dialog = Dialog(this@VipCenterGrowingActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.getWindow()?.setWindowAnimations(R.style.dialog_anim)
        var view = LayoutInflater.from(this@VipCenterGrowingActivity).inflate(R.layout.alert_dialog_image_sign, null)
        dialog.setContentView(view)
        // This animation is set after setContentView and replaces the one set earlier.
        dialog.getWindow()?.setWindowAnimations(R.style.AnimationWindowFadeIn)

        setParams(dialog.getWindow()!!.getAttributes());
        var closeImageView = view.findViewById<View>(R.id.close) as ImageView
        var titleSign = view.findViewById<View>(R.id.titleSign) as TextView
        titleSign.setText(titleSignStr)
        var showImageView = view.findViewById<View>(R.id.image) as ImageView
        // ImageView Params
        var ivLayoutParam = showImageView.getLayoutParams() as FrameLayout.LayoutParams
        var mah = imageViewWiithHtml.getImageRate();
        // The image is screen width minus dp_80 wide, with its height taken from the item's image
        // rate, matching the card width in initHeadView.
        var width = ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_80)
        var height = width * mah
        ivLayoutParam.width = width
        ivLayoutParam.height = height.toInt()
        showImageView.setLayoutParams(ivLayoutParam)
        closeImageView.setOnClickListener({ v ->
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        showImageView.setOnClickListener({ v ->
            if (imageViewWiithHtml.getmHtmlUrl() != null && imageViewWiithHtml.getmHtmlUrl()!!.length > 0) {
                dialog.dismiss()
                flatJump(this@VipCenterGrowingActivity, false, false, imageViewWiithHtml.getmType(), imageViewWiithHtml)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })
        // loadImage
        var imageUrlLogo = imageViewWiithHtml.getmImgUrl()
        if (imageUrlLogo == null || imageUrlLogo.length == 0) {
            imageUrlLogo = "file:///android_asset/man_cashmere_default.png"
        }
        Glide.with(this@VipCenterGrowingActivity).load(imageUrlLogo).into(showImageView);
        dialog.show();
    }

}
