// Stand-in for com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateManager (CretinAutoUpdateLibrary,
// JitPack only). Its update dialog needs the library's download service, which is not here, so no
// dialog is shown.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public class AppUpdateManager {
    private static final AppUpdateManager instance = new AppUpdateManager();

    public static AppUpdateManager getInstance() {
        return instance;
    }

    /** Answers whether the update dialog was shown. */
    public boolean startUpdate(Activity activity, DownloadInfo info, int requestCode) {
        return false;
    }
}
