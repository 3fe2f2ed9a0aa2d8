/*
 * Feeds a ListView of category rows from a fixed list, where each row's getmItemType picks a plain
 * read-only label or a selectable menu entry. selectedPosition is the shared state: getView
 * highlights the menu row at that index, and a click rewrites it, posts a message with what 5 and
 * the new index to the Handler, then calls notifyDataSetChanged so every visible row is rebound.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRSubCategoryTitleData
import com.zendador.ybrenstore.R

class MallTypeListLeftAdapter(private val mContext: Context, private val handler: Handler,
                           private val list_data: List<YBRSubCategoryTitleData>) : BaseAdapter() {
    /**
     * Index of the highlighted menu row; it starts at 0, so the first row is highlighted before
     * any click if it is a menu row.
     */
    var selectedPosition = 0

    /**
     * What a click on a menu row does: highlights the row at position and tells the handler.
     */
    fun select(position: Int) {
        selectedPosition = position
        handler.obtainMessage(5, selectedPosition).sendToTarget()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return list_data.size
    }

    /**
     * Must cover every getmItemType value, because ListView expects each type from getItemViewType
     * to lie in 0 until this count, here 0 or 1.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItem(position: Int): YBRSubCategoryTitleData {
        return list_data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val tagData = list_data[position]
        val subCategory = tagData
        // ListView only recycles a convertView into a row of the same view type, so the tag read
        // in each branch holds the holder kind that branch created.
        when (getItemViewType(position)) {
            0 -> {
                var holder: TextViewHolder
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.malltype_list_menuitem_readonly, null)
                    holder = TextViewHolder(convertView)
                    convertView.tag = holder
                } else {
                    holder = convertView.tag as TextViewHolder
                }
                holder.nameView.text = subCategory.getmMenuLeftName()
            }

            1 -> {
                var holder: ViewHolder
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.malltype_list_menuitem, null)
                    holder = MenuViewHolder(convertView)
                    convertView.tag = holder
                } else {
                    holder = convertView.tag as ViewHolder
                }
                (holder as MenuViewHolder).menuName.text = subCategory.getmMenuLeftName()
                // Selected state, fake bold and the tag view's visibility all follow the same
                // test, so after a click the new row gains all three and the old row loses them on
                // rebind.
                holder.menuName.isSelected = position == selectedPosition
                val nameViewPaint: TextPaint = holder.menuName.paint
                nameViewPaint.isFakeBoldText = position == selectedPosition
                val selectedTagViewVisibility = if (position == selectedPosition) View.VISIBLE else View.GONE
                holder.selectedTagView.visibility = selectedTagViewVisibility
                // The listener is set again on every bind so it captures this row's current
                // position, not one from an earlier use of the recycled view.
                ViewClickBinder.setThrottledClickListener(convertView!!) {
                    select(position)
                }
            }
        }
        return convertView
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).getmItemType()
    }

    inner class MenuViewHolder(convertView: View) : ViewHolder(convertView) {
        var menuName: TextView
        var selectedTagView: View

        init {
            menuName = convertView.findViewById(R.id.menu_next)
            selectedTagView = convertView.findViewById(R.id.menu_next_selectedTag)
        }
    }

    inner class TextViewHolder(convertView: View) : ViewHolder(convertView) {
        var nameView: TextView

        init {
            nameView = convertView.findViewById(R.id.menu_next)
        }
    }
}
