// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (the old WeChat SDK package; the served opensdk has
// only com.tencent.mm.opensdk).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
