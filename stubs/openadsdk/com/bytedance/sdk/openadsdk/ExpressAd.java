// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * The stand-in's template ad: a coloured box saying "广告" with a dislike mark "×". It reports
 * render, show, click, dislike and download events as a real ad would, always posted.
 */
final class ExpressAd implements TTNativeExpressAd {
    static final int[] MODES = {2, 3, 4, 5, 16, 15, 166};
    static final int TYPE_DOWNLOAD = 4;
    static final int TYPE_LANDING_PAGE = 3;
    static final String TAG_DISLIKE = "dislike";
    static final String TAG_CLOSE = "close";
    private static final int COLOR = 0xFF607D8B;
    private static final int OVERLAY_COLOR = 0x99000000;
    private static final int DEFAULT_HEIGHT_DP = 80;
    private static final String MSG_RENDER_FAIL = "express view accepted width must be positive";

    private final int mImageMode;
    private final int mInteractionType;
    private final float mWidth;
    private final float mHeight;
    private final FrameLayout mView;
    /**
     * The two dislike reasons are fixed here, whereas the real SDK offers the reasons that come
     * with each served ad.
     */
    private final DislikeInfo mDislikeInfo = new DislikeInfo(
            Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容重复")));
    private final TTAdDislike mDislike = new TTAdDislike() {
    };

    private ExpressAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private TTDislikeDialogAbstract mDislikeDialog;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private FrameLayout mOverlay;
    private boolean mShown;
    private boolean mDestroyed;

    // index is the ad's place in its load, 0-based.
    ExpressAd(Context context, AdSlot slot, int index) {
        // Image mode and interaction type come from the ad's place in its load (index 1 gives mode
        // 3 and landing-page type 3), whereas the real SDK takes both from the served ad.
        mImageMode = MODES[index % MODES.length];
        mInteractionType = index % 2 == 0 ? TYPE_DOWNLOAD : TYPE_LANDING_PAGE;
        mWidth = slot.expressWidth;
        mHeight = slot.expressHeight;
        mView = Views.box(context, COLOR, "广告");
        mView.setMinimumHeight(Views.dp(context, mHeight > 0 ? mHeight : DEFAULT_HEIGHT_DP));
        mView.setOnClickListener(v -> click());
        View dislike = Views.label(context, "×", TAG_DISLIKE, Gravity.TOP | Gravity.END);
        dislike.setOnClickListener(v -> dislike());
        mView.addView(dislike);
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                attached();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    private void attached() {
        if (mShown || mDestroyed) {
            return;
        }
        mShown = true;
        Main.post(() -> {
            ExpressAdInteractionListener listener = mListener;
            if (listener != null && !mDestroyed) {
                listener.onAdShow(mView, mInteractionType);
            }
        });
    }

    private void click() {
        if (mDestroyed) {
            return;
        }
        Main.post(() -> {
            ExpressAdInteractionListener listener = mListener;
            if (listener != null) {
                listener.onAdClicked(mView, mInteractionType);
            }
        });
        if (mInteractionType == TYPE_DOWNLOAD && mDownloadListener != null) {
            Downloads.start(() -> mDownloadListener);
        }
    }

    // The project's own dialog reports the choice itself; the SDK callback gets the first reason.
    private void dislike() {
        if (mDestroyed) {
            return;
        }
        if (mDislikeDialog != null) {
            mDislikeDialog.show();
            return;
        }
        final TTAdDislike.DislikeInteractionCallback callback = mDislikeCallback;
        if (callback == null) {
            return;
        }
        Main.post(() -> {
            callback.onShow();
            callback.onSelected(0, mDislikeInfo.getFilterWords().get(0).getName(), false);
            Views.detach(mView);
        });
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void setExpressInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }

    @Override
    public TTAdDislike getDislikeDialog(Activity activity) {
        return mDislike;
    }

    @Override
    public DislikeInfo getDislikeInfo() {
        return mDislikeInfo;
    }

    @Override
    public View getExpressAdView() {
        return mView;
    }

    @Override
    public int getImageMode() {
        return mImageMode;
    }

    @Override
    public int getInteractionType() {
        return mInteractionType;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return Collections.emptyMap();
    }

    @Override
    public MediationNativeManager getMediationManager() {
        return null;
    }

    /**
     * win, loss and setPrice do nothing here, so no bidding result or price is reported anywhere,
     * unlike the real SDK, which reports them.
     */
    @Override
    public void loss(Double price, String reason, String winner) {
    }

    @Override
    public void registerClickableRects(JSONObject rects) {
    }

    // Height 0 is allowed: it asks for an adaptive height.
    @Override
    public void render() {
        if (mDestroyed) {
            return;
        }
        // Rendering here only checks the slot's express width and draws nothing new, whereas the
        // real SDK renders the ad's template, which can also fail for other reasons.
        Main.post(() -> {
            ExpressAdInteractionListener listener = mListener;
            if (listener == null || mDestroyed) {
                return;
            }
            if (mWidth > 0) {
                listener.onRenderSuccess(mView, mWidth, mHeight);
            } else {
                listener.onRenderFail(mView, MSG_RENDER_FAIL, TTAdNative.CODE_RENDER_FAIL);
            }
        });
    }

    @Override
    public void setAdInteractionListener(TTAdInteractionListener listener) {
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    @Override
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        mDislikeDialog = dialog;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    @Override
    public void setPrice(Double price) {
    }

    @Override
    public void setSlideIntervalTime(int intervalMs) {
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    // Shows the ad over the activity's content with a close mark; closing answers onAdDismiss.
    @Override
    public void showInteractionExpressAd(Activity activity) {
        if (mDestroyed || mOverlay != null || activity == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(OVERLAY_COLOR);
        overlay.setClickable(true);
        Views.detach(mView);
        overlay.addView(mView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View close = Views.label(activity, "关闭", TAG_CLOSE, Gravity.TOP | Gravity.END);
        close.setOnClickListener(v -> closeOverlay(overlay));
        overlay.addView(close);
        mOverlay = overlay;
        ((ViewGroup) content).addView(overlay, Views.fill());
    }

    private void closeOverlay(FrameLayout overlay) {
        if (mOverlay != overlay) {
            return;
        }
        Views.detach(overlay);
        mOverlay = null;
        Main.post(() -> {
            ExpressAdInteractionListener listener = mListener;
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    @Override
    public void unRegisterRects() {
    }

    @Override
    public void uploadDislikeEvent(String event) {
    }

    @Override
    public void win(Double price) {
    }
}
