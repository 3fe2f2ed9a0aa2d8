// Stand-in for ly.count.android.sdk.CountlyScreenAutoTracker (from the private Countly fork the app
// used; not in the served ly.count.android:sdk): a screen that adds properties to its view event.
package ly.count.android.sdk;

import java.util.Map;

public interface CountlyScreenAutoTracker {
    Map<String, Object> getLTCTrackProperties();
}
