/*
 * Shows a horizontal strip of banner icons, each linking to a page. Each icon's width is the
 * screen width split evenly among all images, and its height comes from the image's own rate.
 * Glide loads the picture into the icon. A tap goes through BannerClickListener to the activity's
 * flatJump with the item's type and data. The image list can be swapped later, and a null list
 * shows nothing.
 */
package com.zendador.ybrenstore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.setThrottledClickListener
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

/**
 * 横幅Icon适配器
 */
class BannerIconAdapter2(context: BaseActivity?, images: List<YBRImageDataWithHtml>?) : RecyclerView.Adapter<BannerIconAdapter2.BannerIconViewHolder>() {

    var inflater: LayoutInflater = LayoutInflater.from(context)
    private var images: List<YBRImageDataWithHtml>? = images
    private val activity: BaseActivity?

    init {
        this.activity = context
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so no binding runs.
        return if (null == images) 0 else images!!.size
    }

    override fun getItemId(arg0: Int): Long {
        return arg0.toLong()
    }

    //更新视图的方法
    fun notifyDataSetChanged(mMallFirstCategoryData: List<YBRImageDataWithHtml>?) {
        images = mMallFirstCategoryData
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerIconViewHolder {
        // Inflating with a null root means the XML root's layout parameters are not applied to the
        // item view.
        val view = inflater.inflate(R.layout.banner_item_icon, null)
        val viewHolder = BannerIconViewHolder(view)
        return viewHolder
    }

    inner class BannerIconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
         var rootView: View = view
         var iconImage: ImageView = view.findViewById(R.id.iconImage)
    }

    override fun onBindViewHolder(holder: BannerIconViewHolder, position: Int) {
        // Any exception here, such as a null activity, ends the bind early. The holder then keeps
        // what an earlier bind set, and the trace is printed only in local debug.
        try {
            val html = images!![position]

            //设置imageView的长宽
            val lp = holder.iconImage.layoutParams as LinearLayout.LayoutParams
            // Falling back to 1 avoids dividing by zero. For example, with a screen 1080 wide and
            // 4 images, each icon is 270 wide, and a rate of 0.5 makes it 135 high.
            val imgNum = if (null != images && images!!.size > 0) images!!.size else 1

            lp.width = ScreenUtil.getScreenWidth() / imgNum
            lp.height = (lp.width * html.getImageRate()).toInt()
            holder.iconImage.layoutParams = lp

            // Glide requests are tied to the activity, so loading follows that activity's
            // lifecycle.
            Glide.with(activity!!).load(html.getmImgUrl()).into(holder.iconImage)

            val view = holder.rootView

            // A new listener wraps the item of this bind, so recycled holders always jump to the
            // item they now show.
            view.setThrottledClickListener(BannerClickListener(html, this))
        } catch (e: Exception) {
            if (AppConfig.instance.isLocalDebug()) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Holds one banner item and the adapter, to reach its activity when tapped.
     */
    class BannerClickListener(private val html: YBRImageDataWithHtml,private val adapter: BannerIconAdapter2
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (null != html.getmType()) {
                if (html.getmType() == "4") {
                }
            }
            // The jump runs for every type, including a null one, passing the activity both as
            // receiver and argument with both flags false.
            adapter.activity!!.flatJump(adapter.activity, false, false, html.getmType(), html)
        }
    }
}
