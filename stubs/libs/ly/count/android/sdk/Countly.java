// Stand-in for ly.count.android.sdk.Countly (private Countly fork: trackEvent with two segmentation
// strings, setClientId and setUserId are not the served SDK's API). There is no analytics server
// here: the events are kept in memory and nothing is sent.
package ly.count.android.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Countly {
    private static final Countly instance = new Countly();

    private CountlyConfig config;
    private String clientId;
    private String userId;
    private final List<Map<String, Object>> events = new ArrayList<>();

    public static Countly sharedInstance() {
        return instance;
    }

    public synchronized Countly init(CountlyConfig config) {
        this.config = config;
        return this;
    }

    public synchronized void trackEvent(String key, String segmentation, String segmentation2, Map<String, ?> params) {
        Map<String, Object> event = new HashMap<>();
        if (params != null) {
            event.putAll(params);
        }
        event.put("key", key);
        event.put("segmentation", segmentation);
        event.put("segmentation2", segmentation2);
        events.add(event);
    }

    public synchronized void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public void onStart(Activity activity) {
    }
}
