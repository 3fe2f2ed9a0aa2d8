/*
 * Builds two configurations for a one-tap phone-number login authorization page using a
 * third-party builder. Both load the same button background and close icon, pass agreement links
 * from AppConfig, add an "other login" layout placed centred at the top of a RelativeLayout, and
 * chain fixed values before calling build(). The second one also loads checkbox images, adds
 * a full-screen progress layout, and connects the caller's click listener and custom-view listener. Every
 * call inflates fresh views, so each configuration holds its own view instances.
 */
package com.zendador.ybrenstore.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendador.base.util.ScreenUtil;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.config.AppConfig;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class LoginDialogFactory {

    /**
     * 构建一键登录授权页的配置项
     */
    public static ShanYanUIConfig buildLoginDialogConfig(Context context) {
        Drawable loginBtnBg = context.getResources().getDrawable(R.drawable.sl_drawable_solid_blue_sp3);//登录按钮背景图片
        Drawable navReturnDrawable = context.getResources().getDrawable(R.drawable.nav_close_default);
        // Inflated without a parent, so the XML root's layout attributes do not apply; params are
        // set explicitly below.
        RelativeLayout otherLoginView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_other_login_item, null);

        RelativeLayout.LayoutParams otherLoginLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This 80 dp bottom margin appears only in this configuration.
        otherLoginLayoutParams.setMargins(0, 0, 0, ScreenUtil.dp2px(context, 80.0F));
        otherLoginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        otherLoginView.setLayoutParams(otherLoginLayoutParams);

        // Values in the chain are fixed literals apart from the drawables, the AppConfig links and
        // the screen-width expression.
        return new ShanYanUIConfig.Builder()
                .setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")
                .m(Color.parseColor("#222222"))
                .d("")
                .r(35)
                .n(35)
                .i(true)
                .a(0.0F)
                .setNavReturnImgPath(navReturnDrawable)
                .f(true)
                .D(true)
                .z(Color.parseColor("#222222"))
                .v(250)
                .A(15)
                .u(50)
                .w(155)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath(loginBtnBg)
                .f(15)
                .a(45)
                .b(180)
                .g(ScreenUtil.getScreenWidth()-50)
                .setAppPrivacyOne("云裳坊用户协议", AppConfig.userAgreementUrl)
                .setAppPrivacyTwo("隐私政策",AppConfig.privacyUrl)
                .setAppPrivacyColor(Color.parseColor("#222222"),Color.parseColor("#60C4FC"))
                .setPrivacyText("温馨提示：未注册手机号登录后将自动注册，且代表您已同意","和","、","、","")
                .J(50)
                .v(true)
                .N(10)
                .K(26)
                .B(false)
                .S(Color.parseColor("#000000"))
                .addCustomView(otherLoginView, false, false, null)
                .build();
    }

    /**
     * Clicks on the shanyan_dmeo_relative child go to otherClickListener, and listener is passed
     * to the builder together with otherLoginView.
     */
    public static ShanYanUIConfig buildLoadingLoginConfig(Context context, ShanYanCustomInterface listener, View.OnClickListener otherClickListener) {
        Drawable loginBtnBg = context.getResources().getDrawable(R.drawable.sl_drawable_solid_blue_sp3);//登录按钮背景图片
        Drawable checkSelectedDrawable = context.getResources().getDrawable(R.drawable.checkbox_selected_black);//复选框选中图片
        Drawable checkUnSelectedDrawable = context.getResources().getDrawable(R.drawable.checkbox_normal_trans);//复选框未选中图片
        Drawable navReturnDrawable = context.getResources().getDrawable(R.drawable.nav_close_default);

        LinearLayout progressView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.alert_dialog_progress_login, null);
        // The progress layout fills whatever container it is placed in.
        progressView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout otherLoginView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_other_login_item, null);
        // The click listener goes on this child only, not on the whole inflated RelativeLayout.
        otherLoginView.findViewById(R.id.shanyan_dmeo_relative).setOnClickListener(otherClickListener);
        RelativeLayout.LayoutParams otherLoginLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No margin is set on the params here; a 5 dp value is passed to the builder alongside the
        // view.
        otherLoginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        otherLoginView.setLayoutParams(otherLoginLayoutParams);

        // The chain repeats the first method's agreement texts and links but with different
        // colours, and adds the checkbox images and progressView.
        return new ShanYanUIConfig.Builder()
                .setActivityTranslateAnim("bottom_enter", "bottom_exit")
                .m(Color.parseColor("#222222"))
                .d("")
                .r(40)
                .n(40)
                .i(true)
                .a(0.0F)
                .setNavReturnImgPath(navReturnDrawable)
                .q(10)
                .o(0)
                .D(false)
                .z(Color.parseColor("#222222"))
                .A(25)
                .u(50)
                .l(true)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath(loginBtnBg)
                .f(15)
                .a(50)
                .g(ScreenUtil.getScreenWidth()-50)
                .x(110)
                .W(160)
                .B(false)
                .X(Color.parseColor("#999999"))
                .Y(13)
                .setAppPrivacyOne("云裳坊用户协议", AppConfig.userAgreementUrl)
                 .setAppPrivacyTwo("隐私政策",AppConfig.privacyUrl)
                .setAppPrivacyColor(Color.parseColor("#666666"),Color.parseColor("#BA877A"))
                .setPrivacyText("温馨提示：未注册手机号登录后将自动注册，且代表您已同意","和","、","、","")
                .J(50)
                .v(false)
                .N(10)
                .d(false)
                .setUncheckedImgPath(checkUnSelectedDrawable)
                .setCheckedImgPath(checkSelectedDrawable)
                .setCheckBoxWH(16, 16)
                .c(-1, 5)
                .setCheckBoxMargin(10, 10, 0, 10)
                .z(true)
                .K(10)
                .S(Color.parseColor("#000000"))
                .setLoadingView(progressView)
                .addCustomView(otherLoginView, false, 0, ScreenUtil.dp2px(context, 5.0F), 0, 0, listener)
                .build();
    }
}
