/*
 * Feeds a vertical list of outfit entries to a RecyclerView, where each entry in items becomes one
 * of three rows chosen by its mLookItemId: a horizontal card carousel of mall entries over a
 * changing backdrop, a horizontal strip of labels, or a full-width image with its label chips. The
 * caller supplies a Handler and a RecycledViewPool, and both are passed on to the nested carousel
 * and label lists, so all nested rows draw views from one pool. Creating the label row's holder
 * stores its RecyclerView and LabelAdapter in this adapter's fields, and scrollToPosition and the
 * label row's bind step depend on that holder existing first. When a carousel page is selected,
 * startImageAnimation fades the backdrop's first child and the page's image is loaded into the
 * second.
 */
package com.zendador.ybrenstore.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.FloatUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.CenterLayoutManager
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLabelData
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiMallData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.DapeiLookDetailActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.simple.LabelAdapter
import com.zendador.ybrenstore.simple.MallImageAdapter
import com.zendador.ybrenstore.util.CardScaleHelper
import com.zendador.ybrenstore.util.CardScrollListener
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import android.widget.BaseAdapter
import android.widget.Button
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.activity.ProductProcesslListActivity

/**
 * 搭配通用图片适配器
 */
class DapeiAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until a MallViewHolder is created and passes its LabelAdapter through setMallAdapter;
     * the label row's bind step dereferences it with !!.
     */
    private var labelAdapter: LabelAdapter? = null
    /**
     * Assigned in MallViewHolder's init, so it points at the label strip of the most recently
     * created label row; scrollToPosition does nothing while it is null.
     */
    var labelRecyclerView: RecyclerView? = null
    /**
     * Backs the card carousel and its backdrop; while it is empty, no entry can become a carousel
     * row.
     */
    val mallDatas: List<YBRDapeiMallData>
    val labelDatas: List<YBRDapeiLabelData>
    val activity: Activity
    /**
     * Read once by the constructor; later data arrives through notifyDataSetChanged(datas), which
     * touches only items.
     */
    val lookDatas: List<YBRDapeiLookData>

    /**
     * Shared by the carousel and label RecyclerViews created inside the row holders.
     */
    val recycledViewPool: RecyclerView.RecycledViewPool
    private var inflater: LayoutInflater
    /**
     * The rows actually shown; getItemCount, getItemViewType and every bind step index into this
     * list.
     */
    var items = mutableListOf<YBRDapeiLookData>()
    val handler: Handler
    val autoScrollDelay = 700
    var currentPosition = -1

    constructor(
        datas: List<YBRDapeiLookData>,
        dapeiTopDatas: List<YBRDapeiMallData>,
        dapeiLabelDatas: List<YBRDapeiLabelData>,
        context: Activity,
        handler: Handler,
        recycledViewPool: RecyclerView.RecycledViewPool
    ) {

        lookDatas = datas
        mallDatas = dapeiTopDatas
        labelDatas = dapeiLabelDatas
        activity = context
        inflater = LayoutInflater.from(activity)
        this.handler = handler
        this.recycledViewPool = recycledViewPool
        // items gets its own copy of the entries, so later changes to the passed list do not reach
        // the adapter without a call to notifyDataSetChanged(datas).
        items.clear()
        items.addAll(lookDatas)
    }

    fun getLabelAdapter(): LabelAdapter? {
        return labelAdapter
    }

    /**
     * Called from MallViewHolder's init with the LabelAdapter that is then attached to
     * labelRecyclerView.
     */
    fun setMallAdapter(labelAdapter: LabelAdapter?) {
        this.labelAdapter = labelAdapter
    }

    fun setPosition(position: Int) {
        currentPosition = position
    }

    /**
     * Scrolls the label strip, not this list.
     */
    fun scrollToPosition(position: Int) {
        if (labelRecyclerView != null)
            labelRecyclerView!!.smoothScrollToPosition(position)
    }

    fun reset() {

    }

    /**
     * Replaces every row with the entries of datas and asks the RecyclerView to rebind all visible
     * rows.
     */
    fun notifyDataSetChanged(
        datas: List<YBRDapeiLookData>
    ) {
        items.clear()
        items.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Same result as items.size; an empty list gives 0.
     */
    override fun getItemCount(): Int {
        if (items.isNotEmpty()) {
            return items.size
        }
        return 0
    }

    /**
     * Mapping by mLookItemId: "-1" gives VIEW_TYPE_AD only while mallDatas is non-empty, otherwise
     * it falls through to VIEW_TYPE_ITEM; "0" gives VIEW_TYPE_MALL; null or any other id gives
     * VIEW_TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        //轮播图
        return if (mallDatas.size > 0 && items.get(position).mLookItemId != null && items.get(
                position
            ).mLookItemId == "-1"
        ) {
            VIEW_TYPE_AD
        } else if (items.get(position).mLookItemId != null && items.get(
                position
            ).mLookItemId == "0"
        ) {
            VIEW_TYPE_MALL
        } else {
            VIEW_TYPE_ITEM
        }
    }


    override fun onBindViewHolder(cholder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from position, so each cast below matches the holder that
        // onCreateViewHolder built for that same type.
        val viewType = getItemViewType(position)
        when (viewType) {
            VIEW_TYPE_ITEM -> {
                val holder = cholder as ImageViewHolder
                try {
                    val itemData = items[position]
                    // A missing or empty URL hides only the image; the label chips below are still
                    // rebuilt.
                    if (itemData == null || itemData.getmImgUrl() == null || itemData.getmImgUrl()?.isEmpty()!!) {
                        holder.imageView.visibility = View.GONE
                    } else {
                        holder.imageView.visibility = View.VISIBLE
                        // The image spans the screen width less dp_30, and its height comes from
                        // the entry's width and height strings.
                        val width = ScreenUtil.getScreenWidth() - DimenUtil.getDimenPixelSize(
                            R.dimen.dp_30
                        )
                        /*动态的设置图片的宽高*/
                        val w = itemData.getmWidth()
                        val h = itemData.getmHeight()
                        // FloatUtil.parseFloatOrDefault falls back to 1 for either value, so an
                        // entry without sizes gets a ratio of 1 and a square image.
                        val whbili =
                            FloatUtil.parseFloatOrDefault(h, 1f) / FloatUtil.parseFloatOrDefault(
                                w,
                                1f
                            )
                        // Example: width 1000, w "2" and h "1" give whbili 0.5 and height 500; w
                        // "1" and h "4" give 4.0 and height 4000.
                        val height = (width * whbili).toInt()
                        val params = LinearLayout.LayoutParams(width, height)
                        holder.imageView.layoutParams = params
                        Glide.with(activity).load(itemData.getmImgUrl()).into(holder.imageView)
                    }
                    //标签
                    holder.labelLayout.removeAllViews()
                    // One chip per label, in list order.
                    for (label in itemData.mLabelList) {
                        val view = inflater.inflate(R.layout.dapei_layout_label_item, null)
                        val labelText = view.findViewById<TextView>(R.id.item_title)
                        labelText.text = label.mLabelName
                        holder.labelLayout.addView(view)
                    }

                    /*item点击事件*/
                    ViewClickBinder.setThrottledClickAction(holder.imageView) {
                        val itemData = items[position]
                        if (itemData != null) {
                            val dapeiDetailIntent =
                                Intent(activity, DapeiLookDetailActivity::class.java)
                            SysApplicationImpl.getInstance().setDapeiLookData(itemData)
                            activity.startActivity(dapeiDetailIntent)
                        }
                    }
                } catch (e: Exception) {
                    if (AppConfig.instance.isLocalDebug()) {
                        e.printStackTrace()
                    }
                }

            }
            VIEW_TYPE_MALL -> {
                // On each bind the label strip is scrolled to the LabelAdapter's selected index
                // and its labels are redrawn.
                if (labelRecyclerView != null)
                    labelRecyclerView!!.smoothScrollToPosition(labelAdapter!!.selectedIndex)
                labelAdapter!!.notifyDataSetChanged()
            }
            VIEW_TYPE_AD -> {
                val itemData = items[position]
                val bannerViewHolder = cholder as PagerViewHolder
                // On rebind the carousel returns to the page the scale helper last recorded.
                bannerViewHolder.scrollHelper.scrollToCurrentPosition()

                // onPageSelected maps the page to a mall entry by position % mallDatas.size, e.g.
                // page 7 with 3 entries shows entry 1; the backdrop's current child starts fading
                // and the entry's image loads into the child returned by startImageAnimation.
                bannerViewHolder.pageScrollListener?.let { bannerViewHolder.viewPager.removeOnScrollListener(it) }
                bannerViewHolder.pageScrollListener =
                    CardScrollListener(
                        bannerViewHolder.scrollHelper.snapHelper,
                        object :
                            CardScrollListener.OnPageScrollListener {
                            override fun onPageSelected(position: Int) {
                                if (mallDatas.size > 0) {
                                    val imageView =
                                        startImageAnimation(
                                            activity,
                                            bannerViewHolder.imageLayout
                                        ) as ImageView
                                    Glide.with(activity).load(mallDatas[position % mallDatas.size].getmImgUrl())
                                        .apply(
                                            RequestOptions.bitmapTransform(
                                                jp.wasabeef.glide.transformations.BlurTransformation(
                                                    25,
                                                    50
                                                )
                                            )
                                        ).transition(DrawableTransitionOptions.withCrossFade())
                                        .into(imageView)

                                }
                            }

                            override fun onScrolled(
                                recyclerView: RecyclerView,
                                dx: Int,
                                dy: Int
                            ) {
                            }

                            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {

                            }
                        })
                bannerViewHolder.viewPager.addOnScrollListener(bannerViewHolder.pageScrollListener!!)
            }

        }
    }

    /**
     * getItemViewType in this class returns only the three types handled first, so the fallback
     * branch is not reached through it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_ITEM -> {
                val imageView = inflater.inflate(R.layout.dapei_layout_item_image, parent, false)
                return ImageViewHolder(imageView)
            }
            VIEW_TYPE_AD -> {
                val adView =
                    inflater.inflate(R.layout.dapei_mall_layout_item_pager, parent, false)
                return PagerViewHolder(adView)
            }
            VIEW_TYPE_MALL -> {
                val mallView = inflater.inflate(R.layout.dapei_mall_item_list, parent, false)
                return MallViewHolder(mallView)
            }
            else -> {
                val emptyView = inflater.inflate(R.layout.empty_item, parent, false)
                return EmptyViewHolder(emptyView)
            }
        }
    }

    class EmptyViewHolder(convertView: View) : SparseViewHolder(convertView) {


    }

    /*轮播广告*/
    inner class PagerViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var viewPager: RecyclerView
        var pagerLayout: View
        var imageLayout: RelativeLayout
        var layoutManager: LinearLayoutManager
        /**
         * Attached to viewPager in init and queried again when the row is bound.
         */
        var scrollHelper: CardScaleHelper
        var bannerAdapter: MallImageAdapter
        var pageScrollListener: CardScrollListener? = null

        init {

            // Card width handed to MallImageAdapter: screen width less dp_80.
            val adWidth = ScreenUtil.getScreenWidth() - DimenUtil.getDimenPixelSize(R.dimen.dp_80)
            viewPager = convertView.findViewById(R.id.viewpager)
            pagerLayout = convertView.findViewById(R.id.pagerlayout)
            imageLayout = convertView.findViewById(R.id.imageViewlayout)
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

            var layoutParams: RelativeLayout.LayoutParams? = null
            layoutParams = viewPager.layoutParams as RelativeLayout.LayoutParams
            // The carousel and the backdrop layout are both set to a square of screen width, so
            // the backdrop covers exactly the carousel's area.
            layoutParams!!.width = ScreenUtil.getScreenWidth()
            layoutParams!!.height = ScreenUtil.getScreenWidth()
            viewPager.layoutParams = layoutParams

            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            var iamgelayoutParams: RelativeLayout.LayoutParams? = null
            iamgelayoutParams = imageLayout.layoutParams as RelativeLayout.LayoutParams
            iamgelayoutParams!!.width = ScreenUtil.getScreenWidth()
            iamgelayoutParams!!.height = ScreenUtil.getScreenWidth()
            imageLayout.layoutParams = iamgelayoutParams

            scrollHelper = CardScaleHelper()
            bannerAdapter =
                MallImageAdapter(
                    activity,
                    handler,
                    mallDatas,
                    adWidth,
                    viewPager,
                    scrollHelper
                )

            viewPager.adapter = bannerAdapter
            viewPager.layoutManager = layoutManager
            // Cards are taken from the same pool the caller passed to the adapter.
            viewPager.setRecycledViewPool(recycledViewPool)
            // Attached after the adapter and layout manager are set on viewPager.
            scrollHelper!!.attachTo(viewPager)
            if (mallDatas.size > 0) {
                // Evaluates to 0, so the carousel starts on its first page and the first backdrop
                // is taken from mallDatas[0].
                val middlePosition = mallDatas.size * 0
                viewPager.scrollToPosition(middlePosition)
                scrollHelper!!.currentPosition = middlePosition
                val imageBuilder = Glide.with(activity).load(
                    mallDatas[0 % mallDatas.size].getmImgUrl()
                ).apply(RequestOptions.bitmapTransform(jp.wasabeef.glide.transformations.BlurTransformation(50, 100)))
                    .transition(GenericTransitionOptions.with(R.animator.fade_in_banner))
                // The first backdrop image goes into child 0 of imageLayout, which must be an
                // ImageView in the layout file.
                val imageView = imageLayout.getChildAt(0) as ImageView
                imageBuilder.into(imageView)
            }
        }
    }

    /**
     * Values follow the ids: "-1" maps to VIEW_TYPE_AD (-1), "0" to VIEW_TYPE_MALL (0), and any
     * other id to VIEW_TYPE_ITEM (1).
     */
    private val VIEW_TYPE_ITEM = 1
    private val VIEW_TYPE_MALL = 0
    private val VIEW_TYPE_AD = -1

    /*推荐广告*/
    inner class MallViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var layoutManager: LinearLayoutManager

        init {
            // Every MallViewHolder writes its strip and a new LabelAdapter into the outer adapter,
            // replacing whatever an earlier holder stored there.
            labelRecyclerView = convertView.findViewById(R.id.raidoGroup)
            // A horizontal CenterLayoutManager is used for the label strip.
            layoutManager = CenterLayoutManager(activity)
            layoutManager.apply {

                orientation = RecyclerView.HORIZONTAL

            }
            setMallAdapter(
                LabelAdapter(
                    (activity as BaseActivity?)!!,
                    handler,
                    labelDatas
                )
            )
            labelRecyclerView!!.setAdapter(labelAdapter)
            labelRecyclerView!!.setLayoutManager(layoutManager)
            labelRecyclerView!!.setRecycledViewPool(recycledViewPool)
        }
    }

    /*图片*/
    inner class ImageViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var imageView: ImageView
        var labelLayout: ViewGroup

        init {
            // The image view has the id item_title in dapei_layout_item_image.
            imageView = convertView.findViewById<View>(R.id.item_title) as ImageView
            labelLayout = convertView.findViewById(R.id.lable_layout)
        }
    }

    /**
     * Expects imageViewlayout to hold at least two children: child 0 is the visible backdrop and
     * child 1 the next one. Child 0's alpha is animated linearly from 1 to 0 over 2000 ms and runs
     * once; child 1 is returned at once so the caller can load the next image
     * into it. When the animator reports its end, child 0 is removed and addImageItem supplies a
     * fresh layout, so the former next view becomes child 0.
     */
    fun startImageAnimation(
        context: Context,
        imageViewlayout: RelativeLayout
    ): View {
        val container = imageViewlayout.getChildAt(0)
        val nextView = imageViewlayout.getChildAt(1)
        val fade =
            ObjectAnimator.ofPropertyValuesHolder(container, PropertyValuesHolder.ofFloat("alpha", 1f, 0f))
        fade!!.setInterpolator(LinearInterpolator())
        fade.setRepeatCount(0)
        fade.setDuration(2000)

        fade.start()

        fade.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {

            }

            override fun onAnimationEnd(animator: Animator?) {
                //移除上一张图片布局，同时添加下一张图片布局
                imageViewlayout.removeViewAt(0)
                addImageItem(imageViewlayout)
            }

            override fun onAnimationCancel(animator: Animator?) {

            }

            override fun onAnimationRepeat(animator: Animator?) {

            }
        })
        return nextView
    }

    /**
     * The new item is inflated without a parent and appended after the remaining children.
     */
    private fun addImageItem(layout: RelativeLayout) {
        val imageItem = inflater.inflate(R.layout.image_item_only, null)
        layout.addView(imageItem)
    }

}

/*
 * DapeiListAdapter (it shared the name DapeiAdapter; only the older detail list uses it) backs a list of pre-product rows, each showing price, name, a cover image and a button that
 * appears only for customized products. Data arrives through setDatas or the public productList,
 * and getCount reports zero until one is set. Rows are recycled, with a MallViewHolder kept in the
 * view tag. Tapping a row or its button stores the product on the SysApplicationImpl singleton
 * before starting the detail or process-list screen, so those screens can read it from there.
 */
class DapeiListAdapter : BaseAdapter {
    private val inflater: LayoutInflater
    private val context: Context
    /**
     * Stays null until set, and getCount then returns 0, so getItem and getView are only reached
     * once a list is present.
     */
    var productList: List<YBRPreProductData>? = null

    constructor(context: Context) {
        this.context = context
        inflater = LayoutInflater.from(context)
    }

    /**
     * Only swaps the reference; the list view redraws only after notifyDataSetChanged is called.
     */
    fun setDatas(mDatas: List<YBRPreProductData>) {
        productList = mDatas
    }

    override fun getCount(): Int {
        return if (productList != null) {
            productList!!.size
        } else 0
    }

    override fun getItem(position: Int): Any {
        return productList!![position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, so ids follow list order and change whenever the list is
        // replaced.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: MallViewHolder
        val rootView: View

        // A fresh row is inflated only when there is nothing to recycle; a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            rootView = inflater.inflate(R.layout.dapei_detail_list_item, null)
            holder = MallViewHolder(rootView)
            rootView.tag = holder
        } else {
            rootView = convertView
            holder = convertView.tag as MallViewHolder
        }

        // Both click lambdas capture this item, and they are set again on every bind, so a
        // recycled row always acts on its current product.
        val shop = productList!![position]

        // 设置点击事件
        ViewClickBinder.setThrottledClickAction(holder.itemLayout) {
            val intent = Intent(context, ProductDetailActivity::class.java)
            // The product and the statistics tag go on the singleton before the activity starts.
            SysApplicationImpl.Companion.getInstance().setProductData(shop)
            SysApplicationImpl.Companion.getInstance().setStatisticsTag("APP-collocation")
            context.startActivity(intent)
        }

        holder.productPrice.text = "" + shop.mShopPrice
        holder.productName.text = shop.mName
        // The button shows only when mcustomized is exactly "1"; null or any other value hides it.
        holder.productShow.visibility = if (shop.mcustomized != null && shop.mcustomized == "1") View.VISIBLE else View.GONE

        ViewClickBinder.setThrottledClickAction(holder.productShow) {
            val intent = Intent(context, ProductProcesslListActivity::class.java)
            SysApplicationImpl.Companion.getInstance().setProductData(shop)
            intent.putExtra("IntentBooleanFlag", true)
            // Besides the singleton copy, the product itself and a true boolean flag travel as
            // intent extras.
            intent.putExtra("IntentObjectFlag", shop)
            context.startActivity(intent)
        }

        // 设置图片
        try {
            var icUrl = shop.mCoverImgUrl
            // A null or empty cover URL falls back to a bundled asset image.
            if (icUrl == null || icUrl.isEmpty()) {
                icUrl = "file:///android_asset/man_cashmere_default.png"
            }
            Glide.with(context).load(icUrl).into(holder.itemImage)
        } catch (e: Exception) {
            // A failed image load never breaks the row; the stack trace is printed only in local
            // debug.
            if (AppConfig.instance.isLocalDebug()) {
                e.printStackTrace()
            }
        }

        return rootView
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding skips findViewById.
     */
    class MallViewHolder(convertView: View) {
        var itemLayout: View
        var productName: TextView
        var productPrice: TextView
        var productShow: Button
        var itemImage: ImageView

        init {
            itemLayout = convertView.findViewById<View>(R.id.itemLayout)
            productName = convertView.findViewById(R.id.product_name) as TextView
            productPrice = convertView.findViewById(R.id.product_price) as TextView
            productShow = convertView.findViewById(R.id.product_show) as Button
            itemImage = convertView.findViewById(R.id.itemImage) as ImageView
        }
    }
}
