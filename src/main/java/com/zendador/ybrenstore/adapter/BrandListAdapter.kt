/*
 * Feeds a list view with one brand banner image per row, loaded by Glide from each brand's image
 * URL. When that URL is missing, a bundled asset image is loaded instead. Rows are recycled
 * through a view holder kept in the view's tag.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout

import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRMallBrandData
import com.zendador.ybrenstore.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

class BrandListAdapter(list: List<YBRMallBrandData>, context: Context) :
    BaseAdapter() {

    private var mItemList: List<YBRMallBrandData> = list
    private val mContext: Context = context
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    companion object {
        // Banner height as a share of screen width: a 1080-pixel screen gives 1080 * 0.33802816 =
        // 365.07, truncated to 365.
        private val ASPECT_RATIO = 0.33802816f
    }

    var selected: Boolean = false

    class BrandViewHolder(convertView: View) {
        var imageView: ImageView = convertView.findViewById<View>(R.id.itemImage) as ImageView
        init {
            // -1 is MATCH_PARENT, so the image spans the row width while its height follows the
            // screen width, not the row.
            imageView.layoutParams = RelativeLayout.LayoutParams(-1, (ScreenUtil.getScreenWidth().toFloat() * ASPECT_RATIO).toInt())
        }
    }

    override fun getCount(): Int {
        return mItemList.size
    }

    override fun getItem(nPos: Int): Any {
        return mItemList[nPos]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View? {
        var convertView = view
        val brandData = mItemList[position]
        val brandViewHolder: BrandViewHolder
        // First use inflates the row and caches its holder in the tag; recycled rows reuse that
        // holder instead of looking up the view again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.brand_list_item, null)
            brandViewHolder = BrandViewHolder(convertView)
            convertView.setTag(brandViewHolder)
        } else {
            brandViewHolder = convertView.getTag() as BrandViewHolder
        }

        var imgUrl = brandData.getmImgUrl()
        // Null and empty URLs both fall back to the asset image.
        if (imgUrl.isNullOrEmpty()) {
            imgUrl = "file:///android_asset/man_cashmere_default.png"
        }

        val requestBuilder: RequestBuilder<Drawable> = Glide.with(mContext)
            .load(imgUrl)
        // Glide replaces any pending load on this recycled ImageView, so a row does not keep an
        // earlier position's image.
        requestBuilder.into(brandViewHolder.imageView)
        return convertView
    }

}
