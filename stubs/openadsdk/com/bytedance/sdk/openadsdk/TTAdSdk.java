// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Entry point: init stores the config, start reports whether it has an app id. */
public final class TTAdSdk {
    static final int CODE_NO_APP_ID = 40009;
    static final String MSG_NO_APP_ID = "app id is missing: TTAdConfig needs a non-empty appId";

    // Usable before init, because the project reads it while building its own singleton.
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static void start(final Callback callback) {
        if (callback == null) {
            return;
        }
        TTAdConfig config = sConfig;
        if (config != null && config.appId != null && !config.appId.isEmpty()) {
            Main.post(callback::success);
        } else {
            Main.post(() -> callback.fail(CODE_NO_APP_ID, MSG_NO_APP_ID));
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public interface Callback {

        void success();

        void fail(int code, String msg);
    }
}
