/*
 * Shows a list of fabric options taken from a YBRProcessData, filling each row with code, colour,
 * composition, price, a status notice and up to three images, and marking the row whose fabric
 * code equals selectedCode with an icon. Clicks never change selection here: the row, its image
 * tag and its detail text each post a Message carrying that row's YBRProductFabricData to the
 * supplied Handler, which decides what happens. updateData swaps in a new list and selected code
 * and redraws everything, while selectedPosition is only filled in as a side effect of binding.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricData
import com.zendador.ybrenstore.R
import com.bumptech.glide.Glide

class ProductFabricAdapter(mProcessData: YBRProcessData, private val context: Context, private val handler: Handler) : RecyclerView.Adapter<ProductFabricAdapter.FabricViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null means no row shows the selection icon; updateData sets it, and being public it can also
     * be set directly before a redraw.
     */
    var selectedCode: String? = null

    /**
     * Holds the same list object as the process data, so changes made to that list appear on the
     * next bind.
     */
    private var fabrics: MutableList<YBRProductFabricData> = mProcessData.mFabric

    /**
     * Stays -1 until a row matching selectedCode is bound; it is only written in onBindViewHolder,
     * so it keeps the last matching position bound.
     */
    var selectedPosition: Int = -1


    override fun getItemCount(): Int {
        return fabrics.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FabricViewHolder {
        val v = inflater.inflate(R.layout.product_fabric_item, null)!!
        return FabricViewHolder(v)
    }

    /**
     * Replaces both the rows and the selected code, then rebinds every visible row so the icon
     * moves to the new match.
     */
    fun updateData(mProcessData: YBRProcessData) {
        fabrics = mProcessData.mFabric
        selectedCode = mProcessData.getmFabricCode()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FabricViewHolder, position: Int) {
        val itemData = fabrics.get(position)
        holder.codeText.text = itemData.getmFabricCode()
        holder.colorText.text = itemData.getmColor()
        holder.componentText.text = itemData.getmComPosition()//成分
        holder.priceText.text = "￥" + itemData.mShopPrice

        // Status "1" maps to the selected state and "2" or "3" to the activated state; "0" and any
        // other value leave both false.
        holder.statusText.isSelected = itemData.mFabricStatus == "1"
        holder.statusText.isActivated = (itemData.mFabricStatus == "2" || itemData.mFabricStatus == "3")

        // The notice shows only when the status is not "0" and the text is non-empty: status "0"
        // with text stays hidden, "1" with empty text stays hidden, "2" with text is visible.
        holder.statusText.visibility = if (itemData.mFabricStatus == "0") View.GONE else if (itemData.mFabricNoticeText.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.statusText.text = itemData.mFabricNoticeText
        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // a previous row's icon.
        if (null != selectedCode && selectedCode == itemData.getmFabricCode()) {
            selectedPosition = position
            holder.iconImage.visibility = View.VISIBLE
        } else {
            holder.iconImage.visibility = View.GONE
        }
        // Each optional image is loaded only for a non-empty URL and hidden otherwise, so a
        // recycled row never shows a stale tag.
        var s = itemData.mFabricIcon.getmImgUrl()
        if (s != null && s.length > 0) {
            holder.imageTag.visibility = View.VISIBLE
            Glide.with(context)
                    .load(s)
                    .into(holder.imageTag)
        } else {
            holder.imageTag.visibility = View.GONE
        }

        s = itemData.mMarkImg.getmImgUrl()
        if (s != null && s.length > 0) {
            holder.fabricTagImage.visibility = View.VISIBLE
            Glide.with(context)
                    .load(s)
                    .into(holder.fabricTagImage)
        } else {
            holder.fabricTagImage.visibility = View.GONE
        }

        // This message has the same what as the detail-text click and differs only in its arg1 and
        // arg2 values.
        ViewClickBinder.bindClick(holder.imageTag, object : Function0<kotlin.Unit> {
            override fun invoke() {
                handler.obtainMessage(248, 88, 88, itemData).sendToTarget()
            }
        })
        // The main image URL is read here and loaded after the detail click is bound.
        s = itemData.getmImgUrl()

        ViewClickBinder.bindClick(holder.detailText, object : Function0<kotlin.Unit> {
            override fun invoke() {
                handler.obtainMessage(248, itemData).sendToTarget()
            }
        })

        // A missing or empty product image URL falls back to a bundled asset image.
        if (s == null || s!!.length == 0)
            s = "file:///android_asset/man_cashmere_default.png"

        Glide.with(context)
                .load(s)
                .into(holder.productImage)
        // A tap anywhere on the row posts the fabric data under a different what than the
        // image-tag and detail clicks.
        ViewClickBinder.bindClick(holder.itemContainer, object : Function0<kotlin.Unit> {
            override fun invoke() {
                handler.obtainMessage(240, itemData).sendToTarget()
            }
        })
    }

    /**
     * Looks up every row view once, so binding only sets their content.
     */
    class FabricViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        val itemContainer: View
        val productImage: ImageView
        val fabricTagImage: ImageView
        val imageTag: ImageView
        val iconImage: ImageView
        val codeText: TextView
        val colorText: TextView
        val statusText: TextView
        val componentText: TextView//成份的值
        val priceText: TextView
        val detailText: TextView//产品细节显示

        init {
            itemContainer = contentView.findViewById(R.id.ll_item)
            productImage = contentView.findViewById(R.id.itemImage)
            fabricTagImage = contentView.findViewById(R.id.itemDetailFabricTag)
            imageTag = contentView.findViewById(R.id.itemDetailImageTag)
            iconImage = contentView.findViewById(R.id.itemIcon)
            codeText = contentView.findViewById(R.id.product_code)
            colorText = contentView.findViewById(R.id.product_color)
            statusText = contentView.findViewById(R.id.itemDetailStatus)
            componentText = contentView.findViewById(R.id.product_component)
            priceText = contentView.findViewById(R.id.product_price)
            detailText = contentView.findViewById(R.id.product_detail)
        }
    }
}
