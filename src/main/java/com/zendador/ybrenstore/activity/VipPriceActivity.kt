/*
 * Shows the VIP yearly-fee offer and starts its purchase. onCreate binds the views and calls
 * getVipYearFee, which hands this handler and the shared vipInfoData to the loader. On message
 * 1071 the handler renders that same object: the struck-through original price, the discounted
 * price, a description image loaded with Glide, and a renewal label. The pay click needs a
 * successful login check and a ticked agreement checkbox. It then puts vipInfoData into the
 * application store as pay data and opens OrderPayVipActivity.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.zendador.base.util.setThrottledClickListener
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRVipInfoData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide

class VipPriceActivity : BaseActivity(), View.OnClickListener {
    /**
     * One instance serves three roles: the loader fills it, the handler renders it, and the
     * payment screen reads it from the store.
     */
    private val vipInfoData = YBRVipInfoData()
    var vip_price_discount: TextView? = null
    var vip_price_all: TextView? = null
    var vip_price_image: ImageView? = null
    lateinit var pay_btn: TextView
    var checkbox_btn: CheckBox? = null


    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The only message code this handler acts on; any other code falls to the empty
                // else branch.
                1071 -> {
                    // The original price is shown only when it is non-null and non-empty; an empty
                    // string hides the view just like null.
                    if (vipInfoData.getmOriginalPrice() != null) {
                        if (vipInfoData.getmOriginalPrice()!!.length>0) {
                            vip_price_all!!.visibility = View.VISIBLE
                            vip_price_all!!.text = vipInfoData.getmOriginalPrice()
                            // Assigning flags replaces every existing paint flag with exactly
                            // strike-through plus anti-aliasing.
                            vip_price_all!!.getPaint().flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        }else {
                            vip_price_all!!.visibility = View.GONE
                        }
                    }else {
                        vip_price_all!!.visibility = View.GONE
                    }

                    vip_price_discount!!.text = vipInfoData.getmDisCountPrice()


                    // getmDescImage() is dereferenced without a null check, so the description
                    // image object must be present even when its URL is empty.
                    if (vipInfoData.getmDescImage().getmImgUrl() != null && vipInfoData.getmDescImage().getmImgUrl().length > 0) {
                        vip_price_image!!.visibility = View.VISIBLE
                        val requestBuilder = Glide.with(this@VipPriceActivity)
                                .load(vipInfoData.getmDescImage().getmImgUrl())
                        requestBuilder.into((vip_price_image)!!)
                    }else {
                        vip_price_image!!.visibility = View.GONE
                    }
                    if (vipInfoData.getmVipRePay() != null) {
                        // The label changes only for the exact string "1"; any other value keeps
                        // the button text from the layout.
                        if (vipInfoData.getmVipRePay() == "1") {
                            pay_btn.setText("立即续费")
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun getVipYearFee() {
        YBRRequestInstance.loadVipYearFee(this, mHandler, vipInfoData)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE -> if (resultCode == 1) {
            }
            else -> if (resultCode == 1) {
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.vipProcess->{
                // Opening the agreement page also requires checkLogin(true) to return true.
                if (checkLogin(true)) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    // The agreement data travels in the intent under the key "IntentSerialObject".
                    intent.putExtra("IntentSerialObject", vipInfoData.getmMembershipAgreement())
                    startActivity(intent)
                }
            }
            R.id.pay_btn -> {
                if (checkLogin(true)) {
                    // Without the agreement checkbox ticked, only a toast is shown and no payment
                    // screen opens.
                    if(checkbox_btn!!.isChecked()){

                        val intent = Intent(this, OrderPayVipActivity::class.java)
                        // The interface type is set before the object is stored, so the payment
                        // screen sees it on arrival.
                        vipInfoData.setmInterfaceType(2)
                        val store = SysApplicationImpl.getStore()
                        // The payment screen gets its data from the application store rather than
                        // from the intent, so this must happen before startActivity.
                        store.setPayData(vipInfoData)
                        startActivity(intent)

                    }else{
                        val t = ToastHelper.getInstance()
                        t?.show("您需要先同意栖木VIP用户协议")
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vip_price_layout)


        StatusBarUtil.setLightStatusBar(this, true)

        val title_textView = findViewById<TextView>(R.id.title)
        val back_btn = findViewById<View>(R.id.back)
        back_btn.setThrottledClickListener(this)

        vip_price_discount = findViewById(R.id.vip_price_discount)
        vip_price_all = findViewById(R.id.vip_price_all)
        vip_price_image = findViewById(R.id.vip_price_image)
        val vipProcess = findViewById<View>(R.id.vipProcess)
        vipProcess.setThrottledClickListener(this)
        pay_btn = findViewById(R.id.pay_btn)
        pay_btn.setThrottledClickListener(this)
        checkbox_btn = findViewById(R.id.checkbox_btn)
        title_textView.text = "VIP会员订购"
        // The fee is fetched once per creation; onResume does not refresh it.
        getVipYearFee()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

}
