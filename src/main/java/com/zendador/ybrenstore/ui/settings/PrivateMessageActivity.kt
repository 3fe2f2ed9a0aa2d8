/*
 * Lets the user turn push notifications on or off, with the same two-part explanation and
 * confirmation flow as the clipboard screen. Here MessagePushHelper holds the on/off state, not a
 * local preference. Neither click path sets the button's selected state. It is read back from
 * MessagePushHelper.isPushEnabled only in onResume.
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
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.MessagePushHelper

class PrivateMessageActivity : BaseActivity<SettingViewModel>() {
    override fun getLayoutResID(): Int = R.layout.private_message_layout


    override fun initView() {
        super.initView()
        setActionbarTitle("消息通知设置")
        val stringBuilder =
            SpannableString("使用说明：向您推送活动通知、秒杀提醒、订单状态变更、物流等信息，以便您第一时间了解到与您相关的推送信息。")
        // The span covers indices 0 to 5, which is the five-character label "使用说明：", so only that
        // prefix is grey.
        stringBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#666666")),
            0,
            5,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.desc1).setText(stringBuilder)

        val stringBuilder1 = SpannableString("关闭后影响：如果您选择关闭该功能，那么您将无法收到以上推送消息，错过平台的优惠活动。")
        // The span end is 6 because this label "关闭后影响：" has six characters.
        stringBuilder1.setSpan(
            ForegroundColorSpan(Color.parseColor("#666666")),
            0,
            6,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.desc2).setText(stringBuilder1)
    }

    override fun initViewObservable() {
        super.initViewObservable()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val jingtie_btn = findViewById<Button>(R.id.jingtie_btn)
        // Turning push off asks for confirmation; turning it on does not
        jingtie_btn.setOnSafeClickListener({
            // A selected button means push is currently enabled, as set from isPushEnabled in
            // onResume.
            if (findViewById<Button>(R.id.jingtie_btn).isSelected) {
                var mDialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false);
                mDialog.setTitle("是否确认关闭？")
                mDialog.setMessage("关闭消息推送您可能会错过重要的活动以及会无法接收到物流相关的通知仍要关闭吗？")
                mDialog.setNegativeText("取消")
                mDialog.setPositiveText("确定")
                mDialog.setNegativeListener {
                    mDialog.dismiss()
                }
                mDialog.setPositiveListener {
                    mDialog.dismiss()
                    // toggle runs only after confirmation, and only from the selected branch, so
                    // here it switches push off.
                    MessagePushHelper.toggle(this)
                }
                mDialog.show()
            } else {
                // In the unselected branch the same toggle call switches push on without any
                // confirmation dialog.
                MessagePushHelper.toggle(this)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // This is the only place the button's selected state is assigned, so it follows
        // MessagePushHelper each time the screen resumes.
        findViewById<Button>(R.id.jingtie_btn).isSelected = MessagePushHelper.isPushEnabled(this)
    }
}
