/*
 * Binds each card row of a RecyclerView list, reading card fields from the fragment's cardList by
 * position rather than from the passed item. Each bind attaches a click listener, sizes the row to
 * the screen width and the image aspect ratio, then sets status text, font color, price visibility
 * and the image via Glide. Errors are swallowed and printed only in debug builds.
 */
package com.zendador.ybrenstore.fragment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.util.FloatUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRCardData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 功能：卡片列表的适配器
 */

class BannerCardAdapter(private val fragment: ECardListFragment, private val requestOptions: RequestOptions, activity: FragmentActivity, data: List<YBRCardData>, clazz: Class<ECardListFragment.CardViewHolder>) : BaseRecyclerAdapter<YBRCardData, ECardListFragment.CardViewHolder>(activity, data, R.layout.banner_item_card_layout, clazz) {

    /**
     * The fragment's cardList must be non-null and line up with the adapter's data; a null list
     * throws here and is caught below.
     */
    override fun convert(holder: ECardListFragment.CardViewHolder, itemData: YBRCardData, position: Int) {
        try {
            ViewClickBinder.bindClick(holder.itemView, CardClickListener(this@BannerCardAdapter, fragment, position))
            val eCardDataWithHtml = fragment.cardList!![position].mImg
            val itemLayoutParams = holder.itemLayout.layoutParams as ViewGroup.LayoutParams
            // Row width is the screen width less dp_40.
            val layoutWidth = ScreenUtil.getScreenWidth() - DimenUtil.getDimensionPixel(R.dimen.dp_40)
            itemLayoutParams.width = layoutWidth
            // 按图片宽高比计算卡片高度
            val itemHeight = FloatUtil.orDefault(eCardDataWithHtml.getmHeight(), 200.0f) / FloatUtil.orDefault(eCardDataWithHtml.getmWidth(), 400.0f) * layoutWidth
            // The height falls back to 200 and the width to 400. For example, a 300x600 image on a
            // 1040 px row gives 300 / 600 * 1040 = 520 px, and toInt truncates any fraction.
            itemLayoutParams.height = itemHeight.toInt()
            holder.itemLayout.layoutParams = itemLayoutParams

            holder.statusCard.text = fragment.cardList!![position].getmCardStatusStr()
            if (!fragment.cardList!![position].mFontColor.isNullOrEmpty()) {
                // Only colors longer than five characters are tried. An unparseable one throws
                // IllegalArgumentException, so both texts keep their current color.
                if (fragment.cardList!![position].mFontColor.length > 5) {
                    try {
                        holder.cardInfoText.setTextColor(Color.parseColor(fragment.cardList!![position].mFontColor))
                        holder.priceText.setTextColor(Color.parseColor(fragment.cardList!![position].mFontColor))
                    } catch (e: IllegalArgumentException) {
                        if (AppConfig.DebugConfig.isDebug()) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // The price row shows only for card version "1"; INVISIBLE still keeps its space in
            // the layout.
            holder.priceLayout.visibility = if (fragment.cardList!![position].mCardVersion != "1") View.INVISIBLE else View.VISIBLE
            holder.priceText.text = fragment.cardList!![position].mShowPrice

            if (eCardDataWithHtml.getmImgUrl() != null && eCardDataWithHtml.getmImgUrl().isNotEmpty()) {
                Glide.with(mContext).load(eCardDataWithHtml.getmImgUrl()).apply(requestOptions).into(holder.cardImage)
            }
        } catch (e: Exception) {
            // Any failure skips the rest of this row's binding.
            if (AppConfig.DebugConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }
}
