/*
 * Loads a full-screen video ad for a position id and shows it on the stored activity as soon as
 * the load callback hands it over. initParams copies context and activity from the AdRequest, and
 * validateParams reports when either is missing. loadAd requests the ad and, on success, attaches
 * interaction and download listeners before calling showAd. Show, bar click, close and skip each
 * push an FhNetLoader record; click, close and skip also reach the FullScreenAdListener. Load
 * errors go to the listener, to an error record and to CsjErrorHandler.
 */
package ad.pangle;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fh.lib.pangle.config.ConstantConfig.AdClickType;
import com.fh.lib.pangle.config.ConstantConfig.AdTypes;
import com.fh.lib.pangle.config.ErrorEntity;
import com.fh.lib.pangle.init.SdkInit;
import com.fh.lib.pangle.loader.FhNetLoader;
import com.fh.lib.util.Lg;

import app.util.CsjErrorHandler;
import app.util.PermissionHelper;
import listener.AdListener;
import listener.FullScreenAdListener;
import request.AdRequest;

/**
 * 全屏视频广告
 */
public class FullScreenVideoAd extends AbsAdvFactory {

    /**
     * Assigned only when load receives a FullScreenAdListener; otherwise it keeps the listener
     * from an earlier call, or stays null so callbacks skip it.
     */
    public FullScreenAdListener listener;
    /**
     * False on an idle report, true from the first active-download report onward.
     */
    public boolean downloading = false;
    /**
     * Reset to false when a new ad arrives and set to true by the cached callback that takes an
     * ad; nothing in this class reads it.
     */
    public boolean cached = false;
    public FragmentActivity activity;
    public Context context;
    // 穿山甲 全屏视频
    public TTFullScreenVideoAd fullScreenAd;

    public FullScreenVideoAd(AdRequest config) {
        super(config);
    }


    @Override
    public void load(final AdListener listener) {
        // Only the full-screen type reaches startLoad; any other type returns with no callback and
        // no record.
        if (config != null) {
            // 31: 全屏视频
            if (config.getAdType() == AdTypes.AD_TYPE_FULLSCREEN) {
                this.posId = config.getPosId();
                if (listener != null && listener instanceof FullScreenAdListener) {
                    this.listener = (FullScreenAdListener) listener;
                }
                startLoad();
            }
        } else {
            // The record uses the fixed position "000000".
            if (listener instanceof FullScreenAdListener) {
                this.listener = (FullScreenAdListener) listener;
            }
            // The field may hold a listener stored by an earlier load, which then receives this
            // config error.
            if (this.listener != null) {
                this.listener.onError(ErrorEntity.ERROR_CONFIG.getCode(), ErrorEntity.ERROR_CONFIG.getMsg());
            }
            FhNetLoader.pushRecord("000000", AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONFIG), null);
        }

    }

    @Override
    public boolean validateParams() {
        // The context is checked before the activity, and both branches report ERROR_CONTEXT, so
        // the listener gets the same code for either missing value.
        if (context == null) {
            if (listener != null) {
                listener.onError(ErrorEntity.ERROR_CONTEXT.getCode(), ErrorEntity.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONTEXT), null);
            return true;
        }

        if (activity == null) {
            if (listener != null) {
                listener.onError(ErrorEntity.ERROR_CONTEXT.getCode(), ErrorEntity.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONTEXT), null);
            return true;
        }
        return false;
    }

    @Override
    public void initParams() {
        // Values are copied only when present, so a null in the request leaves the earlier field
        // value untouched.
        if (config.getContext() != null) {
            this.context = config.getContext();
        }
        if (config.getActivity() != null) {
            this.activity = config.getActivity();
        }
    }

    @Override
    public void loadAd() {
        //加载广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getPosId())
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Each loadAd call creates a new native loader from the stored context.
        adNative = SdkInit.get().getAdManager().createAdNative(context);
        PermissionHelper.checkPermission(context);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Lg.e("Callback --> onError: " + code + ", " + message);
                // Error details are handed to CsjErrorHandler with the application context before
                // the listener and the record hear of the failure.
                CsjErrorHandler.reportErrorDetail(context.getApplicationContext(), code, message);
                if (listener != null) {
                    listener.onError(code, message);
                }
                FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatCodeMessage(code, message), null);

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Lg.d("Callback --> onFullScreenVideoAdLoad,广告类型：" + getAdTypeName(ad.getFullVideoAdType()));
                // The new ad replaces any held one, and cached is cleared because no cache report
                // has arrived for this ad yet.
                fullScreenAd = ad;
                cached = false;
                fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Lg.d("Callback --> FullVideoAd show");
                        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_SHOW, null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Lg.d("Callback --> FullVideoAd bar click");
                        if (listener != null) {
                            // Bar clicks reach the listener with a fixed argument of 0 before the
                            // click record is pushed.
                            listener.onAdClicked(0);
                        }
                        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_CLICK, null);
                    }

                    @Override
                    public void onAdClose() {
                        Lg.d("Callback --> FullVideoAd close");
                        if (listener != null) {
                            listener.onAdClose();
                        }
                        // Record codes in this class: 1 show, 2 click, 3 close, 4 skip, -1 error.
                        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_CANCEL, null);
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion is only logged; it produces no listener call and no record.
                        Lg.d("Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Lg.d("Callback --> FullVideoAd skipped");
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_SKIP, null);
                    }

                });

                // Attached to every loaded ad, whatever its interaction type.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // Logs once per stretch of active reports; an idle report clears the flag,
                        // so the next active report logs again.
                        if (!downloading) {
                            downloading = true;
                            Lg.d("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Lg.d("下载暂停，点击下载区域继续" + ",totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Lg.d("下载失败，点击下载区域重新下载" + ",totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Lg.d("下载完成，点击下载区域重新下载" + ",totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Lg.d("安装完成，点击下载区域打开" + ",fileName=" + fileName + ",appName=" + appName);
                    }

                });
                // Shown straight from the load callback, without waiting for the cached flag.
                showAd(fullScreenAd);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Lg.d("Callback --> onFullScreenVideoCached");
                // Only this overload, which receives the ad, sets the flag; the no-argument
                // overload below does nothing.
                cached = true;
                Lg.d("FullVideoAd video cached");
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }


    /**
     * Shows on the stored activity with the GAME_GIFT_BONUS scene; a null ad is only logged.
     */
    public final void showAd(TTFullScreenVideoAd ad) {
        if (ad != null) {
            ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        } else {
            Lg.e("请先加载广告");
        }
    }

    /**
     * 获取广告类型名称
     */
    public final String getAdTypeName(int type) {
        // Maps the SDK's full video type to a log label, for example 2 gives "纯Playable，type=2"
        // and 7 falls to the default "未知类型+type=7".
        String typeName;
        switch (type) {
            case 0:
                typeName = "普通全屏视频，type=" + type;
                break;
            case 1:
                typeName = "Playable全屏视频，type=" + type;
                break;
            case 2:
                typeName = "纯Playable，type=" + type;
                break;
            case 3:
                typeName = "直播流，type=" + type;
                break;
            default:
                typeName = "未知类型+type=" + type;
                break;
        }
        return typeName;
    }


    @Override
    public void destroy() {
        // Only drops the reference to the ad; listener, context and activity stay set.
        if (fullScreenAd != null) {
            fullScreenAd = null;
        }
    }

}
