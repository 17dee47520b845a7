// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A full-screen video ad; showing it plays the stand-in's VideoPlayer over the activity. */
public class TTFullScreenVideoAd {
    static final int VIDEO_AD_TYPE = 0;

    private FullScreenVideoAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private final VideoPlayer mPlayer = new VideoPlayer(new VideoPlayer.Events() {
        @Override
        public void onShow() {
            if (mListener != null) {
                mListener.onAdShow();
            }
        }

        @Override
        public void onBarClick() {
            if (mListener != null) {
                mListener.onAdVideoBarClick();
            }
        }

        @Override
        public void onComplete() {
            if (mListener != null) {
                mListener.onVideoComplete();
            }
        }

        @Override
        public void onSkipped() {
            if (mListener != null) {
                mListener.onSkippedVideo();
            }
        }

        @Override
        public void onClose() {
            if (mListener != null) {
                mListener.onAdClose();
            }
        }

        @Override
        public TTAppDownloadListener downloadListener() {
            return mDownloadListener;
        }
    });

    TTFullScreenVideoAd() {
    }

    public int getFullVideoAdType() {
        return VIDEO_AD_TYPE;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        // No video plays here: VideoPlayer shows an overlay that completes after a fixed time,
        // whereas the real SDK plays the ad's video in its own activity.
        mPlayer.show(activity);
    }

    public interface FullScreenVideoAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
