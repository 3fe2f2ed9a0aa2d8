// Stand-in for the Shanyan SDK's login-page configuration (ShanYanUIConfig) under the obfuscated
// names the code imports (com.chuanglan.shanyan_sdk.h.c_2 with its builder c_2.b; the SDK is not on
// Maven Central). No login page can open here, so the settings are accepted and not used.
package com.chuanglan.shanyan_sdk.h;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.g.i_2;

public class c_2 {

    /** The builder: each obfuscated setter the code calls returns the builder, a() builds. */
    public static class b {
        public b a(String p0, String p1) { return this; }
        public b m(int p0) { return this; }
        public b d(String p0) { return this; }
        public b r(int p0) { return this; }
        public b n(int p0) { return this; }
        public b i(boolean p0) { return this; }
        public b a(float p0) { return this; }
        public b e(Drawable p0) { return this; }
        public b f(boolean p0) { return this; }
        public b D(boolean p0) { return this; }
        public b z(int p0) { return this; }
        public b v(int p0) { return this; }
        public b A(int p0) { return this; }
        public b u(int p0) { return this; }
        public b w(int p0) { return this; }
        public b c(String p0) { return this; }
        public b e(int p0) { return this; }
        public b c(Drawable p0) { return this; }
        public b f(int p0) { return this; }
        public b a(int p0) { return this; }
        public b b(int p0) { return this; }
        public b g(int p0) { return this; }
        public b b(String p0, String p1) { return this; }
        public b d(String p0, String p1) { return this; }
        public b a(int p0, int p1) { return this; }
        public b a(String p0, String p1, String p2, String p3, String p4) { return this; }
        public b J(int p0) { return this; }
        public b v(boolean p0) { return this; }
        public b N(int p0) { return this; }
        public b K(int p0) { return this; }
        public b B(boolean p0) { return this; }
        public b S(int p0) { return this; }
        public b a(View p0, boolean p1, boolean p2, i_2 p3) { return this; }
        public b q(int p0) { return this; }
        public b o(int p0) { return this; }
        public b l(boolean p0) { return this; }
        public b x(int p0) { return this; }
        public b W(int p0) { return this; }
        public b X(int p0) { return this; }
        public b Y(int p0) { return this; }
        public b d(boolean p0) { return this; }
        public b g(Drawable p0) { return this; }
        public b b(Drawable p0) { return this; }
        public b b(int p0, int p1) { return this; }
        public b c(int p0, int p1) { return this; }
        public b a(int p0, int p1, int p2, int p3) { return this; }
        public b z(boolean p0) { return this; }
        public b b(View p0) { return this; }
        public b a(View p0, boolean p1, int p2, int p3, int p4, int p5, i_2 p6) { return this; }

        public c_2 a() {
            return new c_2();
        }
    }
}
