/*
 * Pages through a list of images and loops endlessly when there is more than one. In that case the
 * count is Integer.MAX_VALUE and each position maps to an image by modulo; with zero or one image
 * it shows exactly that many pages. Each page is a new ViewpagerItem that loads its URL with Glide
 * and is added to the container. Tapping any page puts the whole image list on the app singleton
 * and opens the large image screen.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.IntentSeriableData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BigScaleImageActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DapeiLookDetailPageAdapter(private val context: Context, private val imageList: List<YBRImageDataWithHtml>) : PagerAdapter() {

    override fun destroyItem(container: View, position: Int, objcetData: Any) {
        // The objects given back here are the ViewpagerItem pages returned by instantiateItem, so
        // the cast holds.
        val view = objcetData as ViewpagerItem
        view.recycle()
    }

    override fun getCount(): Int {
        // Example: with 3 images the count is MAX_VALUE, and pager position 7 shows image 7 % 3 =
        // 1.
        return if (imageList.size > 1) Integer.MAX_VALUE else imageList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // getCount is 0 for an empty list, so the modulo never runs with a zero divisor.
        val pos = position % imageList.size
        val view = ViewpagerItem(context, container)
        view.setData(imageList[pos])
        container.addView(view)

        // 注册一个点击事件
        ViewClickBinder.setThrottledClickListener(view, object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                val intent = Intent(context, BigScaleImageActivity::class.java)
                intent.putExtra("Position", position)
                val data = IntentSeriableData()
                data.listData = imageList
                // The image list is handed over through the singleton rather than as an intent
                // extra.
                SysApplicationImpl.Companion.getInstance().setIntentData(data)
                context.startActivity(intent)
                // Reports the tap to Sensors analytics after the screen is started.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        return view
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }

    override fun getItemPosition(objcetData: Any): Int {
        // POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Holds one inflated image layout. Only the two-argument context/container constructor records
     * the container that recycle removes from.
     */
    inner class ViewpagerItem : FrameLayout {
        private var imageView: ImageView? = null
        private var data: YBRImageDataWithHtml? = null
        private var container: ViewGroup? = null

        constructor(context: Context, container: ViewGroup?) : super(context) {
            this.container = container
            initView()
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            initView()
        }

        fun recycle() {
            imageView!!.setImageBitmap(null)
            container!!.removeView(this)
        }

        fun initView() {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.today_list_item, null)
            this.imageView = view.findViewById(R.id.itemImage)
            addView(view)
        }

        fun release() {

        }

        /**
         * data must be non-null here because of the !! on it. The image loads through Glide with
         * the adapter's context.
         */
        fun setData(data: YBRImageDataWithHtml?) {
            this.data = data
            val glide = Glide.with(this@DapeiLookDetailPageAdapter.context)
            val builder=glide.load(this.data!!.mImgUrl)
            builder.into(imageView!!)
        }
    }

    override fun isViewFromObject(view: View, objcetData: Any): Boolean {
        // Pages are their own key objects, so an identity check is enough.
        return view === objcetData
    }
}
