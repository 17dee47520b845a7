// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/** Runs every SDK callback later on the main thread, never inside the method that caused it. */
final class Main {
    private static Handler sHandler;

    private Main() {
    }

    // One handler, so that cancel finds what was posted; renewed if the main looper ever changes.
    private static synchronized Handler handler() {
        if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    static void post(Runnable task) {
        handler().post(task);
    }

    static void postDelayed(Runnable task, long delayMs) {
        handler().postDelayed(task, delayMs);
    }

    static void cancel(Runnable task) {
        handler().removeCallbacks(task);
    }
}
