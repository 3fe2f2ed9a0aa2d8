// Stand-in for com.chuanglan.shanyan_sdk.OneKeyLoginManager (Shanyan one-key login SDK, not on Maven
// Central). The operator sign-in service cannot be reached here: every request answers "not
// available", posted to the main thread as the SDK does, and no login page opens.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** The result code the stand-ins answer with: the service is not available. */
    public static final int CODE_NOT_AVAILABLE = 1023;
    public static final String RESULT_NOT_AVAILABLE = "{\"innerDesc\":\"one-key login not available\"}";

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig authThemeConfig;
    private OneKeyLoginListener oneKeyLoginListener;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) {
            listener.getInitStatus(CODE_NOT_AVAILABLE, RESULT_NOT_AVAILABLE);
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        authThemeConfig = config;
    }

    /** The login page cannot open, so the first listener gets "not available". */
    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        oneKeyLoginListener = loginListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (openListener != null) {
                    openListener.getOpenLoginAuthStatus(CODE_NOT_AVAILABLE, RESULT_NOT_AVAILABLE);
                }
            }
        });
    }

    /** The pre-fetch of the number: "not available". */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getPhoneInfoStatus(CODE_NOT_AVAILABLE, RESULT_NOT_AVAILABLE);
                }
            }
        });
    }

    /** No login page is open. */
    public void finishAuthActivity() {
    }

    public void removeAllListener() {
        oneKeyLoginListener = null;
    }
}
