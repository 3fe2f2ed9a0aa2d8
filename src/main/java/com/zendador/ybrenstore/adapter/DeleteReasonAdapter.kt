/*
 * Shows a list of reason strings as single-choice rows, with one stored position deciding which
 * row's TextView is selected. getView reuses recycled rows through the ViewHolder kept in each
 * row's tag, then sets the text and selection and attaches a click handler. Callers read or preset
 * the choice through the position getter and setter.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zendador.base.util.onClick
import com.zendador.ybrenstore.R

class DeleteReasonAdapter(private val mCoupons: List<String>, context: Context?) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    /**
     * -1 means no reason is chosen, so no row is selected until a tap or a call to
     * setSelectedPosition.
     */
    private var selectedPosition = -1
    override fun getCount(): Int = mCoupons.size
    override fun getItem(position: Int): String = mCoupons[position]
    override fun getItemId(position: Int): Long = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View
        val vh: ViewHolder
        if (convertView == null) {
            view = inflater.inflate(R.layout.order_delete_reason_list_item, null)
            vh = ViewHolder(view)
            view.tag = vh
        } else {
            view = convertView
            // Recycled rows already carry their holder, so the view lookup is skipped.
            vh = convertView.tag as ViewHolder
        }
        val str = mCoupons[position]
        vh.textView.text = str
        // Both branches are needed because a recycled row may still show another row's selection.
        if (selectedPosition == position) {
            vh.textView.isSelected = true
        }else{
            vh.textView.isSelected = false
        }
        // Tapping a reason makes it the only selected one
        vh.textView.onClick {
            // For example, tapping row 2 stores 2, and the full redraw then clears the previously
            // selected row.
            selectedPosition = position
            notifyDataSetChanged()
        }
        return view
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        // No redraw is triggered here, so visible rows change only on the next getView pass.
        selectedPosition = position
    }

    class ViewHolder(convertView: View) {
        var textView:TextView = convertView.findViewById<View>(R.id.text) as TextView
    }
}
