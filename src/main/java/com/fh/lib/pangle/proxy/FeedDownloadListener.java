/*
 * Listens to download progress for an ad shown in one container. Every callback first asks
 * MultiFeedDownloadListenerHelper whether this listener is still the one registered for its
 * container, and returns straight away if not. A listener whose container has since been bound to
 * another ad therefore ignores its events.
 */
package com.fh.lib.pangle.proxy;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

public class FeedDownloadListener implements TTAppDownloadListener {
    private static final String TAG = "FeedDownloadListener";
    private ViewGroup mContainer;
    /**
     * Becomes true on the first valid onDownloadActive and is never reset in this class, so later
     * progress events skip that branch.
     */
    private boolean mHasShowDownloadActive = false;

    public FeedDownloadListener(ViewGroup container) {
        this.mContainer = container;
    }

    @Override
    public void onIdle() {

        if (!isValid()) {
            return;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!isValid()) {
            return;
        }
        if (!mHasShowDownloadActive) {
            mHasShowDownloadActive = true;

        }
    }

    /**
     * True only while the helper maps mContainer to this exact instance; the check compares
     * identity, not equals.
     */
    public boolean isValid() {
        return MultiFeedDownloadListenerHelper.isVaild(mContainer, this);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        if (!isValid()) {
            return;
        }
    }


    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {


        if (!isValid()) {
            return;
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {


        if (!isValid()) {
            return;

        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {

        if (!isValid()) {
            return;
        }
    }
}
