/*
 * Shows the process options of one ordered product as a RecyclerView list, reading the items from
 * the product's process data once at construction. getItemViewType sorts each item into one of
 * four view types by its process name or id, and onCreateViewHolder inflates a layout for that
 * type. onBindViewHolder recomputes the type to decide which holder cast and fill to use, so these
 * three methods must keep the same mapping. Image rows are squares of itemWidth pixels, and the
 * embroidery row is filled from the product's mCiXiuDetail rather than from the item.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.view.AutoScaleTextView
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class ProcessItemAdapter(
    private val context: Context,
    private val orderProductData: YBROrderProductData,
    private val itemWidth: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Read once, so later changes to the product's process data are not seen here. A null list
     * makes getItemCount return 0, so RecyclerView never asks the other callbacks for a position.
     */
    private val processItem: List<YBRProcessItemData>? = orderProductData.getmProcessData().getmYBRProcessItem()

    override fun getItemCount(): Int {
        return processItem?.size ?: 0
    }

    /**
     * Checks run in order and the first match wins: an item named "刺绣内容" becomes NORMAL_2 even if
     * its id would also pass the third test. An item with id "99" becomes CIXIU_ITEM only when the
     * product's embroidery text is non-empty; otherwise it falls through to PROCESS_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            processItem?.get(position)?.getmProcessName() == "刺绣内容" -> NORMAL_2
            processItem!![position]?.getmProcessName() == "刺绣颜色" -> NORMAL
            processItem?.get(position)?.getmProcessId() == "99" && orderProductData.mCiXiuDetail.mCiXiuText?.isNullOrEmpty() == false -> CIXIU_ITEM
            else -> PROCESS_ITEM
        }
    }

    /**
     * NORMAL and PROCESS_ITEM both build a ProcessItemViewHolder but from different layouts, so
     * both layouts must contain itemImage, itemLayout and valueName.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            NORMAL_2 -> {
                InputViewHolder(inflater.inflate(R.layout.product_process_input_item, parent, false))
            }
            NORMAL -> {
                ProcessItemViewHolder(inflater.inflate(R.layout.product_process_grid_item_color, parent, false))
            }
            CIXIU_ITEM -> {
                CixiuViewHolder(inflater.inflate(R.layout.product_process_cixiu_detail, parent, false))
            }
            else -> {
                ProcessItemViewHolder(inflater.inflate(R.layout.order_selected_process_grid_item, parent, false))
            }
        }
    }

    /**
     * The type is recomputed here rather than taken from the holder. It matches the holder built
     * in onCreateViewHolder only as long as the item list and mCiXiuDetail are unchanged between
     * the two calls.
     */
    override fun onBindViewHolder(cholder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            NORMAL, PROCESS_ITEM -> bindProcessItem(cholder as ProcessItemViewHolder, position)
            // Appending "" makes the result a non-null String, so a null mValueName shows as the
            // text "null".
            NORMAL_2 -> (cholder as InputViewHolder).processText.text = processItem?.get(position)?.mValueName + ""
            // Each line shows a fixed label followed by a field of mCiXiuDetail. The image falls
            // back to a bundled asset when its URL is null or empty.
            CIXIU_ITEM -> (cholder as CixiuViewHolder).apply {
                text.text = "绣字：" + orderProductData.mCiXiuDetail.mCiXiuText
                positionText.text = "位置：" + orderProductData.mCiXiuDetail.mCiXiuPosition
                font.text = "字体：" + orderProductData.mCiXiuDetail.mCiXiuFont
                color.text = "颜色：" + orderProductData.mCiXiuDetail.mCiXiuColor
                val imgUrl = orderProductData.mCiXiuDetail.mCiXiuImg.getmImgUrl()
                Glide.with(context).load(if (imgUrl.isNullOrEmpty()) "file:///android_asset/man_cashmere_default.png" else imgUrl).into(image)
            }
        }
    }

     /**
      * Any exception, such as one from the non-null assertion on the list, is caught, so a bad
      * item leaves the row partly filled instead of crashing. The stack trace is printed only
      * outside production builds.
      */
     fun bindProcessItem(holder: ProcessItemViewHolder, position: Int) {
        try {
            holder.valueText.text = processItem!![position].getmValueName()
            // Runs after the text is set and is given itemWidth, the cell width, as the space the
            // value name has to fit into.
            holder.valueText.refitText(
                holder.valueText,
                processItem[position].getmValueName(),
                itemWidth
            )
            val imgUrl = processItem[position].getmValueImgUrl()
            Glide.with(context)
                .load(if (imgUrl.isNullOrEmpty()) "file:///android_asset/man_cashmere_default.png" else imgUrl)
                .into(holder.itemImage)
        } catch (e: Exception) {
            if (!AppConfig.isProduction()) e.printStackTrace()
        }

    }

    /**
     * Holder for NORMAL_2 rows, which show only the value name as text.
     */
    inner class InputViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var processText: TextView = convertView.findViewById(R.id.processText)
    }

    /**
     * Holder for CIXIU_ITEM rows; every field is filled from the product, not from the item at the
     * position.
     */
    inner class CixiuViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var image: ImageView = convertView.findViewById(R.id.cixiu_image)
        var text: TextView = convertView.findViewById(R.id.cixiu_text)
        var positionText: TextView = convertView.findViewById(R.id.cixiu_position)
        var font: TextView = convertView.findViewById(R.id.cixiu_font)
        var color: TextView = convertView.findViewById(R.id.cixiu_color)
    }

    inner class ProcessItemViewHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var itemImage: ImageView = convertView.findViewById(R.id.itemImage)
        var itemLayout: RelativeLayout = convertView.findViewById(R.id.itemLayout)
        var valueText: AutoScaleTextView = convertView.findViewById(R.id.valueName)

        /**
         * Forces the cell to an itemWidth by itemWidth square whatever the layout file says; for
         * example, an itemWidth of 200 gives a 200 x 200 px cell.
         */
        init {
            itemLayout.layoutParams = LinearLayout.LayoutParams(itemWidth, itemWidth)
        }
    }

    /**
     * These are the view type ids returned by getItemViewType and matched in onCreateViewHolder
     * and onBindViewHolder; their values only need to be distinct.
     */
    companion object {
        private const val NORMAL = 1
        private const val NORMAL_2 = 0
        private const val PROCESS_ITEM = 2
        private const val CIXIU_ITEM = 3
    }

}
