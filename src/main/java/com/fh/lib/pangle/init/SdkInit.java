/*
 * Starts the TTAdSdk and records in a static flag, read by isInited, whether start succeeded. init
 * passes a config from buildConfigs to TTAdSdk.init, then calls TTAdSdk.start. Start's callback
 * sets the flag and notifies the caller; on failure it also pushes an error record and sends a
 * detailed error report. The singleton from get() only holds the ad manager fetched when it was
 * constructed.
 */
package com.fh.lib.pangle.init;

import android.content.Context;
import android.util.Log;

import app.util.CsjErrorHandler;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fh.lib.pangle.config.ConstantConfig.AdClickType;
import com.fh.lib.pangle.loader.FhNetLoader;
import com.fh.lib.util.Lg;

import controller.CustomController;

public class SdkInit {

    private static final String TAG = "SdkInit";

    /**
     * False until start reports success, and set back to false by any later failure callback.
     */
    private static boolean sInit;

    private TTAdManager mTTAdManager;

    /**
     * The manager is fetched only once, when Holder creates the instance, and is never refreshed,
     * whether or not init has run by then.
     */
    public SdkInit() {
        mTTAdManager = TTAdSdk.getAdManager();
    }

    public static class Holder {
        private static SdkInit instance = new SdkInit();

        private Holder() {
        }
    }

    public static SdkInit get() {
        return Holder.instance;
    }

    public static boolean isInited() {
        return sInit;
    }

    public TTAdManager getAdManager() {
        return mTTAdManager;
    }

    /**
     * Title bar theme, the set of networks allowed for direct download and the other options are
     * fixed here; only app id, app name and the context given to CustomController vary.
     */
    private static TTAdConfig buildConfigs(Context pContext, String appId, String appName) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(4, 6, 5) //允许直接下载的网络状态集合
                .supportMultiProcess(false)
                .customController(new CustomController(pContext))
                .build();

        return config;
    }

    public static void init(Context pContext, String appId, String appName, final InitSDKCallback callback) {
        // TTAdSdk.init takes the config and must run before start; both steps share the same
        // context.
        TTAdSdk.init(pContext, buildConfigs(pContext, appId, appName));
        Log.d("csjSDKLog", "穿山甲SDK初始化 appId = " + appId);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override public void success() {
                Log.d("csjSDKLog", "穿山甲SDK初始化成功！");
                // The flag is set before the caller is notified, so isInited already returns true
                // inside callback.success.
                sInit = true;
                callback.success();
            }

            @Override
            public void fail(int code, String msg) {
                Lg.e("csjSDKLog", "穿山甲SDK初始化失败！ code = " + code + ", msg =" + msg);
                sInit = false;
                // On failure the error record is pushed before the caller's fail callback and the
                // detailed report is sent after it; callback must be non-null on both paths.
                FhNetLoader.pushRecord(appId, AdClickType.KEY_ADV_ERROR, "穿山甲SDK初始化失败！", null);
                callback.fail(code, msg);
                CsjErrorHandler.reportErrorDetail(pContext, code, msg);
            }
        });
    }

    public interface InitSDKCallback {
        void success();

        void fail(int code, String msg);
    }
}
