/*
 * Holds a static loginTo method whose empty body makes calls return with no effect.
 */
package com.zendador.ybrenstore.util;

import android.os.Handler;

public class RequestUtil {
    public static void loginTo(final Handler mHandler, final String userName, String pwd) {
    }

}
