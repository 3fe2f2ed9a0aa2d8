// Stand-in for com.chuanglan.shanyan_sdk.OneKeyLoginManager (Shanyan one-key login SDK, not on Maven
// Central). The operator sign-in service cannot be reached here, so it answers "not available".
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.InitListener;

public class OneKeyLoginManager {
    /** The result code the stand-ins answer with: the service is not available. */
    public static final int CODE_NOT_AVAILABLE = 1023;
    public static final String RESULT_NOT_AVAILABLE = "{\"innerDesc\":\"one-key login not available\"}";

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) {
            listener.getInitStatus(CODE_NOT_AVAILABLE, RESULT_NOT_AVAILABLE);
        }
    }
}
