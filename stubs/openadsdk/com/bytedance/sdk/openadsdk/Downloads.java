// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

/** The pretend app download a tap on a download-type ad starts. */
final class Downloads {
    static final long TOTAL_BYTES = 4L * 1024 * 1024;
    static final String FILE_NAME = "standin-app.apk";
    static final String APP_NAME = "Stand-in App";

    private Downloads() {
    }

    /** Gives the listener set on the ad at the moment an event fires. */
    interface Source {
        TTAppDownloadListener listener();
    }

    static void start(final Source source) {
        Main.post(() -> {
            TTAppDownloadListener listener = source.listener();
            if (listener != null) {
                listener.onDownloadActive(TOTAL_BYTES, TOTAL_BYTES / 2, FILE_NAME, APP_NAME);
            }
        });
        Main.post(() -> {
            TTAppDownloadListener listener = source.listener();
            if (listener != null) {
                listener.onDownloadFinished(TOTAL_BYTES, FILE_NAME, APP_NAME);
            }
        });
        Main.post(() -> {
            TTAppDownloadListener listener = source.listener();
            if (listener != null) {
                listener.onInstalled(FILE_NAME, APP_NAME);
            }
        });
    }
}
