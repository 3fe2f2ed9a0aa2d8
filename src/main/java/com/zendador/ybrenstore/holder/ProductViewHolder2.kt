/*
 * Binds one product card: cover image, name, fabric, price, an optional price notice, an optional
 * tag image before the name, and two optional corner icons. The constructor sizes the cover image
 * once from the screen width. bind then fills every view from a YBRPreProductData and sets each
 * optional view to visible or hidden, so a reused holder does not keep the previous product's
 * state. A click on the card posts the item to the given Handler.
 */
package com.zendador.ybrenstore.holder

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

/**容纳产品的ViewHolder**/
class ProductViewHolder2(convertView:View)
    :RecyclerView.ViewHolder(convertView)
{
    var itemViewSelf:View
    var itemImage:ImageView
    var rightTopIcon:ImageView
    var rightCenterIcon:ImageView
    var detailImageTag:ImageView
    var nameText:TextView
    var fabricText:TextView
    var priceText:TextView
    var priceNoticeText:TextView
    init {
        itemViewSelf = convertView.findViewById(R.id.itemViewSelf)
        itemImage = convertView.findViewById(R.id.itemImage)
        rightTopIcon = convertView.findViewById(R.id.rightTop_icon)
        rightCenterIcon = convertView.findViewById(R.id.rightCenter_icon)
        detailImageTag = convertView.findViewById(R.id.itemDetailImageTag)
        nameText = convertView.findViewById(R.id.itemName)
        fabricText = convertView.findViewById(R.id.itemFabric)
        priceText = convertView.findViewById(R.id.itemPrice)
        priceNoticeText = convertView.findViewById(R.id.priceNotice)

        // Example: a 1080 px screen, with dp_40 resolving to 120 px and 10 dp to 30 px, gives 930.
        // Integer division halves that to 465, and the 3:2 height of 697.5 is truncated to 697.
        var partW = ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_40) - ScreenUtil.dp2px(convertView.context,10f)
        partW/=2
        val partH = partW*3/2f//高宽比

        itemImage.layoutParams = FrameLayout.LayoutParams(
            partW,
            partH.toInt()
        )
    }

    fun bind(context: Context?,mHandler: Handler,item: YBRPreProductData,position:Int)
    {
        try
        {
            priceText.text = "￥${item.getmShopPrice()}"//添加价格信息

            //提示信息
            if(!item.mPriceNotice.isNullOrEmpty())
            {
                priceNoticeText.text = item.mPriceNotice
                priceNoticeText.visibility = View.VISIBLE
            }
            else
            {
                priceNoticeText.visibility = View.GONE
            }

            if(item.getmItemFabric() != null && item.getmItemFabric()!!.length>0)
            {
                //添加面料信息
                fabricText.visibility = View.VISIBLE
                fabricText.text = item.getmItemFabric()!!.trim()
            }
            else
            {
                // INVISIBLE rather than GONE keeps the fabric line's space, so cards with and
                // without fabric have the same layout.
                fabricText.visibility = View.INVISIBLE
                fabricText.text = ""
            }

            //添加产品封面图
            val coverUrl = item.getmCoverImgUrlSmall()
            // context!! throws when context is null, and the catch below absorbs it. From here on,
            // the later Glide calls rely on the smart cast to non-null. A null or empty URL loads
            // the bundled default asset instead.
            Glide.with(context!!).load(if(coverUrl.isNullOrEmpty()) "file:///android_asset/man_cashmere_default.png" else coverUrl). into(itemImage)

            val tagImageUrl = item.mMarkImg.getmImgUrl()//添加标签信息
            if(tagImageUrl != null && tagImageUrl.trim().length>0)
            {
                detailImageTag.visibility = View.VISIBLE

                // Four placeholder characters are put in front of the name. The span over indices
                // 0 to 4 colors only them white, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                val ssb = SpannableString("一一一一${item.getmName()}")

                //将前四个占位字符设为白色
                val colorSpan3 = ForegroundColorSpan(Color.parseColor("#ffffff"))
                ssb.setSpan(colorSpan3, 0, 4, 33)

                nameText.text = ssb

                Glide.with(context).load(if(tagImageUrl.length>0) tagImageUrl else "file:///android_asset/man_cashmere_default.png").into(detailImageTag)
            }
            else
            {
                // Without a tag image the name is shown without the placeholder prefix.
                nameText.text = item.getmName()
                detailImageTag.visibility = View.GONE
            }

            //右上图标
            if(item.mRightTopIcon.checkImgAndSize())
            {
                val rightTopIconData = item.mRightTopIcon
                rightTopIcon.visibility = View.VISIBLE

                // The icon is a square sized from half the screen width. At 1080 px this is 540 ×
                // 0.71770334 ≈ 387.56, truncated to 387 for both sides.
                val rightTopIconWidth = ScreenUtil.getScreenWidth()/2f*0.71770334f


                // The view's existing layout params object is changed and then assigned back, so
                // the new size causes a relayout.
                var rightTopLayoutparams = rightTopIcon.layoutParams
                rightTopLayoutparams.height = rightTopIconWidth.toInt()
                rightTopLayoutparams.width = rightTopIconWidth.toInt()
                rightTopIcon.layoutParams = rightTopLayoutparams

                Glide.with(context)
                    .load(rightTopIconData.mImgUrl)
                    .into(rightTopIcon)
            }
            else
            {
                rightTopIcon.visibility = View.GONE
            }

            //右部中央图标
            if(item.mRightCenterIcon.checkImgAndSize())
            {
                val rightCenterIconData = item.mRightCenterIcon
                rightCenterIcon.visibility = View.VISIBLE

                val rightTopIconWidth = ScreenUtil.getScreenWidth()/3f*0.73188406f//由于徽章比较小,所以使用屏幕宽度1/3进行计算,标准为1/2

                // The height keeps the icon's own aspect ratio. A 100 × 50 icon at width 360 ×
                // 0.73188406 ≈ 263.48 gets 50 / 100 × 263.48 ≈ 131.7, so it is laid out at 263 ×
                // 131 px. A null width or height makes !! throw, which ends the bind in the catch
                // below.
                val rightTopIconHeight = rightCenterIconData.getmHeight()!!.toFloat()/rightCenterIconData.getmWidth()!!.toFloat()*rightTopIconWidth


                var rightCenterLayoutparams = rightCenterIcon.layoutParams
                rightCenterLayoutparams.width = rightTopIconWidth.toInt()
                rightCenterLayoutparams.height = rightTopIconHeight.toInt()

                rightCenterIcon.layoutParams=rightCenterLayoutparams
                Glide.with(context)
                    .load(rightCenterIconData.mImgUrl)
                    .into(rightCenterIcon)
            }
            else
            {
                rightCenterIcon.visibility = View.GONE
            }

            //添加触摸事件
            ViewClickBinder.bindClick(itemViewSelf) {
                // The message has what = 240 and carries the item captured by this bind as obj, so
                // the handler receives the product shown when the card was last bound.
                mHandler.obtainMessage(240,item).sendToTarget()
            }
        }
        catch (e:Exception)
        {
            // Errors are printed only in debug builds and are otherwise dropped, which leaves the
            // card partly bound.
            if(AppConfig.DebugConfig.isDebug())
            {
                e.printStackTrace()
            }
        }
    }
}
