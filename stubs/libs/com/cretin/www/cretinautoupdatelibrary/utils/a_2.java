// Stand-in for the CretinAutoUpdateLibrary update manager (AppUpdateManager) under the obfuscated
// name the code imports (com.cretin.www.cretinautoupdatelibrary.utils.a_2; JitPack only). Its update
// dialog needs the library's download service, which is not here, so no dialog is shown.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public class a_2 {
    private static final a_2 instance = new a_2();

    /** getInstance() */
    public static a_2 y() {
        return instance;
    }

    /** startUpdate(activity, info, requestCode): answers whether the update dialog was shown. */
    public boolean m(Activity activity, DownloadInfo info, int requestCode) {
        return false;
    }
}
