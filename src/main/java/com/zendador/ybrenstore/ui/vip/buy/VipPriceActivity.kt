/*
 * Runs the VIP membership purchase screen. On start it asks the view model to load prices, and
 * each priceData emission fills in the struck-through original price, the discount price, the
 * optional description image and the pay button label. The pay button needs a login and a ticked
 * agreement checkbox. It then stores the current price data in the application singleton and opens
 * VipPayActivity. The agreement link also needs a login and opens the membership agreement in
 * WebViewActivity.
 */
package com.zendador.ybrenstore.ui.vip.buy

import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.lifecycle.Observer
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.activity.WebViewActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.vip_price_layout.*

class VipPriceActivity : BaseActivity<VipPriceViewModel>(), View.OnClickListener {
    override fun getLayoutResID() = R.layout.vip_price_layout

    override fun initData() {
        super.initData()
        // Starts the price request whose result later reaches the observer set up in
        // initViewObservable.
        viewModel.loadData()
    }
    override fun initView() {
        super.initView()
        setActionbarTitle("VIP会员订购")

        vipProcess.setOnClick(this)
        pay_btn.setOnClick(this)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.priceData().observe(this, Observer{
            if (!it.mOriginalPrice.isNullOrEmpty()) {
                vip_price_all.visibility = View.VISIBLE
                vip_price_all.text = it.mOriginalPrice
                // Assigning flags replaces every existing paint flag, so anti-aliasing has to be
                // set again next to the strike-through.
                vip_price_all.getPaint().flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            } else {
                vip_price_all.visibility = View.GONE
            }
            vip_price_discount.text = it.mDisCountPrice
            if (!it.mDescImage.mImgUrl.isNullOrEmpty()) {
                vip_price_image.visibility = View.VISIBLE
                Glide.with(this).load(it.mDescImage.mImgUrl).into(vip_price_image)
            } else {
                vip_price_image.visibility = View.GONE
            }
            // Only the value "1" changes the label; any other value keeps the label from the
            // layout, and a later emission does not reset it.
            if (it.mVipRePay == "1") {
                pay_btn.text = "立即续费"
            }
        })
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.pay_btn -> {
                if (checkLogin(true)) {
                    if (checkbox_btn.isChecked) {
                        val intent = Intent(this, VipPayActivity::class.java)
                        // If no price has arrived yet, this value is null, the assignment below is
                        // skipped and null is passed to putData.
                        val data = viewModel.priceData().value
                        data?.mInterfaceType = 2
                        SysApplicationImpl.getInstance().putData(data)
                        startActivity(intent)
                    } else {
                        ToastUtil.getInstance()?.show("您需要先同意示例品牌VIP用户协议")
                    }
                }
            }
            R.id.vipProcess -> {
                if (checkLogin(true)) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("IntentSerialObject", viewModel.priceData().value?.mMembershipAgreement)
                    startActivity(intent)
                }
            }
        }
    }
}
