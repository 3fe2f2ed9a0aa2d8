/*
 * A RecyclerView adapter that shows at most maxItems banner images from a list of
 * YBRImageDataWithHtml, loading each item's image URL with Glide. Each cell is sized once, when
 * its holder is created, to itemWidth wide and 1.225 times that tall, so changing itemWidth later
 * does not resize holders that already exist. Tapping a cell passes the item and its type to the
 * activity's flatJump. The list is replaced through notifyDataSetChanged(list) and the cap through
 * setMaxItemsAndRefresh, and both rebind everything.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class BannerAdapter(
    val activity: BaseActivity?,
    private val context: Context?,
    private var items: List<YBRImageDataWithHtml>?,
    widthItem: Float
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Cap on shown cells; -1 turns the cap off in getItemCount.
     */
    var maxItems = 4
    /**
     * The 200 default is always replaced in init by the widthItem argument.
     */
    var itemWidth = 200f
    var inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        this.itemWidth = widthItem
    }

    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemRoot: View
        var imageView: ImageView
        var itemViewLayout: View

        init {
            itemRoot = view
            imageView = itemView.findViewById(R.id.article_image)
            itemViewLayout = itemView.findViewById(R.id.itemViewLayout)

            try {
                // For example, itemWidth 200f gives a 200 by 245 cell; if sizing throws, the
                // layout keeps its XML size.
                val height = (itemWidth * 1.225f).toInt()
                val itemViewParams = ViewGroup.LayoutParams(itemWidth.toInt(), height)
                itemViewLayout.setLayoutParams(itemViewParams)

                val imageViewLayoutParams = (imageView.getLayoutParams())
                imageViewLayoutParams.width = itemWidth.toInt()
                imageViewLayoutParams.height = height
                imageView.setLayoutParams(imageViewLayoutParams)
            } catch (ex: Exception) {
            }
        }
    }

    override fun getItemCount(): Int {
        return if (items == null) {
            0
        } else {
            // With 6 items, a maxItems of 4 shows 4 cells, while -1 shows all 6.
            if (maxItems != -1) Math.min(maxItems, items!!.size) else items!!.size
        }
    }

    fun notifyDataSetChanged(mMallBannerData: List<YBRImageDataWithHtml>?) {
        this.items = mMallBannerData!!
        super.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // A position past the list or a failed cast is caught below and only printed in
            // verbose mode.
            val imageData = items!![position]
            val bannerViewHolder = holder as BannerViewHolder
            // A null or empty URL skips loading and clears the image, so a recycled cell does not
            // keep its previous image.
            if (imageData.getmImgUrl()?.isNotEmpty() == true) {
                Glide.with(context!!)
                    .load(imageData.getmImgUrl())
                    .into(bannerViewHolder.imageView)
            } else {
                Glide.with(context!!).clear(bannerViewHolder.imageView)
            }
            val viewHoldererRoot = bannerViewHolder.itemView
            // The click handler is rebound on every bind, so a recycled cell jumps with its
            // current item.
            ViewClickBinder.bindClick(viewHoldererRoot) {
                activity?.flatJump(context, false, false, imageData.getmType(), imageData)
            }
        } catch (ex: Exception) {
            if (AppConfig.isVerbose()) {
                ex.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated without a parent, so the root's XML layout params are not applied;
        // the holder's init sets the size instead.
        val view = inflater.inflate(R.layout.banner_item_icon, null)
        return BannerViewHolder(view)
    }

    /**
     * Any value but -1 caps the count, and the whole list is rebound.
     */
    fun setMaxItemsAndRefresh(maxItems: Int) {
        this.maxItems = maxItems
        super.notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
