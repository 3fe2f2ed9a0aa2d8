/*
 * Feeds an AdapterView with one image cell per YBRImageDataWithHtml, reusing recycled views
 * through an ImageViewHolder kept in each view's tag. Each cell's height is scaled from itemWidth
 * by the item's imageRate, and the image is loaded with Glide. A click hands the item and its type
 * to the hosting BaseActivity's flatJump.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout

import com.zendador.base.util.throttledClickListener
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ProductImageAdapter3(
    private val context: Context,
    private val data: List<YBRImageDataWithHtml>?,
    private val itemWidth: Int
) : BaseAdapter() {
    private val inflater: LayoutInflater = context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return data?.size ?: 0
    }

    /**
     * Assumes data is non-null. When data is null, getCount is 0, so an AdapterView never asks for
     * items.
     */
    override fun getItem(position: Int): YBRImageDataWithHtml {
        return data!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        // A new view is inflated with no parent and gets its holder stored in the tag. A recycled
        // view reuses that tag, so every view this adapter returns must carry an ImageViewHolder.
        var convertView = convertView
        val item=data!![position]
        val holder: ImageViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_show_list_item_grid_item, null)
            holder = ImageViewHolder(convertView)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ImageViewHolder
        }
        try {
            // The height is itemWidth times imageRate, truncated to an int. For example, itemWidth
            // 300 and imageRate 1.5 give 450 px, and an imageRate of 0 gives a zero-height image.
            val imageRate=data!![position].getImageRate()
            holder.image.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (itemWidth*imageRate).toInt()
            )
            val imgUrl = item.getmImgUrl()
            Glide.with(context).load(if (imgUrl.isNullOrEmpty()) "file:///android_asset/man_cashmere_default.png" else imgUrl)
                .into(holder.image)
            // Set on every bind so a recycled view opens the item it now shows, not the one it was
            // built for. The cast requires the adapter's context to be a BaseActivity.
            holder.image.throttledClickListener = object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    (context as BaseActivity).flatJump(context, false, false, item.getmType(), item)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        } catch (e: Exception) {
            // Errors while filling a cell are swallowed and the view is still returned; traces
            // print only in local debug builds.
            if (AppConfig.isLocalDebug()) e.printStackTrace()
        }
        return convertView
    }

    internal inner class ImageViewHolder(convertView: View) {
        var image: ImageView

        init {
            image = convertView.findViewById(R.id.itemImage)
        }
    }
}
