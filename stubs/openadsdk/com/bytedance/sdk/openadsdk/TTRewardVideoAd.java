// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * A reward video ad; showing it plays the stand-in's VideoPlayer over the activity. Watching to
 * the end verifies the reward; closing or skipping before the end does not.
 */
public class TTRewardVideoAd {
    static final int VIDEO_AD_TYPE = 0;
    static final int REWARD_AMOUNT = 1;
    static final String REWARD_NAME = "reward";
    static final int REWARD_TYPE = 0;
    static final int NO_ERROR = 0;

    private RewardAdInteractionListener mListener;
    private RewardAdInteractionListener mPlayAgainListener;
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

        // Each call reads the listener again, so one swapped in between hears the rest.
        @Override
        public void onComplete() {
            if (mListener != null) {
                mListener.onVideoComplete();
            }
            if (mListener != null) {
                mListener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, NO_ERROR, "");
            }
            if (mListener != null) {
                mListener.onRewardArrived(true, REWARD_TYPE, new Bundle());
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

    TTRewardVideoAd() {
    }

    public int getRewardVideoAdType() {
        return VIDEO_AD_TYPE;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    // Only stored: the stand-in offers no second playback.
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
        mPlayAgainListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        mPlayer.show(activity);
    }

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }
}
