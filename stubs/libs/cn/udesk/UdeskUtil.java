// Stand-in for cn.udesk.UdeskUtil (Udesk customer-service SDK, not on Maven Central): the one helper
// the code calls.
package cn.udesk;

import android.content.Context;

public class UdeskUtil {
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
