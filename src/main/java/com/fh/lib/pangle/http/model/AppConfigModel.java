/*
 * Plain holder of configuration values with a getter and setter for each field, plus a toString
 * that renders the object as JSON through Gson. Gson uses the declared field names, in their mixed
 * lower-case custom_ and F_ forms, as JSON keys, so renaming a field changes the JSON it writes
 * and reads. Int fields read 0 and reference fields null until set.
 */
package com.fh.lib.pangle.http.model;

import com.google.gson.Gson;

public class AppConfigModel {
    /**
     * These five custom_ fields share names and types with OnlineData's fields, so the same JSON
     * keys fit either class.
     */
    private String custom_avatar;
    private int custom_id;
    private String custom_img;
    private String custom_nickname;
    private String custom_url;
    private int F_AdActiveSecond;
    private String F_BeianCode;
    private String F_BeianUrl;
    /**
     * F_Channel and F_Package also appear in AppConfigReq under the same names.
     */
    private String F_Channel;
    /**
     * Typed as Object, so any JSON value fits. When Gson fills it, a number arrives as Double, a
     * string as String and a JSON object as a map, and callers must check the type before using
     * it.
     */
    private Object F_CopyDelaySecond;
    private String F_CopyText1;
    private String F_CopyText2;
    private int F_CopyTimes;
    /**
     * Object for the same reason as F_CopyDelaySecond.
     */
    private Object F_CreateDate;
    private int F_DisagreeADShow;
    private int F_EnabledMark;
    private String F_GaodeKey;
    private String F_HefengID;
    private String F_HefengKey;
    private int F_IsCheck;
    /**
     * Object for the same reason as F_CopyDelaySecond.
     */
    private Object F_ModifyDate;
    private int F_NoAdTimes;
    private String F_Package;// 应用
    private String F_PayChannel;
    private String F_PayConfirm;
    private String F_SetId;
    /**
     * An int here, while AppConfigReq sends the same key as a String.
     */
    private int F_VersionCode;
    private int F_ViewAdTimes;
    private int F_ViewAllAdMax;
    private int F_ViewJLAdMax;
    private int F_VipNoAdOpen;
    private int F_VipNoAdOther;
    private String F_WebKey;

    /**
     * Getters return fields exactly as stored, with no defaults applied.
     */
    public String getCustom_avatar() {
        return custom_avatar;
    }

    public int getCustom_id() {
        return custom_id;
    }

    public String getCustom_img() {
        return custom_img;
    }

    public String getCustom_nickname() {
        return custom_nickname;
    }

    public String getCustom_url() {
        return custom_url;
    }

    public int getF_AdActiveSecond() {
        return F_AdActiveSecond;
    }

    public String getF_BeianCode() {
        return F_BeianCode;
    }

    public String getF_BeianUrl() {
        return F_BeianUrl;
    }

    public String getF_Channel() {
        return F_Channel;
    }

    public Object getF_CopyDelaySecond() {
        return F_CopyDelaySecond;
    }

    public String getF_CopyText1() {
        return F_CopyText1;
    }

    public String getF_CopyText2() {
        return F_CopyText2;
    }

    public int getF_CopyTimes() {
        return F_CopyTimes;
    }

    public Object getF_CreateDate() {
        return F_CreateDate;
    }

    public int getF_DisagreeADShow() {
        return F_DisagreeADShow;
    }

    public int getF_EnabledMark() {
        return F_EnabledMark;
    }

    public String getF_GaodeKey() {
        return F_GaodeKey;
    }

    public String getF_HefengID() {
        return F_HefengID;
    }

    public String getF_HefengKey() {
        return F_HefengKey;
    }

    public int getF_IsCheck() {
        return F_IsCheck;
    }

    public Object getF_ModifyDate() {
        return F_ModifyDate;
    }

    public int getF_NoAdTimes() {
        return F_NoAdTimes;
    }

    public String getF_Package() {
        return F_Package;
    }

    public String getF_PayChannel() {
        return F_PayChannel;
    }

    public String getF_PayConfirm() {
        return F_PayConfirm;
    }

    public String getF_SetId() {
        return F_SetId;
    }

    public int getF_VersionCode() {
        return F_VersionCode;
    }

    public int getF_ViewAdTimes() {
        return F_ViewAdTimes;
    }

    public int getF_ViewAllAdMax() {
        return F_ViewAllAdMax;
    }

    public int getF_ViewJLAdMax() {
        return F_ViewJLAdMax;
    }

    public int getF_VipNoAdOpen() {
        return F_VipNoAdOpen;
    }

    public int getF_VipNoAdOther() {
        return F_VipNoAdOther;
    }

    public String getF_WebKey() {
        return F_WebKey;
    }

    /**
     * Each F_ setter takes a lower-case f_ parameter and assigns the upper-case field, so no this
     * prefix is needed.
     */
    public void setCustom_avatar(String custom_avatar) {
        this.custom_avatar = custom_avatar;
    }

    public void setCustom_id(int custom_id) {
        this.custom_id = custom_id;
    }

    public void setCustom_img(String custom_img) {
        this.custom_img = custom_img;
    }

    public void setCustom_nickname(String custom_nickname) {
        this.custom_nickname = custom_nickname;
    }

    public void setCustom_url(String custom_url) {
        this.custom_url = custom_url;
    }

    public void setF_AdActiveSecond(int f_AdActiveSecond) {
        F_AdActiveSecond = f_AdActiveSecond;
    }

    public void setF_BeianCode(String f_BeianCode) {
        F_BeianCode = f_BeianCode;
    }

    public void setF_BeianUrl(String f_BeianUrl) {
        F_BeianUrl = f_BeianUrl;
    }

    public void setF_Channel(String f_Channel) {
        F_Channel = f_Channel;
    }

    public void setF_CopyDelaySecond(Object f_CopyDelaySecond) {
        F_CopyDelaySecond = f_CopyDelaySecond;
    }

    public void setF_CopyText1(String f_CopyText1) {
        F_CopyText1 = f_CopyText1;
    }

    public void setF_CopyText2(String f_CopyText2) {
        F_CopyText2 = f_CopyText2;
    }

    public void setF_CopyTimes(int f_CopyTimes) {
        F_CopyTimes = f_CopyTimes;
    }

    public void setF_CreateDate(Object f_CreateDate) {
        F_CreateDate = f_CreateDate;
    }

    public void setF_DisagreeADShow(int f_DisagreeADShow) {
        F_DisagreeADShow = f_DisagreeADShow;
    }

    public void setF_EnabledMark(int f_EnabledMark) {
        F_EnabledMark = f_EnabledMark;
    }

    public void setF_GaodeKey(String f_GaodeKey) {
        F_GaodeKey = f_GaodeKey;
    }

    public void setF_HefengID(String f_HefengID) {
        F_HefengID = f_HefengID;
    }

    public void setF_HefengKey(String f_HefengKey) {
        F_HefengKey = f_HefengKey;
    }

    public void setF_IsCheck(int f_IsCheck) {
        F_IsCheck = f_IsCheck;
    }

    public void setF_ModifyDate(Object f_ModifyDate) {
        F_ModifyDate = f_ModifyDate;
    }

    public void setF_NoAdTimes(int f_NoAdTimes) {
        F_NoAdTimes = f_NoAdTimes;
    }

    public void setF_Package(String f_Package) {
        F_Package = f_Package;
    }

    public void setF_PayChannel(String f_PayChannel) {
        F_PayChannel = f_PayChannel;
    }

    public void setF_PayConfirm(String f_PayConfirm) {
        F_PayConfirm = f_PayConfirm;
    }

    public void setF_SetId(String f_SetId) {
        F_SetId = f_SetId;
    }

    public void setF_VersionCode(int f_VersionCode) {
        F_VersionCode = f_VersionCode;
    }

    public void setF_ViewAdTimes(int f_ViewAdTimes) {
        F_ViewAdTimes = f_ViewAdTimes;
    }

    public void setF_ViewAllAdMax(int f_ViewAllAdMax) {
        F_ViewAllAdMax = f_ViewAllAdMax;
    }

    public void setF_ViewJLAdMax(int f_ViewJLAdMax) {
        F_ViewJLAdMax = f_ViewJLAdMax;
    }

    public void setF_VipNoAdOpen(int f_VipNoAdOpen) {
        F_VipNoAdOpen = f_VipNoAdOpen;
    }

    public void setF_VipNoAdOther(int f_VipNoAdOther) {
        F_VipNoAdOther = f_VipNoAdOther;
    }

    public void setF_WebKey(String f_WebKey) {
        F_WebKey = f_WebKey;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call. By default it leaves out null fields, so unset strings
        // and Object fields don't appear in the output.
        return new Gson().toJson(this);
    }
}
