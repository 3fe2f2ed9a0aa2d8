/*
 * Backs a list of pre-product rows, each showing price, name, a cover image and a button that
 * appears only for customized products. Data arrives through setDatas or the public productList,
 * and getCount reports zero until one is set. Rows are recycled, with a MallViewHolder kept in the
 * view tag. Tapping a row or its button stores the product on the SysApplicationImpl singleton
 * before starting the detail or process-list screen, so those screens can read it from there.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.activity.ProductProcesslListActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class DapeiAdapter : BaseAdapter {
    private val inflater: LayoutInflater
    private val context: Context
    /**
     * Stays null until set, and getCount then returns 0, so getItem and getView are only reached
     * once a list is present.
     */
    var productList: List<YBRPreProductData>? = null

    constructor(context: Context) {
        this.context = context
        inflater = LayoutInflater.from(context)
    }

    /**
     * Only swaps the reference; the list view redraws only after notifyDataSetChanged is called.
     */
    fun setDatas(mDatas: List<YBRPreProductData>) {
        productList = mDatas
    }

    override fun getCount(): Int {
        return if (productList != null) {
            productList!!.size
        } else 0
    }

    override fun getItem(position: Int): Any {
        return productList!![position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, so ids follow list order and change whenever the list is
        // replaced.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: MallViewHolder
        val rootView: View

        // A fresh row is inflated only when there is nothing to recycle; a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            rootView = inflater.inflate(R.layout.dapei_detail_list_item, null)
            holder = MallViewHolder(rootView)
            rootView.tag = holder
        } else {
            rootView = convertView
            holder = convertView.tag as MallViewHolder
        }

        // Both click lambdas capture this item, and they are set again on every bind, so a
        // recycled row always acts on its current product.
        val shop = productList!![position]

        // 设置点击事件
        ViewClickBinder.setThrottledClickAction(holder.itemLayout) {
            val intent = Intent(context, ProductDetailActivity::class.java)
            // The product and the statistics tag go on the singleton before the activity starts.
            SysApplicationImpl.Companion.getInstance().setProductData(shop)
            SysApplicationImpl.Companion.getInstance().setStatisticsTag("APP-collocation")
            context.startActivity(intent)
        }

        holder.productPrice.text = "" + shop.mShopPrice
        holder.productName.text = shop.mName
        // The button shows only when mcustomized is exactly "1"; null or any other value hides it.
        holder.productShow.visibility = if (shop.mcustomized != null && shop.mcustomized == "1") View.VISIBLE else View.GONE

        ViewClickBinder.setThrottledClickAction(holder.productShow) {
            val intent = Intent(context, ProductProcesslListActivity::class.java)
            SysApplicationImpl.Companion.getInstance().setProductData(shop)
            intent.putExtra("IntentBooleanFlag", true)
            // Besides the singleton copy, the product itself and a true boolean flag travel as
            // intent extras.
            intent.putExtra("IntentObjectFlag", shop)
            context.startActivity(intent)
        }

        // 设置图片
        try {
            var icUrl = shop.mCoverImgUrl
            // A null or empty cover URL falls back to a bundled asset image.
            if (icUrl == null || icUrl.isEmpty()) {
                icUrl = "file:///android_asset/man_cashmere_default.png"
            }
            Glide.with(context).load(icUrl).into(holder.itemImage)
        } catch (e: Exception) {
            // A failed image load never breaks the row; the stack trace is printed only in local
            // debug.
            if (AppConfig.instance.isLocalDebug()) {
                e.printStackTrace()
            }
        }

        return rootView
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding skips findViewById.
     */
    class MallViewHolder(convertView: View) {
        var itemLayout: View
        var productName: TextView
        var productPrice: TextView
        var productShow: Button
        var itemImage: ImageView

        init {
            itemLayout = convertView.findViewById<View>(R.id.itemLayout)
            productName = convertView.findViewById(R.id.product_name) as TextView
            productPrice = convertView.findViewById(R.id.product_price) as TextView
            productShow = convertView.findViewById(R.id.product_show) as Button
            itemImage = convertView.findViewById(R.id.itemImage) as ImageView
        }
    }
}
