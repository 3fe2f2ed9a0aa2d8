/*
 * Feeds an Android list with invoice rows, choosing one of three row layouts per invoice from its
 * type string. getItemViewType maps type "3" to 2, "2" to 1, and anything else, including null, to
 * 0. getView uses that value to pick a layout and a holder class. With no recycled view it
 * inflates a new row and stores the holder in the view's tag; otherwise it reuses the holder
 * already in the recycled view's tag. Types 0 and 2 share InvoiceViewHolder, so both layouts must
 * carry the same ids, while type 1 uses MoreViewHolder with bank and company fields.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData
import com.zendador.ybrenstore.R

class InvoiceAdapter(private val invoices: List<YBRInvoiceData>, context: Context?) : BaseAdapter() {
    /**
     * Assigned once in the init block at the end of the class and used for every newly inflated
     * row.
     */
    private val inflater: LayoutInflater

    override fun getCount(): Int = invoices.size

    override fun getItem(position: Int): Any = invoices[position]

    /**
     * The position doubles as the id, so ids follow list order rather than identifying an invoice.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Must cover the three values getItemViewType returns (0, 1, 2), so that a recycled view is
     * only handed back for a row of the same type and the tag cast in getView matches.
     */
    override fun getViewTypeCount(): Int = 3

    /**
     * Example: type "3" gives 2, "2" gives 1, and "1", an unknown string or null gives 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            invoices[position].getmInvoiceType() != null && invoices[position].getmInvoiceType() == "3" -> 2
            invoices[position].getmInvoiceType() != null && invoices[position].getmInvoiceType() == "2" -> 1
            else -> 0
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val data = invoices[position]
        val type = getItemViewType(position)
        var view = convertView
        return when (type) {
            0 -> {
                // A recycled view always carries a holder of this type because views are recycled
                // per view type.
                val holder = if (convertView == null) {
                    val v = inflater.inflate(R.layout.invoice_listitem_putong, null)
                    view = v
                    InvoiceViewHolder(v).also { v.tag = it }
                } else {
                    convertView.tag as InvoiceViewHolder?
                }
                // Any exception while binding is printed and swallowed, so the row is returned as
                // far as it was filled instead of the list crashing.
                try {
                    val num = data.getmInvoiceNum()
                    // Both branches set the visibility because a recycled row may still show the
                    // number row from an earlier invoice.
                    if (num != null && num.isNotEmpty()) {
                        holder!!.num.text = data.getmInvoiceNum()
                        holder.numLayout.visibility = View.VISIBLE
                    } else {
                        holder!!.numLayout.visibility = View.GONE
                    }
                    holder.date.text = data.getmApplyTime()
                    holder.name.text = data.getmInvoiceTitle()
                    // The mail line joins recipient name, phone and address with single spaces.
                    holder.mailName.text = data.getmRecipient() + " " + data.getmRecipientCellphone() + " " + data.getmRecipientAddr()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view
            }
            // Type 1 fills every field, including bank and company details, without any emptiness
            // checks.
            1 -> {
                val holder = if (convertView == null) {
                    val v = inflater.inflate(R.layout.invoice_listitem_more, null)
                    view = v
                    MoreViewHolder(v).also { v.tag = it }
                } else {
                    convertView.tag as MoreViewHolder?
                }
                try {
                    holder!!.date.text = data.getmApplyTime()
                    holder.name.text = data.getmInvoiceTitle()
                    holder.num.text = data.getmInvoiceNum()
                    holder.bankName.text = data.getmBank()
                    holder.bankCode.text = data.getmBankAccount()
                    holder.companyAddress.text = data.getmCompanyAddr()
                    holder.companyPhone.text = data.getmCompanyCellphone()
                    holder.mailName.text = data.getmRecipient() + " " + data.getmRecipientCellphone() + " " + data.getmRecipientAddr()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view
            }
            2 -> {
                val holder = if (convertView == null) {
                    val v = inflater.inflate(R.layout.invoice_listitem_dianzi, null)
                    view = v
                    InvoiceViewHolder(v).also { v.tag = it }
                } else {
                    convertView.tag as InvoiceViewHolder?
                }
                try {
                    val num = data.getmInvoiceNum()
                    if (num != null && num.isNotEmpty()) {
                        holder!!.num.text = data.getmInvoiceNum()
                        holder.numLayout.visibility = View.VISIBLE
                    } else {
                        holder!!.numLayout.visibility = View.GONE
                    }
                    holder.date.text = data.getmApplyTime()
                    holder.name.text = data.getmInvoiceTitle()
                    // Type 2 rows show only the recipient phone in the mail line, unlike type 0.
                    holder.mailName.text = data.getmRecipientCellphone()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view
            }
            else -> view
        }
    }

    /**
     * Used for both type 0 and type 2 rows; a missing id or a view that is not a TextView makes
     * the cast throw when the holder is built.
     */
    class InvoiceViewHolder(view: View) {
        var date: TextView
        var name: TextView
        var numLayout: View
        var num: TextView
        var mailName: TextView

        init {
            date = view.findViewById<View>(R.id.invoice_date) as TextView
            name = view.findViewById<View>(R.id.invoice_name) as TextView
            numLayout = view.findViewById(R.id.invoice_num_layout)
            num = view.findViewById<View>(R.id.invoice_num) as TextView
            mailName = view.findViewById<View>(R.id.invoice_mailname) as TextView
        }
    }

    /**
     * Holder for type 1 rows, which add bank and company fields to the common ones.
     */
    class MoreViewHolder(view: View) {
        var date: TextView
        var name: TextView
        var num: TextView
        var bankName: TextView
        var bankCode: TextView
        var companyAddress: TextView
        var companyPhone: TextView
        var mailName: TextView

        init {
            date = view.findViewById<View>(R.id.invoice_date) as TextView
            name = view.findViewById<View>(R.id.invoice_name) as TextView
            num = view.findViewById<View>(R.id.invoice_num) as TextView
            bankName = view.findViewById<View>(R.id.invoice_bankname) as TextView
            bankCode = view.findViewById<View>(R.id.invoice_bankcode) as TextView
            companyAddress = view.findViewById<View>(R.id.invoice_companyaddress) as TextView
            companyPhone = view.findViewById<View>(R.id.invoice_companyphone) as TextView
            mailName = view.findViewById<View>(R.id.invoice_mailname) as TextView
        }
    }

    init {
        // The context may be null here, because the constructor accepts a nullable Context.
        inflater = LayoutInflater.from(context)
    }
}
