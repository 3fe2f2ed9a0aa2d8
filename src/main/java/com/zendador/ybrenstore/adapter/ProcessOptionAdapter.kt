/*
 * Shows the options of one YBRProcessItemData as cells with an image, description and optional
 * name. The selected cell is the option whose id equals the item's value id. A tap writes that
 * option's id and name into the item itself and rebinds every row, so the item object holds the
 * selection and anyone else holding the same reference sees the change. setItem swaps in another
 * item and redraws, and images load through Glide with a bundled fallback asset.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.bindClickListener
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class ProcessOptionAdapter(context: Context, cMall: YBRProcessItemData?, item_width: Int, rateT: Float, columnCount: Int, trueForShowName:Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var rate: Float = rateT
    private var item: YBRProcessItemData? = cMall
    private val context:Context = context
    private val itemWidth:Int = item_width
    private val showName:Boolean = trueForShowName
    private val columnCount = columnCount

    override fun getItemCount(): Int {
        // Zero rows when there is no item or it has no option list.
        return if (item == null || item!!.getmYBROptions() == null) 0 else item!!.getmYBROptions().size
    }

    override fun onBindViewHolder(cholder: RecyclerView.ViewHolder, i: Int) {
        // getItemViewType always returns 13, so every row takes this branch.
        if (getItemViewType(i) == 13) {
            try {
                val a = cholder as ProcessOptionHolder
                val b = item!!.getmYBROptions()[i]

                // Only visibility changes; the name text is still set below.
                if(showName)
                    a.nameView.visibility = View.VISIBLE
                else
                    a.nameView.visibility = View.GONE

                a.nameView.text = b.getmOptionName()
                a.descView.text = b.mOptionDesc

                // Example: value id "A" with options "A" and "B" shows the icon and selected state
                // on "A" only.
                if(item!!.getmValueId() == b.getmOptionId()){
                    a.iconView.visibility = View.VISIBLE
                    a.itemLayout.setSelected(true)
                    a.itemImage.setSelected(true)
                }else{
                    a.itemLayout.setSelected(false)
                    a.itemImage.setSelected(false)
                    a.iconView.visibility = View.GONE
                }

                // The divider is hidden only on the last cell, e.g. index 3 of 4 options.
                a.dividerView.visibility = if (i != item!!.getmYBROptions().size - 1) View.VISIBLE else View.GONE

                val optionImgUrl = item!!.getmYBROptions().get(i).getmOptionImgUrl()
                // A null or empty image URL falls back to the bundled asset.
                Glide.with(context).load(if (optionImgUrl == null || optionImgUrl.length == 0) "file:///android_asset/man_cashmere_default.png" else optionImgUrl).into(a.itemImage)
                a.itemLayout.bindClickListener(View.OnClickListener {
                    // Selecting writes the option id and name straight into the shared item, then
                    // rebinds everything so the previous choice is cleared.
                    item!!.setmValueId(b.getmOptionId())
                    item!!.setmValueName(b.getmOptionName())
                    notifyDataSetChanged()
                })
            } catch (e: Exception) {
                // Outside debug builds a failed bind is silent and the cell stays partly filled.
                if(AppConfig.debugConfig.isDebug())
                    e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        var a: ProcessOptionHolder? = null
        if (i == 13) {
            // Inflating with a null root means the layout's root layout_* attributes are not
            // applied from a parent.
            val view = LayoutInflater.from(context).inflate(R.layout.product_process_ai_grid_item, null)
            a = ProcessOptionHolder(view)
        }
        // Only type 13 builds a holder; any other type would fail on the !! here.
        return a!!
    }
    fun setItem(item: YBRProcessItemData?) {
        // A new item changes both the row count and which option shows as selected.
        this.item = item
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Ids simply mirror positions.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return 13
    }

    inner class ProcessOptionHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var nameView: TextView
        var iconView: ImageView
        var itemImage: ImageView
        var itemLayout: LinearLayout
        var descView: TextView
        var dividerView: View

        init {
            itemImage = convertView.findViewById(R.id.itemImage)
            itemLayout = convertView.findViewById(R.id.itemLayout)
            iconView = convertView.findViewById(R.id.itemIcon)
            nameView = convertView.findViewById(R.id.itemName)
            descView = convertView.findViewById(R.id.itemDesc)
            dividerView = convertView.findViewById(R.id.divide_line)
        }
    }
}
