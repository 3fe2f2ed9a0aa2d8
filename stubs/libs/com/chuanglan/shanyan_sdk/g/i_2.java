// Stand-in for the Shanyan SDK's custom-view click callback under the obfuscated name the code
// imports (com.chuanglan.shanyan_sdk.g.i_2; the SDK is not on Maven Central).
package com.chuanglan.shanyan_sdk.g;

import android.content.Context;
import android.view.View;

public interface i_2 {
    void a(Context context, View view);
}
