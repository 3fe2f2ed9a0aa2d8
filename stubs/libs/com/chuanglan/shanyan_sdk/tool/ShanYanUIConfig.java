// Stand-in for com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig, the Shanyan SDK's login-page
// configuration (the SDK is not on Maven Central). No login page can open here, so the settings are
// accepted and not used. The one-letter setters are the obfuscated names the code calls whose
// meaning its use does not show.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {

    /** Each setter returns the builder; build() makes the configuration. */
    public static class Builder {
        public Builder setActivityTranslateAnim(String p0, String p1) { return this; }
        public Builder m(int p0) { return this; }
        public Builder d(String p0) { return this; }
        public Builder r(int p0) { return this; }
        public Builder n(int p0) { return this; }
        public Builder i(boolean p0) { return this; }
        public Builder a(float p0) { return this; }
        public Builder setNavReturnImgPath(Drawable p0) { return this; }
        public Builder f(boolean p0) { return this; }
        public Builder D(boolean p0) { return this; }
        public Builder z(int p0) { return this; }
        public Builder v(int p0) { return this; }
        public Builder A(int p0) { return this; }
        public Builder u(int p0) { return this; }
        public Builder w(int p0) { return this; }
        public Builder setLogBtnText(String p0) { return this; }
        public Builder setLogBtnTextColor(int p0) { return this; }
        public Builder setLogBtnImgPath(Drawable p0) { return this; }
        public Builder f(int p0) { return this; }
        public Builder a(int p0) { return this; }
        public Builder b(int p0) { return this; }
        public Builder g(int p0) { return this; }
        public Builder setAppPrivacyOne(String p0, String p1) { return this; }
        public Builder setAppPrivacyTwo(String p0, String p1) { return this; }
        public Builder setAppPrivacyColor(int p0, int p1) { return this; }
        public Builder setPrivacyText(String p0, String p1, String p2, String p3, String p4) { return this; }
        public Builder J(int p0) { return this; }
        public Builder v(boolean p0) { return this; }
        public Builder N(int p0) { return this; }
        public Builder K(int p0) { return this; }
        public Builder B(boolean p0) { return this; }
        public Builder S(int p0) { return this; }
        public Builder addCustomView(View p0, boolean p1, boolean p2, ShanYanCustomInterface p3) { return this; }
        public Builder q(int p0) { return this; }
        public Builder o(int p0) { return this; }
        public Builder l(boolean p0) { return this; }
        public Builder x(int p0) { return this; }
        public Builder W(int p0) { return this; }
        public Builder X(int p0) { return this; }
        public Builder Y(int p0) { return this; }
        public Builder d(boolean p0) { return this; }
        public Builder setUncheckedImgPath(Drawable p0) { return this; }
        public Builder setCheckedImgPath(Drawable p0) { return this; }
        public Builder setCheckBoxWH(int p0, int p1) { return this; }
        public Builder c(int p0, int p1) { return this; }
        public Builder setCheckBoxMargin(int p0, int p1, int p2, int p3) { return this; }
        public Builder z(boolean p0) { return this; }
        public Builder setLoadingView(View p0) { return this; }
        public Builder addCustomView(View p0, boolean p1, int p2, int p3, int p4, int p5, ShanYanCustomInterface p6) { return this; }

        /**
         * build() gives a configuration that holds none of the settings passed to the setters
         * above, unlike the Shanyan SDK, whose built configuration carries them to the login page
         * it draws.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
