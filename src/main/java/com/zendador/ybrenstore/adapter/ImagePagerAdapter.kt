/*
 * Supplies ViewPager pages that each show one banner image loaded with Glide, and turns a tap on a
 * page into navigation through the host BaseActivity's flatJump plus a "bannerClick" tracking
 * event. instantiateItem builds a ViewpagerItem for a position, binds its banner, adds it to the
 * pager and returns the page itself as the key, which isViewFromObject matches by identity.
 * setBannerData replaces the list and arms pendingRefresh so getItemPosition makes the pager
 * rebuild the pages it already holds. The context passed in must be a BaseActivity, since the
 * click handler casts it.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.util.EventTracker
import com.bumptech.glide.Glide

class ImagePagerAdapter : PagerAdapter {
    private val context: Context
    private val pagerType: String
    private val screenWidth: Int
    private var bannerData: List<YBRImageDataWithHtml>? = null
    /**
     * Raised by setBannerData while its notifyDataSetChanged call runs and lowered by one per
     * getItemPosition call; at zero, pages get the default PagerAdapter answer and are kept.
     */
    private var pendingRefresh = 0

    /**
     * One page: inflates today_list_item into this FrameLayout and keeps its itemImage view for
     * Glide to fill.
     */
    inner class ViewpagerItem : FrameLayout {
        private var container: ViewGroup? = null
        private lateinit var imageview: ImageView
        private var item: YBRImageDataWithHtml? = null

        /**
         * Only this constructor records the container, and removeFromContainer needs it non-null.
         */
        constructor(context: Context, container: ViewGroup?) : super(context) {
            this.container = container
            initView()
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            initView()
        }

        fun removeFromContainer() {
            // Clearing the bitmap first drops the page's hold on the loaded image before the view
            // is detached.
            imageview.setImageBitmap(null)
            container!!.removeView(this)
        }

        fun release() {
        }

        fun initView() {
            val inflatIn = LayoutInflater.from(this@ViewpagerItem.getContext())
            // Inflated with no parent, then attached to this FrameLayout by the addView below.
            val view: View = inflatIn.inflate(R.layout.today_list_item, null)
            this.imageview = view.findViewById(R.id.itemImage)
            this@ViewpagerItem.addView(view)
        }

        /**
         * The item must be non-null because of the !! on it; the image request is tied to the
         * adapter's context.
         */
        fun setData(item: YBRImageDataWithHtml?) {
            this.item = item
            Glide.with(this@ImagePagerAdapter.context)
                .load(this.item!!.getmImgUrl())
                .into(imageview)
        }
    }

    constructor(
        mContext: Context,
        mPagerType: String,
        mMallBannerData: List<YBRImageDataWithHtml>?,
        mScreenWidth: Int
    ) {
        this.context = mContext
        this.pagerType = mPagerType
        this.bannerData = mMallBannerData
        this.screenWidth = mScreenWidth
    }


    override fun destroyItem(container: View, position: Int, objcetData: Any) {
        (objcetData as ImagePagerAdapter.ViewpagerItem).removeFromContainer()
    }

    /**
     * A null list counts as zero pages, so the pager never calls instantiateItem and the !! there
     * is not reached.
     */
    override fun getCount(): Int {
        if (bannerData == null) {
            return 0
        }

        return bannerData!!.size
    }

    override fun getItemPosition(objcetData: Any): Int {
        // After new banner data is set, each existing page is reported as gone once so it gets rebuilt
        if (pendingRefresh > 0) {
            pendingRefresh--
            return POSITION_NONE
        }
        return super.getItemPosition(objcetData)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imagePagerAdapter: ImagePagerAdapter.ViewpagerItem = ViewpagerItem(
            context,
            container
        )
        // The position is below getCount, so indexing the list cannot go out of range while the
        // list is unchanged.
        val imageData = bannerData!![position]
        imagePagerAdapter.setData(imageData)
        container.addView((imagePagerAdapter))
        ViewClickBinder.setThrottledClickListener(
            imagePagerAdapter,
            View.OnClickListener { v ->
                (context as BaseActivity).flatJump(
                    context, false,
                    false, imageData.getmType(), imageData
                )

                // Navigation has already started; tracking errors, such as Integer.valueOf
                // throwing on a non-numeric type, are only printed.
                try {
                    val params =
                        HashMap<String, Any>()

                    params.put("banner_type", pagerType)
                    // With pagerType "home" and title "Sale" the value is "home" + page title +
                    // "_Sale"; with a null or empty title the event id takes the title's place.
                    params.put(
                        "banner_type_item", (pagerType + if ((imageData.getmHtmlTitle() != null && imageData.getmHtmlTitle()!!.length > 0)) EventTracker.getPageTitle(
                            Integer.valueOf(imageData.getmType())
                        ) + "_" + imageData.getmHtmlTitle() else EventTracker.getPageTitle(
                            Integer.valueOf(imageData.getmType())
                        ) + "_" + imageData.getmEventId())
                    )
                    EventTracker.trackEvent(
                        "bannerClick",
                        params
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
        return imagePagerAdapter
    }

    /**
     * While notifyDataSetChanged runs, every held page gets POSITION_NONE from getItemPosition;
     * pendingRefresh is cleared afterwards.
     */
    fun setBannerData(banners: List<YBRImageDataWithHtml>?) {
        this.bannerData = banners
        pendingRefresh = Int.MAX_VALUE
        notifyDataSetChanged()
        pendingRefresh = 0
    }

    override fun isViewFromObject(view: View, objcetData: Any): Boolean {
        return view === objcetData
    }
}
