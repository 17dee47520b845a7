/*
 * Tests what the start-up content provider EnvProvider sets when it is created, and when the SDK
 * permission check records a request. The first test blanks the static fields, runs the provider
 * and reads back the channel, package and version from the package info. The second clears both
 * preference files, then calls PermissionHelper.checkPermission with the policy flag and the last
 * request time set up in turn.
 */
package com.fh.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.fh.lib.env.EnvProvider;
import com.fh.lib.pangle.init.AdConfigInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppInfo;
import app.util.PermissionHelper;

/** What the app's start-up provider fills, and the two-day rule of the SDK permission request. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Two days in milliseconds: 2 * 24 * 3600 * 1000 = 172,800,000.
     */
    private static final long TWO_DAYS = 2L * 24 * 3600 * 1000;
    /**
     * Key under which the "permission" preferences hold the time of the last request.
     */
    private static final String LAST = "last_adv_permission_time";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void providerFillsConfigAndAppInfoFromTheManifest() {
        // The package info is edited before the provider runs, because the provider takes the
        // version from it.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.5.0";
        info.versionCode = 25;
        // Blanked first so that each value checked below must have been set by the provider.
        AdConfigInit.mChannel = AdConfigInit.mPkg = AdConfigInit.mVersionName = null;
        AdConfigInit.mVersionCode = 0;
        AppInfo.channel = AppInfo.packageName = AppInfo.appVersion = null;
        PermissionHelper.initialized = false;

        // Creating the provider runs its start-up code.
        Robolectric.setupContentProvider(EnvProvider.class);

        assertEquals("fh", AdConfigInit.mChannel);
        assertEquals("com.fh.example", AdConfigInit.mPkg);
        assertEquals("2.5.0", AdConfigInit.mVersionName);
        assertEquals(25, AdConfigInit.mVersionCode);
        assertEquals(app, AdConfigInit.mContext);
        assertEquals("fh", AppInfo.channel);
        assertEquals("com.fh.example", AppInfo.packageName);
        assertEquals("2.5.0", AppInfo.appVersion);
        assertTrue(PermissionHelper.initialized);
        assertEquals(AdConfigInit.FILE_NAME, PermissionHelper.prefsName);
        assertEquals(AdConfigInit.SHOW_POLICY_AGREED, PermissionHelper.policyAgreedKey);

        // A channel written as a number is read as one; with none the default stays.
        info.applicationInfo.metaData.putInt("UMENG_CHANNEL", 360);
        Robolectric.setupContentProvider(EnvProvider.class);
        assertEquals("360", AdConfigInit.mChannel);
        info.applicationInfo.metaData.remove("UMENG_CHANNEL");
        Robolectric.setupContentProvider(EnvProvider.class);
        assertEquals("_360", AppInfo.channel);
    }

    @Test
    public void sdkPermissionsAreAskedOnlyAfterThePolicyIsAgreedAndAtMostEveryTwoDays() {
        Robolectric.setupContentProvider(EnvProvider.class);
        SharedPreferences times = app.getSharedPreferences("permission", 0);
        SharedPreferences policy = app.getSharedPreferences(AdConfigInit.FILE_NAME, 0);
        times.edit().clear().commit();
        policy.edit().clear().commit();

        PermissionHelper.checkPermission(app);
        // Without the agreed flag no time is written, which is taken to mean nothing was asked.
        assertFalse("not agreed: nothing asked or noted", times.contains(LAST));

        policy.edit().putBoolean(AdConfigInit.SHOW_POLICY_AGREED, true).commit();
        long start = System.currentTimeMillis();
        PermissionHelper.checkPermission(app);
        assertTrue("first agreed check notes the time", times.getLong(LAST, 0) >= start);

        // One minute short of two days since the last request, so the stored time must stay
        // unchanged.
        long notYet = System.currentTimeMillis() - TWO_DAYS + 60_000;
        times.edit().putLong(LAST, notYet).commit();
        PermissionHelper.checkPermission(app);
        assertEquals("less than two days: not asked again", notYet, times.getLong(LAST, 0));

        // One second past two days, so the check asks again and writes the current time.
        times.edit().putLong(LAST, System.currentTimeMillis() - TWO_DAYS - 1000).commit();
        long again = System.currentTimeMillis();
        PermissionHelper.checkPermission(app);
        assertTrue("two days on: asked, and the time renewed", times.getLong(LAST, 0) >= again);
    }
}
