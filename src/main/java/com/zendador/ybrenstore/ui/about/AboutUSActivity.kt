/*
 * Shows an about screen whose rows each open a page when tapped. initView routes clicks from nine
 * row views to this activity's onClick, which dispatches on the view id. Most rows start
 * WebViewActivity with a YBRImageDataWithHtml that carries a URL from AppConfig, a title and a
 * share flag. The brand cooperation row instead opens ContentFragmentActivity hosting
 * BrandListFragment. Every click, matched or not, is then reported through
 * SensorsDataAutoTrackHelper.
 */
package com.zendador.ybrenstore.ui.about

import android.content.Intent
import android.view.View
import com.zendador.base.activity.ContentFragmentActivity
import com.zendador.base.base.BaseActivity
import com.zendador.base.base.BaseViewModel
import com.zendador.base.util.setClickListener
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.ui.brand.BrandListFragment
import com.zendador.ybrenstore.activity.WebViewActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.about_us_layout.*

class AboutUSActivity : BaseActivity<BaseViewModel>(),View.OnClickListener {
    // Each row must be registered here to reach onClick: a row left out stays inert, and a
    // registered row with no matching branch below is only tracked.
    override fun initView() {
        setActionbarTitle("关于优尚")

        setClickListener(aboutData,this)
        setClickListener(prococel_layout, this)

        setClickListener(serverData,this)
        setClickListener(washData,this)
        setClickListener(addressData,this)
        setClickListener(secretData,this)
        setClickListener(brand_layout,this)
        setClickListener(brandDesc_layout,this)
        setClickListener(news_layout,this)

    }

    // The synthetic view properties used in initView come from this layout, so its ids must match
    // the R.id values in the onClick branches.
    override fun getLayoutResID(): Int {
        return R.layout.about_us_layout
    }

    // The click is reported by the explicit trackViewOnClick call at the end of the method rather
    // than inside each branch.
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // The when has no else branch, so an unmatched id starts nothing and falls through to
        // tracking.
        when (view.id){
            R.id.secretData->{
                //隐私政策
                var intent = Intent(this, WebViewActivity::class.java)
                // The payload goes under the key IntentSerialObject, so the receiving screen has
                // to read that same key.
                var  html =  YBRImageDataWithHtml()
                html.setmHtmlUrl(AppConfig.privacyPolicyUrl)
                html.setmHtmlTitle("隐私政策")
                // Every web branch sets the share flag to the string "0".
                html.setmIsShare("0")
                intent.putExtra("IntentSerialObject",html)
                startActivity(intent)
            }
            R.id.addressData->{
                //定制体验中心
                var intent = Intent(this, WebViewActivity::class.java)
                var  html =  YBRImageDataWithHtml()
                // customExperienceUrl is a function called on each click, while privacyPolicyUrl
                // and userAgreementUrl are read as properties.
                html.setmHtmlUrl(AppConfig.customExperienceUrl())
                html.setmHtmlTitle("定制体验中心")
                html.setmIsShare("0")
                intent.putExtra("IntentSerialObject",html)
                startActivity(intent)
            }
            R.id.prococel_layout->{
                // 用户协议
                var intent = Intent(this, WebViewActivity::class.java)
                var  html =  YBRImageDataWithHtml()
                html.setmHtmlUrl(AppConfig.userAgreementUrl)
                html.setmHtmlTitle("优尚用户协议")
                html.setmIsShare("0")
                intent.putExtra("IntentSerialObject",html)
                startActivity(intent)
            }
            R.id.serverData->{
                //售后政策
                var intent = Intent(this, WebViewActivity::class.java)
                var  html =  YBRImageDataWithHtml()
                html.setmHtmlUrl(AppConfig.afterSaleRuleUrl())
                html.setmHtmlTitle("优尚售后准则")
                html.setmIsShare("0")
                intent.putExtra("IntentSerialObject",html)
                startActivity(intent)
            }
            R.id.washData->{
                //洗涤保养手册
                var intent = Intent(this, WebViewActivity::class.java)
                var  html =  YBRImageDataWithHtml()
                html.setmHtmlUrl(AppConfig.washingGuideUrl())
                html.setmHtmlTitle("洗涤保养手册")
                html.setmIsShare("0")
                intent.putExtra("IntentSerialObject",html)
                startActivity(intent)
            }
            R.id.brand_layout->{
                //品牌合作
                var intent = Intent(this, ContentFragmentActivity::class.java)
                intent.putExtra("fragmentName", BrandListFragment::class.java.name)

                intent.putExtra("title","品牌合作")
                startActivity(intent)
            }
            R.id.brandDesc_layout->{
                //品牌介绍
                var intent = Intent(this, WebViewActivity::class.java)
                var  html =  YBRImageDataWithHtml()
                html.setmHtmlUrl(AppConfig.brandIntroUrl())
                html.setmHtmlTitle("品牌介绍")
                html.setmIsShare("0")
                intent.putExtra("IntentSerialObject",html)
                startActivity(intent)
            }
            R.id.news_layout->{
                //企业新闻
                var intent = Intent(this, WebViewActivity::class.java)
                var  html =  YBRImageDataWithHtml()
                html.setmHtmlUrl(AppConfig.enterpriseNewsUrl())
                html.setmHtmlTitle("企业新闻")
                html.setmIsShare("0")
                intent.putExtra("IntentSerialObject",html)
                startActivity(intent)
            }

            R.id.aboutData ->{
                //简介
                var intent = Intent(this, WebViewActivity::class.java)
                var  html =  YBRImageDataWithHtml()
                html.setmHtmlUrl(AppConfig.aboutUsUrl())
                html.setmHtmlTitle("优尚简介")
                html.setmIsShare("0")
                intent.putExtra("IntentSerialObject",html)
                startActivity(intent)
            }
        }
        // This runs after whichever branch ran, and also for ids that matched no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
