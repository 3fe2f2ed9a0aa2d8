/*
 * Binds recharge tiers to rows: amount with "元", the gift description, an activated state, and a
 * tick on the one selected tier. setSelectedItem only stores the tier and refreshes no rows, so
 * the caller must rebind the list to move the tick. Row clicks are passed on as child clicks.
 */
package com.zendador.ybrenstore.ui.wallet.recharge

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zendador.base.adapter.BaseViewHolder
import com.zendador.base.adapter.SimpleRecyclerAdapter
import com.zendador.ybrenstore.DataModule.Data.YBRWalletChargeData
import com.zendador.ybrenstore.R

/**
 * 充值档位列表：显示金额和赠送说明，选中的档位打勾，点击交给子项点击监听
 */
class WalletRechargeAdapter(val context: Context) :
    SimpleRecyclerAdapter<YBRWalletChargeData>(R.layout.wallet_charge_list_item, null) {
    private var selectedItem: YBRWalletChargeData? = null

    fun getSelectedItem(): YBRWalletChargeData? = selectedItem

    fun setSelectedItem(data: YBRWalletChargeData?) {
        selectedItem = data
    }

    fun isEmpty(): Boolean = itemCount == 0

    override fun bindItem(holder: BaseViewHolder<YBRWalletChargeData>, data: YBRWalletChargeData) {
        holder.itemView.findViewById<TextView>(R.id.charge_count).text = data.getmShowAmount() + "元"
        holder.itemView.findViewById<TextView>(R.id.coupon).text = "" + data.getmGiveAmountDesription()
        // The amount text is activated only when getmIsHidden() returns "1", which lets the layout
        // style that state.
        holder.itemView.findViewById<TextView>(R.id.charge_count).isActivated = data.getmIsHidden() == "1"
        holder.itemView.findViewById<View>(R.id.charge_selected).visibility =
            if (data == selectedItem) View.VISIBLE else View.GONE
        // Clicks on the row background go to the adapter's child-click listener, which handles
        // selection outside this class.
        holder.addOnClickListener(R.id.wallet_charge_bg)
    }
}
