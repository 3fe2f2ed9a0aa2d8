// Stand-in for com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface, the Shanyan SDK's
// click callback for a view added to its login page (the SDK is not on Maven Central).
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
