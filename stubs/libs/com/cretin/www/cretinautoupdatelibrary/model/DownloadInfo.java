// Stand-in for com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo (CretinAutoUpdateLibrary,
// JitPack only): what to download and show.
package com.cretin.www.cretinautoupdatelibrary.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    private String apkUrl;
    private String fileSize;
    private String prodVersionName;
    private String updateLog;
    private String forceUpdateFlag;

    public DownloadInfo setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadInfo setFileSize(String fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadInfo setProdVersionName(String versionName) {
        this.prodVersionName = versionName;
        return this;
    }

    public DownloadInfo setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public DownloadInfo setForceUpdateFlag(String forceUpdateFlag) {
        this.forceUpdateFlag = forceUpdateFlag;
        return this;
    }

    public String getVersionName() {
        return prodVersionName;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    /** As in the library, any flag other than 0 forces the update. */
    public boolean isForceUpdate() {
        return forceUpdateFlag != null && !forceUpdateFlag.isEmpty() && !"0".equals(forceUpdateFlag);
    }
}
