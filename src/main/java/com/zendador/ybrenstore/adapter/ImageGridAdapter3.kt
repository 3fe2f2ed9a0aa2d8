/*
 * Shows a capped number of thumbnails from an image list in a grid, each as an itemWidth square.
 * getView reuses views through a holder kept in the view tag and loads each thumbnail with Glide,
 * falling back to a bundled asset. A tap hands the full list to BigScaleImageActivity through
 * SysApplicationImpl's shared IntentSeriableData, marked with the design-selected type, and passes
 * only the position in the Intent.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.IntentSeriableData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BigScaleImageActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class ImageGridAdapter3(private val activity: Activity, private val images: List<YBRImageDataWithHtml>?, private val itemWidth: Int, count: Int, scaleType: ImageView.ScaleType?) : BaseAdapter() {

    private val inflater: LayoutInflater
    /**
     * The init block overwrites this 3 with the constructor's count, because that block runs after
     * this initializer.
     */
    private var maxCount = 3

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return if (images != null) {
            // Caps the cells at maxCount: 5 images with count 3 give 3 cells, and 2 images give 2.
            Math.min(images!!.size, maxCount)
        } else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        var holder: ProductDetailShowGridViewHolder? = null
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_show_list_item_grid_item, null)
            holder = ProductDetailShowGridViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ProductDetailShowGridViewHolder
        }
        // Errors while binding are caught and printed only when local debug is on; the view is
        // still returned.
        try {
            val imageData = images!![position]
            var imgPath = imageData.getmThumbImgUrl()
            // A null or empty thumbnail URL falls back to the bundled default asset, so a reused
            // cell shows the default rather than the previous picture.
            if (imgPath == null || imgPath!!.isEmpty()) {
                imgPath = "file:///android_asset/man_cashmere_default.png"
            }
            Glide
                    .with(activity)
                    .load(imgPath)
                    .into(holder!!.image)
            // The listener is rebuilt on every bind and captures the current position; the list
            // goes through the application holder tagged Enum_DesignSelected, and only the
            // position goes in the Intent.
            ViewClickBinder.setThrottledClickListener(holder.image, object : View.OnClickListener {
                override fun onClick(v: View) {
                    val it = Intent(activity, BigScaleImageActivity::class.java)
                    it.putExtra("Position", position)
                    val intentSeriData = IntentSeriableData()
                    intentSeriData.listData = images
                    intentSeriData.typeEnum = IntentSeriableData.EnumSeriable.Enum_DesignSelected
                    SysApplicationImpl.instance.setIntentSeriableData(intentSeriData)
                    activity.startActivity(it)
                }
            })
        } catch (e: Exception) {
            if (AppConfig.instance.isLocalDebug) {
                e.printStackTrace()
            }
        }
        return convertView
    }

    override fun getItem(position: Int): YBRImageDataWithHtml {
        return images!![position]
    }

    inner class ProductDetailShowGridViewHolder(convertView: View) {
        var image: ImageView

        init {
            image = convertView.findViewById(R.id.itemImage)
            // Replaces the layout-file params with a new itemWidth square
            // RelativeLayout.LayoutParams, dropping any layout rules set in XML.
            image.setLayoutParams(RelativeLayout.LayoutParams(itemWidth, itemWidth))
        }
    }

    init {
        maxCount = count
        // The inflater comes from the activity's system service, so inflated views use the
        // activity's theme.
        inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
