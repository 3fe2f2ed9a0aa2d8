/*
 * Binds image items into fixed-size grid cells. Each cell is sized from the screen width, and its
 * image is loaded with Glide. A bundled asset is used when the item has no URL. Tapping an image
 * passes its item to the activity's flatJump.
 */
package com.zendador.ybrenstore.activity

import android.view.ViewGroup
import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.adapter.ItemViewHolder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.bumptech.glide.Glide
import java.util.ArrayList

class VipCenterGrowingActivityInitHeadViewClosure3(private val activity: VipCenterGrowingActivity, list: ArrayList<YBRImageDataWithHtml>,
                          c: Class<ItemViewHolder>): BaseRecyclerAdapter<YBRImageDataWithHtml, ItemViewHolder>(activity, list,
        R.layout.simple_image_item, c) {
    override fun convert(holder: ItemViewHolder, itemData: YBRImageDataWithHtml, i: Int) {
        // Four cells share the screen width minus dp_95. On a 1080 px screen with a 280 px
        // dimension, each cell is 200 px wide and 245 px tall.
        val width: Float = (ScreenUtil.screenWidth() - DimenUtil.getDimen(R.dimen.dp_95)) / 4f
        val height: Float = width * 1.225f
        val lp: ViewGroup.LayoutParams = holder.imageView!!.layoutParams
        lp.height = height.toInt()
        lp.width = width.toInt()
        holder.imageView!!.layoutParams = lp
        // Both a null and an empty mImgUrl fall back to the bundled default image.
        Glide.with(mContext).load(if (itemData.mImgUrl.isNullOrEmpty()) "file:///android_asset/man_cashmere_default.png"
        else itemData.mImgUrl)
            .into(holder.imageView!!)
        // The lambda captures this item's data, so flatJump receives the item bound at this
        // position.
        ViewClickBinder.bindClick(holder.imageView!!) {
            activity.flatJump(mContext, false, false, itemData.mType, itemData) }
    }
}
