/*
 * Shows a coupon list that can either be browsed alone or used to pick a coupon for an order
 * passed in through the intent. Whether order data is present decides if the bottom submit bar is
 * shown, if the adapter allows selection, and how a one-item list is treated. Data is reloaded
 * through the view model on every resume, and results come back through three LiveData streams.
 * Choosing or submitting stores the returned order data and ends the screen with it as the result.
 */
package com.zendador.ybrenstore.ui.coupon

import android.content.Intent
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.CouponSelectAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.ui.jintie.JintieListActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import kotlinx.android.synthetic.main.coupon_layout.*

/**
 * Description: 选择优惠券页面
 */
class CouponListActivity : BaseActivity<CouponListViewModel>(), View.OnClickListener {

    private lateinit var mAdapter: CouponSelectAdapter

    private var orderData: YBROrderResultData? = null

    override fun initParam() {
        super.initParam()
        SysApplicationImpl.instance.trackPage("APP-Card_Coupon_coupons")
        // A missing "OrderData" extra leaves this null, which switches the screen to browse-only
        // mode.
        orderData = intent?.extras?.getSerializable("OrderData") as YBROrderResultData?
    }

    override fun getLayoutResID(): Int {
        return R.layout.coupon_layout
    }

    /**
     * 初始化UI
     */
    override fun initView() {
        setActionbarTitle("优惠券")
        setActionbarAction("使用规则") {
            val intent = Intent(this, WebViewActivity::class.java)
            val data = YBRImageDataWithHtml()
            data.setmHtmlUrl(AppConfig.instance.getHtmlUrl())
            data.setmHtmlTitle("使用规则")
            intent.putExtra("IntentSerialObject", data)
            startActivity(intent)
        }
        setEmptyText("暂无可用优惠券")
        setEmptyImage(R.drawable.img_empty_card)
        findViewById<Button>(R.id.submit_arrange).setClickListener(this)
        setFailButton {
            loadData()
        }
        // The submit bar is shown only when order data was passed in.
        bottomLayout.visibility = orderData?.let { View.VISIBLE } ?: View.GONE
        refresh_layout.f0(false)
        refresh_layout.h0 {
            loadData()
        }
        // The third argument turns on selection only in order mode. After a change, the submit
        // button is marked selected when no coupon is chosen.
        mAdapter = CouponSelectAdapter(this, orderData?.mCouponInfo, orderData != null) {
            if (mAdapter.selectedCoupon == null) {
                submit_arrange.isSelected = true
            } else {
                submit_arrange.isSelected = false
            }
        }
        rv_coupons.adapter = mAdapter
        rv_coupons.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    // Empty and failure views are hidden before each request, so only the new response can show
    // them again.
    private fun loadData() {
        setEmptyVisible(false)
        setFailVisible(false)
        viewModel.loadCoupons(orderData)
    }

    /**
     * 配置监听的livedata
     */
    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.couponListLiveData().observe(this, {
            refresh_layout.finishRefresh()
            // A null list is treated as a failed load. The fail button retries through loadData.
            if (it == null) {
                setFailVisible(true)
                return@observe
            }
            // In browse-only mode, a single-item list shows the empty view as well. For example,
            // size 1 with no order data shows "暂无可用优惠券".
            if (it.isEmpty() || (orderData == null &&  it.size == 1)) {
                setEmptyVisible(true)
            } else {
                mAdapter.replaceAll(it)
            }
        })
        // Both the submit and the select paths end here. They store the returned order and close
        // the screen with it.
        viewModel.orderResultLiveData().observe(this, {
            orderData = it
            finishWithResult()
        })
        viewModel.couponInfoLiveData().observe(this, {
            orderData = it
            finishWithResult()
        })
    }

    // Loading here rather than once at creation refreshes the list after returning from the rules
    // page or JintieListActivity.
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun finishWithResult() {
        // The coupon info is flagged before being returned to the caller.
        orderData?.getmCouponInfo()?.setmExitCouldUseCoupon("是")
        val intent = Intent()
        intent.putExtra("OrderData", orderData)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        // In order mode, back still returns RESULT_OK with the current order, not a cancel.
        orderData?.let {
            finishWithResult()
        } ?: run {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.submit_arrange -> {
                // With a chosen coupon it is applied to the order; otherwise the order is
                // submitted unchanged.
                if (mAdapter.selectedCoupon != null) {
                    viewModel.selectCoupon(orderData, mAdapter.selectedCoupon!!)
                } else {
                    viewModel.submitOrder(orderData)
                }
            }
            R.id.coupon_des -> {
                val intent = Intent(this, WebViewActivity::class.java)
                val data = YBRImageDataWithHtml()
                data.setmHtmlUrl(AppConfig.instance.getHtmlUrl())
                data.setmHtmlTitle("使用规则")
                intent.putExtra("IntentSerialObject", data)
                startActivity(intent)
            }
            R.id.tvDiscountCode -> {
                startActivity(Intent(this, JintieListActivity::class.java))
            }
        }
    }
}
