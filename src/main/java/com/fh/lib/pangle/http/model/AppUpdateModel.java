/*
 * Holds update details with a getter and setter for each field, plus a hand-built JSON-like
 * toString. Every field is a String except VersionCode, which is an int and defaults to 0.
 */
package com.fh.lib.pangle.http.model;

import androidx.annotation.NonNull;

public class AppUpdateModel {
    private String AppUrl;
    private String Description;
    private String IsOut;//是否外链文件
    private String IsUpdate;//是否升级.
    private String MarketPackages;//应用商店
    private String Md5;
    private String Version;
    /**
     * The only numeric field, so toString writes it without quotes.
     */
    private int VersionCode;
    private String VersionTime;

    @Override
    @NonNull
    public String toString() {
        // Built by concatenation: VersionCode is written bare, and the other values are wrapped in
        // quotes. An unset Version therefore appears as "Version":"null". IsOut is not included,
        // and the order of keys differs from the order of the fields.
        return "{" +
                "\"VersionCode\":" + VersionCode +
                ",\"Version\":\"" + Version +
                "\",\"IsUpdate\":\"" + IsUpdate +
                "\",\"VersionTime\":\"" + VersionTime +
                "\",\"AppUrl\":\"" + AppUrl +
                "\",\"Description\":\"" + Description +
                "\",\"MarketPackages\":\"" + MarketPackages +
                "\",\"Md5\":\"" + Md5 +
                "\"}";
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public String getDescription() {
        return Description;
    }

    public String getIsOut() {
        return IsOut;
    }

    public String getIsUpdate() {
        return IsUpdate;
    }

    public String getMarketPackages() {
        return MarketPackages;
    }

    public String getMd5() {
        return Md5;
    }

    public String getVersion() {
        return Version;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public String getVersionTime() {
        return VersionTime;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setIsOut(String isOut) {
        IsOut = isOut;
    }

    public void setIsUpdate(String isUpdate) {
        IsUpdate = isUpdate;
    }

    public void setMarketPackages(String marketPackages) {
        MarketPackages = marketPackages;
    }

    public void setMd5(String md5) {
        Md5 = md5;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public void setVersionTime(String versionTime) {
        VersionTime = versionTime;
    }
}
