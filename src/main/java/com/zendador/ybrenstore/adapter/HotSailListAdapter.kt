/*
 * Shows a list of products, each as a cover image plus its description, and opens
 * HotSailListlActivity for the category of a tapped product. The width given to the constructor is
 * stored in itemWidth before any holder exists, and each ImageViewHolder reads it once to size its
 * image. onCreateViewHolder inflates a row, onBindViewHolder fills it from data by position, and
 * notifyDataSetChanged(list) swaps the list and redraws every row.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRSubCategoryTitleData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.HotSailListlActivity
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class HotSailListAdapter(val activity: BaseActivity?, private val context: Context?, private var data: List<YBRPreProductData>?, widthItem: Float) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only a fallback: init replaces it with widthItem cut to an Int, e.g. 320.7f becomes 320.
     * Holders read it once when created, so a later change reaches only holders made afterwards.
     */
    var itemWidth: Int = 200
    var inflater = LayoutInflater.from(context)

    init {
        this.itemWidth = widthItem.toInt();
    }

    inner class ImageViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var imageContainer: View;
        var itemImage: ImageView;
        var titleText: TextView;

        init {
            imageContainer = convertView;
            itemImage = itemView.findViewById<ImageView>(R.id.itemImage)
            titleText = imageContainer.findViewById<TextView>(R.id.title)
            // The image is sized when the holder is created, not on bind, so every row from this
            // adapter keeps one size; height is width times 1.1505376, e.g. width 200 gives 230.1,
            // truncated to 230.
            val layoutParams = itemImage.layoutParams
            layoutParams.width = itemWidth
            layoutParams.height = (itemWidth * 1.1505376f).toInt()
            itemImage.layoutParams = layoutParams
        }
    }

    override fun getItemCount(): Int {
        // A null list shows no rows instead of failing.
        if (data == null) {
            return 0
        }
        return data!!.size;
    }

    /**
     * Replaces the whole list and redraws every row, since no finer change notice is sent.
     */
    fun notifyDataSetChanged(mallBannerData: List<YBRPreProductData>?) {
        data = mallBannerData!!;
        super.notifyDataSetChanged();
    }

    override fun getItemId(position: Int): Long {
        // The id is just the row index, so it follows position, not which product is shown.
        return position.toLong();
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception while binding is caught so one bad row does not stop the list; its stack
        // trace is printed only when AppConfig.isDebug() is true.
        try {
            (holder as ImageViewHolder).apply {
            var productData = data!![position]
            titleText.text = productData.mSailDesc
                // Glide is only started for a non-empty URL; otherwise the recycled holder's
                // image is cleared.
                if (productData.mCoverImgUrl?.isNotEmpty() == true) {
                    Glide.with(context!!).load(productData.mCoverImgUrl).into(itemImage)
                } else {
                    Glide.with(itemImage).clear(itemImage)
                    itemImage.setImageDrawable(null)
                }
            // The click builds a YBRSubCategoryTitleData carrying only the product's mCateId and
            // sends it under the "IntentSerialObject" extra; the local name data inside hides the
            // adapter's list.
            ViewClickBinder.bind(imageContainer, View.OnClickListener { v ->
                val intent = Intent(this@HotSailListAdapter.context, HotSailListlActivity::class.java);
                val data = YBRSubCategoryTitleData()
                data.mShopCategoryId = productData.mCateId
                intent.putExtra("IntentSerialObject", data)
                context!!.startActivity(intent)
            });
        }
        } catch (e: Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // With a null parent the root's layout_ attributes in the XML are dropped, so the row gets
        // RecyclerView's default layout params.
        val view = inflater.inflate(R.layout.hot_sail_list_item_image, null)
        return ImageViewHolder(view)
    }
}
