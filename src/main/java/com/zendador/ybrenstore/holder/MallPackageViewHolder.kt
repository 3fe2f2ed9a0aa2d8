/*
 * Binds one cart package row: it fills the price, quantity, fabric, measurement, embroidery,
 * coupon and tag views from a YBRMallPackageData, and it shows or hides the status overlays and
 * controls by validity and status. bindData wraps the data in one AtomicReference and hands that
 * reference to every click handler it creates, so they all work on the same object. Check changes
 * and decrements are sent to the caller's Handler as messages 251 and 212. Quantity changes also
 * go through YBRRequestInstance.updateCartNum. The init block must run before binding, because it
 * sizes the content to the screen so that the swipe menu starts hidden.
 */
package com.zendador.ybrenstore.holder

import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDataTypeBean
import com.zendador.ybrenstore.DataModule.Data.YBRMallPackageData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.concurrent.atomic.AtomicReference

/**
 * 套餐数据显示Holder
 */
class MallPackageViewHolder(var activity: FragmentActivity, convertView: View) :
    RecyclerView.ViewHolder(convertView) {
    /**
     * The scroll view holds both the full-width content and the action layout; the touch listener
     * set in bindData snaps it open or closed.
     */
    internal var horizontalScroll: HorizontalScrollView? = convertView.findViewById<View>(R.id.hsv) as HorizontalScrollView
    private var contentLayout: LinearLayout = convertView.findViewById(R.id.content_layout)
    internal var processButton: Button = convertView.findViewById(R.id.itemDetailProcess)
    private var unavailableView: View = convertView.findViewById(R.id.item_shangpxj)
    private var reselectFabricView: View = convertView.findViewById(R.id.item_miaolxj)
    private var reselectCraftView: View = convertView.findViewById(R.id.item_gongybg)
    private var couponTitleButton: Button = convertView.findViewById(R.id.coupon_title_btn)
    private var actionLayout: LinearLayout? = convertView.findViewById(R.id.ll_action)
    private var tagImage: ImageView = convertView.findViewById(R.id.itemDetailImageTag)
    private var checkBox: CheckBox = convertView.findViewById(R.id.mall_package_checkbox)
    private var couponText: TextView = convertView.findViewById(R.id.coupon_title)
    private var fabricText: TextView = convertView.findViewById(R.id.product_fabric)
    private var processText: TextView = convertView.findViewById(R.id.itemDetailProcess_text)
    private var embroideryText: TextView = convertView.findViewById(R.id.product_cixiu)
    private var measureText: TextView = convertView.findViewById(R.id.product_measure_data)
    private var measureLayout: View = convertView.findViewById(R.id.product_measure_data_layout)
    private var couponLayout: View = convertView.findViewById(R.id.coupon_layout)
    private var dividerBottom: View = convertView.findViewById(R.id.divide_line_bottom)
    private var itemLayout: View = convertView.findViewById(R.id.item_layout)

    init {
        // Setting the content to the full screen width pushes the action layout past the right
        // edge, so it can only be seen by scrolling horizontally.
        val layoutParams: ViewGroup.LayoutParams = contentLayout.layoutParams
        layoutParams.width = ScreenUtil.getScreenWidth()
        actionLayout?.visibility = View.VISIBLE
    }

    private var line1Layout: View = convertView.findViewById(R.id.layout_line1)
    private var checkBoxLayout: View = convertView.findViewById(R.id.mall_package_checkbox_layout)
    private var line2Layout: View = convertView.findViewById(R.id.layout_line2)
    private var editNumLayout: View = convertView.findViewById(R.id.editNumLayout)
    private var detailText: TextView = convertView.findViewById(R.id.product_detail)
    private var nameText: TextView = convertView.findViewById(R.id.item_name)
    private var priceText: TextView = convertView.findViewById(R.id.product_price)
    private var quantityText: TextView = convertView.findViewById(R.id.switcher)
    private var itemImage: ImageView = convertView.findViewById(R.id.itemImage)
    private var nextButton: View = convertView.findViewById(R.id.next)
    private var nextIcon: View = convertView.findViewById(R.id.next_icon)
    private var prevButton: View = convertView.findViewById(R.id.prev)
    private var prevIcon: View = convertView.findViewById(R.id.prev_icon)
    private var deleteButton: View = convertView.findViewById(R.id.btn_delete)

    /**
     * Every call sets the row's click handlers again from the new data. dataBean.mObj must be a
     * YBRMallPackageData, or the cast throws.
     */
    fun bindData(position: Int, mContext: FragmentActivity, handler: Handler, dataBean: YBRDataTypeBean, isPersonIdNotEnough: Boolean) {
        val data = dataBean.mObj as YBRMallPackageData
        // 与各点击处理类共享的套餐数据
        val packageData = AtomicReference<YBRMallPackageData?>(data)
        // The quantity is written as text, and the plus and minus handlers parse this text back
        // with toInt, so the TextView holds the count they work from.
        priceText.text = "￥" + data.getmItemPrice()
        quantityText.text = "" + data.getmItemNum()
        detailText.text = data.getmItemFabric()
        // The measurement row shows when a body measure name exists. If there is none, it shows
        // only for product type "4" with a non-empty mType4Desc. For example, no name, type "4"
        // and desc "x" gives VISIBLE.
        measureLayout.visibility = if (data.mBodyMeasureName.isNullOrEmpty()) {
            if (data.mProductType == "4")
                if (data.mType4Desc.isNullOrEmpty()) View.GONE else View.VISIBLE
            else View.GONE
        } else View.VISIBLE
        fabricText.visibility = if (data.mFabricCode.isNullOrEmpty()) View.GONE else View.VISIBLE
        embroideryText.visibility = if (data.mCiXiuText.isNullOrEmpty()) View.GONE else View.VISIBLE

        // For type "4" only the description is written, and the fabric and embroidery text is left
        // as it was. Their visibility still follows their own fields above.
        if (data.mProductType == "4") {
            measureText.text = data.mType4Desc
        } else {
            measureText.text = "身材数据：" + data.mBodyMeasureName
            fabricText.text = "面料：" + data.mFabricCode
            embroideryText.text = "刺绣：" + data.mCiXiuText
        }
        ViewClickBinder.setOnClickAction(measureText, MeasureStartAction(packageData, this, mContext, handler))
        // The bottom divider appears only when mActivityCouponEnd is exactly "end".
        dividerBottom.visibility = if (data.mActivityCouponEnd == "end") View.VISIBLE else View.GONE
        // A null or empty image URL falls back to the bundled asset image.
        Glide.with(mContext).load(if (data.getmImgUrl() != null && data.getmImgUrl()!!.length > 0) data.getmImgUrl() else "file:///android_asset/man_cashmere_default.png").into(itemImage)
        //可选状态：状态为1，或状态不为-1且isPersonIdNotEnough
        val clickAble = data.mStatus == "1" || isPersonIdNotEnough && data.mStatus != "-1"
        //有效商品属性逻辑
        val isValidGoodValue = dataBean.isValidGood()
        // Name and price are marked selected when the goods are invalid. Quantity editing and the
        // process button show only for valid goods.
        nameText.isSelected = !isValidGoodValue
        priceText.isSelected = !isValidGoodValue
        editNumLayout.visibility = if (isValidGoodValue) View.VISIBLE else View.GONE
        processButton.visibility = if (isValidGoodValue) View.VISIBLE else View.GONE
        val status = data.getmStatus()
        if (status != null && status != "1") {
            unavailableView.visibility = if (status == "-1") View.VISIBLE else View.GONE
            reselectFabricView.visibility = if (status == "-2") View.VISIBLE else View.GONE
            reselectCraftView.visibility = if (status == "-3") View.VISIBLE else View.GONE
            processButton.visibility = View.GONE
            editNumLayout.visibility = View.GONE
        } else {
            unavailableView.visibility = View.GONE
            reselectFabricView.visibility = View.GONE
            reselectCraftView.visibility = View.GONE
        }
        // The process label appears only for "-2" or "-3". Tapping it runs processButton's click,
        // which is the ProductSelectListener set at the end of bindData.
        processText.visibility = if ((data.mStatus == "-2" || data.mStatus == "-3")) View.VISIBLE else View.GONE
        if (data.mStatus == "-2") processText.text = "重选面料"
        if (data.mStatus == "-3") processText.text = "重选工艺"
        ViewClickBinder.setOnClickAction(processText) {
            processButton.performClick()
        }
        val params1 = checkBox.layoutParams as ViewGroup.LayoutParams
        // Row type 2 gets a dp_38 by dp_17 checkbox, and every other type gets dp_22 by dp_22.
        params1.width = if (dataBean.getmType() == 2) mContext.resources.getDimension(R.dimen.dp_38).toInt() else mContext.resources.getDimension(R.dimen.dp_22).toInt()

        params1.height = if (dataBean.getmType() == 2) mContext.resources.getDimension(R.dimen.dp_17).toInt() else mContext.resources.getDimension(R.dimen.dp_22).toInt()
        checkBox.layoutParams = params1

        // The checkbox has already toggled itself when this runs. Only a clickable, valid row
        // copies the new state into data.isChecked and sends message 251 with the data. The
        // clickable flag is true for status "1", or for any status except "-1" when
        // isPersonIdNotEnough is set.
        checkBox.setOnClickListener { view ->
            if (clickAble && dataBean.isValidGood()) {
                data.isChecked = if (checkBox.isChecked) 1 else 0
                handler.obtainMessage(251, data).sendToTarget()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // A tap anywhere in the checkbox area is passed to the checkbox itself, so both paths run
        // the same logic.
        checkBoxLayout.setOnClickListener {
            checkBox.performClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The state is restored after the listener is attached. setChecked does not fire an
        // OnClickListener, so binding never sends message 251.
        checkBox.isChecked = data.isChecked == 1
        // Activated marks rows with status "-2" or "-3", but only when isPersonIdNotEnough is
        // false.
        checkBox.isActivated = !isPersonIdNotEnough && (data.mStatus == "-2" || data.mStatus == "-3")

        checkBox.isSelected = !isValidGoodValue

        // The coupon row shows only when a coupon exists and its title is non-empty.
        if (data.getmActivityCoupon() != null && !data.getmActivityCoupon().getmActivityTitle().isNullOrEmpty()) {
            couponLayout.visibility = View.VISIBLE
            couponText.text = data.getmActivityCoupon().getmActivityTitle()
        } else {
            couponLayout.visibility = View.GONE
        }

        val picUrl = data.getmMarkImg().getmImgUrl()
        val itemTitle = data.getmItemName()
        // With a tag image, four placeholder characters in white are put before the title, so its
        // first characters leave room for the tag drawn at the start.
        if (picUrl != null && picUrl.isNotEmpty()) {
            tagImage.visibility = View.VISIBLE
            val span = SpannableString("一一一一" + itemTitle)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            nameText.text = span
            Glide.with(mContext).load(if (picUrl.isNotEmpty()) picUrl else "file:///android_asset/man_cashmere_default.png").into(tagImage)
        } else {
            nameText.text = itemTitle
            tagImage.visibility = View.GONE
        }


        // The coupon and item-detail listeners get the shared reference, not the raw data.
        ViewClickBinder.setOnClick(couponTitleButton, CouponClickListener(handler, packageData))
        ViewClickBinder.setOnClick(itemLayout, ShopItemDetailListener(dataBean, packageData, mContext))
        // Decrement is enabled only for valid goods whose displayed count is above 1. The handler
        // checks the count again at click time, so once it reaches 1 further taps do nothing even
        // though the button stays clickable.
        if (dataBean.isValidGood()) {
            val count = quantityText.text.toString().toInt()
            if (count > 1) {
                prevButton.isClickable = true
                prevIcon.isSelected = false
                ViewClickBinder.setOnClick(prevButton, object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        val count = quantityText.text.toString().toInt()
                        if (count > 1) {
                            quantityText.text = "" + (quantityText.text.toString().toInt() - 1)
                            // Message 212 is sent first, then updateCartNum is called with false
                            // where the increment handler passes true.
                            handler.obtainMessage(212, data).sendToTarget()
                            YBRRequestInstance.Companion.updateCartNum(activity, handler, false, false, data)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
            } else {
                prevButton.isClickable = false
                prevIcon.isSelected = true
            }
        } else {
            prevButton.isClickable = false
            prevIcon.isSelected = true
        }

        // The delete listener gets the holder, so it can act on this row together with the shared
        // data.
        ViewClickBinder.setOnClick(deleteButton, DeleteCartClickListener(mContext, this, packageData, handler))
        // Invalid goods get a disabled, selected-looking plus button. For valid goods no upper
        // limit is checked here, and each tap adds 1 to the displayed count.
        if (!dataBean.isValidGood()) {
            nextButton.isClickable = false
            nextIcon.isSelected = true
        } else {
            nextButton.isClickable = true
            ViewClickBinder.setOnClick(nextButton, object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    quantityText.text = "" + (quantityText.text.toString().toInt() + 1)
                    YBRRequestInstance.Companion.updateCartNum(activity, handler, true, false, data)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }

        // ACTION_DOWN always scrolls the menu closed. ACTION_UP opens it fully if the row was
        // dragged past half the action layout's width, and closes it otherwise. For example, with
        // width 200, scrollX 120 snaps to 200 and scrollX 80 snaps to 0. Only DOWN and UP are
        // consumed; MOVE returns false, so the scroll view still handles the drag.
        horizontalScroll!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(hsv: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
                    if (event.action == MotionEvent.ACTION_DOWN) { //判断手指按下
//消失二级菜单 (将二级菜单进行平滑移动到 (0,0)位置处)
                        (hsv as HorizontalScrollView).smoothScrollTo(0, 0)
                    }
                    if (event.action == MotionEvent.ACTION_UP) { //判断手抬起时
                        val scrollX = hsv.getScrollX(); //获取View水平方向上的滑动偏移量
                        val scrollView = hsv as HorizontalScrollView
                        val width = actionLayout!!.width; //actionLayout它的宽度
                        if (scrollX > width / 2) { //判断如果滑出一半菜单 则完全滑出 否则在恢复原位
                            scrollView.smoothScrollTo(width, 0)
                        } else {
                            scrollView.smoothScrollTo(0, 0)
                        }
                    }
                    return true
                }
                return false
            }
        })
        // This is attached last. The process label forwards its clicks here through performClick.
        ViewClickBinder.setOnClick(processButton, ProductSelectListener(packageData, handler))
    }
}
