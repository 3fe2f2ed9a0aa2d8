// Stand-in for com.cretin.www.cretinautoupdatelibrary.callback.DownloadCallback
// (CretinAutoUpdateLibrary, JitPack only): the steps of an update download.
package com.cretin.www.cretinautoupdatelibrary.callback;

public interface DownloadCallback {
    void onStart();

    void onProgress(int progress);

    void onFinish(String downloadPath);

    void onError(String e);

    void onReDownload();

    void pause();
}
