/*
 * Shows the options of one measurement as a grid of image cells and lets the user pick one. The
 * chosen option is not stored in the adapter. A cell is selected when its option name equals the
 * measure value held in measureData, so picking an option writes that value, tells the callback
 * and redraws every cell. updateData swaps in another measurement and redraws. Cell size and name
 * visibility are applied on every bind from constructor values.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureOptionData
import com.zendador.ybrenstore.DataModule.Data.YBRPOptionItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

// 创建定制类型
class MeasureOptionAdapter(
    context: Context,
    handler: Handler,
    measureData: YBRMeasureOptionData, // 这个尺码类型
    itemWidth: Int,
    rate: Float,
    columnCount: Int,
    showName: Boolean,
    listener: ProcessItemCallback
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Context = context
    val handler = handler
    /**
     * Replaced by updateData. Click handlers read this property when the tap happens, so they
     * write into whichever measurement is current.
     */
    private var measureData = measureData//尺码类型
    private val itemWidth: Int = itemWidth
    private val showName: Boolean = showName
    private val columnCount: Int = columnCount
    private val rate: Float = rate
    private var selectedPosition: Int = -1
    val listener = listener

    abstract class OptionCallback {
        abstract fun onSelected(value: Any)
    }

    inner class OptionViewHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var titleView: TextView =  convertView.findViewById<View>(R.id.itemTitle) as TextView
        var imageView: ImageView = convertView.findViewById<View>(R.id.itemImage) as ImageView
        var layout: RelativeLayout = convertView.findViewById<View>(R.id.itemLayout) as RelativeLayout
    }

    override fun getItemCount(): Int {
        // One cell per entry of the measurement's option list.
        return measureData.mMeasureOption.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == 8) {
            try {
                val item = holder as OptionViewHolder
                // Entries are cast to YBRPOptionItemData; any other type throws into the catch
                // below and leaves the cell unbound.
                val optionData = measureData.mMeasureOption[position]
                // Size is reapplied on each bind: width itemWidth and height itemWidth * rate
                // truncated, so 180 and 1.5 give 180 x 270.
                item.layout.layoutParams = LinearLayout.LayoutParams(
                    itemWidth,
                    (itemWidth * rate).toInt()
                )
                item.titleView.visibility = if (showName) View.VISIBLE else View.GONE
                item.titleView.text = optionData.getmOptionName()
                // Example: with measure value "M", only the option named "M" is selected; if no
                // name matches, no cell is selected.
                if (measureData.getmMeasureValue() == optionData.getmOptionName()) {
                    item.layout.setSelected(true)//变背景
                    item.imageView.setSelected(true)
                } else {
                    item.layout.setSelected(false)//变背景
                    item.imageView.setSelected(false)
                }
                item.titleView.isSelected = item.imageView.isSelected()
                var imgUrl = optionData.getmImgUrl()
                if (imgUrl.isNullOrEmpty()) {
                    imgUrl = "file:///android_asset/man_cashmere_default.png"
                }

                Glide.with(context).load(imgUrl).into(item.imageView)
                ViewClickBinder.setThrottledClickListener(item.layout, object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        // Order matters here. The value is written before the callback so the
                        // listener sees the new choice, and notifyDataSetChanged then moves the
                        // highlight from the old cell to the new one.
                        measureData.setmMeasureValue(optionData.getmOptionName())
                        listener?.onOptionSelected(measureData)
                        notifyDataSetChanged()

                        // Reports the tap to the Sensors Data analytics SDK after the selection
                        // has been handled.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })

            } catch (e: Exception) {
                // Binding errors are swallowed and printed only in local debug builds.
                if (AppConfig.instance.isLocalDebug()) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == 8) {
            // Inflated without a parent; onBindViewHolder sets the cell size instead.
            val item = LayoutInflater.from(context).inflate(R.layout.product_process_grid_item, null)
            holder = OptionViewHolder(item)
        }
        return holder!!
    }

    fun updateData(itemData: YBRMeasureOptionData, itemPosition: Int) {
        measureData = itemData
        selectedPosition = itemPosition
        // Full refresh, because every cell's selection depends on the new measurement's value.
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // All cells share a single view type
    override fun getItemViewType(position: Int): Int {
        return 8
    }
}
