// Stand-in for cn.udesk.UdeskSDKManager (Udesk customer-service SDK, not on Maven Central). There is no
// chat service here; it only keeps the log switch.
package cn.udesk;

public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();
    private boolean showLog;

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void isShowLog(boolean isShowLog) {
        showLog = isShowLog;
    }
}
