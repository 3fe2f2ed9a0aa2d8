/*
 * Shows the privacy-and-permissions menu and turns each row tap into navigation. initView
 * registers this activity as the click listener on nine views, and onClick maps each view id to a
 * target. The targets are native privacy activities, a Flutter route, or WebViewActivity given a
 * YBRImageDataWithHtml that carries a URL from AppConfig and a page title. Two rows open only
 * after checkLogin(true) passes; the rest open regardless of login.
 */
package com.zendador.ybrenstore.ui.settings

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zendador.base.base.BaseActivity
import com.zendador.base.base.BaseViewModel
import com.zendador.base.util.setOnClick
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.ui.flutter.FlutterPageActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SystemSettingActivity : BaseActivity<BaseViewModel>() , View.OnClickListener{

    override fun getLayoutResID(): Int {
        return R.layout.system_setting_layout
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("隐私与权限")
        // Every id registered here has a branch in onClick; an unmatched id falls through the
        // when, which has no else, and does nothing.
        findViewById<RelativeLayout>(R.id.system_setting_layout).setOnClick(this)
        findViewById<RelativeLayout>(R.id.system_messagelist).setOnClick(this)
        findViewById<RelativeLayout>(R.id.system_notifi).setOnClick(this)
        findViewById<RelativeLayout>(R.id.system_clip).setOnClick(this)
        findViewById<RelativeLayout>(R.id.system_private).setOnClick(this)
        findViewById<RelativeLayout>(R.id.system_sdklist).setOnClick(this)
        findViewById<RelativeLayout>(R.id.system_thirdlist).setOnClick(this)
        findViewById<TextView>(R.id.secretData).setOnClick(this)
        findViewById<TextView>(R.id.prococel_layout).setOnClick(this)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        when (view.id) {
            R.id.system_messagelist -> {
                if (checkLogin(true)) {
                    // The Flutter route string carries the page title as a query parameter.
                    FlutterPageActivity.open(this,"UserInfo?title=个人信息收集清单")
                }
            }
            R.id.system_notifi -> {
                startActivity(Intent(this@SystemSettingActivity, PrivateMessageActivity::class.java))
            }
            R.id.system_clip -> {
                startActivity(Intent(this@SystemSettingActivity, PrivateClipBoardActivity::class.java))
            }
            R.id.system_private -> {
                startActivity(Intent(this@SystemSettingActivity, PrivatePermissionListActivity::class.java))
            }
            R.id.system_thirdlist -> {
                startActivity(Intent(this@SystemSettingActivity, PrivateThirdListActivity::class.java))
            }
            R.id.system_sdklist -> {
                // Each web page is described by one serializable object passed under the
                // IntentSerialObject extra key, and all three web rows use this same key.
                val intent = Intent(this@SystemSettingActivity, WebViewActivity::class.java)
                val htmlWithImageData = YBRImageDataWithHtml()
                // The SDK list URL comes from a function on AppConfig, while the privacy and
                // agreement URLs are constants.
                htmlWithImageData.setmHtmlUrl(AppConfig.sdkListUrl())
                htmlWithImageData.setmHtmlTitle("SDK使用清单")
                intent.putExtra("IntentSerialObject", htmlWithImageData)
                startActivity(intent)
            }
            R.id.system_setting_layout -> {
                if (checkLogin(true)) {
                    startActivity(Intent(this@SystemSettingActivity, PrivateSettingActivity::class.java))
                }
            }

            R.id.secretData -> {
                val intent = Intent(this@SystemSettingActivity, WebViewActivity::class.java)
                val htmlData = YBRImageDataWithHtml()
                htmlData.setmHtmlUrl(AppConfig.PRIVACY_URL)
                htmlData.setmHtmlTitle("隐私政策")
                // Unlike the SDK list page, both policy pages set the share flag to 0 explicitly.
                htmlData.setmIsShare("0")
                intent.putExtra("IntentSerialObject", htmlData)
                startActivity(intent)
            }

            R.id.prococel_layout -> {
                val intent = Intent(this@SystemSettingActivity, WebViewActivity::class.java)
                val htmlData = YBRImageDataWithHtml()
                htmlData.setmHtmlUrl(AppConfig.USER_AGREEMENT_URL)
                htmlData.setmHtmlTitle("衣邦人用户协议")
                htmlData.setmIsShare("0")
                intent.putExtra("IntentSerialObject", htmlData)
                startActivity(intent)
            }
        }
    }

}
