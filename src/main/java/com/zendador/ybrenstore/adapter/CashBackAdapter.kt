/*
 * Shows a list of cash-back records in a ListView adapter. The list and a LayoutInflater are
 * captured once at construction, and getCount and getItem read that list directly. getView
 * inflates a row only when no recycled view is offered, and keeps its five TextViews in a
 * CashBackViewHolder stored in the view's tag so recycled rows skip the findViewById lookups.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBRCashBackData
import com.zendador.ybrenstore.R

/**
 * 描述：返现ListView的适配器.
 */
class CashBackAdapter
(mAddresss: List<YBRCashBackData>, context: Context?) : BaseAdapter() {
    private val inflater: LayoutInflater
    private val cashBacks: List<YBRCashBackData>

    init {
        inflater = LayoutInflater.from(context)
        cashBacks = mAddresss
    }

    override fun getCount(): Int {
        return cashBacks.size
    }

    override fun getItem(position: Int): Any {
        return cashBacks[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is only the position, so it identifies a row only as long as the list keeps its
        // order.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: CashBackViewHolder
        if (convertView == null) {
            // With a null root, the row's XML layout parameters are not resolved against the
            // parent ListView.
            convertView = inflater.inflate(R.layout.cashback_list_item, null)
            holder = CashBackViewHolder(convertView)
            convertView.tag = holder
        } else {
            // Only views inflated above carry a CashBackViewHolder tag, so any recycled view
            // passed in must come from this adapter or the cast fails.
            holder = convertView.tag as CashBackViewHolder
        }
        val c = cashBacks[position]
        holder.repayText.text = c.getmBackAmount()
        holder.orderIdText.text = "订单号：" + c.getmOrderId()
        holder.dateText.text = "返现日期：" + c.getmBackDate()
        // Concatenating with an empty string turns the title into text even when it is not a
        // String, and a null title shows as "null".
        holder.titleText.text = "" + c.getmTitle()
        holder.amountText.text = "实付金额：" + c.getmPayFee()
        return convertView
    }

    class CashBackViewHolder(convertView: View) {
        var dateText: TextView = convertView.findViewById<View>(R.id.cashback_date) as TextView
        var orderIdText: TextView = convertView.findViewById<View>(R.id.cashback_id) as TextView
        var amountText: TextView = convertView.findViewById<View>(R.id.cashback_money) as TextView
        var titleText: TextView = convertView.findViewById<View>(R.id.cashback_title) as TextView
        var repayText: TextView = convertView.findViewById<View>(R.id.cashback_backfei) as TextView
    }
}
