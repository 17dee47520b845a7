package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * What the app tells about itself and its user: filled at start (init, from EnvProvider through
 * AdConfigInit) and when the online page opens (setUserInfo). baseUrl is the online-service page,
 * which the server's config sets.
 */
public class AppInfo {
    private static final String TAG = "AppInfo";
    /** The manifest meta-data that holds the app key of the online page. */
    public static final String META_APP_KEY = "APP_KEY";

    public static String packageName;
    public static String channel;
    public static String appName;
    public static String appVersion;
    public static String deviceId;
    public static String userId;
    public static String nickname;
    public static String avatar;
    public static String appKey;
    public static String baseUrl;

    public static void init(String channel, String pkg, String versionName, int versionCode, String deviceOid) {
        AppInfo.channel = channel;
        AppInfo.packageName = pkg;
        AppInfo.appVersion = versionName;
        AppInfo.deviceId = deviceOid;
        Log.d(TAG, "init(), pkg = " + pkg + ", channel = " + channel + ", version = " + versionName + " (" + versionCode + ")");
    }

    /**
     * Keeps the user's info, and reads the app's label and app key from the app itself.
     */
    public static void setUserInfo(Context context, String avatar, String nickname, String userId) {
        AppInfo.avatar = avatar;
        AppInfo.nickname = nickname;
        AppInfo.userId = userId;
        PackageManager packageManager = context.getPackageManager();
        appName = context.getApplicationInfo().loadLabel(packageManager).toString();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                appKey = metaData.getString(META_APP_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "setUserInfo() : " + e.getMessage());
        }
    }
}
