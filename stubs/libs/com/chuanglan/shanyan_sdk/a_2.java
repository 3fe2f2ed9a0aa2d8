// Stand-in for the Shanyan one-key login manager under the obfuscated name the code imports
// (com.chuanglan.shanyan_sdk.a_2; the SDK is not on Maven Central). The operator sign-in service
// cannot be reached here: every request answers "not available", posted to the main thread as the
// SDK does, and no login page opens.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.h.c_2;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

public class a_2 {
    private static final a_2 instance = new a_2();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private c_2 authThemeConfig;
    private OneKeyLoginListener oneKeyLoginListener;

    /** getInstance() */
    public static a_2 e() {
        return instance;
    }

    /** getInstance() */
    public static a_2 f() {
        return instance;
    }

    /** getInstance() */
    public static a_2 b() {
        return instance;
    }

    /** setAuthThemeConfig */
    public void a(c_2 config) {
        authThemeConfig = config;
    }

    /** openLoginAuth: the login page cannot open, so the first listener gets "not available". */
    public void a(boolean isFinish, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        oneKeyLoginListener = loginListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (openListener != null) {
                    openListener.getOpenLoginAuthStatus(OneKeyLoginManager.CODE_NOT_AVAILABLE,
                            OneKeyLoginManager.RESULT_NOT_AVAILABLE);
                }
            }
        });
    }

    /** getPhoneInfo (pre-fetch of the number): "not available". */
    public void j(final GetPhoneInfoListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getPhoneInfoStatus(OneKeyLoginManager.CODE_NOT_AVAILABLE,
                            OneKeyLoginManager.RESULT_NOT_AVAILABLE);
                }
            }
        });
    }

    /** finishAuthActivity: no login page is open. */
    public void a() {
    }

    /** removeAllListener */
    public void c() {
        oneKeyLoginListener = null;
    }
}
