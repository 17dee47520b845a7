/*
 * Process-wide static store for app settings sent by the server: pay channel and confirm flag,
 * beian code and URL, free and maximum ad-view counts, Amap and Hefeng keys, copy texts, the
 * activation-ad interval, URL intercept rules, and a lazily created OnlineData holder.
 * setFreeTimeData is the main entry point. It copies an AppConfigModel into the static fields, may
 * replace AppInfo.baseUrl, then calls setServerModel to copy the custom_* fields into OnlineData.
 * Until that happens, fields keep their defaults or null and 0.
 */
package com.fh.lib.pangle.config;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.fh.lib.pangle.http.model.AppConfigModel;
import com.fh.lib.pangle.http.model.OnlineData;
import com.fh.lib.pangle.http.model.UrlInterceptModel;
import com.fh.lib.util.Lg;

import java.util.Iterator;
import java.util.List;

import config.AppInfo;

public class TTConfig {
    // 支付相关 ---
    public static String mPayChannel = "12" ;
    /**
     * With the default "0", isPayConfirm returns false, and the default channel "12" makes
     * getPayChannelType return 3.
     */
    public static String mPayConfirm = "0" ;

    public static final String DEFAULT_JS_METHOD = "getUserInfoFromAndroid" ;
    public static String ADV_HOST = "http://api.example:8080" ;
    public static String ICP_URL = "https://beian.miit.gov.cn" ;

    public static String mBeianCode;
    public static String mBeianUrl;
    public static int mFreeTimes;
    public static int mVideoFreeTimes;
    public static int mVideoAdvMaxTimes;
    public static int mAllAdvMaxTimes;
    /**
     * Holds the list reference passed to setUrlInterceptModels, not a copy, and stays null until
     * that method is given a list.
     */
    public static List<UrlInterceptModel> urlInterceptModels;

    /**
     * Private and created lazily by getOnlineData or setServerModel, so getOnlineData never
     * returns null.
     */
    private static OnlineData mOnlineData;
    public static String mAmapWebKey;
    public static String mAmapKey;

    /**
     * Milliseconds; stays 5000 until setFreeTimeData or setActiveAdShowMinTimeInterval overwrites
     * it.
     */
    public static long mAppActiveAdvTime = 5000;
    private static final String TAG = "TTConfig";

    public static String F_HefengKey ;
    public static String F_HefengID ;
    public static String F_CopyText1 ;
    public static String F_CopyText2 ;
    public static int F_IsCheck ;

    public static int getAllAdvMaxTimes() {
        return mAllAdvMaxTimes;
    }

    public static String getAmapKey() {
        return mAmapKey;
    }

    public static String getAmapWebKey() {
        return mAmapWebKey;
    }

    public static String getBeianCode() {
        return mBeianCode;
    }

    public static String getBeianUrl() {
        return mBeianUrl;
    }

    public static String getF_CopyText1() {
        return F_CopyText1;
    }

    public static String getF_CopyText2() {
        return F_CopyText2;
    }

    public static String getF_HefengID() {
        return F_HefengID;
    }

    public static String getF_HefengKey() {
        return F_HefengKey;
    }

    public static int getF_IsCheck() {
        return F_IsCheck;
    }

    public static int getFreeTimes() {
        return mFreeTimes;
    }

    public static String getPayChannel() {
        return mPayChannel;
    }

    /**
     * Returns 0, 1 or 2 only when the channel is exactly that digit and 3 for anything else, e.g.
     * "12" gives 3. mPayChannel must be non-null here, because a switch on a null String throws
     * NullPointerException.
     */
    public static int getPayChannelType() {
        int type ;
        switch (mPayChannel) {
            case "0":
                type = 0 ;
                break ;
            case "1":
                type = 1 ;
                break ;
            case "2":
                type = 2 ;
                break;
            default:
                type = 3 ;
                break;
        }
        return type;
    }

    public static String getPayConfirm() {
        return mPayConfirm;
    }

    public static int getVideoAdvMaxTimes() {
        return mVideoAdvMaxTimes;
    }

    public static int getVideoFreeTimes() {
        return mVideoFreeTimes;
    }

    /**
     * True only for "1"; a null or empty value gives false, so unlike getPayChannelType this
     * accepts a null channel confirm.
     */
    public static boolean isPayConfirm() {
        return !TextUtils.isEmpty(mPayConfirm) && mPayConfirm.equalsIgnoreCase("1");
    }

    /**
     * Stores milliseconds without any check; a later setFreeTimeData call replaces the value.
     */
    public static void setActiveAdShowMinTimeInterval(long time) {
        mAppActiveAdvTime = time;
    }

    public static void setF_CopyText1(String f_CopyText1) {
        F_CopyText1 = f_CopyText1;
    }

    public static void setF_CopyText2(String f_CopyText2) {
        F_CopyText2 = f_CopyText2;
    }

    public static void setF_HefengID(String f_HefengID) {
        F_HefengID = f_HefengID;
    }

    public static void setF_HefengKey(String f_HefengKey) {
        F_HefengKey = f_HefengKey;
    }

    public static void setF_IsCheck(int f_IsCheck) {
        F_IsCheck = f_IsCheck;
    }

    public static OnlineData getOnlineData() {
        if (mOnlineData == null) {
            mOnlineData = new OnlineData();
        }
        return mOnlineData;
    }

    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null for a null context or when no entry matches.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    //apk启动后，设置免费时长(这里主要是广告播放相关接口)  ---
    public static void setFreeTimeData(final AppConfigModel model) {
        // The server sends seconds, so 3 becomes 3000 ms; 0 falls back to 5000 ms, while a
        // negative value is kept as it is.
        final int time = model.getF_AdActiveSecond() * 1000;
        mAppActiveAdvTime = time == 0 ? 5000 : time;
        mBeianCode = model.getF_BeianCode();
        mBeianUrl = model.getF_BeianUrl();
        mPayConfirm = model.getF_PayConfirm();
        mPayChannel = model.getF_PayChannel();
        mFreeTimes = model.getF_NoAdTimes();
        mVideoFreeTimes = model.getF_ViewAdTimes();
        mVideoAdvMaxTimes = model.getF_ViewJLAdMax();
        mAllAdvMaxTimes = model.getF_ViewAllAdMax();
        mAmapKey = model.getF_GaodeKey();
        mAmapWebKey = model.getF_WebKey();

        setF_CopyText1(model.getF_CopyText1());
        setF_CopyText2(model.getF_CopyText2());
        setF_HefengKey(model.getF_HefengKey());
        setF_HefengID(model.getF_HefengID());
        setF_IsCheck(model.getF_IsCheck());

        // Logs only whether the web key is set, not the key itself.
        Lg.d(TAG, "setFreeTimeData() , mFreeTimes = " + mFreeTimes + " ; mAmapWebKey set = " + !TextUtils.isEmpty(mAmapWebKey));
        // AppInfo.baseUrl is only overwritten by a non-empty value, so any earlier value survives
        // an empty one.
        if (!TextUtils.isEmpty(model.getCustom_url())){
            AppInfo.baseUrl = model.getCustom_url();
        }
        // Runs last and copies the custom fields into OnlineData, including custom_url even when
        // it is empty.
        setServerModel(model);
    }

    public static void setServerModel(AppConfigModel model) {
        // Calls toString on the model, so the model must be non-null.
        Lg.d(TAG, "setServerModel() : model : " + model.toString());
        // Same lazy creation as getOnlineData, so the setters below never work on a null holder.
        if (null == mOnlineData) {
            mOnlineData = new OnlineData();
        }
        mOnlineData.setCustom_id(model.getCustom_id());
        mOnlineData.setCustom_nickname(model.getCustom_nickname());
        mOnlineData.setCustom_avatar(model.getCustom_avatar());
        mOnlineData.setCustom_url(model.getCustom_url());
        mOnlineData.setCustom_img(model.getCustom_img());
    }


    /**
     * Keeps the given reference and logs each entry at error level; a null or empty list is still
     * stored, but nothing is logged.
     */
    public static void setUrlInterceptModels(List<UrlInterceptModel> listModels) {
        urlInterceptModels = listModels;
        if (null != urlInterceptModels && urlInterceptModels.size() > 0) {
            Iterator<UrlInterceptModel> iterator = urlInterceptModels.iterator();
            while (iterator.hasNext()) {
                Lg.e("TTConfig", "model: " + iterator.next().toString());
            }
        }
    }

}
