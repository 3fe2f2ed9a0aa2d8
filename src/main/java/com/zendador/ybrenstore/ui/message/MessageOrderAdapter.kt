/*
 * Binds each order-notice row by writing the item's order id and notice content into the row's two
 * TextViews, looked up on every bind.
 */
package com.zendador.ybrenstore.ui.message

import android.content.Context
import android.widget.TextView
import com.zendador.base.adapter.BaseViewHolder
import com.zendador.base.adapter.SimpleRecyclerAdapter
import com.zendador.ybrenstore.DataModule.Data.YBROrderHelpData
import com.zendador.ybrenstore.R

/**
 * 订单通知列表：每行显示订单号和通知内容
 */
class MessageOrderAdapter(val context: Context) :
    SimpleRecyclerAdapter<YBROrderHelpData?>(R.layout.message_order_item, null) {

    override fun bindItem(holder: BaseViewHolder<YBROrderHelpData?>, data: YBROrderHelpData?) {
        // A null item gives null to both setText calls, so the row shows empty texts instead of
        // failing.
        holder.itemView.findViewById<TextView>(R.id.message_order_id).text = data?.getmOrderId()
        holder.itemView.findViewById<TextView>(R.id.message_order_content).text = data?.getmContent()
    }
}
