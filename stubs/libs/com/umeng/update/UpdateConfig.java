// Stand-in for com.umeng.update.UpdateConfig (Umeng update SDK, discontinued, not on Maven Central).
package com.umeng.update;

public class UpdateConfig {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
