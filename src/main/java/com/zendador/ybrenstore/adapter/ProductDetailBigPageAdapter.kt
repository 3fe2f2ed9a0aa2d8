/*
 * Shows product images full-size in a ViewPager, one ViewpagerItem per position. instantiateItem
 * builds each page once and keeps it in itemCache. It adds the page to the container only when it
 * is first created. Later calls for that position reuse the cached view and reload its image. Each
 * load shows the page's progress view, and a BigPageImageListener hides it on success or failure.
 * Tapping any page dismisses the activity's popup and finishes the activity, so context must be a
 * BaseActivity.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ProductDetailBigPageAdapter(
    private val context: Context, var handler: Handler,
    private val imageDatas: List<YBRImageDataWithHtml>?, private var onlyShowBig: Boolean
) : PagerAdapter() {

    /**
     * Pages keyed by position; an entry is created once and never removed, so each position keeps
     * one view for the adapter's lifetime.
     */
    private val itemCache = HashMap<Int, ViewpagerItem>()

    /**
     * Only drops the bitmap; the view stays in the container and in itemCache, ready for
     * instantiateItem to reload it.
     */
    override fun destroyItem(container: View, position: Int, objcetData: Any) {
        (objcetData as ViewpagerItem).clearImage()
    }

    override fun getCount(): Int {
        // A null image list gives zero pages, so instantiateItem's imageDatas!! is never reached
        // with a null list.
        return imageDatas?.size ?: 0
    }

    override fun getItemPosition(objcetData: Any): Int {
        // POSITION_NONE makes notifyDataSetChanged treat every page as gone and ask
        // instantiateItem for it again.
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val item: ViewpagerItem
        // A reused page is already in the container, so only a newly built page reaches addView
        // below.
        if (itemCache.containsKey(position)) {
            item = itemCache[position]!!
        } else {
            item = ViewpagerItem(context)
            item.imageview!!.tag = position.toString()
            itemCache[position] = item
            // Tapping the image closes any open popup and leaves the screen
            ViewClickBinder.setThrottledClickListener(
                item,
                object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        val popupWindow =
                            (context as BaseActivity).popupWindow
                        // The popup is dismissed and cleared only when it exists and is showing;
                        // finish runs in every case.
                        if (null != popupWindow) {
                            if ((context as BaseActivity?)!!.popupWindow!!.isShowing) {
                                context.popupWindow!!.dismiss()
                                (context as BaseActivity?)!!.popupWindow = null
                            }
                        }
                        (context as BaseActivity?)!!.finish()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
            container.addView(item)
        }
        val progress = item.progress
        if (progress != null) {
            progress.visibility = View.VISIBLE
        }
        // The image is loaded on every call, including for a cached page, so it follows the
        // current list entry at this position.
        val ybrImageDataWithHtml = imageDatas!![position]
        val thumbnail = Glide.with(context).load(ybrImageDataWithHtml.getmThumbImgUrl())
        // The thumbnail request and a listener bound to this page are chained in before the target
        // image view.
        Glide.with(context).load(
            ybrImageDataWithHtml.getmImgUrl()
        )
            .placeholder(R.drawable.ybren_loading_small)
            .thumbnail(thumbnail)
            .listener(BigPageImageListener(item))
            .into(item.imageview!!)
        return item
    }

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        // Matches because instantiateItem returns the page view itself as its key object.
        return arg0 === arg1
    }

    override fun finishUpdate(container: View) {}

    // Hides the loading indicator once the image has loaded or failed
    internal class BigPageImageListener(private val item: ViewpagerItem) :
        RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            val progress = item.progress
            if (progress != null) {
                progress.visibility = View.GONE
            }
            // Returning false lets Glide go on to set the drawable into the target as usual.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            val progress = item.progress
            if (progress != null) {
                progress.visibility = View.GONE
            }
            // Returning false leaves Glide's normal failure handling on the target in place.
            return false
        }

    }

    inner class ViewpagerItem : FrameLayout {
        var imageview: ImageView? = null
        var progress: View? = null

        constructor(context: Context) : super(context) {
            initView()
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            initView()
        }

        fun clearImage() {
            imageview!!.setImageBitmap(null)
        }

        /**
         * Inflates the page layout with no parent and adds it as the only child, so imageview and
         * progress exist before any load.
         */
        fun initView() {
            val view =
                LayoutInflater.from(context).inflate(R.layout.autoscale_big_item, null)
            imageview = view.findViewById(R.id.itemImage)
            progress = view.findViewById(R.id.progress)
            addView(view)
        }

        fun recycle() {}
    }
}
