/*
 * Binds a list of order records to a RecyclerView that mixes two kinds of rows: full order cards
 * and full-width image banners. Each record's item type picks the row layout. The constructor's
 * `position` value picks which labels, times and action buttons an order card shows; it is
 * separate from the row index RecyclerView passes in. Tapping a card or one of its buttons either
 * stores the tapped order or product in the `SysApplicationImpl` singleton and then starts an
 * activity, or hands the record to a pay or invoice listener. Image rows size themselves from the
 * screen width and post a message to the supplied `Handler` when tapped.
 */
package com.zendador.ybrenstore.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.OrderDetailListActivity
import com.zendador.ybrenstore.activity.ProductProcesslSelectedActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

/**
 * The constructor `position` is read as `this.position` throughout, because `onBindViewHolder`'s
 * own `position` parameter hides it. The code tests it against 0, 3 and 4, and also checks whether
 * it is below 3. `malls` is public and nullable, so callers can swap the list; a null list counts
 * as empty.
 */
class OrderListAdapter(internal val context: Context, internal val handler: Handler, var malls: MutableList<com.zendador.ybrenstore.DataModule.Data.YBROrderData>?, private val position: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from `context` in `init` and reused for every row inflation.
     */
    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(context)
    }

    /**
     * Returns 0 for a null list, so RecyclerView never asks for a row of a null `malls`.
     */
    override fun getItemCount(): Int {
        return if (malls != null) malls!!.size else 0
    }

    /**
     * An item type of exactly "1" gives the image row, type 1. Null or any other value gives the
     * order card, type 0. For example, "2" maps to 0.
     */
    override fun getItemViewType(position: Int): Int {
        val mall = malls!![position]
        return if (mall.getmItemType() != null) {
            if (mall.getmItemType() == "1") {
                1
            } else 0
        } else 0
    }

    /**
     * The view types must stay in step with `getItemViewType`. Type 0 inflates the order card, and
     * any other value inflates the image item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == 0) {
            val view = inflater.inflate(R.layout.order_list_item, parent, false)
            viewHolder = OrderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.simple_image_item, parent, false)
            viewHolder = ImageViewHolder(view)
        }
        return viewHolder

    }

    /**
     * Recomputes the view type from the data instead of reading the holder's type, so the cast
     * below relies on both calls seeing the same item. Each visibility is set in both branches of
     * its condition, so a recycled holder does not keep a previous row's state.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        // Used as a fallback in both row kinds when no picture URL is available.
        val defaultImg = "file:///android_asset/man_cashmere_default.png"
        if (viewType == 0) {
            val orderHolder = holder as OrderViewHolder
            val mall = malls!![position]
            try {
                // Concatenating with "" makes the text non-null; a null value shows as the text
                // "null".
                orderHolder.orderCodeText.text = "" + mall.getmOrderId()
                orderHolder.orderPriceText.text = "" + mall.getmOrderPrice()
                orderHolder.orderStatusText.text = "" + mall.getmOrderStatus()

                // Only the exact string "到店量体" chooses the first label. Every other arrange type,
                // null included, gets the second.
                if (mall.mArrangeType == "到店量体") {
                    orderHolder.timeTitleText.text = "到店时间："
                } else {
                    orderHolder.timeTitleText.text = "量体时间："
                }
                orderHolder.productText.text = "" + mall.getmBigCategoryList()
                // With `position` 4 the product name is shown and the order and product blocks are
                // hidden. Every other value clears the detail text, because recycled holders may
                // still hold a name.
                if (this.position == 4) {
                    orderHolder.productDetailText.text = mall.getmProductName()
                    orderHolder.orderLayout.visibility = View.GONE
                    orderHolder.productLayout.visibility = View.GONE
                } else {
                    orderHolder.productDetailText.text = ""
                    orderHolder.orderLayout.visibility = View.VISIBLE
                    orderHolder.productLayout.visibility = View.VISIBLE
                }
                // Picks the time label and the date source. 3 uses the payment date, 4 uses the
                // receive time, and any other value uses the order date.
                if (this.position == 3) {
                    orderHolder.commitButton.visibility = View.GONE
                    orderHolder.orderTimeText.text = "" + mall.getmPaymentDate()
                    orderHolder.title.text = "付款时间："
                } else if (this.position == 4) {
                    orderHolder.title.text = "签收时间："
                    orderHolder.orderTimeText.text = "" + mall.getmReciveTime()
                    orderHolder.commitButton.visibility = View.VISIBLE
                } else {
                    orderHolder.title.text = "下单时间："
                    orderHolder.orderTimeText.text = "" + mall.getmOrderDate()
                    orderHolder.commitButton.visibility = View.VISIBLE
                }
                // Appointment-style orders swap the price and status rows for the arrange status
                // and time rows and relabel the code title. All other types restore the order
                // layout.
                if (mall.getmOrderBeanType() == com.zendador.ybrenstore.DataModule.Data.YBROrderData.EnumOrderBeanType.WAIT_ONDOOR) {

                    orderHolder.orderCodeTitle.text = "预约编号："
                    orderHolder.arrangeStatusText.text = mall.getmArrangeStatus()
                    orderHolder.arrangeTimeText.text = mall.getmMeasureTime()
                    orderHolder.priceLayout.visibility = View.GONE
                    orderHolder.statusLayout.visibility = View.GONE
                    orderHolder.arrangeStatusLayout.visibility = View.VISIBLE
                    orderHolder.arrangeTimeLayout.visibility = View.VISIBLE
                } else {
                    orderHolder.orderCodeTitle.text = "订单编号："
                    orderHolder.priceLayout.visibility = View.VISIBLE
                    orderHolder.statusLayout.visibility = View.VISIBLE
                    orderHolder.arrangeStatusLayout.visibility = View.GONE
                    orderHolder.arrangeTimeLayout.visibility = View.GONE
                }
                // This block runs after the time branch above, so the `commitButton` visibility it
                // sets is the one that stays. With `position` 3 or above the button is always
                // hidden.
                if (this.position < 3) {
                    // Can-pay "1" shows a clickable, unselected pay button. "0" shows a selected
                    // button that cannot be clicked, with the in-progress label.
                    if (mall.getmCouldPay() != null && mall.getmCouldPay() == "1") {
                        orderHolder.commitButton.isClickable = true
                        orderHolder.commitButton.isSelected = false
                        orderHolder.commitButton.visibility = View.VISIBLE
                        orderHolder.commitButton.text = "支付"
                    } else if (mall.getmCouldPay() != null && mall.getmCouldPay() == "0") {
                        orderHolder.commitButton.isClickable = false
                        orderHolder.commitButton.isSelected = true
                        orderHolder.commitButton.visibility = View.VISIBLE
                        orderHolder.commitButton.text = "支付中"
                    } else if (mall.getmCouldPay() != null && mall.getmCouldPay() == "-1") {
                        if (this.position < 3 && mall.getmOrderBeanType() == com.zendador.ybrenstore.DataModule.Data.YBROrderData.EnumOrderBeanType.WAIT_PAY) {
                            orderHolder.commitButton.text = "支付"
                            orderHolder.commitButton.visibility = View.VISIBLE
                            orderHolder.commitButton.isClickable = true
                            orderHolder.commitButton.isSelected = true
                        } else {
                            orderHolder.commitButton.visibility = View.GONE
                        }
                    } else {
                        orderHolder.commitButton.visibility = View.GONE
                    }
                } else {
                    orderHolder.commitButton.visibility = View.GONE
                }
                // Invoice statuses "1", "4" and "5" show the request button, and "2" shows the
                // view button further down. Both stay hidden whenever `position` is 4. For
                // example, status "4" with `position` 2 shows only the request button.
                if (this.position != 4 && mall.getmInvoiceStatus() != null && (mall.getmInvoiceStatus() == "1"
                        || mall.getmInvoiceStatus() == "4" || mall.getmInvoiceStatus() == "5")) {
                    orderHolder.invoiceButton.visibility = View.VISIBLE
                } else {
                    orderHolder.invoiceButton.visibility = View.GONE
                }
                // Assist and logistics buttons depend only on their own "1" flags, not on
                // `position`.
                if (mall.getmShowZhuli() != null && mall.getmShowZhuli() == "1") {
                    orderHolder.zhuliButton.visibility = View.VISIBLE
                } else {
                    orderHolder.zhuliButton.visibility = View.GONE
                }
                if (mall.getmOneForShowWuliu() != null && mall.getmOneForShowWuliu() == "1") {
                    orderHolder.logisticsView.visibility = View.VISIBLE
                } else {
                    orderHolder.logisticsView.visibility = View.GONE
                }
                if (this.position != 4 && mall.getmInvoiceStatus() != null && mall.getmInvoiceStatus() == "2") {
                    orderHolder.invoiceViewButton.visibility = View.VISIBLE
                } else {
                    orderHolder.invoiceViewButton.visibility = View.GONE
                }
                // `position` 4 shows only the product comment button. Every other value may show
                // the grade comment button when its grade status is "1".
                if (this.position == 4) {
                    orderHolder.productCommentButton.visibility = View.VISIBLE
                } else {
                    orderHolder.productCommentButton.visibility = View.GONE
                }
                if ((this.position != 4) && mall.getmGradeStatus() != null && mall.getmGradeStatus() == "1") {
                    orderHolder.commentButton.visibility = View.VISIBLE
                } else {
                    orderHolder.commentButton.visibility = View.GONE
                }

                // Hide the action bar when none of its buttons is shown
                if (orderHolder.commitButton.visibility == View.GONE && orderHolder.commentButton.visibility == View.GONE
                        && orderHolder.productCommentButton.visibility == View.GONE && orderHolder.invoiceViewButton.visibility == View.GONE
                        && orderHolder.logisticsView.visibility == View.GONE && orderHolder.zhuliButton.visibility == View.GONE
                        && orderHolder.invoiceButton.visibility == View.GONE) {
                    orderHolder.moreLayout.visibility = View.GONE
                } else {
                    orderHolder.moreLayout.visibility = View.VISIBLE
                }

                // A null or empty order picture falls back to the bundled asset image.
                var productPicUrl = mall.getmOrderPicUrl()
                if (productPicUrl == null || !(productPicUrl.isNotEmpty())) {
                    productPicUrl = defaultImg
                }
                Glide.with(context).load(productPicUrl).into(orderHolder.itemImage)
                // Listeners are bound again on each bind, so each lambda captures the `mall` of
                // the row being shown.
                ViewClickBinder.bindClickListener(orderHolder.orderItemView, View.OnClickListener {
                    // With `position` 4 a product record is built from the order's default product
                    // and item ids and stored in the singleton before the activity starts. It is
                    // not passed as an intent extra.
                    if (this.position == 4) {
                        val productIntent = Intent(context, ProductProcesslSelectedActivity::class.java)
                        val product = com.zendador.ybrenstore.DataModule.Data.YBROrderProductData()
                        product.setmProductId(mall.getmDefaultProductId())
                        product.setmItemId(mall.getmDefaultItemId())
                        product.setmProductName(mall.getmProductName())
                        product.setmCategoryType(mall.getmBigCategoryName())
                        product.setmProductPrice(mall.getmProductPrice())
                        product.setmProductPicUrl(mall.getmOrderPicUrl())
                        SysApplicationImpl.getInstance().setCurrentProductData(product)
                        context.startActivity(productIntent)
                    } else {
                        val orderDetailIntent = Intent(context, OrderDetailListActivity::class.java)
                        orderDetailIntent.putExtra("IntentTrueFormOrder", true)
                        // Outside the combined list the constructor value is passed on unchanged,
                        // so `position` 2 stays 2. When it is 0, a `WAIT_PAY` order becomes 2 and
                        // any unlisted type becomes 5.
                        var orderPosition = this.position
                        // In the combined list, derive the position from the order type
                        if (orderPosition == 0) {
                            if (mall.getmOrderBeanType() == com.zendador.ybrenstore.DataModule.Data.YBROrderData.EnumOrderBeanType.WAIT_ONDOOR) {
                                orderPosition = 1
                            } else if (mall.getmOrderBeanType() == com.zendador.ybrenstore.DataModule.Data.YBROrderData.EnumOrderBeanType.WAIT_PAY) {
                                orderPosition = 2
                            } else if (mall.getmOrderBeanType() == com.zendador.ybrenstore.DataModule.Data.YBROrderData.EnumOrderBeanType.WAIT_RECEIVE) {
                                orderPosition = 3
                            } else if (mall.getmOrderBeanType() == com.zendador.ybrenstore.DataModule.Data.YBROrderData.EnumOrderBeanType.WAIT_EVALUATE) {
                                orderPosition = 4
                            } else {
                                orderPosition = 5
                            }
                        }
                        // Writes the position into the list item itself, then publishes that same
                        // object through the singleton for the detail screen.
                        mall.setmOrderPosition(orderPosition)
                        SysApplicationImpl.getInstance().setCurrentOrderData(mall)
                        context.startActivity(orderDetailIntent)
                    }
                })
                try {
                    // Each web-view button wraps a URL and title in `YBRImageDataWithHtml` and
                    // passes it as the "IntentSerialObject" extra. A null URL turns into the text
                    // "null" through the + "" concatenation.
                    ViewClickBinder.bindClickListener(orderHolder.commentButton, View.OnClickListener {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val mImageDataWithHtml = YBRImageDataWithHtml()
                        mImageDataWithHtml.setmHtmlUrl(mall.getmGradeHtml()+ "")
                        mImageDataWithHtml.setmHtmlTitle("评价顾问")
                        intent.putExtra("IntentSerialObject", mImageDataWithHtml)
                        context.startActivity(intent)
                    })

                    ViewClickBinder.bindClickListener(orderHolder.productCommentButton, View.OnClickListener {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val mImageDataWithHtml = YBRImageDataWithHtml()
                        mImageDataWithHtml.setmHtmlUrl(mall.getmHtmlUrl()+ "")
                        mImageDataWithHtml.setmHtmlTitle("" + mall.getmHtmlTitle())
                        intent.putExtra("IntentSerialObject", mImageDataWithHtml)
                        context.startActivity(intent)
                    })

                    // Pay and invoice taps are handled by separate listener classes, built with
                    // the row's order and this adapter.
                    ViewClickBinder.bindClickListener(orderHolder.commitButton, OrderPayClickListener(mall, this))

                    ViewClickBinder.bindClickListener(orderHolder.invoiceButton, InvoiceClickListener(mall, this))

                    // Unlike the other web-view buttons, this one passes the order's invoice view
                    // object as the extra as it stands, without wrapping it.
                    ViewClickBinder.bindClickListener(orderHolder.invoiceViewButton, View.OnClickListener {
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("IntentSerialObject", mall.mInvoiceViewH5)
                        context.startActivity(intent)
                    })
                } catch (e: Exception) {
                    // A failure while binding listeners is caught here, so the text and visibility
                    // already set stay as they are. The stack trace prints only in debug builds.
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                }

            } catch (e: Exception) {
                // Any exception in the card binding ends binding at the failing step, and views
                // after it keep what the recycled holder last showed.
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }

        } else {

            // Image rows are bound only when the URL is non-null and non-empty; otherwise the
            // holder is left as it was.
            val imageHolder = holder as ImageViewHolder
            val bean = malls!![position]
            val imageData = bean.getmImageData()
            val imageUrl = imageData.getmImgUrl()
            if (imageUrl != null && !imageUrl.isEmpty()) {
                // This cast requires the image view's parent in `simple_image_item` to be a
                // `RelativeLayout`; any other parent throws `ClassCastException`.
                val imageParams = imageHolder.imageView.layoutParams as RelativeLayout.LayoutParams
                val rate = imageData.getImageRate()
                // The height scales the full screen width by the image's rate. For example, a
                // width of 1080 and a rate of 0.5 give 540 pixels, with the width set to match the
                // parent.
                val imageHeight = (ScreenUtil.getScreenWidth() * rate).toInt()
                imageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                imageParams.height = imageHeight
                imageHolder.imageView.layoutParams = imageParams
                var displayUrl = imageUrl
                if (!(imageUrl.length > 0)) {
                    displayUrl = defaultImg
                }
                Glide.with(context).load(displayUrl).into(imageHolder.imageView)
                // Sends message code 232 to the adapter's `handler`, with the image data as the
                // message object, so the owner of the handler reacts to the tap.
                ViewClickBinder.bindClickAction(imageHolder.imageView) {
                    handler.obtainMessage(232, imageData).sendToTarget()
                }
            }
        }
    }


    /**
     * Looks up the single banner image view once, when the holder is created.
     */
    class ImageViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.image_item)
        }
    }

    /**
     * Caches every view of the order card that `onBindViewHolder` touches, so binding does no view
     * lookups.
     */
    class OrderViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var itemImage: ImageView

        var priceLayout: View
        var statusLayout: View
        var arrangeStatusLayout: View
        var arrangeTimeLayout: View
        var moreLayout: View
        var productLayout: View
        var orderLayout: View
        var orderItemView: View
        var orderCodeTitle: TextView
        var arrangeStatusText: TextView
        var arrangeTypeText: TextView
        var arrangeTimeText: TextView
        var zhuliButton: Button
        var logisticsView: View
        var orderCodeText: TextView
        var orderTimeText: TextView
        var orderPriceText: TextView
        var timeTitleText: TextView
        var productText: TextView
        var productDetailText: TextView
        var commitButton: Button
        var commentButton: Button
        var productCommentButton: Button
        var invoiceViewButton: Button
        var invoiceButton: Button
        var title: TextView
        var orderStatusText: TextView

        /**
         * Each id must exist in `order_list_item`, since these non-null fields are assigned
         * straight from `findViewById`.
         */
        init {
            itemImage = itemView.findViewById(R.id.itemImage)
            orderCodeTitle = itemView.findViewById(R.id.order_code_title)
            orderCodeText = itemView.findViewById(R.id.order_code)
            orderPriceText = itemView.findViewById(R.id.order_price)
            orderStatusText = itemView.findViewById(R.id.order_status)
            arrangeStatusText = itemView.findViewById(R.id.arrange_status)
            arrangeTimeText = itemView.findViewById(R.id.arrange_time)
            arrangeTypeText = itemView.findViewById(R.id.arrangeType)
            timeTitleText = itemView.findViewById(R.id.time_title)

            priceLayout = itemView.findViewById(R.id.order_price_layout)
            statusLayout = itemView.findViewById(R.id.order_status_layout)
            arrangeStatusLayout = itemView.findViewById(R.id.arrange_status_layout)
            arrangeTimeLayout = itemView.findViewById(R.id.arrange_time_layout)
            orderItemView = itemView.findViewById(R.id.orderItemView)
            productLayout = itemView.findViewById(R.id.order_product_layout)
            orderLayout = itemView.findViewById(R.id.order_layout)

            orderTimeText = itemView.findViewById(R.id.order_time)
            productText = itemView.findViewById(R.id.order_product)
            productDetailText = itemView.findViewById(R.id.order_product_detail)
            title = itemView.findViewById(R.id.title)

            commentButton = itemView.findViewById(R.id.order_comment)
            productCommentButton = itemView.findViewById(R.id.orderproduct_comment)
            commitButton = itemView.findViewById(R.id.order_commit)

            invoiceButton = itemView.findViewById(R.id.orderproduct_invoice)
            invoiceViewButton = itemView.findViewById(R.id.orderproduct_invoiceview)
            zhuliButton = itemView.findViewById(R.id.order_zhuli)
            logisticsView = itemView.findViewById(R.id.order_logistics)
            moreLayout = itemView.findViewById(R.id.moreLayout)
        }
    }
}
