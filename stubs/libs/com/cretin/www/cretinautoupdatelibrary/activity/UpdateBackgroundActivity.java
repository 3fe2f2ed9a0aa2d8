// Stand-in for com.cretin.www.cretinautoupdatelibrary.activity.UpdateBackgroundActivity
// (CretinAutoUpdateLibrary, JitPack only), which keeps a running download going behind a small
// window. No download runs here, so there is nothing to keep going.
package com.cretin.www.cretinautoupdatelibrary.activity;

import android.content.Context;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public class UpdateBackgroundActivity {
    public static void launch(Context context, DownloadInfo info) {
    }
}
