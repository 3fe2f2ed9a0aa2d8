// Stand-in for com.igexin.sdk.PushManager (Getui push SDK, not on Maven Central). There is no push
// server here: it records the service classes it is given and hands out no client id (null), so no
// message ever arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private Class<?> pushService;
    private Class<?> intentService;
    private boolean initialized;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) throws GetuiPushException {
        initialized = true;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        initialized = true;
        pushService = serviceClass;
    }

    public void registerPushIntentService(Context context, Class<?> serviceClass) {
        intentService = serviceClass;
    }

    public String getClientid(Context context) {
        return null;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
