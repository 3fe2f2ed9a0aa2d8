/*
 * A RecyclerView adapter that picks each row's layout from the item's type. Type 2 shows a
 * full-width image whose height is scaled by the image's rate, type 3 shows a city panel with a
 * nested grid, and any other type gets an image layout that is never bound. In the city row, the
 * grid adapter, the close button and the grid's item listener are all wired during binding.
 * Tapping a city stores the selection in ArrangeCityGridAdapter and fills and shows popView with
 * the city's addresses and open cities. The close button hides popView again.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRArrangementCityData
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.view.NoScrollGridView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ArrangeLayoutAdapter(private val items: List<YBRDataType>, private val activity: Activity): androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(activity)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type value chosen here is the one that onCreateViewHolder and onBindViewHolder
        // switch on.
        return items[position].getmType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder
        when(viewType) {
            3 -> {
                val itemView = inflater.inflate(R.layout.arrange_layout_city_select,
                        parent, false)
                viewHolder = CityViewHolder(itemView)

            }
            2 -> {
                val itemView = inflater.inflate(R.layout.mall_layout_item_image,
                        parent, false)
                viewHolder = ImageViewHolder(itemView)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.mall_layout_item_image,
                        parent, false)
                // Any unknown type reuses the image layout but gets an EmptyViewHolder, and
                // onBindViewHolder has no branch for it, so the row is not bound.
                viewHolder = EmptyViewHolder(itemView)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(cholder: androidx.recyclerview.widget.RecyclerView.ViewHolder, i: Int) {
        when(getItemViewType(i)) {
            2 -> {
                val holder = cholder as ImageViewHolder
                val imageData = items[i].getmData() as YBRImageDataWithHtml?
                if(imageData?.getmImgUrl()?.isNotEmpty() == true) {
                    val rate = imageData.getImageRate()
                    holder.imageView.layoutParams =
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (ScreenUtil.getScreenWidth()*rate).toInt())
                    com.bumptech.glide.Glide.with(activity)
                            .load(imageData.getmImgUrl())
                            .placeholder(R.drawable.ybren_loading_small)
                            .into(holder.imageView)

                }
            }
            3 -> {
                val holder = cholder as CityViewHolder
                try {
                    // The cast checks only that the data is a list, not the element type. A value
                    // that is not a list throws, and the catch below handles it.
                    val list = items[i].getmData() as MutableList<YBRArrangementCityData>?
                    if (holder.mallGrid.tag == null) {
                        val mallAdapter = ArrangeCityGridAdapter(activity, list)
                        holder.mallGrid.adapter = mallAdapter
                        ViewClickBinder.bind(holder.closeButton, CloseClickListener(holder))
                        // The listener receives the same list as the grid adapter, so grid
                        // positions index the correct city.
                        holder.mallGrid.onItemClickListener = CityItemClickListener(mallAdapter, holder, list)
                    }
                }catch (e: Exception) {
                    if(AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    inner class ImageViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var imageView = itemView.findViewById(R.id.item_title) as ImageView
    }

    inner class CityViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var popView = itemView.findViewById(R.id.popView) as RelativeLayout
        var mallGrid = itemView.findViewById(R.id.mallLayout) as NoScrollGridView
        var addressText = itemView.findViewById(R.id.address) as TextView
        var cityText = itemView.findViewById(R.id.city) as TextView
        var closeButton = itemView.findViewById(R.id.close_btn) as Button
    }

    inner class EmptyViewHolder(itemView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Closing hides only the panel. The grid adapter keeps its selectedPosition, so the chosen
     * cell stays highlighted.
     */
    class CloseClickListener(private val holder: CityViewHolder): View.OnClickListener {
        override fun onClick(v: View) {
            holder.popView.visibility = View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    class CityItemClickListener(private val adapter: ArrangeCityGridAdapter,
                                private val holder: CityViewHolder,
                                private val cities: List<YBRArrangementCityData>?): AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            adapter.selectedPosition = position
            // Refreshing the whole grid lets getView clear the old selected cell and mark the new
            // one.
            adapter.notifyDataSetChanged()
            holder.popView.visibility = View.VISIBLE
            val data = cities!![position]
            var zhanting = ""
            // Addresses are joined with newlines and no trailing break. For example, ["A","B"]
            // becomes "A\nB", and an empty list leaves the text blank.
            for(i in 0 until data.getmZhanting().size) {
                zhanting += (if(i != 0) "\n" else "") + data.getmZhanting()[i]
            }
            holder.addressText.text = zhanting
            var city = ""
            for(openCity in data.getmOpenCity()) {
                // Each open city is followed by two spaces, including the last one. For example,
                // [X,Y] becomes "X  Y  ".
                city += openCity.toString() + "  "
            }
            holder.cityText.text = city
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }

    }

}
