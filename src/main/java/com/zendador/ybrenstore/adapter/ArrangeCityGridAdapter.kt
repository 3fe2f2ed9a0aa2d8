/*
 * A grid adapter that shows one cell per city entry, with its province name as the text, and marks
 * at most one cell as selected. Cell views are recycled through a ViewHolder kept in each view's
 * tag. The owner sets selectedPosition and then calls notifyDataSetChanged so that getView redraws
 * every cell's selected state.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zendador.ybrenstore.DataModule.Data.YBRArrangementCityData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig

class ArrangeCityGridAdapter(context: Context,
                         private val cities: List<YBRArrangementCityData>?): BaseAdapter() {

    private val inflater: LayoutInflater
    /**
     * A value of -1 matches no position, so every cell draws unselected until a position is
     * assigned.
     */
    var selectedPosition: Int = -1

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        // A null list counts as zero cells, so getView is never called for it.
        return cities?.size ?: 0
    }

    override fun getItem(position: Int): YBRArrangementCityData {
        return cities!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.arrange_city_grid_item, null)
            holder = ViewHolder(convertView)
            convertView.tag = holder
        } else {
            // A recycled view already carries its holder in the tag, so findViewById is not
            // repeated.
            holder = convertView.tag as ViewHolder
        }
        try {
            val data = cities!![position]
            holder.nameText.text = data.getmProvince()
            // Both branches are needed because a recycled cell keeps the selected state from its
            // last position.
            if (selectedPosition == position) {
                holder.nameText.isSelected = true
            } else {
                holder.nameText.isSelected = false
            }

        } catch (e: Exception) {
            // A failure while binding leaves the cell as inflated or recycled, and the trace is
            // printed only in debug builds.
            if(AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }

        return convertView
    }

    internal inner class ViewHolder(convertView: View) {
        var nameText: TextView = convertView.findViewById(R.id.itemName)

    }

}
