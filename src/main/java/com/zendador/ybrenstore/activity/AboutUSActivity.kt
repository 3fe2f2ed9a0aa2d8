/*
 * Shows the about screen. onCreate sets the layout, a light status bar and the title, then
 * initView binds ten entries to this activity as click listener. onClick picks an action by view
 * id: most entries put a URL, a page title and a share flag of "0" into a YBRImageDataWithHtml and
 * open WebViewActivity with it. The brand cooperation entry opens SimpleFragmentActivity with the
 * fragment class to show, and back closes the screen. Each click is reported to Sensors Data
 * analytics after it is handled.
 */
package com.zendador.ybrenstore.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.View
import android.widget.TextView
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.fragment.BrandCooperationFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@SuppressLint("SetJavaScriptEnabled")
class AboutUSActivity : BaseActivity(), View.OnClickListener {
    /**
     * Replaces the base class handler, and every message falls into the empty else branch, so
     * nothing posted here has any effect.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                else -> {}
            }
        }
    }

    /**
     * Must run after setContentView, because each view is declared non-null and an id missing from
     * about_us_layout throws here.
     */
    fun initView() {
        // ViewClickBinder sends clicks on each bound view to onClick, where the view's id chooses
        // the action.
        val mBackView: View = this.findViewById(R.id.back)
        ViewClickBinder.bindClick(mBackView, this)

        val mAboutDataView: View = this.findViewById(R.id.aboutData)
        ViewClickBinder.bindClick(mAboutDataView, this)

        val mProcecalView: View = this.findViewById(R.id.prococel_layout)
        ViewClickBinder.bindClick(mProcecalView, this)

        val mServerDataView: View = this.findViewById(R.id.serverData)
        ViewClickBinder.bindClick(mServerDataView, this)

        val mWashDataView: View = this.findViewById(R.id.washData)
        ViewClickBinder.bindClick(mWashDataView, this)

        val mAddressDataView: View = this.findViewById(R.id.addressData)
        ViewClickBinder.bindClick(mAddressDataView, this)

        val mSecretDataView: View = this.findViewById(R.id.secretData)
        ViewClickBinder.bindClick(mSecretDataView, this)

        val mBandLayoutDataView: View = this.findViewById(R.id.brand_layout)
        ViewClickBinder.bindClick(mBandLayoutDataView, this)

        val bandDescDataView: View = this.findViewById(R.id.brandDesc_layout)
        ViewClickBinder.bindClick(bandDescDataView, this)

        val mNewsDataView: View = this.findViewById(R.id.news_layout)
        ViewClickBinder.bindClick(mNewsDataView, this)
    }


    @SensorsDataInstrumented
    override fun onClick(view: View) {
        when (view.id) {
            // finish only schedules the close, so the tracking call at the end still runs for the
            // back button.
            R.id.back -> finish()//返回

            R.id.aboutData -> {//简介
                // Every web entry follows this pattern. The share flag "0" is passed as a string,
                // and the page data travels under the key "IntentSerialObject", which the
                // receiving activity has to read under the same name.
                val mResultintent = Intent(this@AboutUSActivity, WebViewActivity::class.java)
                val mYBRPersonalData = YBRImageDataWithHtml()
                mYBRPersonalData.setmHtmlUrl(AppConfig.debugConfig.aboutUsUrl())
                mYBRPersonalData.setmHtmlTitle("星禾简介")
                mYBRPersonalData.setmIsShare("0")
                mResultintent.putExtra("IntentSerialObject", mYBRPersonalData)
                startActivity(mResultintent)
            }

            R.id.prococel_layout   ->{// 用户协议
                val mResultintent = Intent(this@AboutUSActivity, WebViewActivity::class.java)
                val mYBRPersonalData = YBRImageDataWithHtml()
                // The agreement and privacy URLs are AppConfig properties, while the other pages
                // take their URL from methods on AppConfig.debugConfig.
                mYBRPersonalData.setmHtmlUrl(AppConfig.userAgreementUrl)
                mYBRPersonalData.setmHtmlTitle("星禾用户协议")
                mYBRPersonalData.setmIsShare("0")
                mResultintent.putExtra("IntentSerialObject", mYBRPersonalData)
                startActivity(mResultintent)
            }
            R.id.serverData -> {//售后准则
                val mResultintent = Intent(this@AboutUSActivity, WebViewActivity::class.java)
                val mYBRPersonalData = YBRImageDataWithHtml()
                mYBRPersonalData.setmHtmlUrl(AppConfig.debugConfig.afterSalesRulesUrl())
                mYBRPersonalData.setmHtmlTitle("星禾售后准则")
                mYBRPersonalData.setmIsShare("0")
                mResultintent.putExtra("IntentSerialObject", mYBRPersonalData)
                startActivity(mResultintent)
            }

            R.id.washData -> {//洗涤保养手册
                val mResultintent = Intent(this@AboutUSActivity, WebViewActivity::class.java)
                val mYBRPersonalData = YBRImageDataWithHtml()
                mYBRPersonalData.setmHtmlUrl(AppConfig.debugConfig.washCareManualUrl())
                mYBRPersonalData.setmHtmlTitle("洗涤保养手册")
                mYBRPersonalData.setmIsShare("0")
                mResultintent.putExtra("IntentSerialObject", mYBRPersonalData)
                startActivity(mResultintent)
            }

            R.id.addressData -> {//定制体验中心
                val mResultintent = Intent(this@AboutUSActivity, WebViewActivity::class.java)
                val mYBRPersonalData = YBRImageDataWithHtml()
                mYBRPersonalData.setmHtmlUrl(AppConfig.debugConfig.customizeCenterUrl())
                mYBRPersonalData.setmHtmlTitle("定制体验中心")
                mYBRPersonalData.setmIsShare("0")
                mResultintent.putExtra("IntentSerialObject", mYBRPersonalData)
                startActivity(mResultintent)
            }

            R.id.secretData -> {//隐私政策
                val mResultintent = Intent(this@AboutUSActivity, WebViewActivity::class.java)
                val mYBRPersonalData = YBRImageDataWithHtml()
                mYBRPersonalData.setmHtmlUrl(AppConfig.privacyUrl)
                mYBRPersonalData.setmHtmlTitle("隐私政策")
                mYBRPersonalData.setmIsShare("0")
                mResultintent.putExtra("IntentSerialObject", mYBRPersonalData)
                startActivity(mResultintent)
            }

            R.id.brand_layout -> {//品牌合作
                // This is the only entry that does not open WebViewActivity.
                // SimpleFragmentActivity gets the fragment's fully qualified class name under
                // "IntentStringFlag" and the bar title under "IntentTitleFlag".
                val mResultintent = Intent(this@AboutUSActivity, SimpleFragmentActivity::class.java)
                mResultintent.putExtra("IntentStringFlag", BrandCooperationFragment::class.java.name)
                mResultintent.putExtra("IntentTitleFlag", "品牌合作")
                startActivity(mResultintent)
            }

            R.id.brandDesc_layout -> {//品牌介绍
                val mResultintent = Intent(this@AboutUSActivity, WebViewActivity::class.java)
                val mYBRPersonalData = YBRImageDataWithHtml()
                mYBRPersonalData.setmHtmlUrl(AppConfig.debugConfig.brandIntroUrl())
                mYBRPersonalData.setmHtmlTitle("品牌介绍")
                mYBRPersonalData.setmIsShare("0")
                mResultintent.putExtra("IntentSerialObject", mYBRPersonalData)
                startActivity(mResultintent)
            }

            R.id.news_layout -> {//企业新闻
                val mResultintent = Intent(this@AboutUSActivity, WebViewActivity::class.java)
                val mYBRPersonalData = YBRImageDataWithHtml()
                mYBRPersonalData.setmHtmlUrl(AppConfig.debugConfig.enterpriseNewsUrl())
                mYBRPersonalData.setmHtmlTitle("企业新闻")
                mYBRPersonalData.setmIsShare("0")
                mResultintent.putExtra("IntentSerialObject", mYBRPersonalData)
                startActivity(mResultintent)
            }
            else -> {}
        }
        // Runs after the when for every view, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before the findViewById calls below and in initView.
        setContentView(R.layout.about_us_layout)
        StatusBarUtil.setLightStatusBar(this, true)
        // The cast throws ClassCastException if the title view in this layout is not a TextView.
        val mTitleView = this.findViewById<View>(R.id.title) as TextView
        mTitleView.text = "关于星禾"
        initView()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Returns true without inflating anything, so the options menu is enabled but has no items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
