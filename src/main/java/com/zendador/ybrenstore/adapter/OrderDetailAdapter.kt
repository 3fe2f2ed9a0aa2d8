/*
 * Renders one order's detail screen as a RecyclerView list with three kinds of row: a header with
 * recipient, invoice and top-ad info, product rows, and a bottom summary with ids, times, prices
 * and subsidies. getItemViewType maps each list position to a kind, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills each holder from the single order given to the
 * constructor. For items, onCreateViewHolder picks a card layout when the order type is "1". User
 * actions either start activities directly, put data in the app's shared data cache before
 * starting one, or post numeric messages to the supplied Handler for the owning screen to act on.
 * The order, context and handler stay fixed for the adapter's lifetime, so holder constructors can
 * also read the order.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.activity.ProductProcesslSelectedActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.util.HashMap

/**
 * Holds one order for its whole lifetime; the order property is a val, so showing a different
 * order needs a new adapter.
 */
class OrderDetailAdapter(order: YBROrderData, context: BaseActivity, handl: Handler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read from the constructor argument before the init block runs. Its size drives getItemCount,
     * and its first and last entries stand for the header and bottom rows, so only indexes 1
     * through size-2 are bound as products.
     */
    private val orderProducts: List<YBROrderProductData?> = order.getmOrderProductData()
    /**
     * Declared nullable but always set from the non-null constructor argument in init; the bind
     * code dereferences it with !! before use.
     */
    internal val order: YBROrderData?
    var mContext: BaseActivity
    /**
     * Receives the messages 184, 185, 213 and 220 posted from row clicks and is passed along with
     * the invoice request; what each code triggers is up to the handler's owner.
     */
    var handler: Handler
    private val inflater: LayoutInflater
    /**
     * Rounded-corner Glide options built once in init and applied only to product images of card
     * orders.
     */
    val requestOptions: RequestOptions

    /**
     * Inflates by view type: header, product or bottom, and any unknown type falls back to a
     * header holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        var layoutInflater = inflater
        var resource = R.layout.order_detail_list_item
        var view: View
        when (i) {
            TYPE_HEAD -> {
                // Inflating with attachToRoot false lets RecyclerView attach the view itself, as
                // the adapter contract requires.
                view = inflater.inflate(R.layout.order_detail_layout_head, parent, false)
                viewHolder = HeadViewHolder(view)
            }
            TYPE_ITEM -> {
                layoutInflater = inflater
                // Card orders (type "1") get the card item layout, whose optional views
                // ItemViewHolder holds as nullable.
                resource = if (order!!.mOrderType == "1") {
                    R.layout.card_order_detail_list_item
                } else {
                    R.layout.order_detail_list_item
                }
                view = layoutInflater.inflate(resource, parent, false)
                viewHolder = ItemViewHolder(view)
            }
            TYPE_BOTTOM -> {
                layoutInflater = inflater
                resource = R.layout.order_detail_layout_bottom
                view = layoutInflater.inflate(resource, parent, false)
                viewHolder = BottomViewHolder(view)
            }
            else -> {
                layoutInflater = inflater
                resource = R.layout.order_detail_layout_head
                view = layoutInflater.inflate(resource, parent, false)
                viewHolder = HeadViewHolder(view)
            }
        }
        return viewHolder
    }

    /**
     * Fills a holder according to the kind getItemViewType reports for the position. Visibility
     * toggles below set both the shown and the hidden state, because holders are recycled and
     * would otherwise keep another row's state.
     */
    override fun onBindViewHolder(cholder: RecyclerView.ViewHolder, i1: Int) {
        val type = getItemViewType(i1)
        // Local asset URL that Glide loads in place of an empty image URL.
        val defaulrImageUrl = "file:///android_asset/man_cashmere_default.png"
        var imageUrl: String?
        var imageUrl2: String?
        when (type) {
            TYPE_HEAD -> {
                val holder = cholder as HeadViewHolder
                // Order position 1 labels the header as appointment info with a measuring address,
                // and any other position labels it as consignee info with a shipping address. Both
                // build the address by joining province, city, district and street with no
                // separator.
                if (order!!.getmOrderPosition() == 1) {
                    holder.logisticTitle.text = "预约人信息"
                    holder.logisticAddress.text = "量体地址：" + order.getmLogisticsAddressData().getmProvince() + order.getmLogisticsAddressData().getmCity() + order.getmLogisticsAddressData().getmDistrict() + order.getmLogisticsAddressData().getmAddress()
                } else {
                    holder.logisticTitle.text = "收货人信息"
                    holder.logisticAddress.text = "收货地址：" + order.getmLogisticsAddressData().getmProvince() + order.getmLogisticsAddressData().getmCity() + order.getmLogisticsAddressData().getmDistrict() + order.getmLogisticsAddressData().getmAddress()
                }
                holder.logisticUsername.text = order.getmLogisticsAddressData().getmName()
                holder.logisticUserPhoto.text = order.getmLogisticsAddressData().getmCellphone()
                val HomeDeliverText = order.getmLogisticsAddressData().getmHomeDeliverText()
                // The delivery-mode label shows only for non-empty text; null or "" hides it.
                if (HomeDeliverText != null && HomeDeliverText.length > 0) {
                    holder.logisticType.visibility = View.VISIBLE
                    holder.logisticType.text = HomeDeliverText
                } else {
                    holder.logisticType.visibility = View.GONE
                }
                // Sets the invoice row's visibility and label first; the click listener bound to
                // the same invoiceLayout further down is attached in every case, even when the row
                // is hidden.
                bindInvoiceSection(holder.invoiceType, holder.invoiceLayout)
                // The top ad image is set up only when the order carries an ad with a non-empty
                // URL; otherwise the ImageView's layout parameters are left untouched.
                imageUrl = order?.mTopAD?.mImgUrl
                if (!imageUrl.isNullOrEmpty()) {
                    val data = order?.mTopAD!!
                    // The image is sized to the full screen width, and its height is scaled by the
                    // ad's image rate. For example, a 1080-pixel screen and a rate of 0.5 give a
                    // 540-pixel height, truncated by toInt. The cast requires the image's parent
                    // in the header layout to be a LinearLayout.
                    val params = holder.topImage.layoutParams as LinearLayout.LayoutParams
                    var rate = data.getImageRate()
                    params.width = ScreenUtil.getScreenWidth()
                    params.height = (params.width * rate).toInt()
                    holder.topImage.layoutParams = params
                    Glide.with(mContext).load(if (!imageUrl.isNullOrEmpty()) imageUrl else defaulrImageUrl)
                            .into(holder.topImage)
                }
                // Tapping the invoice row sends a request with the order id, the order's invoice
                // data, the handler and code 213. Any exception is swallowed, and its stack trace
                // is printed only in debug mode.
                ViewClickBinder.bind(holder.invoiceLayout, View.OnClickListener {
                    try {
                        val params = HashMap<String, String>()
                        // Prefixing "" converts the id to the String the map requires.
                        params["OrderId"] = "" + order.getmOrderId()
                        YBRRequestInstance.request(mContext, handler, RequestModule.app, RequestType.user, "getLastInvoiceInfoApp", params, order.getmInvoiceData(), 213)

                    } catch (e: Exception) {
                        if (AppConfig.isDebugMode()) {
                            e.printStackTrace()
                        }
                    }

                })
            }
            TYPE_BOTTOM -> {
                val holder = cholder as BottomViewHolder
                // Order position 1 shows the three arrangement rows (status, time, consultant) and
                // relabels the code as an appointment number. Other positions hide those rows and
                // keep the layout's default code title.
                if (order!!.getmOrderPosition() == 1) {
                    holder.orderCodeTitle.text = "预约编号："
                    holder.orderArrangeConsistLayout.visibility = View.VISIBLE
                    holder.orderArrangeTimeLayout.visibility = View.VISIBLE
                    holder.orderArrangeStatusLayout.visibility = View.VISIBLE
                } else {
                    holder.orderArrangeConsistLayout.visibility = View.GONE
                    holder.orderArrangeTimeLayout.visibility = View.GONE
                    holder.orderArrangeStatusLayout.visibility = View.GONE
                }
                holder.orderCode.text = order.getmOrderId()
                holder.orderStatus.text = order.getmPaymentDate()
                // The on-door block shows only for a non-empty mZhantingName. Its two click
                // targets post messages 184 and 185 to the handler.
                if (order.mArrangeOnDoor.mZhantingName != null && !order.mArrangeOnDoor.mZhantingName.isNullOrEmpty()) {
                    holder.onDoorArrangeLayout.visibility = View.VISIBLE
                    holder.onDoorArrangeName.text = "" + order.mArrangeOnDoor.mZhantingName
                    holder.onDoorArrangeAddress.text = order.mArrangeOnDoor.mZhantingCity + order.mArrangeOnDoor.mZhantingDistrict + order.mArrangeOnDoor.mZhantingAddress
                    ViewClickBinder.bind(holder.onDoorArrangeLayout2, View.OnClickListener {
                        handler.obtainMessage(184).sendToTarget()
                    })
                    ViewClickBinder.bind(holder.onDoorArrangePhone, View.OnClickListener {
                        handler.obtainMessage(185).sendToTarget()
                    })
                } else {
                    holder.onDoorArrangeLayout.visibility = View.GONE
                }
                // The commonweal section shows only when its image URL is non-empty and the list
                // has more than two entries, that is, at least one product row between header and
                // bottom. Tapping it opens WebViewActivity with the commonweal image object as the
                // serialized extra.
                if (order.getmCommonweal().getmCommonwealImg().getmImgUrl() != null &&
                        order.getmCommonweal().getmCommonwealImg().getmImgUrl()!!.length > 0 &&
                        orderProducts.size > 2) {
                    holder.commonwealLayout.visibility = View.VISIBLE
                    holder.commonwealTypeTitle.text = "" + order.getmCommonweal().mdesc
                    ViewClickBinder.bind(holder.commonwealLayout, View.OnClickListener {
                        val intent = Intent(mContext,
                                WebViewActivity::class.java)
                        intent.putExtra(
                                "IntentSerialObject",
                                order.getmCommonweal().getmCommonwealImg())
                        mContext.startActivity(intent)
                    })
                } else {
                    holder.commonwealLayout.visibility = View.GONE
                }

                // Status and consultant texts are set even when their rows are hidden by the
                // position check above.
                holder.orderArrangeStatus.text = order.getmOrderStatus()
                holder.orderArrangeConsist.text = order.getmConsultantName()
                // Marks the consultant view selected only when the name equals exactly "待确认"; any
                // other value, null included, clears the flag, which matters because holders are
                // recycled.
                if (order.getmConsultantName() != null && order.getmConsultantName() == "待确认") {
                    holder.orderArrangeConsist.isSelected = true
                } else {
                    holder.orderArrangeConsist.isSelected = false
                }
                // Same selected-state rule for the measuring time.
                if (order.getmMeasureTime() != null && order.getmMeasureTime() == "待确认") {
                    holder.orderArrangeTime.isSelected = true
                } else {
                    holder.orderArrangeTime.isSelected = false
                }
                holder.orderArrangeTime.text = order.getmMeasureTime()
                holder.orderTime.text = order.getmOrderTime()
                // The order status row is hidden for order positions 1 and 2 and shown for all
                // others.
                if (order.getmOrderPosition() == 1 || order.getmOrderPosition() == 2) {
                    holder.orderStatusLayout.visibility = View.GONE
                } else {
                    holder.orderStatusLayout.visibility = View.VISIBLE
                }
                // Tapping wxCopy posts message 220 to the handler.
                ViewClickBinder.bind(holder.wxCopy, View.OnClickListener {
                    handler.obtainMessage(220).sendToTarget()
                })
                // Amounts are shown as the strings received, after the currency sign. Promotion
                // and coupon amounts get a leading minus, so a discount of "20.00" shows as
                // -￥20.00.
                holder.orderPrice.text = "￥" + order.getmTotalPrice()
                holder.orderPromotionPrice.text = "-￥" + order.getmPromotionPrice()
                holder.orderPayed.text = "￥" + order.getmPaidPrice()
                holder.orderUnpayCount.text = "￥" + order.getmFinalPrice()
                holder.orderCoupon.text = "-￥" + order.getmDiscount()

                // The unpaid-balance row appears only when getmCouldPay() is exactly "1".
                if (order.getmCouldPay() != null && order.getmCouldPay().equals("1")) {
                    holder.orderUnpayLayout.visibility = View.VISIBLE
                } else {
                    holder.orderUnpayLayout.visibility = View.GONE
                }
                // mOrderFlag is parsed as an integer. Values up to 3000 show the expected-maximum
                // subsidy title, and larger values show the earned-subsidy title; for example,
                // "3000" gives the first and "3001" the second.
                if (Integer.parseInt(order.mOrderFlag) <= 3000) {
                    holder.jingtieGetTitle.text = "预计最高可获得津贴"
                } else {
                    holder.jingtieGetTitle.text = "获得津贴"
                }
                // The expected-subsidy, subsidy-deduction and promotion rows each hide when their
                // amount is null, "0.00" or "0"; only these exact strings count as zero.
                if (order.getmExpectedSubsidyPrice() != null && order.getmExpectedSubsidyPrice() != "0.00" && order.getmExpectedSubsidyPrice() != "0") {
                    holder.jingtieGetLayout.visibility = View.VISIBLE

                    holder.jingtieGet.text = "￥" + order.getmExpectedSubsidyPrice()
                } else {
                    holder.jingtieGetLayout.visibility = View.GONE
                }

                if (order.getmSubsidyPrice() != null && order.getmSubsidyPrice() != "0.00" && order.getmSubsidyPrice() != "0") {
                    holder.jingtieLayout.visibility = View.VISIBLE

                    holder.jingtiePrice.text = "-￥" + order.getmSubsidyPrice()
                } else {
                    holder.jingtieLayout.visibility = View.GONE
                }

                if (order.getmPromotionPrice() != null && order.getmPromotionPrice() != "0.00" && order.getmPromotionPrice() != "0") {
                    holder.promotionLayout.visibility = View.VISIBLE
                } else {
                    holder.promotionLayout.visibility = View.GONE
                }
            }
            TYPE_ITEM -> {
                val holder = cholder as ItemViewHolder
                // The adapter position indexes orderProducts directly, so product rows read list
                // entries 1 through size-2; the element is asserted non-null just below.
                val product = orderProducts.get(i1)
                // The button row is hidden for order position 1 and shown otherwise.
                holder.buttonLayout.visibility = if(order!!.getmOrderPosition()==1)View.GONE else View.VISIBLE
                holder.productPrice.text = "￥" + product!!.getmProductPrice()

                holder.productCount.text = "" + product.getmProductCount()

                // When the product has a corner-mark image, the name is prefixed by four
                // placeholder characters and the mark is loaded into its own view. Without one,
                // the plain name shows and the mark view is hidden.
                val markImgUrl = product.getmMarkImg().getmImgUrl()
                if (markImgUrl != null && markImgUrl.length > 0) {
                    holder.itemDetailImageTag.visibility = View.VISIBLE
                    // 前四个占位字符设为白色，给角标图留出位置
                    val msp = SpannableString("一一一一" + product.getmProductName())
                    // The span covers indexes 0 up to 4, exactly the four prefix characters, so
                    // changing the prefix length means changing this end index too.
                    msp.setSpan(ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.itemName.text = msp
                    Glide.with(mContext).load(if (markImgUrl.length > 0) markImgUrl else defaulrImageUrl).into(holder.itemDetailImageTag)
                } else {
                    holder.itemName.text = product.getmProductName()
                    holder.itemDetailImageTag.visibility = View.GONE
                }

                holder.productStatus.text = "" + product.getmProductStatus()

                imageUrl2 = product.getmProductPicUrl()
                // Card orders load the product image with rounded corners, show the optional row
                // with mShowPrice, and tint its title and subtitle with mFontColor. The tint is
                // applied only when mFontColor is longer than five characters, such as "#FF6600";
                // other orders load the image plainly.
                if (order.mOrderType == "1") {
                    Glide.with(mContext).load(imageUrl2).apply(requestOptions).into(holder.itemImage)
                    if (product.mFontColor != null && product.mFontColor.length != 0 && product.mFontColor.length > 5) {
                        holder.optionalSubtitle!!.setTextColor(Color.parseColor(product.mFontColor))
                        holder.optionalTitle!!.setTextColor(Color.parseColor(product.mFontColor))
                    }
                    holder.optionalLayout!!.visibility = View.VISIBLE
                    holder.optionalSubtitle!!.setText(product.mShowPrice)
                } else {
                    Glide.with(mContext).load(imageUrl2).into(holder.itemImage)
                }
                // Product type "4" gets a white measure-data background and no tag. Every other
                // type gets the f6f6f6 background with the tag shown.
                if(product.mProductType.equals("4")){
                    holder.productMeasureDataLayout.setBackgroundColor(mContext.resources.getColor(R.color.white))
                    holder.productMeasureDataTag.visibility = View.GONE
                }else{
                    holder.productMeasureDataLayout.setBackgroundColor(mContext.resources.getColor(R.color.color_f6f6f6))
                    holder.productMeasureDataTag.visibility = View.VISIBLE
                }

                // The measure-data row shows when mBodyMeasureName is non-empty. Failing that,
                // only type "4" products with a non-empty mType4Desc show it; for example, a type
                // "4" product with no measure name but a description still shows the row.
                holder.productMeasureDataLayout.visibility =
                        if (!(product.mBodyMeasureName.isNullOrEmpty())) {
                            View.VISIBLE
                        } else {
                            if(product.mProductType.equals("4")){
                                if(product.mType4Desc.isNullOrEmpty()){
                                    View.GONE
                                }else{
                                    View.VISIBLE
                                }
                            }else{
                                View.GONE
                            }
                        }
                // The fabric and embroidery rows each show only when their own field is non-empty.
                holder.productFabric.visibility =
                        if (!product.mFabricCode.isNullOrEmpty()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                holder.productCixiu.visibility =
                        if (!product.mCiXiuText.isNullOrEmpty()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                // Type "4" rows use mType4Desc as the measure text and do not set the fabric and
                // embroidery texts. Other types get labelled texts for all three.
                if(product.mProductType.equals("4")){
                    holder.productMeasureData.text = product.mType4Desc
                }else{
                    holder.productMeasureData.text = "身材数据：" + product.mBodyMeasureName
                    holder.productFabric.text = "面料：" + product.mFabricCode
                    holder.productCixiu.text = "刺绣：" + product.mCiXiuText
                }

                // The measure-data click is handled by MeasureDataAddAction, which receives the
                // product and this adapter.
                ViewClickBinder.bind(holder.productMeasureData, MeasureDataAddAction(product, this))

                // Tapping the product does something only for order type "0". It opens the detail
                // page when the product has a non-empty shop item id, and otherwise shows a toast
                // saying the item cannot be ordered in the app.
                ViewClickBinder.bind(holder.itemLayout, View.OnClickListener {
                    if (order.mOrderType == "0") {
                        if (product.getmShopItemId() != null && product.getmShopItemId()!!.length > 0) openProductDetail(product) else ToastHelper.getInstance()?.showToast("该款商品暂不支持APP下单")
                    }
                })
                // The tracking link and its divider show together. For card orders they show when
                // mlogisticsUrl is non-empty; for other orders they show when
                // getmOneForShowWuliu() is "1".
                if (order.mOrderType == "1") {
                    if (product.mlogisticsUrl != null && product.mlogisticsUrl!!.length != 0) {
                        holder.payLogistics.visibility = View.VISIBLE
                        holder.divideLine.visibility = View.VISIBLE
                    } else {
                        holder.payLogistics.visibility = View.GONE
                        holder.divideLine.visibility = View.GONE
                    }
                } else {
                    if (product.getmOneForShowWuliu() != null && product.getmOneForShowWuliu() == "1") {
                        holder.payLogistics.visibility = View.VISIBLE
                        holder.divideLine.visibility = View.VISIBLE
                    } else {
                        holder.payLogistics.visibility = View.GONE
                        holder.divideLine.visibility = View.GONE
                    }
                }
                // The design-choice view shows only when getmShowFabricAndProcesses() is "1".
                if (product.getmShowFabricAndProcesses() != null && product.getmShowFabricAndProcesses() == "1") {
                    holder.designSelected.visibility = View.VISIBLE
                } else {
                    holder.designSelected.visibility = View.GONE
                }
                // Opens WebViewActivity on the product's tracking URL with a fixed title, plus the
                // boolean extra trueForShowServiceLaout set to true. Appending "" turns the URL
                // into a String for setmHtmlUrl.
                ViewClickBinder.bind(holder.payLogistics, View.OnClickListener {
                    val intent = Intent(mContext, WebViewActivity::class.java)
                    val data = YBRImageDataWithHtml()
                    data.setmHtmlUrl(product.mlogisticsUrl + "")
                    data.setmHtmlTitle("商品跟踪")
                    intent.putExtra("IntentSerialObject", data)
                    intent.putExtra("trueForShowServiceLaout", true)
                    mContext.startActivity(intent)
                })
                // Hands the product to ProductProcesslSelectedActivity through the shared data
                // cache rather than the intent, so the cache is set before the activity starts.
                ViewClickBinder.bind(holder.designSelected, View.OnClickListener {
                    val intent = Intent(mContext, ProductProcesslSelectedActivity::class.java)
                    SysApplicationImpl.getDataCache().orderProduct = product
                    mContext.startActivity(intent)
                })
                // Scans the product's status list for the first entry whose text is "确认收货" with
                // status "1". The receive button shows only if such an entry exists and the
                // receipt status is "未确认收货".
                var canReceive = false
                for (subdata in product.mStatusList) {
                    if (subdata.mStatusText.equals("确认收货") && subdata.mStatus.equals("1")) {
                        canReceive = true
                        break
                    }
                }
                if (product.getmReceiptStatus() != null && product.getmReceiptStatus() == "未确认收货" && canReceive) {
                    holder.payReceived.visibility = View.VISIBLE
                } else {
                    holder.payReceived.visibility = View.GONE
                }
                // Each tap builds a new dialog. The negative listener gets only the dialog, while
                // the positive one also gets this adapter and the product captured for this row.
                ViewClickBinder.bind(holder.payReceived, View.OnClickListener {
                    val dialog = CustomDialog.create(mContext, EnumDialog.btn_text2sub, false)
                    dialog.setMessage("是否已收到该商品？")
                    dialog.setNegativeText("否")
                    dialog.setNegativeListener(ActionClickListener(dialog))
                    dialog.setPositiveText("是")
                    dialog.setPositiveListener(ConfirmOrderClickListener(dialog, this@OrderDetailAdapter, product))
                    dialog.show()
                })
                // The refund view shows mProductRefund as its text when that text is non-empty,
                // and a tap opens WebViewActivity with mProductRefundH5 as the serialized extra.
                holder.productRefund.visibility = if (!product.mProductRefund.isNullOrEmpty()) View.VISIBLE else View.GONE
                holder.productRefund.text = product.mProductRefund

                ViewClickBinder.bindAction(holder.productRefund) {
                    val intent = Intent(mContext, WebViewActivity::class.java)
                    intent.putExtra("IntentSerialObject", product.mProductRefundH5)
                    mContext.startActivity(intent)
                }

                // The after-sale entry shows only for a non-empty after-sale URL. Its click is
                // handled by AfterSaleClickListener with the product and this adapter.
                holder.serveServiceBack.visibility = if (product.getmApplyAfterSaleUrl() != null && product.getmApplyAfterSaleUrl()!!.length > 0) View.VISIBLE else View.GONE
                ViewClickBinder.bind(
                        holder.serveServiceBack,
                        AfterSaleClickListener(product, this))
            }
            else -> {
            }
        }
    }

    /**
     * Sets up the header's invoice row in three steps. Order positions up to 2 hide it and return
     * early. Otherwise, invoice type "0" hides it, and any other non-null type shows it labelled
     * "查看" with a tap that posts message 213; a null type leaves the visibility as it was.
     * Finally, card orders (type "1") hide it regardless.
     */
    fun bindInvoiceSection(invoiceType: TextView, invoiceLayout: View) {
        if (order!!.getmOrderPosition() <= 2) {
            invoiceLayout.visibility = View.GONE
            return
        }
        val InvoiceType = order.getmInvoiceType()
        if (order.getmInvoiceType() != null) {
            if (InvoiceType.equals("0")) {
                invoiceLayout.visibility = View.GONE
            } else {
                invoiceLayout.visibility = View.VISIBLE
                invoiceType.setText("查看")
                ViewClickBinder.bindAction(invoiceLayout) {
                    handler.sendEmptyMessage(213)
                }
            }
        }
        if (order.mOrderType == "1") {
            invoiceLayout.visibility = View.GONE
        }
    }

    /**
     * Counts every list entry, including the first and last, which become the header and bottom
     * rows.
     */
    override fun getItemCount(): Int {
        return orderProducts.size
    }

    // 首项为收货信息，末项为订单汇总，其余为商品
    override fun getItemViewType(position: Int): Int {
        // Position 0 is checked first, so a one-entry list yields only a header, and two entries
        // yield a header and a bottom with no product rows.
        if (position == 0) {
            return TYPE_HEAD
        } else if (position == orderProducts.size - 1) {
            return TYPE_BOTTOM
        } else {
            return TYPE_ITEM
        }
    }

    /**
     * Looks up the header views once per holder. The invoice label starts as "不开发票" until
     * bindInvoiceSection relabels it.
     */
    inner class HeadViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val invoiceLayout: View
        private val invoiceTypeTitle: TextView
        val invoiceType: TextView
        var logisticTitle: TextView
        var topImage: ImageView
        var logisticLayout: LinearLayout //物流信息
        var logisticUsername: TextView    //收货人姓名
        var logisticType: TextView
        var logisticUserPhoto: TextView    //收货人电话
        var logisticAddress: TextView        //收货地址

        init {
            invoiceLayout = itemView.findViewById(R.id.invoice_layout)
            invoiceTypeTitle = itemView
                    .findViewById(R.id.invoice_type_title)
            invoiceType = itemView
                    .findViewById(R.id.invoice_type)
            logisticTitle = itemView.findViewById(R.id.logistic_title)
            topImage = itemView.findViewById(R.id.topImage)
            invoiceType.setText("不开发票")
            logisticLayout = itemView
                    .findViewById(R.id.logisticLayout)    //物流信息
            logisticUsername = itemView
                    .findViewById(R.id.logistic_username)    //收货人姓名
            logisticType = itemView
                    .findViewById(R.id.logistic_type)    //收货方式
            logisticUserPhoto = itemView
                    .findViewById(R.id.logistic_userphoto)    //收货人电话
            logisticAddress = itemView
                    .findViewById(R.id.logistic_address)        //收货地址
        }
    }

    /**
     * Resolves the bottom summary views. Because the order never changes, it also sets up the
     * order-dependent parts once here rather than on every bind: the wish row for card orders, and
     * the price block hidden for order position 1.
     */
    inner class BottomViewHolder(headView: View) : RecyclerView.ViewHolder(headView) {
        val orderTime: TextView
        val orderCode: TextView
        val orderStatus: TextView
        val orderArrangeStatus: TextView
        val onDoorArrangeAddress: TextView
        val onDoorArrangeLayout: View
        val onDoorArrangePhone: View
        val orderArrangeTime: TextView
        val orderArrangeConsist: TextView
        val orderCodeTitle: TextView
        val jingtieGetTitle: TextView
        val onDoorArrangeName: TextView
        val commonwealTypeTitle: TextView
        val jingtiePrice: TextView
        val jingtieGet: TextView
        val jingtieLayout: View
        val promotionLayout: View
        val jingtieGetLayout: View
        val orderArrangeStatusLayout: View
        val orderArrangeTimeLayout: View
        val onDoorArrangeLayout2: View
        val orderArrangeConsistLayout: View
        val orderStatusLayout: View
        val wxCopy: View
        val commonwealLayout: View
        val orderUnpayCount: TextView
        val orderUnpayLayout: View
        val orderPriceLayout: View


        val wishLayout: View
        val orderPrice: TextView
        val orderPromotionPrice: TextView
        val orderPayed: TextView
        val orderCoupon: TextView

        init {
            orderTime = itemView
                    .findViewById(R.id.order_time)
            orderCode = itemView
                    .findViewById(R.id.order_code)
            orderStatus = itemView
                    .findViewById(R.id.order_status)

            orderArrangeStatus = itemView.findViewById(R.id.order_arrange_status)
            onDoorArrangeAddress = itemView.findViewById(R.id.ondoor_arrange_address)
            onDoorArrangeLayout = itemView.findViewById(R.id.ondoor_arrange_layout)
            onDoorArrangePhone = itemView.findViewById(R.id.ondoor_arrange_phone)
            orderArrangeTime = itemView.findViewById(R.id.order_arrange_time)
            orderArrangeConsist = itemView.findViewById(R.id.order_arrange_consist)
            orderCodeTitle = itemView.findViewById(R.id.order_code_title)
            jingtieGetTitle = itemView.findViewById(R.id.order_JingtieGetTitle)
            onDoorArrangeName = itemView.findViewById(R.id.ondoor_arrange_name)
            commonwealTypeTitle = itemView.findViewById(R.id.commonweal_type_title)
            jingtiePrice = itemView.findViewById(R.id.order_JingtiePrice)
            jingtieGet = itemView.findViewById(R.id.order_JingtieGet)
            jingtieLayout = itemView.findViewById(R.id.order_JingtieLayout)
            promotionLayout = itemView.findViewById(R.id.order_PromotionLayout)
            jingtieGetLayout = itemView.findViewById(R.id.order_JingtieGetLayout)
            orderArrangeStatusLayout = itemView.findViewById(R.id.order_arrange_status_layout)
            orderArrangeTimeLayout = itemView.findViewById(R.id.order_arrange_time_layout)
            onDoorArrangeLayout2 = itemView.findViewById(R.id.ondoor_arrange_layout2)
            orderArrangeConsistLayout = itemView.findViewById(R.id.order_arrange_consist_layout)
            orderStatusLayout = itemView.findViewById(R.id.order_status_layout)
            wxCopy = itemView.findViewById(R.id.wx_copy)
            commonwealLayout = itemView.findViewById(R.id.commonweal_layout)
            orderUnpayCount = itemView.findViewById(R.id.order_unpay_count)
            orderUnpayLayout = itemView.findViewById(R.id.order_unpay_layout)
            orderPriceLayout = itemView.findViewById(R.id.order_price_layout)

            wishLayout = itemView.findViewById(R.id.wishLayout)
            orderPrice = itemView.findViewById(R.id.order_price)
            orderPromotionPrice = itemView.findViewById(R.id.order_PromotionPrice)
            orderPayed = itemView.findViewById(R.id.order_payed)
            // Reads the adapter's order, which is already assigned, because holders are created
            // only after the adapter's init block has run.
            if (order!!.mOrderType == "1") {
                wishLayout.visibility = View.VISIBLE
                // Clicks on the wish row are handled by HandlerMessageSender with this adapter.
                ViewClickBinder.bind(wishLayout, HandlerMessageSender(this@OrderDetailAdapter))
            } else {
                wishLayout.visibility = View.GONE
            }
            if (order!!.getmOrderPosition() == 1) {
                orderPriceLayout.visibility = View.GONE
            } else {
                orderPriceLayout.visibility = View.VISIBLE
            }
            orderCoupon = itemView.findViewById(R.id.order_coupon)
        }
    }

    /**
     * Product row holder. optionalLayout, optionalTitle and optionalSubtitle are nullable, and
     * only the card-order bind path dereferences them with !!.
     */
    inner class ItemViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var buttonLayout: View
        var itemDetailImageTag: ImageView
        var designSelected: View

        var productMeasureDataTag: View
        var divideLine: View
        var productStatus: TextView
        var payReceived: TextView
        var serveServiceBack: TextView
        var itemLayout: LinearLayout
        //身材数据
        var productMeasureDataLayout: View
        var productRefund: TextView
        var productMeasureData: TextView        //修改身材数据
        var productFabric: TextView            //面料
        var productCixiu: TextView            //刺绣
        var itemName: TextView                //商品名
        var productPrice: TextView            //商品价格
        var productCount: TextView            //商品数量
        var itemImage: ImageView             //商品图
        var payLogistics: View
        var optionalLayout: View?
        var optionalTitle: TextView?
        var optionalSubtitle: TextView?

        init {
            buttonLayout = itemView.findViewById(R.id.buttonLayout)
            itemDetailImageTag = itemView.findViewById(R.id.itemDetailImageTag)
            designSelected = itemView.findViewById(R.id.design_selected)

            productMeasureDataTag = itemView.findViewById(R.id.product_measure_data_tag)
            divideLine = itemView.findViewById(R.id.divide_line)
            productStatus = itemView.findViewById(R.id.product_status)
            payReceived = itemView.findViewById(R.id.pay_received)
            serveServiceBack = itemView.findViewById(R.id.serve_serviceback)
            itemLayout = itemView.findViewById(R.id.itemLayout)
            //身材数据
            productMeasureDataLayout = itemView
                    .findViewById(R.id.product_measure_data_layout)
            productRefund = itemView.findViewById(R.id.product_refound)
            //修改身材数据
            productMeasureData = itemView
                    .findViewById(R.id.product_measure_data)
            productFabric = itemView.findViewById(R.id.product_fabric)
            productCixiu = itemView.findViewById(R.id.product_cixiu)
            itemName = itemView.findViewById(R.id.itemName)
            productPrice = itemView
                    .findViewById(R.id.product_price)    //商品价格
            productCount = itemView
                    .findViewById(R.id.product_count)    //商品数量
            itemImage = itemView
                    .findViewById(R.id.itemImage) as ImageView        //商品图
            payLogistics = itemView
                    .findViewById(R.id.pay_logistics)    //物流信息

            optionalLayout = itemView.findViewById(R.id.optional_layout)
            optionalTitle = itemView.findViewById(R.id.optional_title)
            optionalSubtitle = itemView
                    .findViewById(R.id.optional_subtitle)
        }
    }

    /**
     * Copies the item id, shop item id and flash-sale id into a new YBRPreProductData. It then
     * stores that object and the source tag "APP-orderdetail" in the shared data cache and starts
     * ProductDetailActivity with an intent carrying no extras, so the cache is filled before
     * startActivity.
     */
    internal fun openProductDetail(data: YBROrderProductData?) {
        val yb_productData = YBRPreProductData()
        yb_productData.setmItemId(data!!.getmItemId())
        yb_productData.setmShopItemId(data.getmShopItemId())
        yb_productData.setmFlashSaleId(data.getmFlashSaleId()+"")

        val intent = Intent(mContext, ProductDetailActivity::class.java)
        SysApplicationImpl.getDataCache().setProduct(yb_productData)
        SysApplicationImpl.getDataCache().setSource("APP-orderdetail")
        mContext.startActivity(intent)
    }

    companion object {
        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder.
         */
        const val TYPE_HEAD = 0x0000
        const val TYPE_ITEM = 0x0001
        const val TYPE_BOTTOM = 0x0002
    }

    /**
     * Runs after the orderProducts initializer, which reads the constructor argument directly.
     * mContext must be assigned before requestOptions is built, because the corner radius is read
     * from its resources: the dp_5 dimension in pixels, truncated to an int.
     */
    init {
        this.mContext = context
        this.order = order
        this.handler = handl
        inflater = LayoutInflater.from(context)
        requestOptions = RequestOptions()
                .transform(RoundedCorners(mContext.resources.getDimension(R.dimen.dp_5).toInt()))
    }
}
