// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The pretend video player shared by full-screen and reward ads: an overlay on the activity's
 * content that "plays" for PLAY_MS, with skip, close and ad-bar taps. Each event is posted and
 * goes to the listener the ad holds when it fires.
 */
final class VideoPlayer {
    static final long PLAY_MS = 15000;
    static final String TAG_PLAYER = "player";
    static final String TAG_SKIP = "skip";
    static final String TAG_CLOSE = "close";
    static final String TAG_AD = "ad";

    /** What the ad does with each player event. */
    interface Events {
        void onShow();

        void onBarClick();

        void onComplete();

        void onSkipped();

        void onClose();

        TTAppDownloadListener downloadListener();
    }

    private final Events mEvents;
    private final Runnable mEnd = this::end;
    private FrameLayout mOverlay;
    private boolean mStarted;
    private boolean mEnded;
    private boolean mClosed;

    VideoPlayer(Events events) {
        mEvents = events;
    }

    // Only the first show that finds a content view plays; any later one does nothing.
    void show(Activity activity) {
        if (mStarted || activity == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        mStarted = true;
        mOverlay = overlay(activity);
        ((ViewGroup) content).addView(mOverlay, Views.fill());
        Main.post(mEvents::onShow);
        Main.postDelayed(mEnd, PLAY_MS);
    }

    private FrameLayout overlay(Context context) {
        FrameLayout overlay = Views.box(context, Color.BLACK, "视频广告");
        overlay.setTag(TAG_PLAYER);
        overlay.setClickable(true);
        View skip = Views.label(context, "跳过", TAG_SKIP, Gravity.TOP | Gravity.START);
        skip.setOnClickListener(v -> skip());
        View close = Views.label(context, "关闭", TAG_CLOSE, Gravity.TOP | Gravity.END);
        close.setOnClickListener(v -> close(false));
        View ad = Views.label(context, "了解详情", TAG_AD, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ad.setOnClickListener(v -> tapAd());
        overlay.addView(skip);
        overlay.addView(close);
        overlay.addView(ad);
        return overlay;
    }

    // Runs on the main thread PLAY_MS after the show.
    private void end() {
        if (mClosed) {
            return;
        }
        mEnded = true;
        mEvents.onComplete();
    }

    // Full-screen and reward ads are download ads (interaction type 4), so a tap on the ad bar also
    // starts the pretend download.
    private void tapAd() {
        if (mClosed) {
            return;
        }
        Main.post(mEvents::onBarClick);
        if (mEvents.downloadListener() != null) {
            Downloads.start(mEvents::downloadListener);
        }
    }

    private void skip() {
        if (!mEnded) {
            close(true);
        }
    }

    private void close(final boolean skipped) {
        if (mClosed) {
            return;
        }
        mClosed = true;
        Main.cancel(mEnd);
        Views.detach(mOverlay);
        Main.post(() -> {
            if (skipped) {
                mEvents.onSkipped();
            }
            mEvents.onClose();
        });
    }
}
