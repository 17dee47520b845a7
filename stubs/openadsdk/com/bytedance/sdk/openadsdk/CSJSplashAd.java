// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A splash ad: a coloured box saying "开屏广告" with a "跳过" skip mark. Once shown it counts down
 * COUNTDOWN_MS and closes, unless skipped first; taken off the window, it stops without a close.
 * Events go to the listener set when they fire.
 */
public class CSJSplashAd {
    static final long COUNTDOWN_MS = 5000;
    static final int CLOSE_SKIP = 1;
    static final int CLOSE_COUNTDOWN = 2;
    static final String TAG_SKIP = "skip";
    private static final int COLOR = 0xFF3F51B5;

    private final Context mContext;
    private final Runnable mCountdown = () -> close(CLOSE_COUNTDOWN);
    private FrameLayout mView;
    private SplashAdListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private boolean mShown;
    private boolean mClosed;

    CSJSplashAd(Context context) {
        mContext = context;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void showSplashView(ViewGroup container) {
        if (container == null) {
            return;
        }
        View view = getSplashView();
        Views.detach(view);
        container.addView(view, Views.fill());
        if (mShown) {
            return;
        }
        mShown = true;
        Main.post(() -> {
            if (mListener != null) {
                mListener.onSplashAdShow(this);
            }
            if (!mClosed) {
                Main.postDelayed(mCountdown, COUNTDOWN_MS);
            }
        });
    }

    public View getSplashView() {
        if (mView == null) {
            mView = Views.box(mContext, COLOR, "开屏广告");
            mView.setOnClickListener(v -> click());
            View skip = Views.label(mContext, "跳过", TAG_SKIP, Gravity.TOP | Gravity.END);
            skip.setOnClickListener(v -> close(CLOSE_SKIP));
            mView.addView(skip);
            mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mShown) {
                        mClosed = true;
                        Main.cancel(mCountdown);
                    }
                }
            });
        }
        return mView;
    }

    public int getInteractionType() {
        return ExpressAd.TYPE_DOWNLOAD;
    }

    // A tap on the body is a click; being a download ad, it also starts the pretend download.
    private void click() {
        Main.post(() -> {
            if (mListener != null) {
                mListener.onSplashAdClick(this);
            }
        });
        if (mDownloadListener != null) {
            Downloads.start(() -> mDownloadListener);
        }
    }

    private void close(final int closeType) {
        if (mClosed) {
            return;
        }
        mClosed = true;
        Main.cancel(mCountdown);
        Main.post(() -> {
            if (mListener != null) {
                mListener.onSplashAdClose(this, closeType);
            }
        });
    }

    public interface SplashAdListener {

        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
