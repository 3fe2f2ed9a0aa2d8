/*
 * Settings screen for turning personalized recommendations on or off. It shows two explanatory
 * texts with greyed labels and a toggle button whose selected state means the feature is on. The
 * initial state is read from the stored user data, and each change is sent through the view
 * model's updateRecommendStatus as "1" or "0". Turning the feature off needs a confirmation
 * dialog, while turning it on takes effect at once.
 */
package com.zendador.ybrenstore.ui.settings

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.TextView

import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickAction
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog

class PrivateSettingActivity : BaseActivity<SettingViewModel>() {

    override fun getLayoutResID(): Int {
        return R.layout.private_setting_layout
    }


    override fun initView() {
        super.initView()
        setActionbarTitle("个性化推荐")

        val span = SpannableString("使用说明：向您提供更便捷、更符合您个性化需求的信息展示服务。我们努力保障您的浏览体验，为尽可能减少与您无关的信息对您造成的打扰，我们一直在改进和优化内容推荐机制，以向您推荐相关度更高、您更感兴趣的信息")
        // 使用说明： is 5 characters long, so the exclusive range 0..5 greys only the label.
        span.setSpan(ForegroundColorSpan(Color.parseColor("#666666")),0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.desc1).text = span
        val span2 = SpannableString("关闭后影响：如果您选择关闭该功能，那么在首页、分类页面、会员中心、购物袋等板块的个性化推荐将失效。")
        // 关闭后影响： is 6 characters long, hence the end index 6.
        span2.setSpan(ForegroundColorSpan(Color.parseColor("#666666")),0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.desc2).text = span2
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.recommendStatus.observe(this) {
            handleStatusChanged(it)
        }
    }


    private fun handleStatusChanged(it: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Button>(R.id.jingtie_btn).setClickAction {
            // Selected means the feature is on. Turning it off sends "0" and deselects the button
            // only after 确定 is pressed; 取消 just closes the dialog and leaves the button selected.
            if (findViewById<Button>(R.id.jingtie_btn).isSelected) {
                val dialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false)
                dialog.setTitle("是否确认关闭？")
                dialog.setMessage("关闭个性化推荐将影响您在浏览商品时的用户体验，仍要关闭？")
                dialog.setNegativeText("取消")
                dialog.setPositiveText("确定")
                dialog.setNegativeListener {
                    dialog.dismiss()
                }
                dialog.setPositiveListener {
                    dialog.dismiss()
                    viewModel.updateRecommendStatus("0")
                    findViewById<Button>(R.id.jingtie_btn).isSelected = false
                }
                dialog.show()
            } else {
                // Turning it on needs no confirmation: it sends "1" and selects the button right
                // away.
                viewModel.updateRecommendStatus("1")
                findViewById<Button>(R.id.jingtie_btn).isSelected = true
            }
        }
        // Only an exact "1" in the stored user data starts the button as selected; any other
        // value, including null, starts it unselected.
        findViewById<Button>(R.id.jingtie_btn).isSelected =
            UserManager.getInstance().userData.mSelfRecommendStatus == "1"
    }
}
