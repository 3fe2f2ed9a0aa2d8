/*
 * Feeds a grid with look items, each shown as a title and a rounded image loaded by Glide. Views
 * are recycled through a ViewHolder kept in the view's tag. The holder sizes the image once, when
 * it is created, to a portrait box derived from the item width passed in. A null list shows as an
 * empty grid.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.RoundCornerImageView
import com.bumptech.glide.Glide

class DapeiLookGridAdapter(context: Context, private val dataList: List<YBRDapeiLookData>?, private val itemWidth: Int) : BaseAdapter() {
    private val inflater: LayoutInflater
    private val context: Context

    override fun getCount(): Int {
        return dataList?.size ?: 0
    }

    /**
     * Assumes a non-null list; with a null list getCount is zero, so no valid position exists.
     */
    override fun getItem(position: Int): YBRDapeiLookData {
        return dataList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        var view = convertView
        val viewHolder: ViewHolder

        if (view == null) {
            // Inflated with a null parent, so the item root's XML layout params are not applied;
            // the holder sets the image size itself.
            view = inflater.inflate(R.layout.dapeilook_grid_item, null)
            viewHolder = ViewHolder(view) //创建一个ViewHolder，并将findViewById返回的对象存放在ViewHolder中
            view.tag = viewHolder//把ViewHolder存到View中
        } else {
            viewHolder = view.tag as ViewHolder//从View中取出ViewHolder
        }

        // Any failure while binding, such as a bad index, is caught and printed only in debug
        // builds, and the view keeps whatever it showed before.
        try {
            viewHolder.titleView.text = dataList!![position].mTitle

            var imageUrl: String? = dataList[position].mImgUrl

            // Missing URLs fall back to a bundled asset image, so a recycled cell does not keep
            // the previous item's picture.
            if(imageUrl == null || imageUrl.isEmpty()) {
                imageUrl = "file:///android_asset/man_cashmere_default.png"
            }
            val imageView: RoundCornerImageView? = viewHolder.imageView
            if (imageView != null) {
                Glide.with(context)
                        .load(imageUrl)
                        .into(imageView)
            }

        } catch (e: Exception) {
            if (AppConfig.isDebug()) e.printStackTrace()
        }

        return view
    }

    init {
        this.context = context
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    inner class ViewHolder(convertView: View) {
        var imageView: RoundCornerImageView = convertView.findViewById<View>(R.id.itemImage) as RoundCornerImageView
        var titleView: TextView = convertView.findViewById<View>(R.id.itemTitle) as TextView

        init {

            // Height is 1.5 times the width. For itemWidth 201: 201 * 3 = 603 as an Int, divided
            // by 2.0f gives 301.5, truncated to 301 px.
            val imageHeight = itemWidth * 3 / 2.0.toFloat()
            imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight.toInt())

        }

    }
}
