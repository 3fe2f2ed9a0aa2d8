/*
 * Shows a list of order status entries as banner pages, each with a status title, description,
 * image and two prices, and opens either the payment or the order detail screen. Neither screen
 * gets the order through the Intent. Instead a YBROrderData holding the order id is stored with
 * SysApplicationImpl.ActivityStack.saveOrder just before startActivity, so it must be saved before
 * the launched activity reads it. onCreateHolder inflates each page and onBindView fills it.
 */
package com.zendador.ybrenstore.ui.main.dapei

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zendador.base.util.onClick
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBROrderStatusData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.ui.order.detail.OrderDetailActivity
import com.zendador.ybrenstore.ui.order.pay.OrderPayActivity
import com.zendador.ybrenstore.ui.wallet.UserOrderTranslateHolder
import com.zendador.ybrenstore.util.ImageLoader
import com.youth.banner.adapter.BannerAdapter

class UserOrderTranslatePageAdapter(val context: Context): BannerAdapter<YBROrderStatusData, UserOrderTranslateHolder>(
    ArrayList<YBROrderStatusData>()) {
    /**
     * Only status code "3" turns a page into pay mode: the pay hint and pay button are shown and
     * the description is hidden. Any other code, or a null item, shows only the description. When
     * itemData is null, the prices read "￥null".
     */
    override fun onBindView(holder: UserOrderTranslateHolder, itemData: YBROrderStatusData?, position: Int, size: Int) {
        holder.statusTitleView.text = itemData?.statusTitle
        holder.statusDescView.text = itemData?.statusDesc
        holder.payHint.visibility=if(itemData?.statusCode=="3"){
            View.VISIBLE
        }else{
            View.GONE
        }

        holder.payButton.visibility=if(itemData?.statusCode=="3"){
            View.VISIBLE
        }else{
            View.GONE
        }
        holder.statusDescView.visibility = if(itemData?.statusCode=="3"){
            View.GONE
        }else{
            View.VISIBLE
        }
        holder.paidPriceView.text="￥${itemData?.paidPrice}"
        holder.finalPriceView.text="￥${itemData?.finalPrice}"
        // The payable flag is set to "1", and the id becomes an empty string when the item has no
        // orderId.
        holder.payButton.onClick {
            val intent = Intent(context, OrderPayActivity::class.java)
            val orderData = YBROrderData()
            orderData.setmOrderId(itemData?.orderId?:"")
            orderData.setmCouldPay("1")
            SysApplicationImpl.ActivityStack.instance().saveOrder(orderData)
            context.startActivity(intent)

        }
        holder.itemLayout.onClick {
            val intent = Intent(context, OrderDetailActivity::class.java)
            val orderData = YBROrderData()
            orderData.setmOrderId(itemData?.orderId?:"")
            // Map the status code to the tab of the order detail page
            var test = when (itemData!!.statusCode) {
                "1","2"->1
                "3"->2
                "4","5","6"->3
                else->4
            }
            // The detail tab index is stored as the order position. For example, statusCode "5"
            // gives 3 and an unmatched code gives 4.
            orderData.setmOrderPosition(test)
            SysApplicationImpl.ActivityStack.instance().saveOrder(orderData)
            context.startActivity(intent)
        }
        // The URL passed is null when the item or its statusImg is missing.
        ImageLoader.load(holder.statusImageView,context, itemData?.statusImg?.mImgUrl)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): UserOrderTranslateHolder {
        // Inflated without attaching to parent, so the banner attaches the page view itself.
        val holder= UserOrderTranslateHolder(LayoutInflater.from(context).inflate(R.layout.item_userinfo_translate,parent,false))
        return holder
    }

}
