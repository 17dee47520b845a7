/*
 * Loads a reward video ad through the openadsdk SDK for a configured position id, shows it as soon
 * as it arrives, and relays its lifecycle to a RewardAdCallback while recording each stage with
 * FhNetLoader.pushRecord. load checks the request and hands off to the base class's startLoad.
 * initParams copies the context and activity from the request, validateParams reports a missing
 * one, and loadAd builds the slot and registers the SDK load listener. A loaded ad gets three
 * listeners, for the first play, a play-again and app downloads, and the two play listeners
 * forward to the same listener field. The activity, context, listener and rewardVideoAd fields
 * carry state between these steps, and showAd consumes the stored ad once.
 */
package ad.pangle;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fh.lib.pangle.config.ConstantConfig.AdClickType;
import com.fh.lib.pangle.config.ConstantConfig.AdTypes;
import com.fh.lib.pangle.config.ErrorEntity;
import com.fh.lib.pangle.init.SdkInit;
import com.fh.lib.pangle.loader.FhNetLoader;
import com.fh.lib.util.Lg;

import app.util.CsjErrorHandler;
import app.util.PermissionHelper;
import listener.AdListener;
import listener.RewardAdCallback;
import request.AdRequest;

public class RewardVideoLoader extends AbsAdvFactory {
    /**
     * Prefixed to every message logged under the "csjSDKLog" tag; the play-again and download
     * callbacks log under LOG_TAG instead.
     */
    public static final String REWARD_LOG_PREFIX = "激励视频- ";
    public static final String LOG_TAG = "TTRewardAdv";

    /**
     * Both are assigned only in initParams. loadAd and the download callbacks read context, and
     * showAd passes activity to the SDK.
     */
    public FragmentActivity activity;
    public Context context;
    
    /**
     * Holds the loaded ad from onRewardVideoAdLoad until showAd or destroy clears it, so a
     * non-null value means an ad is ready but not yet shown.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * cached is set false when an ad loads and true when the SDK reports the video cached.
     * downloading lets onDownloadActive post its notice only once until onIdle resets it.
     */
    public boolean cached = false;
    public boolean downloading = false;

    public RewardVideoLoader(AdRequest cfg) {
        super(cfg);
    }

    /**
     * Receives every forwarded event. It keeps its previous value when load is given a listener
     * that is not a RewardAdCallback.
     */
    public RewardAdCallback listener;

    @Override
    public void load(AdListener listener) {
        // With a config, a request whose ad type is not the reward type falls through with no
        // callback and no record.
        if (config != null) {
            // only the reward video ad type (21) is handled here
            if (config.getAdType() == AdTypes.AD_TYPE_REWOARD) {
                posId = config.getPosId();
                if (listener != null && listener instanceof RewardAdCallback) {
                    this.listener= (RewardAdCallback)listener;
                }
                startLoad();
            }
        } else {
            if (listener instanceof RewardAdCallback) {
                this.listener = (RewardAdCallback) listener;
            }
            if (this.listener != null) {
                this.listener.onError(ErrorEntity.ERROR_CONFIG.getCode(),
                        ErrorEntity.ERROR_CONFIG.getMsg());
            }
            // config is null on this branch, so no position id exists and the record is pushed
            // under the fixed id "000000".
            FhNetLoader.pushRecord("000000", AdClickType.KEY_ADV_ERROR,
                    formatEntityError(ErrorEntity.ERROR_CONFIG),null);
        }
    }

    @Override
    public boolean validateParams() {
        // The return value is true when a problem was found and false when both values are
        // present. Both failures report ERROR_CONTEXT, so a caller cannot tell a missing context
        // from a missing activity.
        if (context == null) {
            if (listener != null) {
                listener.onError(ErrorEntity.ERROR_CONTEXT.getCode(),
                        ErrorEntity.ERROR_CONTEXT.getMsg());
            }
            // This reads config.getPosId(), so it needs a non-null config, which load ensures
            // before startLoad.
            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR,
                    formatEntityError(ErrorEntity.ERROR_CONTEXT), null);
            return true;
        }
        if (activity == null) {
            if (listener != null) {
                listener.onError(ErrorEntity.ERROR_CONTEXT.getCode(),
                        ErrorEntity.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR,
                    formatEntityError(ErrorEntity.ERROR_CONTEXT), null);
            return true;
        }
        return false;
    }

    @Override
    public void initParams() {
        // Each value is copied only when the request supplies one, so a null in the request leaves
        // any earlier value in place.
        if (config.getContext() != null) {
            context = config.getContext();
        }
        if (config.getActivity() != null) {
            activity = config.getActivity();
        }
    }

    @Override
    public void loadAd() {
        // The slot carries only the position id and the PRELOAD load type.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        // The native loader is created from context, so context must already be set by initParams.
        adNative = SdkInit.get().getAdManager().createAdNative(context);
        PermissionHelper.checkPermission(context);
        Lg.e("csjSDKLog", "loadAd() 加载激励视频 : " + describe());
        // A KEY_ADV_GET record is pushed before the request goes out, so each attempt is counted
        // even if it later fails.
        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_GET, getDescription(), null);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure is passed on with the SDK's own code and message and recorded
                // with both of them.
                Lg.e("csjSDKLog", REWARD_LOG_PREFIX+"loadRewardVideoAd() onError: " + code + ", " + message);
                if (listener != null) {
                    listener.onError(code, message);
                }
                FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatCodeMessage(code, message), null);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("csjSDKLog", REWARD_LOG_PREFIX+"loadRewardVideoAd() onRewardVideoAdLoad "
                        + ",loaded 广告类型：" + rewardTypeName(ad.getRewardVideoAdType()));
                // A fresh ad is not yet cached, so the flag is reset before the new ad replaces
                // any earlier one.
                cached = false;
                rewardVideoAd = ad;
                // The first-play listener both forwards to the callback and pushes records: show,
                // click, close, video error and skip are recorded, but completion and the reward
                // callbacks are only forwarded.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("csjSDKLog", REWARD_LOG_PREFIX+"onAdShow()");
                        // This record and the click record are pushed but not forwarded, so the
                        // callback never learns of a show or a click.
                        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_SHOW, null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("csjSDKLog", REWARD_LOG_PREFIX+" onAdVideoBarClick()");
                        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_CLICK, null);
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("csjSDKLog", REWARD_LOG_PREFIX+"onAdClose()");
                        if (listener != null) {
                            listener.onAdClose();
                        }
                        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_CANCEL, null);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("csjSDKLog", REWARD_LOG_PREFIX+"onVideoComplete()");
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        Lg.e("csjSDKLog", REWARD_LOG_PREFIX+"onVideoError()");
                        if (listener != null) {
                            // A playback failure is reported as ERROR_ADV_RUN rather than with an
                            // SDK code, since this callback receives none.
                            listener.onError(ErrorEntity.ERROR_ADV_RUN.getCode(),
                                    ErrorEntity.ERROR_ADV_RUN.getMsg());
                        }
                        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, ErrorEntity.ERROR_ADV_RUN.getCode()+": onVideoError",
                                null);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String logString = "verify:" + rewardVerify
                                + " amount:" + rewardAmount
                                + " name:" + rewardName
                                + " errorCode:" + errorCode
                                + " errorMsg:" + errorMsg;
                        Log.d("csjSDKLog", REWARD_LOG_PREFIX+"onRewardVerify(), msg: " + logString);
                        if (listener != null) {
                            listener.onRewardVerify(rewardVerify,
                                    rewardAmount, rewardName, errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("csjSDKLog", REWARD_LOG_PREFIX+"onSkippedVideo()");
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_SKIP, null);
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle bundle) {
                        // The log labels rewardType as "amount", but the value passed on is the
                        // reward type.
                        String logString = "onRewardArrived ,verify:"
                                + isRewardValid + " amount:" + rewardType;
                        Log.d("csjSDKLog", REWARD_LOG_PREFIX+"onRewardArrived(), msg " + logString);
                        if (listener != null) {
                            listener.onRewardArrived(isRewardValid, rewardType, bundle);
                        }
                    }
                });
                // Events from a replay are forwarded through the same callback methods as the
                // first play, so the callback cannot tell the two apart. Only the video error here
                // pushes a record.
                rewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Lg.d(LOG_TAG, "video play Again  onAdShow()" + "  --> rewardPlayAgain show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Lg.d(LOG_TAG, "video play Again   onAdVideoBarClick()" + " --> rewardPlayAgain bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Lg.d(LOG_TAG, "video play Again  onAdClose()" + " --> rewardPlayAgain close");
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Lg.d(LOG_TAG, "video play Again  onVideoComplete()" + " --> rewardPlayAgain complete");
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        Lg.d(LOG_TAG, "video play Again  onVideoError()" + " --> onVideoError() rewardPlayAgain error");
                        if (listener != null) {
                            // The callback gets the literal code 1 here, while the record below
                            // uses the ERROR_ADV_RUN code. The two codes therefore differ for the
                            // same event.
                            listener.onError(1, "rewardVideoAd error");
                        }
                        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, ErrorEntity.ERROR_ADV_RUN.getCode()+": onVideoError",
                                null);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String logString = "rewardPlayAgain verify:" + rewardVerify
                                + " amount:" + rewardAmount
                                + " name:" + rewardName
                                + " errorCode:" + errorCode
                                + " errorMsg:" + errorMsg;
                        Lg.d(LOG_TAG, "video play Again  onRewardVerify()" + " --> " + logString);
                        if (listener != null) {
                            listener.onRewardVerify(rewardVerify, rewardAmount, rewardName, errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Lg.d(LOG_TAG, "video play Again  onSkippedVideo()" + "--> rewardPlayAgain has onSkippedVideo");
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle bundle) {
                        String logString = "onRewardArrived ,verify:"
                                + isRewardValid + " amount:" + rewardType;
                        Lg.d(LOG_TAG, "video play Again onRewardArrived()" + "  --> " + logString);
                        if (listener != null) {
                            listener.onRewardArrived(isRewardValid, rewardType, bundle);
                        }
                    }
                });
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Only onIdle clears the flag. After a pause or failure, a resumed
                        // download does not post the "downloading" notice again.
                        downloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(LOG_TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // The SDK may call this many times while one download runs. The flag
                        // limits the notice to the first call, for example a single notice across
                        // progress calls at 10%, 50% and 90%.
                        if (!downloading) {
                            downloading = true;
                            // The download callbacks read context, so it must be non-null here;
                            // initParams is what assigns it.
                            CsjErrorHandler.logCsjError(context.getApplicationContext(), "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(LOG_TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        CsjErrorHandler.logCsjError(context.getApplicationContext(), "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(LOG_TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        CsjErrorHandler.logCsjError(context.getApplicationContext(), "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d(LOG_TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        CsjErrorHandler.logCsjError(context.getApplicationContext(), "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d(LOG_TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        CsjErrorHandler.logCsjError(context.getApplicationContext(), "安装完成，点击下载区域打开");
                    }
                });
                // The ad is shown as soon as it loads, without waiting for onRewardVideoCached.
                showAd();
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("csjSDKLog", REWARD_LOG_PREFIX+"loadRewardVideoAd() onRewardVideoCached");
                cached = true;
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.d("csjSDKLog", REWARD_LOG_PREFIX+"loadRewardVideoAd() onRewardVideoCached : TTRewardVideoAd = " + ad);
                cached = true;
            }
        });
    }

    /**
     * Returns a log label for the SDK's reward video type. Values 0 to 3 get their own label, and
     * anything else gets the unknown label with the number appended; for example, 1 gives
     * "Playable激励视频，type=1" and 7 gives "未知类型+type=7".
     */
    public final String rewardTypeName(int type) {
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
        }
        return "未知类型+type=" + type;
    }

    /**
     * Each loaded ad is shown at most once: the reference is cleared right after the show call. A
     * second call before the next load therefore takes the else branch.
     */
    public final void showAd() {
        if (rewardVideoAd != null) {
            //展示广告，并传入广告展示的场景
            rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clearing here means destroy and later showAd calls see no ad, even while the video
            // is still on screen.
            rewardVideoAd = null;
        } else {
            // With no ad, only a notice is posted through context, and context must be non-null
            // for this branch not to throw.
            CsjErrorHandler.logCsjError(context.getApplicationContext(), "请先加载广告");
        }
    }

    @Override
    public void destroy() {
        // Only the stored ad reference is released. The listener, context, activity and the flags
        // keep their values.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }
}
