/*
 * Binds coupon entries to image cards in a RecyclerView. Each bind sizes the image from the screen
 * width and loads its URL through Glide, using a bundled asset when the URL is null or empty. It
 * then sets the button label and selected/activated states from the status and coupon id, and
 * attaches a CouponClickAction.
 */
package com.zendador.ybrenstore.adapter

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataCouponData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.bumptech.glide.Glide

/**
 * 图文混排
 */
class CouponAdapter internal constructor(private val list: List<YBRImageDataCouponData>?, private val svipCardAdapter: SvipCardAdapter, activity: BaseActivity, holderClass: Class<SvipCardAdapter.NameImageHolder>) : BaseRecyclerAdapter<YBRImageDataCouponData, SvipCardAdapter.NameImageHolder>(activity, list, R.layout.image_item_with_button, holderClass) {

    override fun convert(holder: SvipCardAdapter.NameImageHolder, itemData: YBRImageDataCouponData, position: Int) {
        // The list must be non-null. Width is the screen width minus dp_40, divided by 1.1 when
        // the list holds more than one item; with a 1080 px screen and dp_40 at 120 px, one item
        // gives 960 and several give about 872.7.
        val screenAdapter = if (list!!.size == 1) (ScreenUtil.getScreenWidth() - DimenUtil.getDimension(R.dimen.dp_40)).toFloat() else (ScreenUtil.getScreenWidth() - DimenUtil.getDimension(R.dimen.dp_40)) / 1.1f


        val painterLayoutParams = holder.image!!.layoutParams
        painterLayoutParams.width = screenAdapter.toInt()
        // Height is the width times 0.5714286, so 960 becomes 548 and 872.7 becomes 498 after
        // truncation.
        painterLayoutParams.height = (screenAdapter * 0.5714286f).toInt()
        holder.image!!.layoutParams = painterLayoutParams


        var finalURL = itemData.getmImgUrl()
        if (finalURL.isNullOrEmpty()) {
            finalURL = "file:///android_asset/man_cashmere_default.png"
        }
        Glide.with(mContext)
                .load(finalURL)
                .into(holder.image!!)


        if (itemData.mStatus == "-1") {
            holder.name!!.text = "已过期"
        } else {
            holder.name!!.text = if (itemData.mCouponId.isNullOrEmpty()) "免费领取" else "查看礼品"
        }
        // Both states are set on every bind, so a recycled holder never keeps the previous
        // coupon's look.
        holder.name?.isSelected = itemData.mStatus == "-1"
        holder.name?.isActivated = !itemData.mCouponId.isNullOrEmpty()

        ViewClickBinder.bindClick(holder.image!!, CouponClickAction(itemData, svipCardAdapter))

    }
}
