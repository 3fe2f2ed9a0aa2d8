/*
 * Shows flash-sale products as cards, each with a live two-digit day, hour, minute and second
 * countdown to the product's end time. onCreateViewHolder picks the mall or member layout by type
 * and sizes the card and its image from the screen width. onBindViewHolder fills in prices and
 * spacing, then starts one CountDownTimer per holder. Timers are stored in timers, keyed by the
 * holder's dayTens view hash, so rebinding a holder cancels its previous timer. When a timer
 * finishes, its item is removed from list and handler is messaged once the list is empty. The
 * owner must call cancelAllTimers or clearTimers to stop timers that are still running.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.graphics.Paint
import android.os.CountDownTimer
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRMallQiangData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.GlobalHttpUtil
import com.zendador.ybrenstore.util.TimeFormatUtil
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 商城限时抢购页适配器
 */
class FlashSaleAdapter2(private val context: Context,
                        var handler: Handler,
                        private val type: Int, // 1=商城 其他=会员
                        private val list: MutableList<YBRMallQiangData>) :
        RecyclerView.Adapter<FlashSaleAdapter2.FlashSaleViewHolder>() {

    /**
     * 存储所有计时器，便于统一管理
     * Key: 倒计时天数控件的hashCode
     * Value: CountDownTimer
     */
    private val timers: SparseArray<CountDownTimer>? = SparseArray()
    
    // 间距值
    private val itemPadding = 4 // dp
    /**
     * Both values count twice in the card width, and itemMargin is added to the padding only on
     * the outer edge of the first and last cards.
     */
    private val itemMargin = 15 // dp
    
    /**
     * 倒计时卡片的ViewHolder
     */
    inner class FlashSaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var productImage: SimpleDraweeView = itemView.findViewById(R.id.productImage)
        var originalPrice: TextView = itemView.findViewById(R.id.priceOri)
        var activityPrice: TextView = itemView.findViewById(R.id.priceDiscount)
        /**
         * The hashCode of this view is the key of the holder's timer in timers.
         */
        var dayTens: TextView = itemView.findViewById(R.id.day1)
        var dayOnes: TextView = itemView.findViewById(R.id.day2)
        var hourTens: TextView = itemView.findViewById(R.id.hour1)
        var hourOnes: TextView = itemView.findViewById(R.id.hour2)
        var minTens: TextView = itemView.findViewById(R.id.min1)
        var minOnes: TextView = itemView.findViewById(R.id.min2)
        var secTens: TextView = itemView.findViewById(R.id.sec1)
        var secOnes: TextView = itemView.findViewById(R.id.sec2)
        var hotTag: ImageView = itemView.findViewById(R.id.tab_hot)
        
        init {
            // Type 1 (mall) hides the corner tag, but onBindViewHolder still loads a corner image
            // into it whenever a URL is present.
            if (type == 1) {
                hotTag.visibility = View.GONE
            } else {
                hotTag.visibility = View.VISIBLE
            }
            // 设置划线，平滑
            originalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            originalPrice.paint.isAntiAlias = true
        }
    }
    
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * 清除所有正在运行的计时器
     */
    fun cancelAllTimers() {
        // Timers are cancelled but stay in the array; a later bind of the same holder overwrites
        // its entry.
        val size = timers!!.size()
        if (size > 0) {
            for (i in 0 until size) {
                val key = timers.keyAt(i)
                timers[key]?.cancel()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): FlashSaleViewHolder {
        // 创建新的ViewHolder
        var view = if (type == 1) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_swipe_card_mall, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_swipe_card_vip, parent, false)
        }

        // 设置item宽度
        val params = view.layoutParams as RecyclerView.LayoutParams
        // Width is the screen width minus 2 × (4 + 15) = 38 dp. For example, if 38 dp converts to
        // 114 px on a 1080 px screen, each card is 966 px wide.
        val width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(view.context, 2 * (itemPadding + itemMargin).toFloat())
        params.width = width
        view.layoutParams = params

        // 按图片比例设置图片高度
        val productImage = view.findViewById<View>(R.id.productImage)
        val imageParams = productImage.layoutParams as LinearLayout.LayoutParams
        // Every card uses the first item's image ratio, so the list must not be empty when a
        // holder is created.
        val rate = list[0].getmPreProduct().getImageRate()
        // Height is (card width − 14 dp) × rate. For example, a width of 966 px, 14 dp = 42 px and
        // a rate of 0.5 give 462 px.
        imageParams.height = ((width.toFloat() - ScreenUtil.dpToPx(view.context, 2 * (itemPadding + 3).toFloat())) * rate).toInt()
        productImage.layoutParams = imageParams
        return FlashSaleViewHolder(view)
    }
    
    /**
     * 设置间距
     */
    fun applyItemSpacing(itemView: View, i: Int, total: Int) {
        // 设置间距
        val padding = ScreenUtil.dpToPxInt(itemView.context, itemPadding)
        itemView.setPadding(padding, 0, padding, 0)
        // With total = 1, the single card gets both the left and the right outer margin.
        val leftMargin = if (i == 0) padding + ScreenUtil.dpToPxInt(itemView.context, itemMargin) else 0 // 第一个item左边距
        var rightMargin = if (i == total - 1) padding + ScreenUtil.dpToPxInt(itemView.context, itemMargin) else 0 // 最后一个item右边距
        applyMargins(itemView, leftMargin, 0, rightMargin, 0)
    }
    
    /**
     * 应用 Margin
     */
    private fun applyMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // The cast needs MarginLayoutParams; RecyclerView.LayoutParams extends that class.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // 仅在值发生变化时更新
        if (layoutParams.leftMargin != left ||
            layoutParams.topMargin != top ||
            layoutParams.rightMargin != right ||
            layoutParams.bottomMargin != bottom
        ) {
            layoutParams.setMargins(left, top, right, bottom)
            // Assigning layoutParams requests a new layout, so skipping unchanged values avoids a
            // relayout on every bind.
            view.layoutParams = layoutParams
        }
    }

    override fun onBindViewHolder(holderCard: FlashSaleViewHolder, i: Int) {
        val item = list[i]
        
        // 设置间距
        val itemView = holderCard.itemView
        // Spacing is set on every bind because a recycled view may previously have been the first
        // or last card.
        applyItemSpacing(itemView, i, itemCount)
        
        // Any exception skips the remaining steps for this card (countdown, click, timer, images)
        // and is printed only in debug builds.
        try {
            // 设置数据
            holderCard.originalPrice.text = (if (type == 1) "" else "￥") + item.getmOriginalPrice()
            holderCard.activityPrice.text = (if (type != 1) "￥" else "") + item.getmActivityPrice()

            // 获取结束时间
            val timeEnd = item.getmEndTime()!!.toLong() * 1000
            val diff = timeEnd - System.currentTimeMillis()
            
            // 初始更新倒计时
            updateCountdown(holderCard, diff / 1000)

            // 点击事件
            ViewClickBinder.setOnClick(holderCard.productImage) {
                YBRRequestInstance.openEvent(context, item.getmPreProduct().getmEventId(), false, false)
            }

            // 倒计时启动
            val oldTimer = timers!![holderCard.dayTens.hashCode()]
            oldTimer?.cancel()
            
            // The timer ticks every 1000 ms. If diff is zero or negative, CountDownTimer.start
            // calls onFinish at once, so an already-ended item is removed right away.
            val timer = object : CountDownTimer(diff, 1000L) {
                override fun onFinish() {
                    // 倒计时到0，则要移除这个item
                    holderCard.itemView.post {
                        val adapterPosition = holderCard.adapterPosition
                        if (adapterPosition > -1) {
                            notifyItemRemoved(adapterPosition)
                            list.removeAt(adapterPosition)
                            notifyDataSetChanged()
                            // The handler receives empty message 184 only after the last item has
                            // been removed.
                            if (handler != null && list.size < 1) {
                                handler.sendEmptyMessage(184)
                            }
                        }
                    }
                }

                override fun onTick(l: Long) {
                    // onTick passes l / 1000, so updateCountdown gets seconds here, as the first
                    // call in onBindViewHolder passes diff / 1000; the formatter takes seconds.
                    updateCountdown(holderCard, l / 1000)
                }
            }
            timer.start()
            // put replaces any earlier entry for the same view key.
            timers.put(holderCard.dayTens.hashCode(), timer)

            // 加图片
            if (item.getmCorner().getmImgUrl() != null && item.getmCorner().getmImgUrl()!!.isNotEmpty()) {
                Glide.with(context).load(item.getmCorner().getmImgUrl()).into(holderCard.hotTag)
            }
            if (item.getmPreProduct().getmImgUrl() != null && item.getmPreProduct().getmImgUrl()!!.isNotEmpty()) {
                GlobalHttpUtil.loadImage(holderCard.productImage, item.getmPreProduct().getmImgUrl())
            }
        } catch (e: Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }
    
    /**
     * 更新倒计时显示
     */
    private fun updateCountdown(holder: FlashSaleViewHolder, millisSeconds: Long) {
        // The first eight characters of the formatted string are read as two digits each for days,
        // hours, minutes and seconds. A shorter string throws at the first missing index, and the
        // exception is caught below with the earlier digits already updated.
        val timeStr = TimeFormatUtil.formatCountdown(millisSeconds)
        try {
            holder.dayTens.text = "" + timeStr[0]
            holder.dayOnes.text = "" + timeStr[1]
            holder.hourTens.text = "" + timeStr[2]
            holder.hourOnes.text = "" + timeStr[3]
            holder.minTens.text = "" + timeStr[4]
            holder.minOnes.text = "" + timeStr[5]
            holder.secTens.text = "" + timeStr[6]
            holder.secOnes.text = "" + timeStr[7]
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 清除计时器
     */
    fun clearTimers() {
        if (timers == null) {
            return
        }
        
        // Does the same as cancelAllTimers, and the cancelled entries also stay in the array.
        val size = timers.size()
        if (size > 0) {
            for (i in 0 until size) {
                val key = timers.keyAt(i)
                timers[key]?.cancel()
            }
        }
    }
}
