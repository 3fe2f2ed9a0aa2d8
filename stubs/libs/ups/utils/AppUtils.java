// Stand-in for ups.utils.AppUtils (the push vendor's client helpers, not served): the one call the
// project's ups/PushManager2 makes, the application's label.
package ups.utils;

import android.content.Context;

public class AppUtils {
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
