/*
 * Fills one list row per order product with its price, quantity, name, optional measurement,
 * fabric and embroidery lines, and two Glide-loaded images. The host passes the product list to
 * the constructor and can swap it with setProductList, which redraws the list. getView reads
 * orderProducts on every call. Rows are recycled through the view's tag, which holds an
 * OrderItemHolder, so the findViewById lookups run once per inflated view. All rows share one view
 * type, so any recycled view can be reused at any position.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zendador.ybrenstore.DataModule.Data.YBROrderInfoProductData
import com.zendador.ybrenstore.R
import com.bumptech.glide.Glide

class OrderInfoProductAdapter(private val context: Context, private var handler: Handler, private var orderProducts: List<YBROrderInfoProductData>) : BaseAdapter() {

    override fun getCount(): Int {
        return orderProducts.size
    }

    override fun getItem(position: Int): YBROrderInfoProductData {
        return orderProducts[position]
    }

    override fun getItemId(position: Int): Long {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * A new row is inflated only when no recycled view is passed in. A recycled view is cast from
     * its tag, which works because every row here comes from the same layout and gets its holder
     * when it is created. Each bind recomputes the visibility of the measurement, fabric,
     * embroidery and mark-image views, so a reused row does not keep the last product's
     * visibility.
     */
    override fun getView(position: Int, convertView_: View?, parent: ViewGroup): View? {
        var convertView = convertView_
        val data = orderProducts[position]
        if (getItemViewType(position) == 0) {
            val viewHolder: ViewHolder
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.orderinfo_list_item, null)
                convertView!!
                viewHolder = OrderItemHolder(convertView)
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }
            val holder = viewHolder as OrderItemHolder

            val productData = orderProducts[position]

            holder.priceView.setText("￥" + productData.getmProductPrice())
            holder.switcherView.setText("x" + productData.getmProductCount())
            val title = StringBuffer("")
            // Six tab characters go before the name exactly when the mark image has a non-empty
            // url, the same condition that shows detailImageTag further down.
            if (productData.getmMarkImg().getmImgUrl() != null && productData.getmMarkImg().getmImgUrl().length > 0) {
                title.append("\t\t\t\t\t\t")
            }
            holder.productTitle.setText(title.toString() + productData.getmProductName())
            holder.measureDataView.setBackgroundColor(context.resources.getColor(R.color.white))
            holder.measureTagView.visibility = View.GONE
            (holder.measureDataView.parent as ViewGroup).setPadding(0, 0, 0, 0)
            // The measurement line shows when mBodyMeasureName is non-empty. If it is empty, the
            // line shows only for product type "4" with a non-empty mType4Desc. For example, an
            // empty name with type "4" and desc "abc" gives VISIBLE, while an empty name with type
            // "1" gives GONE.
            holder.measureDataView.visibility = if (productData.mBodyMeasureName == null || productData.mBodyMeasureName!!.length == 0 || productData.mBodyMeasureName == "") {

                if ("4" == productData.mProductType) {
                    productData.mType4Desc?.let {
                        if (it.isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    } ?: View.GONE
                } else {
                    View.GONE
                }
            } else {
                View.VISIBLE
            }
            holder.fabricView.visibility = if (productData.mFabricCode == null || productData.mFabricCode!!.length  == 0 || productData.mFabricCode == "") {
                View.GONE
            } else {
                View.VISIBLE
            }
            holder.cixiuView.visibility = if (productData.mCiXiuText == null || productData.mCiXiuText!!.length == 0 || productData.mCiXiuText == "") View.GONE else View.VISIBLE
            // Type "4" rows put mType4Desc in the measurement line and do not touch the fabric or
            // embroidery text. Other types set all three lines with a fixed label prefix. A null
            // value still gets concatenated, but the visibility checks above hide those lines in
            // that case.
            if ("4" == productData.mProductType) {
                holder.measureDataView.text = productData.mType4Desc
            } else {
                holder.measureDataView.text = "身材数据：" + productData.mBodyMeasureName
                holder.fabricView.text = "面料：" + productData.mFabricCode
                holder.cixiuView.text = "刺绣：" + productData.mCiXiuText
            }
            var imgUrl: String? = productData.getmProductPicUrl()

            // A null or empty picture url falls back to a bundled asset, so the reused image view
            // is always reloaded instead of keeping the previous product's picture.
            if (imgUrl == null || imgUrl.length <= 0) {
                imgUrl = "file:///android_asset/man_cashmere_default.png"
            }
            Glide.with(context).load(imgUrl).into(holder.itemImageView)

            // The mark image shows only for a non-empty url, which matches the title indent added
            // above.
            val detailImg = productData.getmMarkImg().getmImgUrl()
            if (detailImg != null && detailImg.length > 0) {
                holder.detailImageTag.visibility = View.VISIBLE
                val detailImgUrl = if (detailImg.length > 0) detailImg else "file:///android_asset/man_cashmere_default.png"
                Glide.with(context).load(detailImgUrl).into(holder.detailImageTag)
            } else {
                holder.detailImageTag.visibility = View.GONE
            }
        }

        return convertView
    }

    fun getHandler(): Handler {
        return handler
    }

    fun setHandler(handler: Handler) {
        this.handler = handler
    }

    /**
     * Keeps a reference to the given list without copying it and asks the list to rebind its
     * visible rows.
     */
    fun setProductList(productList: List<YBROrderInfoProductData>) {
        this.orderProducts = productList
        notifyDataSetChanged()
    }

    /**
     * Extends RecyclerView.ViewHolder, which getView uses as the declared type of the tag before
     * casting it to this class.
     */
    inner class OrderItemHolder(convertView:View) : ViewHolder(convertView) {
        var productTitle: TextView = convertView.findViewById(R.id.product_title)
        var measureDataView: TextView = convertView.findViewById(R.id.product_measure_data)
        var fabricView: TextView = convertView.findViewById(R.id.product_fabric)
        var cixiuView: TextView = convertView.findViewById(R.id.product_cixiu)
        var measureTagView: View = convertView.findViewById(R.id.product_measure_data_tag)
        var detailImageTag: ImageView = convertView.findViewById(R.id.itemDetailImageTag)
        var priceView: TextView = convertView.findViewById<View>(R.id.product_price) as TextView
        var switcherView: TextView = convertView.findViewById<View>(R.id.switcher) as TextView
        var itemImageView: ImageView = convertView.findViewById<View>(R.id.itemImage) as ImageView
    }
}
