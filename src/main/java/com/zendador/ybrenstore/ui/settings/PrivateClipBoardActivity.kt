/*
 * Lets the user switch clipboard reading on or off and explains the feature in two text blocks,
 * each with a grey label. The button's selected state is both what the user sees and the current
 * setting. onResume loads it from the "clipboard_permission" preference. A click either turns the
 * feature on at once or, if it is on, asks for confirmation before turning it off.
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
import com.zendador.base.util.setOnSafeClickListener
import com.zendador.base.util.SpUtils
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog

class PrivateClipBoardActivity : BaseActivity<SettingViewModel>() {
    override fun getLayoutResID(): Int = R.layout.private_clipboard_layout

    override fun initView() {
        super.initView()
        setActionbarTitle("访问粘贴板设置")
        val stringBuilder = SpannableString("使用说明：通过访问您的粘贴板内携带的口令信息为您跳转到指定的活动专题页面内，参与对应的活动。")
        // The span covers indices 0 to 5, which is the five-character label "使用说明：" including its
        // colon, so only the label turns grey.
        stringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.desc1).setText(stringBuilder)

        val stringBuilder1 = SpannableString("关闭后影响：如果您选择关闭该功能，那么我们将无法识别您复制的活动口令，您可能无法参与一些口令活动。")
        // This label "关闭后影响：" is six characters long, so the span end is 6 rather than 5.
        stringBuilder1.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.desc2).setText(stringBuilder1)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val jingtie_btn = findViewById<Button>(R.id.jingtie_btn)
        // Turning the feature off asks for confirmation; turning it on does not
        jingtie_btn.setOnSafeClickListener({
            // The button is selected when the feature is on, so this branch handles turning it
            // off.
            if (findViewById<Button>(R.id.jingtie_btn).isSelected) {
                var mDialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false);
                mDialog.setTitle("是否确认关闭？")
                mDialog.setMessage("关闭识别粘贴板功能，您将无法参与口令形式的活动，仍要关闭吗？")
                mDialog.setNegativeText("取消")
                mDialog.setPositiveText("确定")
                mDialog.setNegativeListener {
                    mDialog.dismiss()
                }
                mDialog.setPositiveListener {
                    mDialog.dismiss()
                    // The preference and the button change only when the user confirms, so
                    // cancelling leaves both at "1" and selected.
                    SpUtils.put("clipboard_permission", "0")
                    findViewById<Button>(R.id.jingtie_btn).isSelected = false
                }
                mDialog.show()
            } else {
                // Turning the feature on writes "1", the same value onResume treats as the
                // default.
                findViewById<Button>(R.id.jingtie_btn).isSelected = true
                SpUtils.put("clipboard_permission", "1")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // "1" (the default) means clipboard access is allowed
        findViewById<Button>(R.id.jingtie_btn).isSelected = SpUtils.get("clipboard_permission", "1") == "1"
    }
}
