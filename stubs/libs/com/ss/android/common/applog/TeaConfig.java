// Stand-in for com.ss.android.common.applog.TeaConfig (analytics SDK, not served): holds the
// settings TeaConfigBuilder.build() passes in; nothing is sent anywhere.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    final Context context;
    final boolean enabled;
    final String appKey;
    final String channel;
    final int appId;
    final TeaConfigListener listener;

    public TeaConfig(Context context, boolean enabled, String appKey, String channel, int appId, TeaConfigListener listener) {
        this.context = context;
        this.enabled = enabled;
        this.appKey = appKey;
        this.channel = channel;
        this.appId = appId;
        this.listener = listener;
    }
}
