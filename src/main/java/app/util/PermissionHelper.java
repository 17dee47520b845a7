/*
 * Gates a periodic ad-SDK permission request on a stored privacy-consent flag. init must run first
 * to name the preferences file and key holding that flag; checkPermission reads it and hands it to
 * requestPermissionIfDue, which keeps its own timestamp in the permission preferences file and
 * requests at most once per 48 hours.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fh.lib.pangle.init.SdkInit;

/**
 *权限申请帮助类
 */
public class PermissionHelper {

    public static String prefsName = "";
    public static String policyAgreedKey="";
    public static final String LOG_TAG = "PermissionTimer";
    /**
     * Stays false until init runs; checkPermission then shows a toast and returns early.
     */
    public static boolean initialized;

    /**
     * 一、初始化prefsName和policyAgreedKey的值
     * @param name "prefsName"值
     * @param key "policyAgreedKey"值
     */
    public static void init(String name,String key) {

        initialized = true;
        prefsName=name;
        policyAgreedKey=key;
    }

    /**
     * 二、检查权限，隐私授权之后调用
     * @param context 上下文信息
     */
    public static void checkPermission(Context context) {
        if (!initialized) {
            Toast.makeText(context.getApplicationContext(), "请先使用 PermissionTimer.init()初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing file or key reads as false, so no request happens until consent is saved.
        boolean show_policy_agreed =  context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(policyAgreedKey, false);

        Log.d(LOG_TAG, "show_policy_agreed :" + show_policy_agreed);
        requestPermissionIfDue(context, show_policy_agreed);

    }

    //获得上次申请权限时间，与当前时间超过48小时就再次申请权限
    public static void requestPermissionIfDue(Context context, boolean show_policy_agreed) {
        if (show_policy_agreed) {
            long currentTime = System.currentTimeMillis();
            long last_adv_permission_time = context.getSharedPreferences("permission", Context.MODE_PRIVATE).getLong("last_adv_permission_time", 0);
            // The first consented call only records the time; no request is made until 48 hours
            // after it.
            if (last_adv_permission_time == 0) {     //第一次,记录一下最后一次申请时间
                context.getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putLong("last_adv_permission_time", currentTime).commit();
            } else if (currentTime - last_adv_permission_time >= 2 * 24 * 3600 * 1000) {  //大于两天再次申请
                context.getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putLong("last_adv_permission_time", currentTime).commit();
                //申请穿山甲权限;
                SdkInit.get().getAdManager().requestPermissionIfNecessary(context);
            }
        }
    }


}
