/*
 * Carries update details for the Android client: the latest version code, a download address and
 * whether the update is forced.
 */
package com.ralridor.info;

public class VersionInfo {
    /**
     * When never set, the fields read as 0, null and false.
     */
    private int androidLatestVersionCode;
    private String androidDownloadUrl;
    private boolean androidNeedForceUpdate;

    /**
     * The boolean getter uses the is prefix, so tools that map by accessor name see the property
     * as androidNeedForceUpdate.
     */
    public boolean isAndroidNeedForceUpdate() {
        return androidNeedForceUpdate;
    }

    public void setAndroidNeedForceUpdate(boolean androidNeedForceUpdate) {
        this.androidNeedForceUpdate = androidNeedForceUpdate;
    }

    public String getAndroidDownloadUrl() {
        return androidDownloadUrl;
    }

    public void setAndroidDownloadUrl(String androidDownloadUrl) {
        this.androidDownloadUrl = androidDownloadUrl;
    }

    public int getAndroidLatestVersionCode() {
        return androidLatestVersionCode;
    }

    public void setAndroidLatestVersionCode(int androidLatestVersionCode) {
        this.androidLatestVersionCode = androidLatestVersionCode;
    }
}
