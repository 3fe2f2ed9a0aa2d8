package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.TextDrawable
import ly.count.android.sdk.CountlyScreenAutoTracker
import org.json.JSONArray
import org.json.JSONObject

class ProductDetailActivity : BaseActivity(), View.OnClickListener, CountlyScreenAutoTracker {

    internal lateinit var dataObject: YBRPreProductData
    private lateinit var mIntentFlagFrom: String

    private var countDownTimer: CountDownTimer? = null
    private var measure_data: TextDrawable? = null
    private val request_product_process_success_for_mesaure: Int
    private val orderResultData: YBROrderResultData

    // 提交新用户的身体参数
    private fun onSelfBuySubmitClick() {
        val map = HashMap<String, Any>()
        map["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
        map["ShopItemId"] = dataObject.getmShopItemId()
        map["ItemId"] = dataObject.getmItemId()
        val array = JSONArray()
        // Each new-user parameter is sent as an object with ParamID, ParamName and ParamValue. An
        // empty list sends an empty array.
        for (data in dataObject.mNewUserParam) {
            val paramObject = JSONObject()
            paramObject.put("ParamID", data.mParamID)
            paramObject.put("ParamName", data.mParamName)
            paramObject.put("ParamValue", data.mParamValue)
            array.put(paramObject)
        }
        map["NewUserParam"] = array
        // 234 is the result code the handler uses to recognise this body-attribute request.
        YBRRequestInstance.sendRequest(this, lifecycle, true, mHandler, RequestModule.app, RequestType.user, "setUserBodyAttr", map, null, 234)
    }

    // 点击参数说明
    private fun onParamNoticeClick(paramNoticeData: YBRImageDataWithHtml) {
        showSail(paramNoticeData)
    }

    // 关闭文字弹窗
    private fun onTextPopCloseClick() {
        // This throws if the popup is already null. It is cleared after dismissal so the next show
        // creates a fresh one.
        popupWindow!!.dismiss()
        popupWindow = null
    }

    // 会员弹窗：确认后跳转会员中心
    private fun onVIPConfirmClick(dialog: CustomDialog) {
        dialog.dismiss()
        jumpVIPCenter()
    }

    // 会员弹窗：取消
    private fun onVIPCancelClick(dialog: CustomDialog) {
        dialog.dismiss()
    }

    private fun startTimerFlashSale(paramCurrTime:String?, paramEndTime:String?) {
        // Any running countdown is cancelled first so that restarting never leaves two timers
        // ticking and both calling onFinish on the same views.
        if (countDownTimer!=null){
            countDownTimer?.cancel()
            countDownTimer = null
        }
        // Both times are parsed as whole seconds and the difference is scaled to milliseconds
        // before widening to Long, so the multiply happens in Int. Example: end "1000", current
        // "940" gives 60 * 1000 = 60000 ms. A null or non-numeric string throws here.
        val endlong = ((paramEndTime!!.toInt()-paramCurrTime!!.toInt())*1000).toLong()
        countDownTimer = object:CountDownTimer(endlong,1000){
            override fun onFinish() {
                // When the countdown ends, status "0", "1" or "4" moves the sale into the open
                // state and records status "2". Status "2" instead switches the button to the
                // sold-out look. Other or null statuses leave the views unchanged.
                if (dataObject.getmShopItemStatus()!= null && (dataObject.getmShopItemStatus() == "0" || dataObject.getmShopItemStatus() == "1" || dataObject.getmShopItemStatus() == "4")){
                    findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).isSelected = false
                    findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).isActivated = true
                    findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).isClickable = true
                    findViewById<View>(R.id.flashsale_tag).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.flashsale_btn).text = "马上抢"
                    dataObject.setMShopItemStatus("2")
                }else if (dataObject.getmShopItemStatus()!=null && dataObject.getmShopItemStatus() == "2"){
                    findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).isSelected = true
                    findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).isClickable = false
                    findViewById<View>(R.id.flashsale_tag).visibility = View.GONE
                    findViewById<TextView>(R.id.flashsale_btn).text = "已抢光"
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // onTick reports whole seconds remaining, truncated. Example: 59999 ms shows as
                // 59.
                updateTextView(millisUntilFinished/1000)
            }
        }
        countDownTimer?.start()
    }

    // 点击面料按钮
    private fun onFabricButtonClick(fabricButton: TextDrawable) {
        fabricButton.performClick()
    }

    // 点击刺绣按钮
    private fun onCixiuButtonClick(cixiuButton: TextDrawable) {
        cixiuButton.performClick()
    }

    // 数量减一，减到 1 时禁用减号按钮
    private fun onNumberMinusClick(switcher: TextView, minusView: View?) {
        // The count never drops below 1. At 1 the minus button is only disabled, and it is
        // disabled again as soon as a decrement reaches 1.
        if (switcher.text.toString() == "1") {
            minusView?.isClickable = false
            minusView?.isSelected = true
        } else {
            // The text is parsed as an integer, so non-numeric text in the switcher throws.
            switcher.text = "" + (Integer.valueOf(switcher.text.toString()) - 1)
            if (switcher.text.toString() == "1") {
                minusView?.isClickable = false
                minusView?.isSelected = true
            }
        }
    }

    // 点击身材数据
    private fun onMeasureClick() {
        if (checkLogin(true)) {
            // Process data that is already loaded is reused. Otherwise it is requested first, and
            // the result code tells the handler to continue to measure selection.
            if (dataObject.mProcessData.size > 0) {
                jumpSelectMeasure()
            } else {
                requestProductProcess(request_product_process_success_for_mesaure)
            }
        }
    }

    // 打开 AI 定制页第一个标签
    private fun onFabricSelectClick() {
        // Fabric customization is offered only when mIsUsableFabric is not "0". Measurements must
        // be chosen before any AI tab opens.
        if (dataObject.mIsUsableFabric != "0") {//可定制面料
            if (measure_data!!.isActivated) {
                val fabricSelectIntent = Intent(this, AITabActivity::class.java)
                fabricSelectIntent.putExtra("IntentPosition",0)
                fabricSelectIntent.putExtra("IntentSerialObject", dataObject)
                // All three AI tab entries share request code 246 and differ only by
                // IntentPosition (0, 1, 2), so one result handler covers every tab.
                this.startActivityForResult(fabricSelectIntent,246)
            }else{
                ToastHelper.getInstance().showToast("请先选择身材数据",1)
            }
        }
    }

    // 打开 AI 定制页第二个标签
    private fun onAiTabFirstClick() {
        if (measure_data!!.isActivated) {
            val cixiuIntent = Intent(this, AITabActivity::class.java)
            cixiuIntent.putExtra("IntentPosition",1)
            cixiuIntent.putExtra("IntentSerialObject", dataObject)
            this.startActivityForResult(cixiuIntent,246)
        }else{
            ToastHelper.getInstance().showToast("请先选择身材数据",1)
        }
    }

    // 打开 AI 定制页第三个标签
    private fun onAiTabSecondClick() {
        if (measure_data!!.isActivated) {
            val cixiuIntent = Intent(this, AITabActivity::class.java)
            cixiuIntent.putExtra("IntentPosition",2)
            cixiuIntent.putExtra("IntentSerialObject", dataObject)
            this.startActivityForResult(cixiuIntent,246)
        }else{
            ToastHelper.getInstance().showToast("请先选择身材数据",1)
        }
    }

    // 点击提交
    private fun onSubmitClick(submitView: TextView) {
        // check身材数据
        val userDefaultMeasureId = dataObject.mUserDefaultBodyMeasureId
        // With no default body measurement, a normal product goes straight to arrangement and
        // skips the fabric and measurement checks below. Other products fall through.
        if (userDefaultMeasureId.isNullOrEmpty()) {
            // 处理正装商品
            if (dataObject.isNormalProduct()) {
                goArrangement(mIntentFlagFrom)
                return
            }
        }
        // "0" means fabric cannot be customized, so submit opens the similar-products page instead
        // of ordering.
        if (dataObject.mIsUsableFabric == "0") {
            //跳转相似商品
            val html = YBRImageDataWithHtml()
            html.mHtmlUrl = dataObject.mSimilarityH5
            html.mHtmlTitle = "查看相似商品"

            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", html)
            startActivity(intent)
        } else {
            // Measurement is checked before fabric, so the user is prompted in that order.
            if (!measure_data!!.isActivated) {
                ToastHelper.getInstance().showToast("请先选择身材数据",1)
                return
            }

            if (dataObject.mAISelectedFabric.isEmpty()) {
                ToastHelper.getInstance().showToast("请先选择面料",1)
                return
            }

            // ProductNum is taken from the quantity switcher's text as shown. FlashSaleId is sent
            // only on this path; the notice-order path omits it.
            val params = HashMap<String, Any>()
            params["From"] = mIntentFlagFrom
            params["BodyMeasureId"] = dataObject.mUserDefaultBodyMeasureId
            params["FlashSaleId"] = dataObject.getmFlashSaleId()
            params["ProductType"] = dataObject.mProductType
            params["ProductNum"] = submitView.text.toString()
            YBRRequestInstance.submitOrder(this, mHandler, dataObject, orderResultData, params, false, false)
        }
    }

    //点击提示页的提交或者查看相似商品
    private fun onNoticeClick(emptyNotice: TextView, tv_switch: TextView) {

        // The visibility of the empty notice decides the action: a visible notice opens similar
        // products, otherwise a notice order is submitted after the same checks as onSubmitClick.
        if (emptyNotice.visibility == View.VISIBLE) {
            // 跳转相似商品
            val html = YBRImageDataWithHtml()
            html.mHtmlUrl = dataObject.mSimilarityH5
            html.mHtmlTitle = "查看相似商品"
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", html)
            startActivity(intent)
        }else {
            if (!measure_data!!.isActivated) {
                ToastHelper.getInstance().showToast("请先选择身材数据",1)
                return
            }

            if (dataObject.mAISelectedFabric.isEmpty()) {
                ToastHelper.getInstance().showToast("请先选择面料",1)
                return
            }

            val params = HashMap<String, Any>()
            params["From"] = mIntentFlagFrom
            params["BodyMeasureId"] = dataObject.mUserDefaultBodyMeasureId
            params["ProductType"] = dataObject.mProductType
            params["ProductNum"] = tv_switch.text.toString()
            YBRRequestInstance.submitNoticeOrder(this, mHandler, params, dataObject, false, null)
        }
    }
}
