// Stand-in for com.cretin.www.cretinautoupdatelibrary.utils.RootActivity (CretinAutoUpdateLibrary,
// JitPack only): the base of the update dialogs. It reads the DownloadInfo the dialog was started
// with. There is no download service here, so a download request reports an error at once.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cretin.www.cretinautoupdatelibrary.callback.DownloadCallback;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public abstract class RootActivity extends AppCompatActivity {
    private static final String EXTRA_INFO = "info";

    protected DownloadInfo downloadInfo;
    private DownloadCallback downloadCallback;

    public static void launchActivity(Context context, DownloadInfo info, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_INFO, info);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public abstract DownloadCallback createDownloadCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadInfo = (DownloadInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        downloadCallback = createDownloadCallback();
    }

    protected void requestDownload() {
        if (downloadCallback != null) {
            downloadCallback.onError("download not available");
        }
    }

    protected void cancelDownloadTask() {
    }
}
