/*
 * Shows comment images in a RecyclerView as fixed-width square cells loaded with Glide. The caller
 * swaps in new data with notifyDataSetChanged(list). Tapping a cell stores the whole list in the
 * application-wide IntentSeriableData holder and opens BigScaleImageActivity, passing only the
 * tapped position in the Intent.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.IntentSeriableData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.BigScaleImageActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class CommentImageAdapter(val activity: BaseActivity?, private val context: Context?, private var images: List<YBRImageDataWithHtml>?, widthItem: Float) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var inflater: LayoutInflater
    /**
     * The width is truncated toward zero, so 120.9f becomes 120 px.
     */
    var itemWidth: Int = widthItem.toInt()

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so the RecyclerView shows no cells.
        return images?.size ?: 0
    }

    /**
     * Replaces the list and redraws every item; a null argument throws at the !! before anything
     * changes.
     */
    fun notifyDataSetChanged(mMallBannerData: List<YBRImageDataWithHtml>?) {
        images = mMallBannerData!!
        super.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception during binding, such as a holder of another type, is swallowed and printed
        // only when local debug is on.
        try {
            val imageData = images!![position]
            val viewHolder = holder as RoundCornerImageViewHolder
            // A null or empty URL skips the load and clears the image view.
            if (imageData.getmImgUrl() != null && imageData.getmImgUrl()!!.isNotEmpty()) {
                Glide.with(context!!)
                        .load(imageData.getmImgUrl())
                        .into(viewHolder.image)
            } else {
                Glide.with(context!!).clear(viewHolder.image)
            }
            // The listener captures the position from this bind. The list travels through the
            // SysApplicationImpl holder rather than the Intent extras, so it is set there before
            // startActivity.
            ViewClickBinder.setThrottledClickListener(viewHolder.rootView, View.OnClickListener {
                val it = Intent(context, BigScaleImageActivity::class.java)
                it.putExtra("Position", position)
                val intentSeriData = IntentSeriableData()
                intentSeriData.listData = images
                SysApplicationImpl.instance.setIntentSeriableData(intentSeriData)
                context!!.startActivity(it)
            })
        } catch (e: Exception) {
            if (AppConfig.instance.isLocalDebug) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoundCornerImageViewHolder {
        val imageLayout = inflater.inflate(R.layout.round_cornor_list_item_image, null)
        return RoundCornerImageViewHolder(imageLayout)
    }

    inner class RoundCornerImageViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var rootView: View = convertView
        var image: ImageView = convertView.findViewById(R.id.itemImage)

        /**
         * Forces the image into an itemWidth square; the holder is inner so it can read the
         * adapter's itemWidth.
         */
        init {
            val layoutParams = image.layoutParams
            layoutParams.width = itemWidth
            layoutParams.height = itemWidth
            image.layoutParams = layoutParams
        }
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
