/*
 * Binds process items into a grid of square cells of side itemWidth, using two layouts.
 * getItemViewType picks the layout: a text-only layout showing value and name for items whose
 * process name equals a fixed literal, and an image layout for all others. Each inflated view
 * carries its holder as its tag, so a recycled convertView is reused without another findViewById.
 * Any exception while filling a cell is swallowed and printed only in debug builds.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.view.AutoScaleTextView
import com.bumptech.glide.Glide

class ProcessGridAdapter(private val context: Context, private val processItems: List<YBRProcessItemData>?, private val itemWidth: Int) : BaseAdapter() {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        // A null list counts as empty, so the grid never asks for a position and the `!!` accesses
        // below are not reached in that case.
        return if (null != processItems) {
            this.processItems.size
        } else 0
    }

    override fun getItem(position: Int): YBRProcessItemData {
        return this.processItems!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * These two types must match the 0 and 1 returned below, so a recycled convertView always
     * comes from the same layout as its type.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        // This is an exact string match, so a null or differently spelled process name falls to
        // type 0.
        return if (this.processItems!![position].getmProcessName() == "刺绣内容") 1 else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val type = getItemViewType(position)
        if (type == 0) {
            val holder: GridItemHolder
            var theConvertView = convertView
            if (theConvertView == null) {
                theConvertView = inflater.inflate(R.layout.product_process_grid_item, null)
                holder = GridItemHolder(theConvertView)
                theConvertView.setTag(holder)
            } else {
                // The cast relies on the recycled view having the same type, which means its tag
                // holds a GridItemHolder.
                holder = theConvertView.getTag() as GridItemHolder
            }

            try {
                // A value name equal to this literal is shown as "processName:literal" with no
                // refit. Any other value is shown alone, and refitText scales it to fit itemWidth.
                if (this.processItems!![position].getmValueName() == "空") {
                    holder.text.setText(this.processItems[position].getmProcessName() + ":" + "空")
                } else {
                    holder.text.setText(this.processItems[position].getmValueName())
                    holder.text.refitText(holder.text, this.processItems[position].getmValueName(), itemWidth)
                }

                val imgurl = this.processItems[position].getmValueImgUrl()
                // A null or empty URL loads a bundled asset image, so the image view is never left
                // without a load request.
                Glide.with(context)
                        .load(if (imgurl != null && imgurl.length != 0) imgurl else "file:///android_asset/man_cashmere_default.png")
                        .into(holder.image)
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }


            return theConvertView

        } else {
            val holder: FontItemHolder
            var theConvertView = convertView
            if (theConvertView == null) {
                theConvertView = inflater.inflate(R.layout.product_process_grid_item_font, null)
                holder = FontItemHolder(theConvertView)
                theConvertView.setTag(holder)
            } else {
                holder = theConvertView.getTag() as FontItemHolder
            }
            try {
                holder.valueText.setText(this.processItems!![position].getmValueName())
                holder.nameText.setText(this.processItems[position].getmProcessName())
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }


            return theConvertView
        }


    }


    inner class GridItemHolder(convertView: View) {
        var image: ImageView = convertView.findViewById(R.id.itemImage)
        var layout: RelativeLayout = convertView.findViewById(R.id.itemLayout)
        var text: AutoScaleTextView = convertView.findViewById(R.id.item_name)

        init {

            // This runs only when a view is inflated, because holders are created only then, and
            // it fixes the cell to itemWidth by itemWidth.
            layout.setLayoutParams(LinearLayout.LayoutParams(itemWidth, itemWidth))
        }
    }

    inner class FontItemHolder(convertView: View) {
        var valueText: TextView = convertView.findViewById(R.id.itemText)
        var layout: RelativeLayout = convertView.findViewById(R.id.itemLayout)
        var nameText: TextView = convertView.findViewById(R.id.item_name)

        init {
            layout.setLayoutParams(LinearLayout.LayoutParams(itemWidth, itemWidth))
        }
    }
}
