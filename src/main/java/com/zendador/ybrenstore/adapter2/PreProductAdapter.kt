/*
 * Shows product cards in a RecyclerView, each with a square cover image, a struck-through member
 * price, a second price and a counter changed by prev and next buttons. The card helper supplies
 * the padding and side card widths used for sizing, and it receives every newly created item view.
 * Counter clicks edit the switcher text, then updateCounts toggles the buttons and writes the
 * count back into the item, and handler message 127 is posted. Cover taps post message 249, and
 * updateData swaps the list and page values and redraws all rows.
 */
package com.zendador.ybrenstore.adapter2

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.click
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.CardScaleHelper as CardHelper
import com.bumptech.glide.Glide

class PreProductAdapter(context: Context,
                        var handler: Handler?,
                        val mRecycleView: RecyclerView,
                        val mCardHelper: CardHelper,
                        datas: MutableList<YBRPreProductData>,
                        private var pageIndex: Int,
                        private var pageCount:Int,
                        private val itemLayout:Int): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var inflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mContext:Context = context
    var mDatas: MutableList<YBRPreProductData> = datas

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holderFolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every position has view type 0 and onCreateViewHolder only builds
        // PreProductViewHolder.
        bindItem(position, holderFolder as PreProductViewHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(itemLayout, parent, false)
        val viewHolder =  PreProductViewHolder(itemView)
        mCardHelper.onCreateViewHolder(parent, itemView)
        return viewHolder
    }

    inner class PreProductViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var coverImage:ImageView = itemView.findViewById(R.id.itemImage)
        var nameText:TextView = itemView.findViewById(R.id.itemMessage)
        var shopPriceText:TextView = itemView.findViewById(R.id.shopPrice)
        var changeBuyPriceText:TextView = itemView.findViewById(R.id.rechangePrice)
        var cardView:View = itemView.findViewById(R.id.cardView)
        var prevButton: View = itemView.findViewById(R.id.prev)
        var nextButton: View = itemView.findViewById(R.id.next)
        var switcher: TextView = itemView.findViewById(R.id.switcher)

    }

    /**
     * The list is kept by reference, not copied, so later edits to dataTemp appear only after
     * another notify.
     */
    fun updateData(dataTemp: MutableList<YBRPreProductData>, pageIndex: Int, pageCount: Int) {
        this.pageIndex = pageIndex
        this.pageCount = pageCount
        mDatas = dataTemp
        this.notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    private fun bindItem(position: Int, holder:PreProductViewHolder) {
        val data:YBRPreProductData  = mDatas[position]

        val layoutParams = holder.coverImage.layoutParams
        // Worked example: on a 1080 px screen with padding 15 dp and side cards 20 dp, 70 dp is
        // subtracted; if dipToPx converts at density 3, that is 210 px, leaving an 870 px square.
        val fullWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dipToPx(mContext,
            mCardHelper.getPagePadding() * 2 + mCardHelper.getSideCardWidth() * 2)
        layoutParams.width = fullWidth
        layoutParams.height = fullWidth

        holder.coverImage.layoutParams = layoutParams

        // An empty URL starts no Glide load for this view.
        if (data.mCoverImgUrl!!.isNotEmpty()) {
            //采用glide异步加载图片的方式
            Glide.with(mContext).load(data.mCoverImgUrl).into(holder.coverImage)
        }

        holder.nameText.text = data.getmName()
        holder.shopPriceText.setText("会员价：" + data.getmShopPrice())
        //设置shopPravice中间划线
        holder.shopPriceText.paint.flags = holder.shopPriceText.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.changeBuyPriceText.text = data.mChangeBuyPrice
        holder.switcher.text = data.mChangeBuyCount

        holder.coverImage.click {
            if (handler != null) {
                // Message 249 carries the bound position in arg1 and the item as obj; with no
                // handler the tap is dropped.
                val message = handler!!.obtainMessage(249, position, 0, data)
                message.sendToTarget()
            }
        }

        updateCounts(data, holder)
        holder.prevButton.click {
            // The switcher text must be a whole number, since toInt throws on anything else; the
            // count never drops below 0.
            val number = holder.switcher.text.toString().toInt()
            if (number > 0) {
                holder.switcher.text = (number - 1).toString()
            }

            updateCounts(data, holder)
            // Message 127 carries no data and is sent even when the count did not change, for
            // example at 0.
            val message = handler!!.obtainMessage(127)
            message.sendToTarget()
        }

        holder.nextButton.setClickListener { v ->
            val number = holder.switcher.text.toString().toInt()
            // The count stops at the item's maximum: with a maximum of 3, a count of 3 stays 3.
            if (number < data.mMaxChangeCount.toInt()) {
                holder.switcher.text = (number + 1).toString()
            }

            updateCounts(data, holder)
            val message = handler!!.obtainMessage(127)
            message.sendToTarget()
        }
    }

    // Enables the prev/next buttons for the current count and stores the count back into the data
    private fun updateCounts(data: YBRPreProductData, holder: PreProductViewHolder) {
        // Example with max 3: count 0 leaves prev off and next on, 2 turns both on, and 3 turns on
        // only prev; isSelected always mirrors the disabled state.
        val number = holder.switcher.text.toString().toInt()
        val maxCount = data.mMaxChangeCount.toInt()

        holder.prevButton.isClickable = (1 <= number && number <= maxCount)
        holder.prevButton.isSelected = !holder.prevButton.isClickable

        holder.nextButton.isClickable = (number < maxCount)
        holder.nextButton.isSelected = !holder.nextButton.isClickable

        // The count survives view recycling because bindItem fills the switcher from
        // mChangeBuyCount.
        data.mChangeBuyCount = holder.switcher.text.toString()
    }
}
