/*
 * Receives WeChat SDK callbacks and turns them into app actions. onCreate builds the IWXAPI for
 * the configured app id and hands the launching intent to handleIntent, which calls back into
 * onReq or onResp. A show-message request whose extra text carries an item id opens the product
 * detail screen. A share response reports its outcome through the event tracker and a toast. Every
 * path through the callbacks ends in finish, and onDestroy detaches the API.
 */
package com.zendador.ybrenstore.wxapi

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.ToastHelper
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.HashMap

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler, View.OnClickListener {

    override var mHandler: Handler =  object : Handler() {

        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
               
            }
        }
    }
    /**
     * Null until onCreate builds it; onDestroy detaches it.
     */
    private var api: IWXAPI? = null

    private fun goToShowMsg(info: String?) {
        // A null message makes the safe call yield null, which fails the true check. "Type=10" may
        // appear anywhere in the text, yet the id is always cut at index 14: a 20-character
        // message leaves a 6-character id.
        if (info?.contains("Type=10") == true && info.length > 14) {
            // the item id follows the first 14 characters of the message
            val subString = info.substring(14)
            val product= YBRPreProductData()
            product.setmShopItemId(subString)
            val tabIntent = Intent(this, ProductDetailActivity::class.java)
            tabIntent.putExtra("OneForJumpMainTab", "1")

            // The product travels through the application singleton, not the intent, so it is set
            // before the detail screen starts.
            SysApplicationImpl.getInstance().setPreProductData(product)


            startActivity(tabIntent)
            this@WXEntryActivity.finish()
        }

    }

    @SuppressLint("SetTextI18n")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pay_result)
        StatusBarUtil.setStatusBarStyle(this, true)
        val title = findViewById<TextView>(R.id.title)
        title.text = "微信结果"

        api = WXAPIFactory.createWXAPI(applicationContext, AppConfig.instance.getWxAppId())
        val titleBack = findViewById<View>(R.id.title_back)
        ViewClickBinder.setThrottledClickListener(titleBack, this)

        // A false return means the intent was not handled, so the screen closes at once; otherwise
        // the SDK has dispatched to onReq or onResp.
        if (api != null && !api!!.handleIntent(intent, this)) {
            finish()
        }

    }


    override fun onClick(view: View) {
        if (view.id == R.id.title_back) {
            (this@WXEntryActivity).finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (api != null)
            api!!.detach()
    }

    /**
     * Only show-message requests are acted on; any other request closes the screen.
     */
    override fun onReq(resp: BaseReq) {
        when (resp.type) {
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {
                val url = resp as ShowMessageFromWX.Req
                val tencentMessage = url.message
                // messageExt may be null, and goToShowMsg accepts that.
                val showMessage = tencentMessage.messageExt
                goToShowMsg(showMessage)

            }
            else -> this@WXEntryActivity.finish()
        }
    }

    override fun onResp(resp: BaseResp) {
        // Auth and pay responses do nothing beyond the final finish; only share results give
        // feedback.
        when (resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
            }

            ConstantsAPI.COMMAND_PAY_BY_WX -> {
            }

            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                // In the SDK's error codes, 0 is success, -2 is user cancel and -4 is denied; a
                // denial is toasted but not tracked.
                if (resp.errCode === 0) {
                    // Tracking is wrapped so that a tracking failure still lets the toast show.
                    try {
                        val attributes = HashMap<String, Any>()
                        attributes["is_success"] = true
                        EventTracker.trackEvent("commodityShareSuccess", attributes)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                    ToastHelper.getInstance().show("分享成功")
                }
                if (resp.errCode === -2) {
                    try {
                        val attributes = HashMap<String, Any>()
                        attributes["is_success"] = false
                        attributes["fail_reason"] = "分享取消"
                        // Success and cancel use one event name and are told apart by is_success.
                        EventTracker.trackEvent("commodityShareSuccess", attributes)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }

                    ToastHelper.getInstance().show("分享取消")
                }
                if (resp.errCode === -4) {
                    ToastHelper.getInstance().show("分享被拒绝")
                }
            }
        }
        this@WXEntryActivity.finish()
    }
}
