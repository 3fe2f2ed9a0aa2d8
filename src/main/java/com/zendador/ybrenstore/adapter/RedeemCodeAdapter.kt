/*
 * Shows a list of redeem-code records, one redeemcode_list_item row each, with the coupon text in
 * the name field and the time it was obtained in the photo field. The constructor keeps the passed
 * list by reference, and this class never calls notifyDataSetChanged.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBRRedeemCodeData
import com.zendador.ybrenstore.R

class RedeemCodeAdapter(mAddresss: List<YBRRedeemCodeData>, context: Context?) : BaseAdapter() {
    private val redeemCodes: List<YBRRedeemCodeData>
    private val inflater: LayoutInflater

    class ViewHolder(convertView: View) {
        var photoView: TextView
        var nameView: TextView

        init {
            photoView = convertView.findViewById(R.id.photo) as TextView
            nameView = convertView.findViewById(R.id.name) as TextView
        }
    }


    init {
        redeemCodes = mAddresss
        inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return redeemCodes.size
    }

    override fun getItem(position: Int): Any {
        return redeemCodes[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        var convertView = convertView
        var holder: ViewHolder?

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.redeemcode_list_item, null)
            holder = ViewHolder(convertView)
            convertView.tag = holder
        } else {
            // A recycled row already carries its ViewHolder in its tag, set when it was first
            // inflated.
            holder = convertView.tag as ViewHolder?
        }

        val data = redeemCodes[position]
        // Both fields are rewritten on every call, so a reused row never keeps the previous
        // record's text.
        holder!!.nameView.text = "" + data.getmCoupon()
        holder.photoView.text = "" + data.getmGetTime()

        return convertView
    }
}
