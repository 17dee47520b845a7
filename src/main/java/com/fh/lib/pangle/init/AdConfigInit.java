/*
 * Holds app and device identity in public static fields that init sets in a single call. init also
 * records the device brand and hands the same values to PermissionHelper and AppInfo. setDeviceOid
 * can later replace the local device id, but it does not call AppInfo again.
 */
package com.fh.lib.pangle.init;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.util.PermissionHelper;

import config.AppInfo;

public class AdConfigInit {

    //日志TAG
    public static final String TAG = "---adv---";
    //隐私申明弹框是否已经同意的存储key
    public static final String SHOW_POLICY_AGREED = "show_policy_agree";
    //隐私申明弹框是否已经同意的存储文件名
    public static final String FILE_NAME = "tt_permission";

    public static String mChannel;
    public static String mPkg;
    public static String mVersionName;
    public static int mVersionCode;
    public static String mBrand;
    public static String mDeviceOid;
    /**
     * The Context passed to init is kept in a static field for as long as the class stays loaded.
     */
    public static Context mContext;

    //初始化配置信息
    public static void init(Context context, String channel, String pkg, String versionName, int versionCode, String deviceOid) {
        mContext = context;
        mChannel = channel;
        mPkg = pkg;
        mVersionName = versionName;
        mVersionCode = versionCode;
        mDeviceOid = deviceOid;
        // Brand comes from the running device, not from the caller.
        mBrand = Build.BRAND;
        // PermissionHelper receives the file name and key defined above, before AppInfo is set up.
        PermissionHelper.init(FILE_NAME, SHOW_POLICY_AGREED);
        AppInfo.init(channel, pkg, versionName, versionCode, deviceOid);
        // The log line prints channel, package, versions and brand, but not the device id.
        Log.d("AdConfigInit", "testEnv mChannel :" + mChannel + " ; mPkg :" + mPkg + " ; mVersionName :" + mVersionName + " ; mVersionCode :" + mVersionCode + " ; mBrand :" + mBrand);
    }

    public static void setDeviceOid(String deviceOid) {
        mDeviceOid = deviceOid;
    }
}
