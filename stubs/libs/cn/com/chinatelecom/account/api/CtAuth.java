// Stand-in for cn.com.chinatelecom.account.api.CtAuth (China Telecom sign-in SDK shipped inside the
// operator's one-key login package, not on Maven Central): the code only reads its main-thread
// handler.
package cn.com.chinatelecom.account.api;

import android.os.Handler;
import android.os.Looper;

public class CtAuth {
    public static Handler mHandler = new Handler(Looper.getMainLooper());
}
