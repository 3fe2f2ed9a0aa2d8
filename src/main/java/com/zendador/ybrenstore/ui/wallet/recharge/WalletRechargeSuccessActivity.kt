/*
 * Shows the recharge-success screen: a header with the recharged and bonus amounts and two
 * buttons, above a two-column grid of recommended products. The recharge activity id is read from
 * the launching intent in initParam and passed to the view model's loadRechargeSuccess in
 * initData. Each successData value is then bound to both the header and the adapter when it is
 * observed. The header must be inflated in initView before bindSuccessData runs, because binding
 * writes into its views. Either header button first requires login, then opens the arrangement
 * screen or a new recharge screen.
 */
package com.zendador.ybrenstore.ui.wallet.recharge

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.base.util.DensityUtil
import com.zendador.base.widget.HeaderRecyclerView
import com.zendador.base.widget.SpanSizeLookup
import com.zendador.ybrenstore.DataModule.Data.YBRChargeSuccessData
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProductAdapter
import com.zendador.ybrenstore.ui.arrangement.ArrangementNewActivity
import com.zendador.ybrenstore.ui.main.mall.GridSpacingDecoration
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.charge_success.*

class WalletRechargeSuccessActivity : BaseActivity<WalletRechargeViewModel>(), View.OnClickListener {
    private lateinit var productAdapter: ProductAdapter
    private lateinit var headView: View
    // Null if the intent lacks the extra; it is still passed to loadRechargeSuccess as is.
    private var rechargeActivityId: String? = null

    private fun createHeadView(): View {
        headView = LayoutInflater.from(this).inflate(R.layout.charge_success_top_productin, null)
        headView.findViewById<TextView>(R.id.charge_success_chargebtn).setClickListener(this)
        headView.findViewById<LinearLayout>(R.id.btn_summit).setClickListener(this)
        return headView
    }

    private fun bindSuccessData(data: YBRChargeSuccessData) {
        val dataList = mutableListOf<YBRDataType>()
        // Type 14 is a full-width section title; each product image becomes a type 18 item, which
        // the span lookup gives one column.
        dataList.add(YBRDataType("- 猜你喜欢 -", 14))
        // A null image list leaves only the title row.
        data.mProductImgs?.forEach {
            dataList.add(YBRDataType(it, 18))
        }
        productAdapter.replaceAll(dataList)

        headView.findViewById<TextView>(R.id.charge_count).text = data.getmRechargeAmount()
        headView.findViewById<TextView>(R.id.chargesend_count).text = data.getmGiveAmount()
    }

    override fun initParam() {
        super.initParam()
        rechargeActivityId = intent.getStringExtra("RechargeActivityId")
    }

    override fun initView() {
        super.initView()
        setActionbarBackVisible(false)
        setActionbarTitle("充值成功")

        rv_recharge.addHeaderView(createHeadView())

        productAdapter = ProductAdapter(this, "APP-chargeSuccess")
        rv_recharge.setAdapter(productAdapter)
        // Product items take one grid column, every other item spans the full row
        val spanSize = object : SpanSizeLookup {
            override fun getSpanSize(position: Int): Int {
                val item = productAdapter.getItem(position)
                // A null item or any other type spans both columns, e.g. the type 14 title row.
                return if (item != null && (item.getmType() == 18
                                || item.getmType() == 21)) {
                    1
                } else 2
            }
        }
        rv_recharge.setGridLayoutManager(GridLayoutManager(this, 2), spanSize)
        // The decoration gets the same two columns and span lookup, so its spacing follows the
        // same layout.
        rv_recharge.addItemDecoration(
            GridSpacingDecoration(2, DensityUtil.dp2px(this, 10f), spanSize, DensityUtil.dp2px(this, 15f))
        )
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Each emission replaces the product list and rewrites the header amounts.
        getViewModel().successData.observe(this, { data -> bindSuccessData(data) })
    }

    override fun initData() {
        super.initData()
        getViewModel().loadRechargeSuccess(rechargeActivityId)
    }

    override fun getLayoutResID(): Int = R.layout.charge_success

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // checkLogin(true) gates both actions; when it returns false, nothing is started.
        when (view.id) {
            R.id.btn_summit -> {
                if (checkLogin(true)) {
                    startActivity(Intent(this, ArrangementNewActivity::class.java))
                }
            }
            R.id.charge_success_chargebtn -> {
                if (checkLogin(true)) {
                    startActivity(Intent(this, WalletRechargeActivity::class.java))
                }
            }
        }
        // Reported for every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
