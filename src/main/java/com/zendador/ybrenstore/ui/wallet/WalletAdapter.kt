/*
 * Binds each wallet record to a row that shows its amount, time and type. The amount is red only
 * when its colour type equals "收入"; any other value, or null, gives color_222222.
 */
package com.zendador.ybrenstore.ui.wallet

import android.content.Context
import android.view.ViewGroup
import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.util.SizeUtils
import com.zendador.ybrenstore.DataModule.Data.YBRWalletData
import com.zendador.ybrenstore.R

class WalletAdapter(context: Context) : BaseRecyclerAdapter<YBRWalletData, WalletViewHolder>(context) {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
		val rootView = mInflater.inflate(R.layout.wallet_list_item, null)
		return WalletViewHolder(rootView)
	}

	override fun bindItem(holder: WalletViewHolder, data: YBRWalletData) {
		if (data.getmColorType() != null) {
			if (data.getmColorType()=="收入"){
				holder.amount.setTextColor(SizeUtils.getColor(R.color.red))
			}else{
				holder.amount.setTextColor(SizeUtils.getColor(R.color.color_222222))
			}
		}else{
			holder.amount.setTextColor(SizeUtils.getColor(R.color.color_222222))
		}

		// Prepending "" turns a null getter result into the text "null" rather than throwing.
		holder.amount.text = "" + data.getmAmount()
		holder.time.text = "" + data.getmTime()
		holder.type.text = "" + data.getmType()

	}

}
