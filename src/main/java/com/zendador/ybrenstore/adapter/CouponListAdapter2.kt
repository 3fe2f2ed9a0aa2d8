/*
 * Shows a list of coupons in a RecyclerView as styled coupon cards and count headers, and in order
 * mode lets the user pick one coupon for an order. Each row's view type comes from its coupon id;
 * onCreateViewHolder inflates a card or a count row to match, and onBindViewHolder fills it in
 * from the YBRCouponData at that position. Whether order mode is on is fixed once, from orderData
 * at construction, and each CouponViewHolder reads it when it is built. In order mode a tap on a
 * card changes selectedCouponId, rebinds every row and posts message 127 to the handler.
 * openCouponTarget picks the next screen from the coupon's jump type and coupon id.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder as ClickHelper
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRSbCategoryItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ArrangementNewActivity
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.ProductGridActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig

/**
 * The coupons list may be null; getItemCount then reports zero rows. Every other method reads it
 * with !!, so those methods must only run for positions the adapter has reported.
 */
class CouponListAdapter2(
    private val context: BaseActivity,
    var handler: Handler,
    private val coupons: List<YBRCouponData>?,
    var orderData: YBROrderResultData?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the id of the coupon picked for the order, or null if none is picked. Only init and
     * the card click listener change it.
     */
    var selectedCouponId: String? = null
        private set
    /**
     * This is set only in init. Assigning orderData later changes how cards respond to clicks when
     * bound, but not whether a holder shows the checkbox or the action button.
     */
    private var hasOrder = false
    /**
     * This is updated only when a card whose id equals selectedCouponId is bound. It holds the
     * last such position and is not reset when the selection is cleared.
     */
    var selectedPosition = 0
        private set

    /**
     * Order mode starts with the order's current coupon already selected.
     */
    init {
        if (orderData != null) {
            hasOrder = true
            selectedCouponId = orderData!!.getmCouponInfo().getmCouponId()
        }
    }

    override fun getItemCount(): Int {
        return coupons?.size?:0
    }

    /**
     * Id "-1" gives view type 1 (count header) and "-2" gives view type 2. All other ids give view
     * type 0, a coupon card.
     */
    override fun getItemViewType(position: Int): Int {
        //归属类型
        return when (coupons!![position].getmCouponId()) {
            "-1" -> 1
            "-2" -> 2
            else -> 0
        }
    }

    /**
     * Each branch catches every exception so that one bad row does not crash the list. The trace
     * is printed only in debug builds, so the row keeps whatever its recycled views last showed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, t: Int) {
        when (getItemViewType(t)) {
            0 -> try {
                val coupon = coupons!![t]
                val couponViewHolder = holder as CouponViewHolder
                // The notice is hidden for used coupons even when their notice text is present.
                couponViewHolder.couponNotice.visibility =
                    if (coupon.mCouponStatus == "已使用" || coupon.mCouponNotice.isNullOrEmpty()
                    ) View.GONE else View.VISIBLE
                couponViewHolder.couponNotice.text = "" + coupon.mCouponNotice
                couponViewHolder.title.text = "" + coupon.getmCouponName()
                couponViewHolder.control.text = coupon.getmNote()
                // Every visibility is set explicitly in both branches, because a recycled holder
                // may still carry the other coupon type's layout.
                if (coupon.getmCouponType() != null && coupon.getmCouponType() == "折扣券") {
                    //折扣券
                    couponViewHolder.discount.visibility = View.VISIBLE
                    couponViewHolder.priceDiscount.visibility = View.VISIBLE

                    couponViewHolder.tag.visibility = View.GONE
                    couponViewHolder.discountPrice.visibility = View.GONE
                } else {
                    //优惠券
                    couponViewHolder.discountPrice.visibility = View.VISIBLE
                    couponViewHolder.tag.visibility = View.VISIBLE
                    couponViewHolder.priceDiscount.visibility = View.GONE

                    couponViewHolder.discount.visibility = View.GONE
                }
                // Both price views get the same discount value; the branch above decides which one
                // is visible.
                couponViewHolder.priceDiscount.text = "" + coupon.getmDiscount()


                couponViewHolder.discountPrice.text = "" + coupon.getmDiscount()

                // A "1" in mUserProper marks the card as highlighted. The highlight colours below
                // take precedence over any level colours.
                val selected =
                    coupon.getmUserProper() != null && coupon.getmUserProper() == "1"
                couponViewHolder.discountPrice.isSelected = selected
                couponViewHolder.priceDiscount.isSelected = selected
                couponViewHolder.tag.isSelected = selected

                couponViewHolder.discount.isSelected = selected
                couponViewHolder.time.isSelected = selected
                // Used and expired coupons lose the button background and get a selected state.
                // The last branch puts the background back, which a recycled holder needs.
                if (coupon.mCouponStatus != null && coupon.mCouponStatus == "已使用") {
                    couponViewHolder.actionButton.background = null
                    couponViewHolder.actionButton.isSelected = true
                    couponViewHolder.actionButton.text = "已使用"
                } else if (coupon.mCouponStatus != null && coupon.mCouponStatus == "已过期") {
                    couponViewHolder.actionButton.background = null
                    couponViewHolder.actionButton.isSelected = true
                    couponViewHolder.actionButton.text = "已过期"
                } else {
                    couponViewHolder.actionButton.text = "立即使用"
                    couponViewHolder.actionButton.isSelected = false
                    couponViewHolder.actionButton.setBackgroundResource(R.drawable.sp_drawable_white_sp10_empty_coupon)
                }
                // The checks go in order: highlighted first, then levels "20", "30", "40" and
                // "50", and any other level gets the default style. For example, a card with
                // mUserProper "1" and level "30" gets the highlighted style.
                if (selected) {

                    couponViewHolder.point.setBackgroundResource(R.drawable.sp_drawable_point_6a3906)
                    couponViewHolder.time.setTextColor(Color.parseColor("#6A3906"))
                    couponViewHolder.discountPrice.setTextColor(Color.parseColor("#6A3906"))
                    couponViewHolder.tag.setTextColor(Color.parseColor("#6A3906"))
                    couponViewHolder.discount.setTextColor(Color.parseColor("#6A3906"))
                    couponViewHolder.priceDiscount.setTextColor(Color.parseColor("#6A3906"))
                    couponViewHolder.layoutBg.setBackgroundResource(R.drawable.coupon_list_bg_selected2)

                } else if (coupon.mCouponLevel == "20") {

                    couponViewHolder.point.setBackgroundResource(R.drawable.sp_drawable_point_2d3442)
                    couponViewHolder.time.setTextColor(Color.parseColor("#2D3442"))
                    couponViewHolder.discountPrice.setTextColor(Color.parseColor("#333333"))
                    couponViewHolder.tag.setTextColor(Color.parseColor("#333333"))
                    couponViewHolder.discount.setTextColor(Color.parseColor("#333333"))
                    couponViewHolder.priceDiscount.setTextColor(Color.parseColor("#333333"))
                    couponViewHolder.layoutBg.setBackgroundResource(R.drawable.coupon_list_bg_20)

                } else if (coupon.mCouponLevel == "30") {

                    couponViewHolder.point.setBackgroundResource(R.drawable.sp_drawable_point_5f2d00)
                    couponViewHolder.time.setTextColor(Color.parseColor("#5F2D00"))
                    couponViewHolder.discountPrice.setTextColor(Color.parseColor("#6C421E"))
                    couponViewHolder.tag.setTextColor(Color.parseColor("#6C421E"))
                    couponViewHolder.discount.setTextColor(Color.parseColor("#6C421E"))
                    couponViewHolder.priceDiscount.setTextColor(Color.parseColor("#6C421E"))
                    couponViewHolder.layoutBg.setBackgroundResource(R.drawable.coupon_list_bg_30)

                } else if (coupon.mCouponLevel == "40") {
                    couponViewHolder.point.setBackgroundResource(R.drawable.sp_drawable_point_333333)
                    couponViewHolder.time.setTextColor(Color.parseColor("#333333"))
                    couponViewHolder.discountPrice.setTextColor(Color.parseColor("#333333"))
                    couponViewHolder.tag.setTextColor(Color.parseColor("#333333"))
                    couponViewHolder.discount.setTextColor(Color.parseColor("#333333"))
                    couponViewHolder.priceDiscount.setTextColor(Color.parseColor("#333333"))
                    couponViewHolder.layoutBg.setBackgroundResource(R.drawable.coupon_list_bg_40)

                } else if (coupon.mCouponLevel == "50") {

                    couponViewHolder.point.setBackgroundResource(R.drawable.sp_drawable_point_e5d2c5)
                    couponViewHolder.time.setTextColor(Color.parseColor("#E5D2C5"))
                    couponViewHolder.discountPrice.setTextColor(Color.parseColor("#D7BCA5"))
                    couponViewHolder.tag.setTextColor(Color.parseColor("#D7BCA5"))
                    couponViewHolder.discount.setTextColor(Color.parseColor("#D7BCA5"))
                    couponViewHolder.priceDiscount.setTextColor(Color.parseColor("#D7BCA5"))
                    couponViewHolder.layoutBg.setBackgroundResource(R.drawable.coupon_list_bg_50)

                } else {

                    couponViewHolder.point.setBackgroundResource(R.drawable.sp_drawable_point_d7bca5)
                    couponViewHolder.time.setTextColor(Color.parseColor("#d7bca5"))
                    couponViewHolder.discountPrice.setTextColor(Color.parseColor("#d7bca5"))
                    couponViewHolder.tag.setTextColor(Color.parseColor("#d7bca5"))
                    couponViewHolder.discount.setTextColor(Color.parseColor("#d7bca5"))
                    couponViewHolder.priceDiscount.setTextColor(Color.parseColor("#d7bca5"))
                    couponViewHolder.layoutBg.setBackgroundResource(R.drawable.coupon_list_bg_normal2)
                }
                // A coupon with mValid "0" shows its start date and a cover, and its button gets
                // no click listener. Any other value shows the expiry date and wires the button to
                // a CouponClickListener for this coupon and adapter.
                if (coupon.getmValid() != null && coupon.getmValid() == "0") {
                    couponViewHolder.time.text = "生效时间：" + coupon.getmBeginDate()
                    couponViewHolder.actionButton.isClickable = false
                    couponViewHolder.coverLevel.visibility = View.VISIBLE
                    ClickHelper.setOnClickListener(couponViewHolder.actionButton, null)
                } else {
                    couponViewHolder.actionButton.isClickable = true
                    couponViewHolder.coverLevel.visibility = View.GONE
                    couponViewHolder.time.text = "到期时间：" + coupon.getmExpireDate()
                    ClickHelper.setOnClickListener(
                        couponViewHolder.actionButton,
                        CouponClickListener(
                            coupon,
                            this@CouponListAdapter2
                        )
                    )

                }

                // Outside order mode the card itself is not clickable; only the action button may
                // be.
                if (orderData == null) {
                    ClickHelper.setOnClickListener(couponViewHolder.rootView, null)
                } else {
                    // In order mode the cover is hidden in both branches, so the mValid "0" cover
                    // set above never shows while choosing for an order.
                    if (orderData!!.getmCouponInfo() != null && selectedCouponId != null && selectedCouponId == coupon.getmCouponId()) {
                        couponViewHolder.flagSelect.isSelected = true
                        couponViewHolder.coverLevel.visibility = View.GONE
                        selectedPosition = t
                    } else {
                        couponViewHolder.flagSelect.isSelected = false
                        couponViewHolder.coverLevel.visibility = View.GONE
                    }
                    // Tapping a card toggles the selection: a different coupon or no selection
                    // selects this coupon, and tapping the selected coupon again clears it.
                    ClickHelper.setOnClickListener(couponViewHolder.rootView, object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (selectedCouponId != null && selectedCouponId != coupon.getmCouponId()) {
                                selectedCouponId = coupon.getmCouponId()
                            } else if (selectedCouponId == null) {
                                selectedCouponId = coupon.getmCouponId()
                            } else {
                                selectedCouponId = null
                            }
                            // A full rebind is needed because the old selection's checkbox lives
                            // in another row. Message 127 lets the handler's owner react to the
                            // new selectedCouponId.
                            notifyDataSetChanged()
                            handler.sendEmptyMessage(127)
                        }
                    })
                }
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }

            // The header shows how many coupon rows there are, leaving out itself and a leading
            // "-2" row.
            1 -> try {
                val coupon = coupons!![t]
                val countViewHolder = holder as CountViewHolder
                // Only index 0 is checked for the "-2" row. For example, five rows with "-2" first
                // and one "-1" header give a count of 5 - 1 - 1 = 3.
                val remove =
                    if (coupons!![0].getmCouponId() == "-2") 1 else 0
                countViewHolder.menuNext.text = "优惠券（" + (coupons!!.size - 1 - remove) + "张）"
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * View types 1 and 2 both use the count layout. onBindViewHolder has no branch for type 2, so
     * those rows are inflated but never filled in.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            0 -> {
                // Inflating with a null parent drops the layout_* attributes on the root of the
                // XML layout.
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.coupon_list_item, null)
                CouponViewHolder(inflate)
            }
            1 -> {
                val inflate2 =
                    LayoutInflater.from(context).inflate(R.layout.usercoupon_count, null)
                CountViewHolder(inflate2)
            }
            else -> {
                val inflate2 =
                    LayoutInflater.from(context).inflate(R.layout.usercoupon_count, null)
                CountViewHolder(inflate2)
            }
        }
    }

    /**
     * This throws if the list is null or the index is out of range.
     */
    fun getCoupon(i: Int): YBRCouponData {
        return coupons!![i]
    }

    /**
     * The holder looks up every child view once, at creation. onBindViewHolder then reuses these
     * references on each bind.
     */
    inner class CouponViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var rootView: View = convertView
        var layoutBg: View = convertView.findViewById(R.id.layout_bg)
        var bottomLayout: View = convertView.findViewById(R.id.bottom_layout)
        var discountPrice: TextView = convertView.findViewById(R.id.discountPrice)
        var couponNotice: TextView = convertView.findViewById(R.id.couponNotice)
        var priceDiscount: TextView = convertView.findViewById(R.id.priceDiscount)
        var actionButton: Button = convertView.findViewById(R.id.actionButton)
        var tag: TextView = convertView.findViewById(R.id.tag)
        var discount: TextView = convertView.findViewById(R.id.discount)
        var title: TextView = convertView.findViewById(R.id.title)
        var control: TextView = convertView.findViewById(R.id.control)
        var time: TextView = convertView.findViewById(R.id.time)
        var flagSelect: CheckBox = convertView.findViewById(R.id.flagSelect)
        var coverLevel: View = convertView.findViewById(R.id.coverLevel)
        var point: View = convertView.findViewById(R.id.point)

        /**
         * Both heights scale with the card width at fixed ratios, so the cards keep their shape on
         * any screen width.
         */
        init {
            // card width: screen width minus the horizontal margins
            val width = (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_30)).toFloat()
            // -1 is MATCH_PARENT. The LayoutParams types must match each view's parent layout, and
            // replacing them drops any margins set in the XML. For example, a width of 1050 px
            // gives heights of 284 and 433 px.
            layoutBg.layoutParams = LinearLayout.LayoutParams(-1, (width * 0.27118644f).toInt())
            coverLevel.layoutParams =
                RelativeLayout.LayoutParams(-1, (width * 0.4124294f).toInt())
            // Order mode shows a selection checkbox instead of the action button. This is decided
            // once per holder, when the holder is created.
            if (hasOrder) {
                flagSelect.visibility = View.VISIBLE
                actionButton.visibility = View.GONE
            } else {
                flagSelect.visibility = View.GONE
                actionButton.visibility = View.VISIBLE
            }

        }
    }

    inner class CountViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var menuNext: TextView = convertView.findViewById(R.id.menu_next)
    }

    /**
     * Every path logs the same tracking event before it starts an activity.
     */
    fun openCouponTarget(couponData: YBRCouponData) {
        // Jump type "0" with a coupon id goes to a product grid filtered by that coupon id. Jump
        // type "0" without one, and every other jump type, goes to ArrangementNewActivity.
        if (couponData.mJumpType == "0") {
            if (couponData.mCouponLxId.isNullOrEmpty()) {
                val intent = Intent(context, ArrangementNewActivity::class.java)
                SysApplicationImpl.getEventTracker().trackEvent("APP-Card_Coupon_coupons")
                context.startActivity(intent)
            } else {//不为空
                // The product grid gets a category item built for this coupon and the coupon
                // itself, as two serializable extras.
                val intent = Intent(context, ProductGridActivity::class.java)
                val shopSubCategoryItem = YBRSbCategoryItemData()
                shopSubCategoryItem.MShopSubCategoryName = "商品推荐"
                shopSubCategoryItem.mCategoryType = "1"
                shopSubCategoryItem.mListType = "1"
                SysApplicationImpl.getEventTracker().trackEvent("APP-Card_Coupon_coupons")
                shopSubCategoryItem.mCouponLxId = couponData.mCouponLxId!!
                intent.putExtra("IntentSerialObject", shopSubCategoryItem)
                intent.putExtra("IntentSerialObject2", couponData)
                context.startActivity(intent)
                return
            }
        } else {
            val intent = Intent(context, ArrangementNewActivity::class.java)
            SysApplicationImpl.getEventTracker().trackEvent("APP-Card_Coupon_coupons")
            context.startActivity(intent)
        }

    }
}
