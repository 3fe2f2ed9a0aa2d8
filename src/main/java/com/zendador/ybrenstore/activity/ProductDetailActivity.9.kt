package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.app.Service
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zendador.base.util.FloatUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.view.TextDrawable
import com.bumptech.glide.Glide
import ly.count.android.sdk.CountlyScreenAutoTracker

class ProductDetailActivity : BaseActivity(), View.OnClickListener, ly.count.android.sdk.CountlyScreenAutoTracker {

    var rightHeight: Float = 0f
    var pop_product_huodong_layout: View? = null
    private var guiderWindow: PopupWindow? = null
    private var dialogAINoticeView: View? = null
    private var alertDialogAI: Dialog? = null

    private var mBtn_Id = 0
    private var desc_AI: TextView? = null
    private var measure_data: TextDrawable? = null
    lateinit var dataObject: YBRPreProductData

    /**
     * Any dialog still on screen is dismissed first, so only one AI dialog exists and the fields
     * below always point at the current one.
     */
    fun showAiPop(btn_id: Int) {
        if (this.alertDialogAI != null && this.alertDialogAI!!.isShowing) {
            this.alertDialogAI!!.dismiss()
        }
        this.mBtn_Id = btn_id
        this.alertDialogAI = Dialog(this)
        this.alertDialogAI!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.alertDialogAI!!.setCanceledOnTouchOutside(false)

        val window = alertDialogAI!!.getWindow()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setWindowAnimations(R.style.dialog_anim)
        this.dialogAINoticeView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_aibuy, null)

        alertDialogAI!!.setContentView(dialogAINoticeView!!)

        // This replaces the dialog_anim style set just above, so the fade-in animation is the one
        // in effect.
        alertDialogAI!!.getWindow()?.setWindowAnimations(R.style.AnimationWindowFadeIn);
        val windowParams = alertDialogAI!!.getWindow()?.getAttributes()
        // Both AI choices are cleared each time the dialog opens, so every showing starts with no
        // fabric or embroidery picked.
        this.dataObject.setMAISelectedFabric("")
        this.dataObject.setMAISelectedCiXiu("")
        this.setParams(windowParams)
        //取消
        val stopButton = dialogAINoticeView?.findViewById<View>(R.id.close) as ImageView

        //ai buy 解释文案
        desc_AI = dialogAINoticeView?.findViewById<View>(R.id.desc_AI) as TextView
        val measureId = dialogAINoticeView?.findViewById<View>(R.id.measure_data) as TextDrawable
        this.measure_data = measureId

        stopButton.setOnClickListener {
            alertDialogAI?.dismiss()
        }
        // Product type "3" first loads fabrics for the user's default body measurement, before the
        // notice text is filled in.
        if (this.dataObject.mProductType == "3") {
            this.getFabricByMeasureId(dataObject.mUserDefaultBodyMeasureId)
        }
        updateAINoticeUI()

        if (dataObject.isNormalProduct()) {
            this.setButtonText()
        }

        alertDialogAI!!.show()
    }

    /**
     * Acts as a toggle: with no shared popup it builds and shows the coupon list, otherwise it
     * dismisses whatever popup is open and clears the field.
     */
    fun showCouponListPop(relativeView: View?) {
        if (this.popupWindow == null) {
            val layoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflate = layoutInflater.inflate(R.layout.poper_share_coupon, null)
            val share_cancel = inflate.findViewById<View>(R.id.share_cancel) as Button
            // Tapping anywhere on the popup's root view closes it too, not only the cancel button.
            inflate.setOnClickListener({
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })
            share_cancel.setOnClickListener({
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })

            this.initView(inflate)
            popupWindow = PopupWindow(inflate)
            this.popupWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            this.popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (relativeView != null) {
                this.popupWindow!!.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0)
            } else {
                // With no anchor the window is never shown, so the field is cleared and the next
                // call builds it again instead of dismissing.
                popupWindow = null
            }
        } else {
            this.popupWindow!!.dismiss()
            this.popupWindow = null
        }
    }

    /**
     * Shares the popupWindow field with the coupon, image and text popups, so calling this while
     * any of them is open only closes that one.
     */
    fun showHuoDongPop(relativeView: View) {
        if (this.popupWindow == null) {
            val layoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflate = layoutInflater.inflate(R.layout.poper_share_text_layout, null)
            this.initHuodong(inflate)

            val share_cancel = inflate.findViewById<View>(R.id.pop_share_cancel)
            val viewLayout = inflate.findViewById<View>(R.id.viewLayout)
            // Slides from one full own height below the resting place up to it over 200 ms, and
            // stays at the end point.
            val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f)
            //设置匀速滑动渐变动画
            translateAnimation.interpolator = LinearInterpolator()
            //设置动画速度
            translateAnimation.duration = 200
            //设置动画终点是否在原位（false）或停留在终点（true）
            translateAnimation.fillAfter = true
            // This animates the existing activity layout, not the inflated popup view, and is
            // skipped while that field is null.
            pop_product_huodong_layout?.startAnimation(translateAnimation)

            share_cancel.setOnClickListener({
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })
            viewLayout.setOnClickListener(View.OnClickListener {
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })
            popupWindow = PopupWindow(inflate)
            this.popupWindow!!.animationStyle = R.style.AnimationFadeIn
            this.popupWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            this.popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.popupWindow!!.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0)
        } else {
            this.popupWindow!!.dismiss()
            this.popupWindow = null
        }
    }

    /**
     * Toggle like the other popups on the shared field; with no image URL the popup still opens,
     * with the image view left at its layout size.
     */
    fun showImagePop(relativeView: View, imageViewWiithHtml: YBRImageDataWithHtml) {
        if (this.popupWindow == null) {
            val layoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflate = layoutInflater.inflate(R.layout.poper_share_jintie, null)

            val share_cancel = inflate.findViewById<View>(2131296434)
            val itemBg = inflate.findViewById<View>(R.id.itemBg) as ImageView
            val imgUrl = imageViewWiithHtml.getmImgUrl()
            if (imgUrl != null && imgUrl.length > 0) {
                var params = itemBg.layoutParams as LinearLayout.LayoutParams
                // Missing or unparsable height and width fall back to 500 and 750, giving a 2:3
                // ratio; on a 1080 px wide screen the image is then 720 px tall.
                val ratio = FloatUtil.toFloat(imageViewWiithHtml.getmHeight(), 500f) / FloatUtil.toFloat(imageViewWiithHtml.getmWidth(), 750f)
                params.height = (ScreenUtil.getScreenWidth() * ratio).toInt()
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                itemBg.layoutParams = params


                // This only runs inside the non-empty check above, so the asset path in the false
                // branch is never chosen here.
                var finalUrl = when (imgUrl.isNotEmpty()) {
                    true -> imgUrl
                    false -> "file:///android_asset/man_cashmere_default.png"
                }
                Glide.with(this).load(finalUrl).into(itemBg)
            }

            share_cancel.setOnClickListener({
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })

            popupWindow = PopupWindow(inflate)
            this.popupWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            this.popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.popupWindow!!.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0)
        } else {
            this.popupWindow!!.dismiss()
            this.popupWindow = null
        }
    }

    /**
     * Uses its own guiderWindow field, so the guide can sit over, or be toggled apart from, the
     * shared popups.
     */
    protected fun showIntroduceToastPop(relativeView: View) {
        if (this.guiderWindow == null) {
            val layoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflate = layoutInflater.inflate(R.layout.poper_detail_guider, null)
            val share_cancel = inflate.findViewById<View>(R.id.share_cancel) as TextView
            inflate.setOnClickListener({
                this.guiderWindow!!.dismiss()
                this.guiderWindow = null
            })
            share_cancel.setOnClickListener({
                this.guiderWindow!!.dismiss()
                this.guiderWindow = null
            })

            guiderWindow = PopupWindow(inflate)
            this.guiderWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            this.guiderWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.guiderWindow!!.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0)
        } else {
            this.guiderWindow!!.dismiss()
            this.guiderWindow = null
        }
    }

    /**
     * Can't be cancelled by back or an outside tap; only the close and confirm buttons dismiss it.
     */
    protected fun showSelfBuyPop() {
        alertDialog = Dialog(this)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setCancelable(false)
        alertDialog!!.setCanceledOnTouchOutside(false)

        val window = alertDialog!!.getWindow()!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        // A 2000 px width request is made before content is added; the content view itself is then
        // sized to the full display.
        window.setLayout(2000, ViewGroup.LayoutParams.WRAP_CONTENT)

        val selfbuyView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_selfbuy, null)

        val defaultDisplay = alertDialog?.getWindow()?.getWindowManager()?.getDefaultDisplay() as Display
        val width = defaultDisplay.getWidth(); //获取屏幕的宽度
        val height = defaultDisplay.getHeight() //获取屏幕的高度
        alertDialog?.addContentView(selfbuyView, LinearLayout.LayoutParams(width, height))
        val windowParams = this.alertDialog!!.getWindow()!!.attributes

        windowParams.gravity = Gravity.BOTTOM
        // Passing the changed attributes to the dialog applies the bottom gravity to its window.
        alertDialog?.onWindowAttributesChanged(windowParams)

        val inputLaout = selfbuyView.findViewById<View>(R.id.inputLaout) as LinearLayout
        val makeSureButton = selfbuyView.findViewById<View>(R.id.positiveBtn)
        val stopButton = selfbuyView.findViewById<View>(R.id.close)
        stopButton.setOnClickListener {
            alertDialog?.dismiss()
        }
        makeSureButton.setOnClickListener {
            alertDialog?.dismiss()
        }

        // One input row is added per user parameter; an empty list leaves the input area with no
        // rows.
        for (it in this.dataObject.mNewUserParam) {
            val paramInputlayout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_selfbuy_input, null)
            val nameView = paramInputlayout.findViewById<View>(R.id.name) as TextView
            val descView = paramInputlayout.findViewById<View>(R.id.desc) as TextView
            val noticeImage = paramInputlayout.findViewById<View>(R.id.noticeImage)

            val valueView = paramInputlayout.findViewById<View>(R.id.value) as EditText
            nameView.setText(it.getmParamName())
            valueView.setText(it.mParamValue)
            valueView.hint = it.mParamHint
            descView.setText(it.mParamDesc)
            val noticeData = it.mParamNoticeData
            val imgUrl = noticeData.getmImgUrl()
            // The help icon stays INVISIBLE rather than GONE so rows with and without it keep the
            // same layout.
            if (imgUrl != null && imgUrl.length > 0) {
                noticeImage.visibility = View.VISIBLE
                noticeImage.setOnClickListener(fun(view: View) {
                    // Looked up at tap time, so the text reflects the product data as it is when
                    // the icon is pressed.
                    val content = this.dataObject.getProductTextWithID(noticeData.mTextId)

                    if (noticeData.mIsText) {
                        this.showTextPop(view!!, content!!)
                    } else {
                        this.showImagePop(view!!, noticeData)
                    }
                })
            } else {
                noticeImage.visibility = View.INVISIBLE
            }

            valueView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Each edit is written straight back into the parameter object, so confirming
                // needs no separate read of the fields.
                override fun afterTextChanged(s: Editable?) {
                    it.mParamValue = valueView.text.toString()
                }

            })
            inputLaout.addView(paramInputlayout)
        }


        alertDialog?.show()
    }

    fun showTextPop(relativeView: View, message: String) {
        if (this.popupWindow == null) {
            val layoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflate = layoutInflater.inflate(R.layout.poper_product_text, null)

            val content = inflate.findViewById<View>(2131296434) as TextView
            content.text = message
            // Both specs are UNSPECIFIED, so the measured size is the text's natural single-pass
            // size, not limited by the screen; it is only used for the horizontal offset below.
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val height = content.measuredHeight

            val width = content.measuredWidth
            content.setOnClickListener({
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })

            popupWindow = PopupWindow(inflate)
            this.popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.popupWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // The offset moves the popup left by the text's measured width less 140 px; for text
            // measured at 400 px wide, it opens 260 px left of the anchor's left edge.
            this.popupWindow!!.showAsDropDown(relativeView, -(width - 140), 0)
        } else {
            this.popupWindow!!.dismiss()
            this.popupWindow = null
        }
    }

    protected fun showVIPPop() {
        val dialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false)
        dialog.setMessage("VIP专属商品仅限试用期/VIP会员购买")
        dialog.setPositiveText("成为VIP")
        dialog.setNegativeText("放弃")
        // Accepting the VIP prompt closes it and opens the self-buy dialog.
        dialog.setPositiveListener(fun(view: View?) {
            dialog.dismiss()
            this.showSelfBuyPop()
        })

        dialog.setNegativeListener(fun(view: View?) {

            dialog.dismiss()
        })
        dialog.show()
    }

    fun startTimerObserve() {
        this.addTimerObserve()
    }
}
