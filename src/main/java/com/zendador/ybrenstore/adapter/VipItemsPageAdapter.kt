/*
 * Shows an image strip in a ViewPager that wraps around when there is more than one image. It
 * reports a huge page count and maps each position back into items. Each instantiateItem call
 * builds a new page, which destroyItem later clears and removes. A tap on an image sends its entry
 * to the optional handler.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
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
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class VipItemsPageAdapter(
    private val context: Context,
    private val handler: Handler?,
    tDatas: List<YBRImageDataWithHtml>
) :
    PagerAdapter() {

    /**
     * Holds its own copy, so later changes to the lists passed in do not reach the pager.
     */
    private val items: MutableList<YBRImageDataWithHtml> = ArrayList()

    init {
        this.items.clear()
        this.items.addAll(tDatas)
    }

    override fun destroyItem(container: View, position: Int, objcetData: Any) {
        (objcetData as ViewpagerItem).releaseView()
    }

    // With more than one image the pager scrolls endlessly
    override fun getCount(): Int {
        // With 3 items the count is Integer.MAX_VALUE and position 7 maps to index 1; with 0 or 1
        // item nothing wraps.
        return if (this.items.size > 1) Integer.MAX_VALUE else items.size
    }

    override fun getItemPosition(objcetData: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // An empty list reports zero pages, so this modulo only runs with at least one item.
        val index = position % items.size
        val item = ViewpagerItem(context, container).also {
            it.setData(items[index])
        }
        container.addView(item)
        return item
    }

    override fun isViewFromObject(view: View, objcetData: Any): Boolean {
        return view === objcetData
    }


    inner class ViewpagerItem : FrameLayout {
        private var imageView: ImageView? = null
        private var data: YBRImageDataWithHtml? = null
        private var container: ViewGroup? = null

        constructor(context: Context, container: ViewGroup?) : super(context) {
            // Kept so releaseView can take this page out of the same container.
            this.container = container
            initView()
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            initView()
        }

        fun releaseView() {
            imageView!!.setImageBitmap(null)
            container!!.removeView(this)
        }

        fun initView() {
            val view = LayoutInflater.from(context).inflate(
                R.layout.image_list_item, null
            )
            imageView = view.findViewById(R.id.itemIcon)
            addView(view)
        }

        fun setData(item: YBRImageDataWithHtml?) {
            data = item
            // The click listener is bound after the load so it reports this page's entry.
            Glide.with(this@VipItemsPageAdapter.context).load(data!!.getmImgUrl()).into(imageView!!)
            ViewClickBinder.setThrottledClickListener(
                imageView!!,
                ItemMessageClickListener(this@VipItemsPageAdapter, this)
            )
        }

        fun recycle() {}

        // Sends the tapped item's data to the adapter's handler
        internal inner class ItemMessageClickListener(
            private val adapter: VipItemsPageAdapter, private val item: VipItemsPageAdapter.ViewpagerItem
        ) : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (adapter.handler != null) {
                    // The message carries what 232 and this page's current entry as obj.
                    adapter.handler.obtainMessage(232, this.item.data).sendToTarget()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    fun updateItems(datas: MutableList<YBRImageDataWithHtml>) {
        items.clear()
        items.addAll(datas)

        // Every page is rebuilt, since getItemPosition returns POSITION_NONE; the count also
        // changes between wrapping and fixed when the size crosses one.
        super.notifyDataSetChanged()
    }

}
