/*
 * Binds order-help entries into list rows with two texts, reusing row views through a holder kept
 * in each view's tag. getView looks up the entry by position, creates or recovers the holder, and
 * writes the entry's fields into the two TextViews.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBROrderHelpData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig

class OrderHelpAdapter : BaseAdapter {
    private var items: MutableList<YBROrderHelpData> ? = null
    private var inflater: LayoutInflater? = null

    constructor(mMalls: MutableList<YBROrderHelpData>, context: Context?
    ) : super() {
        this.items = mMalls
        this.inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        // Relies on the list passed to the constructor being non-null; items is never reassigned
        // afterwards.
        return items!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): Any {
        return items!![position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var newConvertView: View? = convertView
        val entity = items!![position]

        val holder: OrderHelpViewHolder?
        if (newConvertView == null) {
            newConvertView = inflater!!.inflate(R.layout.choose_handler_list_item, null)
            holder = OrderHelpViewHolder(newConvertView)
            newConvertView.tag = holder
        } else {
            holder = newConvertView.tag as OrderHelpViewHolder?
        }

        try {
            // The empty-string prefix turns each value into text, so a null field shows as "null".
            holder!!.contentView.text = "" + entity.getmOrderId()
            holder.orderIdView.text = "" + entity.getmContent()
        } catch (ex: Exception) {
            // Binding errors are swallowed so the row is still returned; traces print in every
            // build except production.
            if (!AppConfig.isProduction) {
                ex.printStackTrace()
            }
        }

        return newConvertView
    }

    class OrderHelpViewHolder(convertView: View) {

        var orderIdView: TextView = convertView.findViewById<View>(R.id.itemImage) as TextView
        var contentView: TextView = convertView.findViewById<View>(R.id.title) as TextView

    }
}
