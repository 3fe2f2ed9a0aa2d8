// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (the old WeChat SDK package, not served). WeChat
// is not installed here, so the API it makes answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }
        };
    }
}
