// Stand-in for cn.sharesdk.framework.ShareSDK (MobTech ShareSDK, not on Maven Central): hands out one
// Platform per name; none of them can share here.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context context, String appKey) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name, platforms.size() + 1);
            platforms.put(name, platform);
        }
        return platform;
    }
}
