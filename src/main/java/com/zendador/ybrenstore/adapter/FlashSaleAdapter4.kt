/*
 * Shows flash-sale products as RecyclerView cards, each with a struck-through shop price, the
 * flash-sale price and a cover image. notifyDataSetChanged(cList) swaps in a new list and redraws
 * every row. Tapping a cover records an analytics event and opens FlashSailTabActivity with the
 * shared sale data and the tapped product. Card sizes are fixed when a holder is created, from the
 * screen width and the first product's cover ratio, so all cards share one size.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.throttledClickListener
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRFlashSailData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.FlashSailTabActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class FlashSaleAdapter4(
    mContext: Context,
    mSailData: YBRFlashSailData?,
    mList: List<YBRPreProductData>,
) : RecyclerView.Adapter<FlashSaleAdapter4.FlashSaleViewHolder>() {
    private val context: Context
    private val sailData: YBRFlashSailData?
    private var productList: List<YBRPreProductData>

    init {
        context = mContext
        this.sailData  = mSailData
        productList=mList
    }

    override fun getItemCount(): Int {
        return productList.size
    }
    /**
     * This overload swaps in cList and then calls the no-argument RecyclerView refresh, so every
     * row rebinds.
     */
    fun notifyDataSetChanged(cList: List<YBRPreProductData>) {
        if (productList != null) {
            productList = cList
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holderCard: FlashSaleViewHolder, i: Int) {
        val product=productList[i]
        try {
            holderCard.priceText.text = "￥" + product.getmShopPrice()
            holderCard.discountPriceText.text = "￥" + product.getmFlashSalePrice()
            // Only the last card shows the right divider; with 5 products, only position 4 does.
            holderCard.dividerView.visibility=if(i==productList.size-1) View.VISIBLE else View.GONE
            // Replaced on every bind so a recycled card opens the product now at its position.
            // sailData may be null and is passed on as it is.
            holderCard.coverImage.throttledClickListener = object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    SysApplicationImpl.getInstance().trackEvent("APP-flashsale")
                    val intent =Intent(context, FlashSailTabActivity::class.java)
                    intent.putExtra("IntentSerialObjectA", sailData)
                    intent.putExtra("IntentSerialObjectB", product)
                    context.startActivity(intent)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
            // The cover is loaded only when both the image object and its URL are non-null;
            // otherwise no load is started for this bind.
            if (product.getmItemCoverImg() != null&&product.getmItemCoverImg().getmImgUrl() != null)Glide.with(context)
                .load(product.getmItemCoverImg().getmImgUrl())
                .into(holderCard.coverImage)
        } catch (e: Exception) {
            if (AppConfig.isLocalDebug()) e.printStackTrace()
        }
    }

    /**
     * The view is inflated without a parent, and the cover's size is set afterwards in the
     * holder's init block.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): FlashSaleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_swipe_item_flashsail, null)
        return FlashSaleViewHolder(view)
    }

    inner class FlashSaleViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var coverImage: ImageView
        var priceText: TextView
        var discountPriceText: TextView
        var dividerView:View
        init {
            coverImage = itemView.findViewById(R.id.card_view)
            priceText = itemView.findViewById(R.id.price)
            discountPriceText = itemView.findViewById(R.id.priceDiscount)
            dividerView=itemView.findViewById(R.id.rightDivide)
            // Reads the first product, so holders can only be created while productList is
            // non-empty. RecyclerView creates none while getItemCount is 0.
            val imageRate=productList[0].getmItemCoverImg().getImageRate()
            val layoutParam=coverImage.layoutParams as LinearLayout.LayoutParams
            // The width is the screen width minus dp_36, divided by 2.6 and truncated. For
            // example, a 1080 px screen with dp_36 at 108 px gives 972 / 2.6 = 373 px, and an
            // imageRate of 1.2 then gives a height of 447 px.
            val imageWith=((ScreenUtil.getScreenWidth() - DimenUtil.getDimension(R.dimen.dp_36))/2.6).toInt()
            val imageLength=(imageWith*imageRate).toInt()
            layoutParam.height=imageLength
            layoutParam.width=imageWith
            coverImage.layoutParams=layoutParam
            //添加原价中划线
            priceText.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            //设置抗锯齿
            priceText.paint.isAntiAlias = true
        }
    }

}
