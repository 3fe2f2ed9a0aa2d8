/*
 * Binds image-and-text entries into RecyclerView cells. Each bind sets the name and description,
 * sizes the image from the screen width, and loads it via Glide with a bundled fallback asset. It
 * also sets left and bottom padding from shared AtomicReference values and binds an
 * ImageClickAction that posts message 264.
 */
package com.zendador.ybrenstore.adapter

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.bumptech.glide.Glide
import java.util.concurrent.atomic.AtomicReference

/**
 * 图文混排
 */

class ImageTextAdapter internal constructor(private val firstPadding: AtomicReference<Int?>, private val otherPadding: AtomicReference<Int?>, private val svipCardAdapter: SvipCardAdapter, private val lastPadding: AtomicReference<Int?>, private val items: List<YBRImageDataWithHtml>,
                       activity: BaseActivity, holderClass: Class<SvipCardAdapter.ProductGridHolder>) :
        BaseRecyclerAdapter<YBRImageDataWithHtml, SvipCardAdapter.ProductGridHolder>(
                activity, items, R.layout.image_item_with_two_textview, holderClass
        ) {

    /**
     * The padding references are read on every bind, so each must hold a non-null value by then.
     * Bottom padding applies only at the last index of svipCardAdapter.dataList.
     */
    override fun convert(holder: SvipCardAdapter.ProductGridHolder, itemData: YBRImageDataWithHtml, position: Int) {

        holder.name.text = itemData.mName


        // Cell width is the screen width minus dp_40, divided by 2.3. With a 1080 px screen and
        // dp_40 at 120 px that is about 417.4, giving a 417 by 294 image at the 0.7058824 ratio.
        val screenWidth = (ScreenUtil.getScreenWidth() - DimenUtil.getDimension(R.dimen.dp_40)) / 2.3f

        holder.image!!.layoutParams.apply {
            width = screenWidth.toInt()
            height = (screenWidth * 0.7058824f).toInt()

        }.let {
            holder.image!!.layoutParams = it
        }


        holder.desc.text = itemData.mDesc

        var finalURL = itemData.getmImgUrl()
        if (finalURL.isNullOrEmpty()) {
            finalURL = "file:///android_asset/man_cashmere_default.png"
        }
        Glide.with(mContext)
                .load(finalURL)
                .into(holder.image)


        // 首项与其余项左边距不同，末项加底部边距
        holder.itemViewLayout.setPadding((if (position == 0) firstPadding else otherPadding).get()!!, 0, 0, if (position == svipCardAdapter.dataList.size - 1) lastPadding.get()!! else 0)

        ViewClickBinder.bindClick(holder.image, ImageClickAction(svipCardAdapter, itemData))
    }


}
