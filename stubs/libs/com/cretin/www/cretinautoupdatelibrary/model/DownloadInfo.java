// Stand-in for com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo (CretinAutoUpdateLibrary,
// JitPack only): what to download and show, with the obfuscated setters the code calls.
package com.cretin.www.cretinautoupdatelibrary.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    private String apkUrl;
    private String fileSize;
    private String prodVersionName;
    private String updateLog;
    private String forceUpdateFlag;

    /** setApkUrl */
    public DownloadInfo i(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** setFileSize */
    public DownloadInfo j(String fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    /** setProdVersionName */
    public DownloadInfo n(String versionName) {
        this.prodVersionName = versionName;
        return this;
    }

    /** setUpdateLog */
    public DownloadInfo m(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    /** setForceUpdateFlag */
    public DownloadInfo k(String forceUpdateFlag) {
        this.forceUpdateFlag = forceUpdateFlag;
        return this;
    }

    /** getProdVersionName */
    public String g() {
        return prodVersionName;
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
