/*
 * Shows sub-categories as a single-choice list of buttons, with selectedPosition holding the
 * chosen index. While nothing is chosen, the first bound item flagged "1" becomes the selection.
 * Both that preselection and a later click go through dispatchSelection, which records the index
 * and posts the sub-category id to the handler. After a click, notifyDataSetChanged rebinds every
 * row so only the chosen button shows as selected.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRSbCategoryItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class RadioListAdapter(context: Context?, private val handler: Handler, private val datas: List<YBRSbCategoryItemData>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * A value of -1 means nothing is selected, and preselection from the data flag happens only in
     * that state.
     */
    var selectedPosition = -1

    override fun getItemCount(): Int {
        return if (null != datas) {
            this.datas.size
        } else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class RadioHolder(view: View) : RecyclerView.ViewHolder(view) {
        var radioButton: Button = view.findViewById(R.id.radioBtn)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = this.datas!![position]
        (holder as RadioHolder).radioButton.text = data.getmShopSubCategoryName()
        // Preselection happens at bind time, not on load. For example, with item 3 flagged,
        // selectedPosition becomes 3 only when row 3 is first bound. If the user clicks another
        // row first, the flag is ignored.
        if (selectedPosition == -1 && data.getmSelected() == "1") {
            selectedPosition = position
            holder.radioButton.isSelected = true
            dispatchSelection(position)
        } else {
            holder.radioButton.isSelected = position == selectedPosition
        }

        // The listener captures this bind's position. Each click triggers a full rebind, which
        // refreshes the captured values.
        ViewClickBinder.bindClick(holder.radioButton, object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                try {
                    dispatchSelection(position)
                    notifyDataSetChanged()
                } catch (e: Exception) {
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
    }

    // Marks the item as selected and posts its sub-category id to the handler
    private fun dispatchSelection(position: Int) {
        val data = this.datas!![position]
        selectedPosition = position
        // The message has what 186, arg1 and arg2 both set to the position, and obj set to the
        // sub-category id. sendToTarget delivers it on the handler's looper thread.
        handler.obtainMessage(186, position, position, data.getmShopSubCategoryId()).sendToTarget()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RadioHolder {

        val v = inflater.inflate(R.layout.preproduct_list_layout_radio, null)
        val holder = RadioHolder(v)
        return holder
    }


}
