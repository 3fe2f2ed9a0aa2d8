/*
 * Lists served products in a ListView, with a checkbox in each row for choosing the product. A
 * product whose mselected is "0" can be toggled by the user. Any other value shows a locked,
 * unchecked box. Choices live in selectedMap, keyed by list position, where 1 means chosen. Every
 * click changes the map and calls notifyDataSetChanged, so getView redraws all rows from the map.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRServedProduct
import com.zendador.ybrenstore.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.HashMap

class ServedProductAdapter(context: Context?, private val products: List<YBRServedProduct>?) : BaseAdapter(){
    override fun getCount(): Int {
        // A null product list shows no rows, so getItem and getView are never reached with
        // products set to null.
        return if (products == null) 0 else products.size
    }

    override fun getItem(position: Int): Any {
        return products!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The map is public so callers can read the chosen positions. A position missing from the map
     * or holding 0 counts as not chosen.
     */
    val selectedMap: MutableMap<Int, Int> = HashMap()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ProductViewHolder
        val view: View
        // Recycled row views carry their holder in tag, so each row layout is inflated and
        // searched only once.
        if (convertView == null) {
            view = inflater.inflate(R.layout.orderserve_select_list_item, null)
            holder = ProductViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ProductViewHolder
        }
        val product = products!![position]
        // isSelected marks a locked row for the checkbox's drawable state, and isChecked shows the
        // user's choice. A selectable row is checked only when its map entry is 1.
        if(product.getmselected() != null && product.getmselected() == "0"){
            holder.checkBox.isSelected = false
            if(selectedMap.containsKey(position) && selectedMap[position] == 1){
                holder.checkBox.isChecked = true
            }else{
                holder.checkBox.isChecked = false
            }
        }else{
            holder.checkBox.isSelected = true
            holder.checkBox.isChecked = false
        }
        holder.titleView.setText(product.getmTCPMC())
        holder.descView.setText(product.getmDesc())

        // The click toggles the entry stored for this position only when the product is
        // selectable, so a locked row never holds 1 in the map.
        ViewClickBinder.bind(holder.itemLayout, object :View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if(product.getmselected() != null && product.getmselected() == "0"){
                    // For example, the first tap on selectable row 2 stores {2=1}, so the box
                    // shows checked. A second tap stores {2=0}, so the box shows unchecked.
                    selectedMap.put(position, if(selectedMap.containsKey(position) && selectedMap[position] == 1) 0 else 1)
                }
                notifyDataSetChanged()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        return view
    }

    /**
     * The holder extends RecyclerView.ViewHolder only to keep the row's views together. This
     * ListView adapter stores it in the row's tag.
     */
    inner class ProductViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var checkBox: CheckBox = itemView.findViewById(R.id.orderserved_select_checkbox)
        var titleView: TextView = itemView.findViewById(R.id.orderserved_select_title)
        var descView: TextView = itemView.findViewById(R.id.orderserved_select_desc)
        var itemLayout: View = itemView.findViewById(R.id.item_layout)
    }
}
