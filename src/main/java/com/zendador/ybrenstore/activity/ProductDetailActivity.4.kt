package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.CountDownTimer
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.ConstantValues
import com.zendador.ybrenstore.util.TimeFormatUtil
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import ly.count.android.sdk.CountlyScreenAutoTracker

class ProductDetailActivity : BaseActivity(), View.OnClickListener, CountlyScreenAutoTracker {

    var rightHeight: Float = 0.toFloat()

    private var pop_imageLayout: View? = null
    private var pop_product_huodong_layout: View? = null
    var alertDialogAI: Dialog? = null
    override var mHandler: Handler = Handler()
    lateinit var dataObject: YBRPreProductData
    private val orderData: YBROrderData = YBROrderData()

    private var payedcount: Int = 0
    private var unpaycount: Int = 0
    internal var countDownTimer: CountDownTimer? = null
    private var mOneForJumpMainTab: String = ""
    var mBtn_Id: Int = 0

    private fun updateFlashSaleLayout() {
        //限时秒杀

            if(dataObject.getmFlashSaleId()!=null && dataObject.getmFlashSaleId().length>0){
                //原价
                var vipFlacePrice = findViewById<TextView>(R.id.vipFlacePrice)
                var tagFlashPrice = findViewById<TextView>(R.id.tagFlashPrice)
                // Sets the flags outright, so the original and tag prices are drawn struck through
                // and anti-aliased, and any other paint flags are cleared.
                vipFlacePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                tagFlashPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG


                //秒杀价
                findViewById<TextView>(R.id.killFlashSalePrice).text = dataObject.getmFlashSalePrice()
                    //原价
                findViewById<RelativeLayout>(R.id.priceLayout).visibility = View.GONE
                vipFlacePrice.text= "￥" + dataObject.getmShopPrice()
                tagFlashPrice.text = "吊牌价￥" + dataObject.getmOriginalPrice()


                findViewById<TextView>(R.id.limitCount).text = "" + dataObject.mFlashSaleLimitCount
                // Status "3" hides the countdown and cancels any running timer, so a stale
                // countdown cannot keep updating the title.
                if (dataObject.mFlashSaleStatus == "3") {
                    //已结束
                    findViewById<TextView>(R.id.timeLayoutTitle).text = "秒杀已结束"
                    findViewById<LinearLayout>(R.id.timeLayout).visibility = View.GONE
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                        countDownTimer = null
                    }
                } else if (dataObject.mFlashSaleStatus == "2") {
                    //进行中
                    findViewById<TextView>(R.id.timeLayoutTitle).text = "距结束还有"
                    findViewById<LinearLayout>(R.id.timeLayout).visibility = View.VISIBLE
                    // The countdown runs from the server's current time, not the device clock, to
                    // the end time in status "2" and to the start time in status "1".
                    startTimerFlashSale(dataObject.getmCurrentTime(),dataObject.getmEndTime())
                } else if (dataObject.mFlashSaleStatus == "1") {
                    //未开始
                    findViewById<TextView>(R.id.timeLayoutTitle).text = "距开始还有"
                    findViewById<LinearLayout>(R.id.timeLayout).visibility = View.VISIBLE
                    startTimerFlashSale(dataObject.getmCurrentTime(),dataObject.getmStartTime())
                }
                if(dataObject.getmShopItemStatus() != null){
                    // The countdown buttons are only set while the item status is not "3" and a
                    // start or end time is longer than one character. Otherwise the bottom button
                    // shows "已抢光" and stops taking clicks.
                    if(dataObject.getmShopItemStatus() != "3" && (dataObject.getmStartTime()!!.length>1 || dataObject.getmEndTime()!!.length>1)){
                        if(dataObject.getmShopItemStatus() == "2"){
                            //"秒杀中"
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setSelected(false)
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setActivated(true)
                            findViewById<View>(R.id.flashsale_tag).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.flashsale_btn).text = "马上抢"
                        }
                        else if(dataObject.getmShopItemStatus() == "0" || dataObject.getmShopItemStatus() == "1"){
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setSelected(false)
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setActivated(false)
                            findViewById<View>(R.id.flashsale_tag).visibility = View.GONE
                            findViewById<TextView>(R.id.flashsale_btn).text = if (dataObject.getmShopItemStatus() == "0") "开抢提醒" else "取消提醒"
                        }
                        else if(dataObject.getmShopItemStatus() == "4"){
                            findViewById<View>(R.id.flashsale_tag).visibility = View.GONE
                            findViewById<TextView>(R.id.flashsale_btn).text = "即将开抢"
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setSelected(false)
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setActivated(false)
                        }
                    }
                    else{
                        findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setSelected(true)
                        findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setClickable(false)
                        findViewById<View>(R.id.flashsale_tag).visibility = View.GONE
                        findViewById<TextView>(R.id.flashsale_btn).text = "已抢光"
                    }
                }
            }

    }



    //倒计时时间
    private fun updateTextView(textView: TextView, millisUntilFinished: Long) {
        try {
            var batteryText = TimeFormatUtil.formatTime(millisUntilFinished);

            // Takes the first eight characters of the formatted time in pairs as days, hours,
            // minutes and seconds. A shorter string throws, and the catch leaves the text as it
            // was.
            var batterTime = "" + batteryText.substring(0, 2) + "天" + batteryText.substring(
                2,
                4
            ) + "时" + batteryText.substring(4, 6) + "分" + batteryText.substring(6, 8) + "秒";
            textView.text = "" + batterTime;
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    fun animTranslate(trueForToRight: Boolean, rightHeightTemp: Float) {


        if (rightHeightTemp != 0f)
            this.rightHeight = rightHeightTemp

        /** 边栏动画 */
        val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, if (trueForToRight) 0f else 1f,
            Animation.RELATIVE_TO_SELF, if (trueForToRight) 1f else 0f
        )

        anim.interpolator = LinearInterpolator()
        anim.duration = 300L
        if (!trueForToRight)
            // Offsets by the 300 ms duration, so the two animations run one after the other, never
            // together. When opening, the right layer waits for the side panel. When closing, the
            // side panel waits for the right layer.
            anim.startOffset = 300L
        anim.setAnimationListener(AnimTranslateListener1(trueForToRight, this))
        if (pop_product_huodong_layout != null) {
            pop_product_huodong_layout!!.startAnimation(anim)
        }

        /** 右侧图层动画 */
        val anim_right = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, if (trueForToRight) 1f else 0f,
            Animation.RELATIVE_TO_SELF, if (trueForToRight) 0f else 1f
        )
        anim_right.interpolator = LinearInterpolator()
        anim_right.duration = 300L
        if (trueForToRight)
            anim_right.startOffset = 300L
        anim_right.setAnimationListener(AnimTranslateListener2(trueForToRight, this))
        if (pop_imageLayout != null) {
            pop_imageLayout!!.startAnimation(anim_right)
        }
    }


    /** 边栏动画监听 */
    internal class AnimTranslateListener1(private val isOpen: Boolean, private val act: BaseActivity) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            (act.findViewById<RelativeLayout>(R.id.pop_product_huodong_layout)).clearAnimation()
            // The final size is set only after opening finishes. It is posted to the handler so
            // the layout change runs after the end callback returns.
            if (isOpen)
                act.mHandler.post {
                    val params = act.findViewById<View>(R.id.pop_product_huodong_layout).layoutParams as LinearLayout.LayoutParams
                    // The height is the window height less 56 density units, for example 1920 -
                    // 3×56 = 1752 px at density 3.
                    params.height =ConstantValues.windowHeight - ConstantValues.Density *56
                    params.weight = ConstantValues.windowWidth.toFloat() *41.4f*2
                    act.findViewById<View>(R.id.pop_product_huodong_layout).layoutParams = params
                    (act.findViewById<RelativeLayout>(R.id.pop_product_huodong_layout)).clearAnimation()
                }

        }

        override fun onAnimationRepeat(animation: Animation) {}
    }


    /** 右侧图层动画监听 */
    internal class AnimTranslateListener2(private val isOpen: Boolean, private val act: BaseActivity) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            (act.findViewById<RelativeLayout>(R.id.pop_imageLayout)!!).clearAnimation()
            // The right layer is hidden only after the closing animation ends, so it stays visible
            // while it slides out.
            if (!isOpen)
                act.mHandler.post {
                    act.findViewById<View>(R.id.pop_imageLayout)!!.visibility = View.GONE
                }
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }


    /**
     * Handle user's arrangement action
     */
    fun arrangeNow() {
        if (!checkLogin(true)) {
            return
        }
        // Activity items "1" and "2" always go straight to arrangement with no source tag,
        // skipping the order submit below.
        if(dataObject.getmActivityShopItem()!=null) {
            if(dataObject.getmActivityShopItem() == "1"){
                goArrangement(null)
                return
            }
           else if(dataObject.getmActivityShopItem() == "2"){
                goArrangement(null)
                return
            }
        }
        // When there are unpaid orders, a new order is submitted instead of opening arrangement.
        // Any paid order marks it as a reorder.
        if (unpaycount > 0) {
            val cost: MutableMap<String, Any?> = HashMap()
            cost["From"] = "APP-goods-neworder"
            if (payedcount > 0) {
                cost["From"] = "APP-goods-reorder"
            }
            YBRRequestInstance.submitOrder(this, mHandler, dataObject, orderData, cost, true, false)
        } else {
            // This activity is closed only on this path. The submit path leaves it open for the
            // request result.
            goArrangement(if (payedcount > 0) "APP-goods-reorder" else "APP-goods-neworder")
            finish()
        }
    }

    fun back() {
        if (null != mOneForJumpMainTab) {
            if ("1" == mOneForJumpMainTab) {
                val intent = Intent(this, MainTabActivity::class.java)
                // A "1" flag returns to the main tab. It clears the app's activity stack first, so
                // back does not lead into the detail screens again.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                SysApplicationImpl.getInstance().clearStack(null)
                startActivity(intent)
            }
        }
        finish()
    }


    /**
     * Handle user's buy new items action
     */
    fun buyNow(currentWeight: String? = null,btn_id: Int) {
        if (!checkLogin(true)) {
            return
        }
        // Self-buy items are first checked by the server with request code 233. All other items
        // open the AI popup for the given button.
        val MSelfBuy = dataObject.mSelfBuy
        val MNewUserPay = dataObject.mNewUserPay
        if (MSelfBuy != null && MSelfBuy == "1") {
            if(checkLogin(true)){
                val param = HashMap<String, Any?>()
                param["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone

                param["ShopItemId"] = dataObject.getmShopItemId()

                // The weight is sent only when the caller passes one.
                if(currentWeight!=null){
                    param["CurrentWeight"] = currentWeight
                }
                YBRRequestInstance.sendRequest(
                    this,lifecycle,true, mHandler,
                    ApiRequest.RequestModule.app,
                    ApiRequest.RequestType.publicEnum,
                    "selfBuyUnitedJudge",
                    param, dataObject, 233)
            }
        } else {
            showAiPop(btn_id)
        }
    }

    override   fun  dispatchKeyEvent(event: KeyEvent) : Boolean {

        if(event.keyCode == KeyEvent.KEYCODE_BACK){

            if(event.action == KeyEvent.ACTION_DOWN){
                // On the first back press it only closes an open popup. Returning false keeps that
                // press from also closing the activity.
                if(popupWindow!= null && popupWindow!!.isShowing()) {
                    popupWindow!!.dismiss()
                    popupWindow = null
                    return false
                }

            }
        }
        return super.dispatchKeyEvent(event);
    }
    //获取相关的面料
    fun getFabricByMeasureId(measureId: String?) {
        // A null measure id skips the fabric check and only refreshes the AI notice UI.
        if(measureId == null){
            updateAINoticeUI()
            return
        }
        // The sub-item id comes from the first process entry. An empty list shows an error toast
        // and sends no request.
        if(dataObject.getmProcessData().size>0){
            val param = HashMap<String, Any?>()
            param["ShopSubItemId"] = (dataObject.getmProcessData()[0] as YBRProcessData).getmShopSubItemId()
            param["ShopItemId"] = dataObject.mShopItemId
            param["BodyMeasureId"] =measureId
            // 139 is the request code used to match the response in the handler.
            var code = 139
            YBRRequestInstance.sendRequest(this,lifecycle,true, mHandler, ApiRequest.RequestModule.app,
                ApiRequest.RequestType.AppItem, "checkAiIsUsableFabricByStature", param, dataObject, code)

        }
        else{
            ToastHelper.getInstance().show( false, "工艺详情数据错误")
        }
    }

    override fun getLTCTrackProperties(): Map<String, Any?> {

        var kvArr: MutableMap<String, Any?> = HashMap()
        // Tracking properties are built best effort. If a getter throws, the keys already added
        // are still returned.
        try {
            kvArr.put("commodity_id",dataObject.getmShopItemId())
            kvArr.put("first_commodity",dataObject.getmParentName())
            kvArr.put("second_commodity",dataObject.getmShopSubCategoryName())
            // Both the second and third levels use the sub-category name.
            kvArr.put("third_commodity",dataObject.getmShopSubCategoryName())
            kvArr.put("original_price",dataObject.getmOriginalPrice())
            kvArr.put("present_price",dataObject.getmShopPrice())
        } catch (e:Exception){
            e.printStackTrace()
        }
        return kvArr

    }


}
