/*
 * Shows products in a RecyclerView, each row with a cover image and a price. A tap on the image
 * stores the product in the SysApplicationImpl singleton and then starts ProductDetailActivity
 * with a source tag extra. The whole list is replaced through the notifyDataSetChanged(list)
 * overload, which then redraws every row. The products list is the only state shared between
 * counting, binding and clicks.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.bumptech.glide.Glide

class MallListGroupAdapter : RecyclerView.Adapter<MallListGroupAdapter.MallGroupViewHolder> {
    /**
     * Until a list is supplied the adapter reports no rows, so onBindViewHolder is never reached
     * with a null list.
     */
    override fun getItemCount(): Int {
        if (products == null) {
            return 0
        }

        return products!!.size
    }

    private val context: Context
    private var products: List<YBRPreProductData>? = null

    constructor(mContext: Context) {
        this.context = mContext
    }

    /**
     * Swaps the list reference without copying it, so later changes to the passed list show up on
     * the next bind.
     */
    fun notifyDataSetChanged(tMalls: List<YBRPreProductData>?) {
        this.products = tMalls
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holderFoler: MallGroupViewHolder, position: Int) {
        val product: YBRPreProductData = this.products!!.get(position)
        val imgUrl = product.getmCoverImgUrl()

        // A shop price of 199 is shown as "￥199".
        holderFoler.getPriceView().setText("￥" + product.getmShopPrice())
        Glide.with(context).load(imgUrl).placeholder(R.drawable.ybren_loading)
            .into(holderFoler.getImageView())

        // The listener is set again on every bind and captures this row's product, so a recycled
        // holder always opens the product it currently shows.
        ViewClickBinder.setThrottledClickListener(holderFoler.getImageView(), View.OnClickListener { v ->
            val intent = Intent(context, ProductDetailActivity::class.java)

            // The product goes to the detail screen through the application singleton and not the
            // intent; only the source tag is put in the extras.
            SysApplicationImpl.getInstance().setPreProduct(product)
            intent.putExtra("IntentFlagFrom", "APP-malllist")
            context.startActivity(intent)
        })
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MallGroupViewHolder {
        val view: View = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.mall_list_group_item,
            parent, false
        )
        return MallGroupViewHolder(view)
    }

    /**
     * The id equals the position, so it follows the position and not the product.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class MallGroupViewHolder : RecyclerView.ViewHolder {
        private var imageView: ImageView
        private var priceView: TextView

        constructor(itemView: View) : super(itemView) {
            this.imageView = itemView.findViewById<View>(R.id.itemImage) as ImageView
            this.priceView = itemView.findViewById<View>(R.id.item_name) as TextView
        }

        fun getImageView(): ImageView {
            return imageView
        }

        fun setImageView(imageView: ImageView) {
            this.imageView = imageView
        }

        fun getPriceView(): TextView {
            return priceView
        }

        fun setPriceView(priceView: TextView) {
            this.priceView = priceView
        }
    }
}
