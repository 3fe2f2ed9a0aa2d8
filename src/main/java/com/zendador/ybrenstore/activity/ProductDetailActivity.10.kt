package com.zendador.ybrenstore.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.TimeFormatUtil
import com.zendador.ybrenstore.view.TextDrawable
import com.bumptech.glide.Glide
import ly.count.android.sdk.CountlyScreenAutoTracker

class ProductDetailActivity : BaseActivity(), View.OnClickListener, CountlyScreenAutoTracker {
    private var mOrderFrom: String? = ""
    private var desc_AI: TextView? = null
    lateinit var dataObject: YBRPreProductData
    var mBtn_Id: Int = 0
    private var dialogAINoticeView: View? = null
    private var measure_data: TextDrawable? = null
    /**
     * Shows only characters 2–8 of the formatted countdown, in three pairs. For "00123456" the
     * three fields get "12", "34" and "56", and the first two characters are dropped.
     */
    private fun updateTextView(secondUntilFinished: Long) {
        val format1 = TimeFormatUtil.formatCountdown(secondUntilFinished)
        // Strings shorter than 8 characters leave the fields as they are, so the substring calls
        // below cannot go out of range.
        if (format1.length < 8) {
            return
        }
        (findViewById<TextView>(R.id.timeLayout1)).text = format1.substring(2, 4)
        (findViewById<TextView>(R.id.timeLayout2)).text = format1.substring(4, 6)
        (findViewById<TextView>(R.id.timeLayout3)).text = format1.substring(6, 8)
    }
    /**
     * Must only be called once dialogAINoticeView and measure_data are set. Each "as" cast below
     * throws if the dialog view is null, and the final measure_data!! throws if measure_data is
     * null. The later blocks override what earlier blocks set, so their order matters.
     */
    fun updateAINoticeUI() {
        measure_data?.isActivated = !dataObject.mUserDefaultBodyMeasureId.isNullOrEmpty()
        if (!dataObject.mUserDefaultBodyMeasureId.isNullOrEmpty()) {
            measure_data?.text = dataObject.mUserDefaultBodyMeasureName + ""
            // desc_AI is assigned further down, so on the first call this text is not applied; it
            // is applied on later calls.
            desc_AI?.setText("请确认面料")
        } else {
            // With no default body measurement, the "add body data" text is only shown for AI
            // products. Normal products get their own text in the block further down.
            if (dataObject.isAIProduct())
            {
                measure_data!!.text = "新增身材数据"
                measure_data!!.isActivated = false
            }
        }

        val logo = dialogAINoticeView?.findViewById<View>(R.id.iconAI) as ImageView
        val price = dialogAINoticeView?.findViewById<View>(R.id.price_AI) as TextView
        val titleView = dialogAINoticeView?.findViewById<View>(R.id.desc_title) as TextView
        val descView = dialogAINoticeView?.findViewById<View>(R.id.desc_text) as TextView
        val btnSubmit = dialogAINoticeView?.findViewById<View>(R.id.btn_summit_bottom_ai)
        val descLayout = dialogAINoticeView?.findViewById<View>(R.id.desc_layout)
        desc_AI = dialogAINoticeView?.findViewById<View>(R.id.desc_AI) as TextView
        val addtopackageTextView = dialogAINoticeView?.findViewById<View>(R.id.ai_btn_addToPackage_btn) as TextView
        val addtoCard = dialogAINoticeView?.findViewById<View>(R.id.ai_btn_addToPackage_cart)
        val summit_text = dialogAINoticeView?.findViewById<View>(R.id.summit_text) as TextView
        val title = dialogAINoticeView?.findViewById<View>(R.id.btn_select_title) as TextView
        val title2 = dialogAINoticeView?.findViewById<View>(R.id.btn_select_title_2) as TextView
        val fabricBtn = dialogAINoticeView?.findViewById<View>(R.id.btn_fabric) as TextDrawable

        val cixiuBtn = dialogAINoticeView?.findViewById<View>(R.id.btn_cixiu) as TextDrawable
        fabricBtn.isActivated = true
        val prcess = dialogAINoticeView?.findViewById<View>(R.id.btn_select_process) as TextDrawable
        val next = dialogAINoticeView?.findViewById<View>(R.id.next)
        val prev = dialogAINoticeView?.findViewById<View>(R.id.prev)
        val switcher = dialogAINoticeView?.findViewById<View>(R.id.switcher) as TextView
        val emptyNotice = dialogAINoticeView?.findViewById<View>(R.id.empty_notice) as TextView
        val addToPackage = dialogAINoticeView?.findViewById<View>(R.id.ai_btn_addToPackage)
        val dividerLine = dialogAINoticeView?.findViewById<View>(R.id.btn_divide_line)
        val switcherLaout = dialogAINoticeView?.findViewById<View>(R.id.switchLaout)

        val fabricBtn2 = dialogAINoticeView?.findViewById<View>(R.id.btn_fabric_2) as TextDrawable
        val cixiuBtn2 = dialogAINoticeView?.findViewById<View>(R.id.btn_cixiu_2) as TextDrawable

        // The second-row buttons forward to the first-row ones, so they share the handlers
        // attached to fabricBtn and cixiuBtn below.
        fabricBtn2.setOnClickListener {
            fabricBtn.performClick()
        }

        cixiuBtn2.setOnClickListener { cixiuBtn.performClick() }

        val fabricCixiuLaout2 = dialogAINoticeView?.findViewById<View>(R.id.btn_select_layout_2)

        fabricBtn2.isActivated = true

        // bottom buttons depend on the button that opened the dialog
        if (mBtn_Id == 2131296434) {
            addToPackage?.visibility = View.GONE
            dividerLine?.visibility = View.GONE
            addtoCard?.visibility = View.VISIBLE
            summit_text.text = "确定"
        } else if (mBtn_Id == 2131296408) {
            addToPackage?.setBackgroundResource(R.drawable.sl_drawable_black_black_pressed_selected_sp3)
            addtoCard?.visibility = View.GONE
            addToPackage?.visibility = View.VISIBLE
            dividerLine?.visibility = View.GONE
            addtopackageTextView.text = "确定"
        } else {
            dividerLine?.visibility = View.VISIBLE
            addToPackage?.visibility = View.VISIBLE
            addtoCard?.visibility = View.VISIBLE
        }
        // When no fabric is usable and mBtn_Id is still 0, only the cart action is left.
        if (dataObject.mIsUsableFabric == "0" && mBtn_Id == 0) {
            addToPackage?.visibility = View.GONE
        }
        prcess.text = if (dataObject.mIsUsableFabric == "0") "无可用面料" else "请选择面料"
        // "0" in mIsUsableFabric means no fabric can be chosen. Both submit labels then lead to
        // similar products instead.
        if (dataObject.mIsUsableFabric == "0") {
            summit_text.text = "查看相似商品"
            addtopackageTextView.text = "查看相似商品"
            prcess.setDrawableSize(resources.getDimension(R.dimen.dp_6).toInt(), resources.getDimension(R.dimen.dp_10).toInt())
            // This visibility is replaced at the next prcess.visibility assignment, which depends
            // only on whether an AI fabric is selected.
            prcess.visibility = View.VISIBLE
            emptyNotice.visibility = View.VISIBLE
            emptyNotice.text = dataObject.mUsableFabricNotice
        } else if (dataObject.isNormalProduct()) {
            if (dataObject.mProductFroSale.equals("2")) {
                emptyNotice.visibility = View.VISIBLE
                emptyNotice.text = "商品默认面料库存不足，你可选择其他面料下单"
            } else {
                emptyNotice.visibility = View.GONE
            }
        } else {
            emptyNotice.visibility = View.GONE
        }
        // The page switcher is hidden for flash-sale products and when no fabric is usable.
        switcherLaout?.visibility = if (dataObject.mIsUsableFabric != "0" && !dataObject.isFlashSaleProduct()) View.VISIBLE else View.GONE
        // The submit button needs all three: a flash sale, a usable fabric, and a named body
        // measurement.
        btnSubmit?.visibility = if (!dataObject.mFlashSaleId.isNullOrEmpty() && dataObject.mIsUsableFabric != "0" && !dataObject.mUserDefaultBodyMeasureName.isNullOrEmpty()) View.VISIBLE else View.GONE
        titleView.visibility = if (dataObject.isAIProduct()) View.VISIBLE else View.GONE
        descView.text = "" + dataObject.mMeasureDataNotice
        descView.visibility = if (dataObject.mMeasureDataNotice.isNullOrEmpty()) View.GONE else View.VISIBLE
        descLayout?.visibility = if (dataObject.mMeasureDataNotice.isNullOrEmpty() && !dataObject.isAIProduct()) View.GONE else View.VISIBLE
        prcess.visibility = if (dataObject.mAISelectedFabric.length > 0) View.GONE else View.VISIBLE
        prcess.isSelected = dataObject.mIsUsableFabric == "0"
        prcess.isClickable = dataObject.mIsUsableFabric != "0"
        // Only the first product image is used. An empty URL falls back to the bundled asset.
        if (dataObject.mProductImgs.size > 0) {
            val imgUrl = (dataObject.mProductImgs[0] as YBRImageDataWithHtml).getmImgUrl()
            Glide.with(this).load(if (imgUrl.isNullOrEmpty()) "file:///android_asset/man_cashmere_default.png" else imgUrl).into(logo)
        }
        if (!dataObject.mFlashSaleId.isNullOrEmpty()) {
            price.text = "￥" + dataObject.mFlashSalePrice
        } else {
            price.text = "￥" + dataObject.mShopPrice
        }

        // A normal product without a default body measurement replaces the earlier texts and
        // states. Measurement booking becomes the only action, and paging and fabric selection are
        // disabled. This relies on running after the blocks above.
        if (dataObject.mUserDefaultBodyMeasureId.isNullOrEmpty() && dataObject.isNormalProduct()) {
            // without body data only a measurement booking is offered
            measure_data?.isSelected = true
            addtopackageTextView.text = "预约量体"
            summit_text.text = "预约量体"
            measure_data?.text = "无可选身材数据"
            prcess.isSelected = true
            prcess.isActivated = false
            prcess.text = "选择面料"
            measure_data?.isClickable = false
            prcess.isClickable = false
            prcess.visibility = View.VISIBLE
            addToPackage?.visibility = View.GONE
            dividerLine?.visibility = View.GONE
            prev?.isClickable = false
            prev?.isSelected = true
            next?.isClickable = false
            next?.isSelected = true
            mOrderFrom = "invalid gender"
        } else {
            mOrderFrom = ""
            // desc_AI was assigned from the dialog above, so this check only guards the nullable
            // type.
            if (desc_AI != null) {
                if (dataObject.mAISelectedFabric.length > 0) {
                    desc_AI!!.text = "此处商品图仅供效果展示，颜色以您选择的面料颜色为准"
                }
            }
            fabricBtn.visibility = if (dataObject.mAISelectedFabric.length>0) View.VISIBLE else View.GONE
            cixiuBtn.visibility = if (dataObject.mAISelectedCiXiu.length>0) View.VISIBLE else View.GONE

            cixiuBtn2.visibility = if (dataObject.mAISelectedCiXiu2.length>0) View.VISIBLE else View.GONE
            fabricBtn2.visibility = if (dataObject.mAISelectedFabric2.length>0) View.VISIBLE else View.GONE

            fabricBtn.text = "面料：" + dataObject.mAISelectedFabric
            fabricBtn2.text = "面料：" + dataObject.mAISelectedFabric2

            cixiuBtn.text = "刺绣：" + dataObject.mAISelectedCiXiu
            cixiuBtn2.text = "刺绣：" + dataObject.mAISelectedCiXiu2

            // The second row is shown if either its fabric or its embroidery is set.
            fabricCixiuLaout2?.visibility = if (dataObject.mAISelectedCiXiu2.isNullOrEmpty() && dataObject.mAISelectedFabric2.isNullOrEmpty()) View.GONE else View.VISIBLE

            cixiuBtn.isActivated = dataObject.mAISelectedCiXiu.length > 0
            cixiuBtn2.isActivated = dataObject.mAISelectedCiXiu2.length > 0
            cixiuBtn.text = if (cixiuBtn.isActivated == false) "请定制刺绣" else if (dataObject.mAISelectedCiXiu.isNullOrEmpty()) "请定制刺绣" else "刺绣：" + dataObject.mAISelectedCiXiu

            fabricBtn.isActivated = true
            if ( dataObject.isAIProduct()){
                title.text = "面料"
            }else if (dataObject.getmProcessData().size>1 && !dataObject.mAISelectedFabric2.isNullOrEmpty()) {
                title.text = "面料、工艺刺绣(" + (dataObject.getmProcessData()[0] as YBRProcessData).mBigCategoryName + ")"
                title2.text = "面料、工艺刺绣(" + (dataObject.getmProcessData()[1] as YBRProcessData).mBigCategoryName + ")"
            }
            // The page switcher starts at "1", and prev cannot go below the first page.
            if (switcher.text.toString() == "1") {
                prev?.isClickable = false
                prev?.isSelected = true
            }
            if (prev != null) {
                prev.setOnClickListener {
                    // Non-numeric text counts as page 1. Going back from 2 gives 1 and disables
                    // prev, so prev never moves the count below 1.
                    val index = (switcher.text.toString().toIntOrNull() ?: 1) - 1
                    switcher.text = index.toString()
                    if (index <= 1) {
                        prev.isClickable = false
                        prev.isSelected = true
                    }
                }
            }
            if (next != null) {
                next.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // next has no upper limit. Every step forward re-enables prev.
                        val index = (switcher.text.toString().toIntOrNull() ?: 1) + 1
                        switcher.text = index.toString()
                        prev?.isClickable = true
                        prev?.isSelected = false
                    }
                })
            }
            measure_data?.setOnClickListener {
                toAddBodyMeasure()
            }
            prcess.setOnClickListener { toAIProcess(it) }
            fabricBtn.setOnClickListener { toAddFabric() }
            cixiuBtn.setOnClickListener { toAddCiXiu() }
        }
        if (addtoCard != null) {
            addtoCard.setOnClickListener {
                // The current switcher text is passed unchanged as the value for the cart.
                toCart(switcher.text.toString())
            }
        }

        if (addToPackage != null) {
            addToPackage.setOnClickListener {
                // emptyNotice is visible when no fabric is usable, and also for normal products
                // whose mProductFroSale is "2". In both cases this opens the variant choice
                // instead of body measurement.
                if (emptyNotice.visibility == View.VISIBLE) {
                    toAIChoiceVariant()
                    return@setOnClickListener
                }

                toAddBodyMeasure()
            }
        }
        // Recomputed last so that the divider only appears when both bottom buttons end up
        // visible, whatever the branches above set.
        if (dividerLine != null) {
            dividerLine.visibility =
                if ((addToPackage != null && addToPackage.visibility == View.VISIBLE) && (addtoCard != null && addtoCard.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
        }

        // Arrow colour priority: selected, then activated, then default. These lines must stay
        // after all state changes above.
        prcess.setDrawableRight(if (prcess.isSelected) R.drawable.next_cccccc else if (prcess.isActivated) R.drawable.next_white else R.drawable.next_333333)
        measure_data!!.setDrawableRight(if (measure_data!!.isSelected) R.drawable.next_cccccc else if (measure_data!!.isActivated) R.drawable.next_white else R.drawable.next_333333)
        fabricBtn.setDrawableRight(if (fabricBtn.isSelected) R.drawable.next_cccccc else if (fabricBtn.isActivated) R.drawable.next_white else R.drawable.next_333333)
        fabricBtn2.setDrawableRight(if (fabricBtn2.isSelected) R.drawable.next_cccccc else if (fabricBtn2.isActivated) R.drawable.next_white else R.drawable.next_333333)
        cixiuBtn2.setDrawableRight(if (cixiuBtn2.isSelected) R.drawable.next_cccccc else if (cixiuBtn2.isActivated) R.drawable.next_white else R.drawable.next_333333)
    }
}
