/*
 * Shows wallet records in a RecyclerView, picking one of two layouts per row from the record's own
 * view type. Rows of type -1 get a WalletViewHolder whose amount, time and name texts are filled
 * on bind. Any other type inflates the empty layout and is left unbound. Item ids are simply the
 * positions.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.DimenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRWalletData
import com.zendador.ybrenstore.R

/**
 * 我的钱包的数据适配器
 */
class WalletAdapter(private val wallets: List<YBRWalletData>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    class WalletViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var amountView: TextView
        var timeView: TextView
        var nameView: TextView

        init {

            amountView = convertView.findViewById<View>(R.id.amount) as TextView
            timeView = convertView.findViewById<View>(R.id.time) as TextView
            nameView = convertView.findViewById<View>(R.id.name) as TextView
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Type -1 means a real record; every other value returned by getItemViewType through
        // yBRViewType falls to the empty layout.
        if (viewType == -1) {
            val view = LayoutInflater.from(context).inflate(R.layout.wallet_list_item, null)
            return WalletViewHolder(view)

        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.wallet_list_item_empty, null)
            return EmptyWalletViewHolder(view)
        }

    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is WalletAdapter.WalletViewHolder) {


            val data = wallets[position]

            // The amount turns red only when the color type equals 收入; null or any other value
            // keeps color_222222.
            if (data.getmColorType() != null) {
                if (data.getmColorType() == "收入") {
                    holder.amountView.setTextColor(DimenUtil.getColor(R.color.red))
                } else {
                    holder.amountView.setTextColor(DimenUtil.getColor(R.color.color_222222))
                }
            } else {
                holder.amountView.setTextColor(DimenUtil.getColor(R.color.color_222222))
            }


            // Concatenating with an empty string turns each value, null included, into text.
            holder.amountView.setText("" + data.getmAmount())
            holder.timeView.setText("" + data.getmTime())
            holder.nameView.setText("" + data.getmType())


        }

    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return wallets.size
    }


    fun getWalletAt(position: Int): YBRWalletData {
        return wallets[position]
    }

    class EmptyWalletViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

    }

    /**
     * The view type comes from the data itself, so each record decides whether it renders as an
     * entry or as the empty row.
     */
    override fun getItemViewType(position: Int): Int {
        return getWalletAt(position).yBRViewType
    }

}
