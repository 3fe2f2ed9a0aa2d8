/*
 * RecyclerView holder for one product grid cell. The constructor sizes the cover image for a
 * two-column grid. bind fills in the price, an optional price notice, the fabric text, the cover,
 * a name with an optional tag image and two optional corner icons from a YBRPreProductData, and
 * makes the whole cell post message 240 with that item. Every optional view is shown or hidden on
 * each bind, so a recycled cell does not keep the previous item's state. Any exception inside bind
 * is caught and printed only in debug builds, which can leave the cell partly filled.
 */
package com.zendador.ybrenstore.holder

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class ProductViewHolder(convertView : View)
    : RecyclerView.ViewHolder(convertView)
{
    /**
     * context must be non-null: the first Glide call uses !!, and a null ends in the catch block
     * after price, notice and fabric are already set.
     */
    fun bind(context : Context?,mHandler : Handler,item : YBRPreProductData,position : Int)
    {
        try
        {
            itemPrice.text = ("￥" + item.getmShopPrice())
            val notice = item.mPriceNotice
            // A null or empty notice removes the view with GONE, so it takes no space.
            if(null == notice || notice.length == 0)
                itemPriceNotice.visibility = View.GONE
            else
            {
                itemPriceNotice.text = item.mPriceNotice
                itemPriceNotice.visibility = View.VISIBLE
            }
            val itemFabric = item.getmItemFabric()
            if (null != itemFabric && itemFabric.length > 0)
            {
                itemFabricText.visibility = View.VISIBLE
                itemFabricText.text = itemFabric.trim()
            }
            else
            {
                // Missing fabric uses INVISIBLE, which keeps its layout space, and the text is
                // cleared so a recycled cell shows no old fabric.
                itemFabricText.visibility = View.INVISIBLE
                itemFabricText.text = ""
            }
            val url = item.getmCoverImgUrlSmall()
            // A null or empty small cover URL falls back to a bundled asset, and the loading
            // drawable is shown until the image arrives.
            Glide.with(context!!)
                    .load(if(null != url && url.length != 0)url else "file:///android_asset/man_cashmere_default.png")
                    .placeholder(R.drawable.ybren_loading_small)
                    .into(itemImage)
            val detailImage = item.mMarkImg.getmImgUrl()
            // A URL made only of whitespace counts as having no tag image.
            if(null != detailImage && detailImage.trim().length > 0)
            {
                itemDetailImageTag.visibility = View.VISIBLE
                // the four placeholder characters are painted white so the tag image can sit over them
                var xx = SpannableString("一一一一" + item.getmName())
                val colorSpan = ForegroundColorSpan(Color.parseColor("#ffffff"))
                // The span covers indexes 0 to 3, exactly the four prefix characters; for the name
                // "Coat", the text becomes 一一一一Coat and only the first four characters are white.
                xx.setSpan(colorSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemName.text = xx
                Glide.with(context)
                        .load(if(detailImage.length > 0)detailImage else "file:///android_asset/man_cashmere_default.png")
                        .into(itemDetailImageTag)
            }
            else
            {
                itemName.text = item.getmName()
                itemDetailImageTag.visibility = View.GONE
            }
            val rightTop = item.mRightTopIcon
            if(rightTop.checkImgAndSize())
            {
                val top3 = rightTop
                rightTopIcon.visibility = View.VISIBLE
                // The icon is a square whose side is 0.71770334 of half the screen width; on a
                // 1080 px screen that is 540 × 0.71770334 ≈ 387.6, truncated to 387 px.
                val rightTopHeight = ScreenUtil.getScreenWidth() / 2f * 0.71770334f
                val param = rightTopIcon.layoutParams
                param.height = rightTopHeight.toInt()
                param.width = rightTopHeight.toInt()
                rightTopIcon.layoutParams = param
                Glide.with(context).load(top3.mImgUrl).into(rightTopIcon)
            }
            else
                rightTopIcon.visibility = View.GONE
            val rightCenter = item.mRightCenterIcon
            if(rightCenter.checkImgAndSize())
            {
                val last = rightCenter
                rightCenterIcon.visibility = View.VISIBLE
                // The width is 0.73188406 of a third of the screen, and the height keeps the
                // icon's own aspect ratio from mHeight/mWidth; on 1080 px the width is 360 ×
                // 0.73188406 ≈ 263.5 → 263, and a 100×200 icon gets 526.96 → 526 px high.
                val rightCenterWidth = ScreenUtil.getScreenWidth() / 3f * 0.73188406f
                // Both size getters use !!, so a null size throws and the catch block takes over;
                // a zero width gives Float infinity rather than an exception.
                val rightCenterHeight = last.getmHeight()!!.toFloat() / last.getmWidth()!!.toFloat() * rightCenterWidth
                val layoutParam = rightCenterIcon.layoutParams
                layoutParam.width = rightCenterWidth.toInt()
                layoutParam.height = rightCenterHeight.toInt()
                rightCenterIcon.layoutParams = layoutParam
                Glide.with(context).load(last.mImgUrl).into(rightCenterIcon)
            }
            else
                rightCenterIcon.visibility = View.GONE
            // The click action is rebound on every bind, so it captures the item from this call.
            ViewClickBinder.bindClick(itemView,ProductSelectAction(mHandler,item))
        }
        catch(e : Exception)
        {
            if(AppConfig.isDebug())
                e.printStackTrace()
        }
    }

    /**
     * Property initializers run in declaration order before the init block below, so itemImage is
     * already found when init resizes it.
     */
    var itemView : View = convertView.findViewById(R.id.itemViewSelf)
    var itemImage : ImageView = convertView.findViewById(R.id.itemImage) as ImageView
    var rightTopIcon : ImageView = convertView.findViewById(R.id.rightTop_icon) as ImageView
    var rightCenterIcon : ImageView = convertView.findViewById(R.id.rightCenter_icon) as ImageView
    var itemDetailImageTag : ImageView = convertView.findViewById(R.id.itemDetailImageTag)
    var itemName : TextView = convertView.findViewById(R.id.itemName) as TextView
    var itemFabricText : TextView = convertView.findViewById(R.id.itemFabricText) as TextView
    var itemPrice : TextView = convertView.findViewById(R.id.itemPrice) as TextView
    var itemPriceNotice : TextView = convertView.findViewById(R.id.itemPriceNotice) as TextView

    init
    {
        // two columns with a 10dp gap, image height is 3:2 of its width
        val screenWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(convertView.context,
                10f)) / 2
        // For example, a 1080 px screen at density 3 subtracts 30 px, so the image is (1080 − 30)
        // / 2 = 525 px wide and 787 px high after truncation.
        val screenHeight = (screenWidth * 3f / 2).toInt()
        // These layout params require the image's parent in the cell layout to be a FrameLayout.
        itemImage.layoutParams = FrameLayout.LayoutParams(screenWidth,
                screenHeight)
    }

    /**
     * Cell click action: it posts message 240 to the handler with the item it was created for as
     * msg.obj.
     */
    internal class ProductSelectAction(
            val mHandler : Handler,
            val item : YBRPreProductData
    ) : () -> Unit
    {
        override fun invoke()
        {
            mHandler.obtainMessage(240,item).sendToTarget()
        }
    }
}
