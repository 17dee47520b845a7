/*
 * Collects five string values through setters and exposes them only as Gson JSON from toString.
 * Fields that were never set stay null, and Gson omits them by default.
 */
package com.fh.lib.pangle.http.model;

import com.google.gson.Gson;

public class AppConfigReq {
    private String brand;
    private String F_Channel;
    private String F_Package;
    private String F_VersionCode;
    private String IsVip;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setF_Channel(String f_Channel) {
        F_Channel = f_Channel;
    }

    public void setF_Package(String f_Package) {
        F_Package = f_Package;
    }

    public void setF_VersionCode(String f_VersionCode) {
        F_VersionCode = f_VersionCode;
    }

    public void setIsVip(String isVip) {
        IsVip = isVip;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
