/*
 * Shows the result of a finished recharge: a header with the two amounts from the response and two
 * action buttons, above a two-column grid of related products. onCreate reads the
 * RechargeActivityId extra, builds the grid in initView and then calls onRefresh. onRefresh asks
 * YBRPreProductRequests to fill consultantData. On success the callback posts 1128 to mHandler,
 * which redraws the grid and copies the amounts into the header. The same handler is handed to
 * ProductDetailGridAdapter, and code 240 opens the product detail screen for a YBRPreProductData
 * carried in the message.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRChargeSuccessData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProductDetailGridAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.view.YBRBaseRecycleView

class ChargeSuccessActivity: BaseActivity(), View.OnClickListener {

    private lateinit var gridGallery : YBRBaseRecycleView;
    private var mAdapter: ProductDetailGridAdapter? = null
    /**
     * Read once in onCreate and sent with the refresh request. It is null if the intent lacks the
     * extra.
     */
    private var mRechargeActivityId : String? = null;

    private var charge_count:TextView? = null;
    private var chargesend_count:TextView? = null;

    /**
     * Filled in place by the request. initView builds the adapter from this object's
     * getmProductImgs() before any request has run.
     */
    private val consultantData : YBRChargeSuccessData = YBRChargeSuccessData()


    override var mHandler : Handler  = object : Handler(){
        override fun handleMessage(msg: Message) {//此方法在ui线程运行
            when(msg.what) {
                // 240 passes the product through the application singleton, tagged with a source
                // string, and not through the intent. An obj of any other type is ignored.
                240->{
                    val obj = msg.obj
                    if (obj != null && obj is YBRPreProductData) {
                        var intent = Intent(this@ChargeSuccessActivity, ProductDetailActivity::class.java)
                        SysApplicationImpl.getInstance().setData(obj)
                        SysApplicationImpl.getInstance().setSource("APP-chargeSuccess")
                        startActivity(intent)
                    }
                }
                // 1075 redraws the grid and posts 158 after 10 ms.
                1075->{
                    mAdapter!!.notifyDataSetChanged();
                    sendEmptyMessageDelayed(158,10)
                }
                // 1128 follows a successful refresh: it redraws, posts 158 after 500 ms, then
                // fills the header amounts. An exception while setting the text is caught and
                // printed only in debug builds, so the screen stays open.
                1128->{
                    mAdapter!!.notifyDataSetChanged();
                    sendEmptyMessageDelayed(158,500)

                    try {
                        if (consultantData != null) {
                            charge_count!!.setText(consultantData!!.getmRechargeAmount())
                            chargesend_count!!.setText(consultantData!!.getmGiveAmount())
                        }
                    }
                    catch(e:Exception) {
                        if (AppConfig.isDebugEnabled()) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the grid header and keeps both amount TextViews for message 1128. Both header
     * buttons are routed to onClick.
     */
    private fun initHeadConstant() : View{
        val  mListAboutHead =  LayoutInflater.from(this).inflate(R.layout.charge_success_top_productin, null)//文件名
        charge_count = mListAboutHead.findViewById<TextView>(R.id.charge_count);
        ViewClickBinder.bind(mListAboutHead.findViewById(R.id.charge_success_chargebtn),this)
        ViewClickBinder.bind(mListAboutHead.findViewById(R.id.btn_summit),this)
        chargesend_count = mListAboutHead.findViewById<TextView>(R.id.chargesend_count);
        return mListAboutHead;
    }


    private fun initView()
    {
        gridGallery = this.findViewById(R.id.gridGallery)
        gridGallery.addHeaderView(initHeadConstant());

        mAdapter = ProductDetailGridAdapter(this, mHandler, consultantData.getmProductImgs());
        gridGallery.setAdapter(mAdapter);

        // Set after the adapter is attached, so the grid lays out two products per row.
        val gridLayoutManager = GridLayoutManager(this, 2)
        gridGallery.setLayoutManager(gridLayoutManager)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both action buttons first call checkLogin(true). If it returns false, the user stays on this
     * screen and no activity is started.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.back -> {
                finish()
            }
            R.id.btn_summit -> {
                if(!checkLogin(true)) {
                    return
                }

                startActivity(Intent(this, ArrangementNewActivity::class.java));
            }
            R.id.charge_success_chargebtn->{
                if(!checkLogin(true)) {
                    return
                }

                startActivity(Intent(this, WalletChargeActivity::class.java));
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.charge_success)

        StatusBarUtil.setLightMode(this, true)

        var mTitle = findViewById<View>(R.id.title) as TextView;
        var view = findViewById<View>(R.id.back);
        ViewClickBinder.bind(view,this)

        // Must be read before the onRefresh call below, which sends it.
        mRechargeActivityId = intent.getStringExtra("RechargeActivityId")
        mTitle.setText("充值成功")
        initView();
        // The request runs only here, once per creation. onResume does not fetch again.
        onRefresh();
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * A failure only shows a toast, and the header and grid keep their initial contents.
     */
    fun onRefresh() {
        YBRPreProductRequests.getRechargePayedRelateGoods(lifecycle,mRechargeActivityId,null,consultantData,
            object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    ToastHelper.getInstance()?.show(errMessage)
                }

                override fun OnSuccess() {
                    mHandler.sendEmptyMessage(1128)
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

}
