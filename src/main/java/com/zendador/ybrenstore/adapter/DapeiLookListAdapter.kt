/*
 * Fills a RecyclerView grid from a look's item list. Each row inflates dapeilook_list_item, sets
 * the title and price text, and loads the image with Glide. A throttled tap asks
 * YBRRequestInstance for that item's detail. The view holder fixes each image's height from the
 * width the adapter was given.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide

/**
 * Grid of a look's items on the look detail: image (3:2 of the item width), title and price; a tap
 * opens the item's product detail.
 */
class DapeiLookListAdapter(private val activity: Activity, private val dataList: List<YBRDapeiLookData>, private val itemWidth: Int) :
    RecyclerView.Adapter<DapeiLookListAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.dapeilook_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.titleView.text = item.mTitle
        holder.priceView.text = item.mPrice
        // A null or empty URL falls back to the bundled default picture in assets.
        var imageUrl: String? = item.mImgUrl
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = "file:///android_asset/man_cashmere_default.png"
        }
        Glide.with(activity).load(imageUrl).into(holder.imageView)
        // The action captures this position's item, so a tap opens the item bound to the row; the
        // two false flags are passed through as they are.
        ViewClickBinder.setThrottledClickAction(holder.itemView) {
            YBRRequestInstance.requestItemDetail(activity, item.getmShopItemId(), false, false)
        }
    }

    /**
     * The holder is an inner class so it can read the adapter's itemWidth.
     */
    inner class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var imageView: ImageView = convertView.findViewById(R.id.itemImage)
        var titleView: TextView = convertView.findViewById(R.id.itemTitle)
        var priceView: TextView = convertView.findViewById(R.id.itemPrice)

        init {
            // Height is itemWidth * 3 / 2 in integer arithmetic: a width of 300 gives 450, and a
            // width of 301 gives 903 / 2 = 451.
            imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth * 3 / 2)
        }
    }
}
