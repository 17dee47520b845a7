/*
 * A ContentProvider used for its startup hook rather than for data: onCreate captures the
 * Application, then getAppInfo reads the package name, version name, version code and a manifest
 * meta-data channel, logs them, and passes them with Build.BOARD to AdConfigInit.init. The data
 * methods return 0 or null and serve nothing. Each getter reads through the application field, so
 * it must only be called after onCreate has set that field.
 */
package com.fh.lib.env;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fh.lib.pangle.init.AdConfigInit;

public class EnvProvider extends ContentProvider {
    private static final String TAG = "EnvProvider";

    private Application application;
    private static final String umengChannel = "UMENG_CHANNEL";

    /**
     * Reads the UMENG_CHANNEL meta-data entry from this package's application info. The result is
     * "_360" when the bundle or the key is absent, or when the package lookup throws.
     */
    public String getAppChannel() {
        String value = "_360";
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(getAppPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // A numeric channel is read as a number; a missing one keeps the default.
            if (bundle != null && bundle.get(umengChannel) != null)
                value = String.valueOf(info.metaData.get(umengChannel));
            Log.d(TAG, "getAppChannel(), channel : " + value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "getAppChannel() : " + e.getMessage());
        }
        return value;
    }

    /**
     * Does nothing when application is null, which happens when onCreate got no context. Otherwise
     * it gathers all four values before the single AdConfigInit.init call, so the ad setup
     * receives the same values that were just logged.
     */
    public void getAppInfo() {
        if (application != null) {
            String packageName = getAppPackageName();
            String appVersion = getAppVersionName();
            int versionCode = getAppVersionCode();
            String channel = getAppChannel();

            Log.d(TAG, "testEnv Package Name: " + packageName);
            Log.d(TAG, "testEnv Version Name: " + appVersion);
            Log.d(TAG, "testEnv Version Code: " + versionCode);
            Log.d(TAG, "testEnv Version channel: " + channel);

            AdConfigInit.init(getContext().getApplicationContext(), channel, packageName, appVersion, versionCode, Build.BOARD);
        }
    }

    /**
     * Returns the package's int versionCode, or -1 when the package lookup throws.
     */
    public int getAppVersionCode() {
        int versionCode = -1;
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(getAppPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the package's versionName from PackageInfo, or the fixed fallback string when the
     * package lookup throws.
     */
    public String getAppVersionName() {
        String versionName = "3.1.10086";
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(getAppPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The system calls a provider's onCreate on the main thread during process start, before
     * Application.onCreate, which makes this an early initialisation point. Returning true reports
     * that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        // The application context of an app process is its Application instance, so the cast
        // holds; every getter reads through this field.
        if (context != null)
            application = (Application) context.getApplicationContext();

        Log.d(TAG, "testEnv onCreate() , application = " + application);
        getAppInfo();
        return true;
    }

    /**
     * Serves no rows, so it reports 0 rows deleted. update below does the same.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * Requires application to be non-null, as every getter above does through this call.
     */
    public String getAppPackageName() {
            return application.getPackageName();
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
