// Stand-in for cn.udesk.UdeskSDKManager (Udesk customer-service SDK, not on Maven Central). There is no
// chat service here: it keeps the log switch and the last chat entry (the customer's token and details,
// the first message, the agent group and the item asked about) as the chat would receive them.
package cn.udesk;

import android.content.Context;

import java.util.Map;

public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();
    private boolean showLog;
    private Entry lastEntry;

    /** One chat entry as the SDK receives it. */
    public static final class Entry {
        public final String sdkToken, firstMessage, groupId;
        public final Map<String, String> userInfo;
        public final String[] commodity;

        Entry(String sdkToken, Map<String, String> userInfo, String firstMessage, String groupId, String[] commodity) {
            this.sdkToken = sdkToken;
            this.userInfo = userInfo;
            this.firstMessage = firstMessage;
            this.groupId = groupId;
            this.commodity = commodity;
        }
    }

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void isShowLog(boolean isShowLog) {
        showLog = isShowLog;
    }

    public void entryChat(Context context, String sdkToken, Map<String, String> userInfo, String firstMessage, String groupId,
            String... commodity) {
        lastEntry = new Entry(sdkToken, userInfo, firstMessage, groupId, commodity);
    }

    public Entry getLastEntry() {
        return lastEntry;
    }
}
