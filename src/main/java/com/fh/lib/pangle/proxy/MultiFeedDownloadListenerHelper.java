/*
 * Keeps, for each ad container, the download listener most recently registered for it, so older
 * listeners can tell they are stale.
 */
package com.fh.lib.pangle.proxy;

import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class MultiFeedDownloadListenerHelper {

    private static Map<ViewGroup, FeedDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * check ttAppDownloadListener is vaild or not
     */
    public static boolean isVaild(ViewGroup container, FeedDownloadListener feedDownloadListener) {
        // Returns false at once when nothing is registered; otherwise it compares identity. For
        // example, add(c, a) then add(c, b) makes isVaild(c, a) false and isVaild(c, b) true.
        if (mTTAppDownloadListenerMap.isEmpty()) {
            return false;
        }

        return mTTAppDownloadListenerMap.get(container) == feedDownloadListener;
    }

    public static void add(ViewGroup container, FeedDownloadListener feedDownloadListener) {
        mTTAppDownloadListenerMap.put(container, feedDownloadListener);
    }
}
