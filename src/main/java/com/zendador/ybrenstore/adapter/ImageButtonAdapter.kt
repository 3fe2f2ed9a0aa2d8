/*
 * Binds image entries into RecyclerView cards using the image_item_with_button2 layout. Each image
 * is sized from the screen width and loaded through Glide, with a bundled asset used when the URL
 * is null or empty. A click on the image posts message 264 through ImageButtonClickAction.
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

/**
 * 图文混排
 */
class ImageButtonAdapter internal constructor(
        private val list: List<YBRImageDataWithHtml>?,
        private val svipCardAdapter: SvipCardAdapter,
        activity: BaseActivity,
        holderClass: Class<SvipCardAdapter.NameImageHolder>
) : BaseRecyclerAdapter<YBRImageDataWithHtml, SvipCardAdapter.NameImageHolder>(
        activity, list, R.layout.image_item_with_button2, holderClass
) {

    override fun convert(holder: SvipCardAdapter.NameImageHolder, itemData: YBRImageDataWithHtml, position: Int) {
        // The list must be non-null. A single-item list gets the full screen width minus dp_40,
        // and longer lists get that span divided by 1.1; height then follows at 0.5714286 of the
        // width.
        val screenAdapter = if (list!!.size == 1) (ScreenUtil.getScreenWidth() - DimenUtil.getDimension(R.dimen.dp_40)).toFloat() else (ScreenUtil.getScreenWidth() - DimenUtil.getDimension(R.dimen.dp_40)) / 1.1f


        val painterLayoutParams = holder.image!!.layoutParams
        painterLayoutParams.width = screenAdapter.toInt()
        painterLayoutParams.height = (screenAdapter * 0.5714286f).toInt()
        holder.image!!.layoutParams = painterLayoutParams


        var finalURL = itemData.getmImgUrl()
        if (finalURL.isNullOrEmpty()) {
            finalURL = "file:///android_asset/man_cashmere_default.png"
        }
        Glide.with(mContext)
                .load(finalURL)
                .into(holder.image!!)


        ViewClickBinder.bindClick(holder.image!!, ImageButtonClickAction(svipCardAdapter, itemData))

    }
}
