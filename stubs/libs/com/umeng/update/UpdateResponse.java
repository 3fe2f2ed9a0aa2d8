// Stand-in for com.umeng.update.UpdateResponse (Umeng update SDK, discontinued, not on Maven Central):
// the details of a found update; the stand-in agent never finds one.
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
}
