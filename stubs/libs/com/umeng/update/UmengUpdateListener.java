// Stand-in for com.umeng.update.UmengUpdateListener (Umeng update SDK, discontinued, not on Maven
// Central): the callback UmengUpdateAgent gives the result of an update check to.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
