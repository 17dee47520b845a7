/*
 * Loads one full-screen video ad for a request whose type is AD_TYPE_NEW_INTERSITITAL and shows it
 * as soon as the SDK delivers it. load stores the caller's AdCallback and code id, then calls the
 * inherited startLoad. initParams copies context and activity from the request, validateParams
 * reports either one missing, and loadAd builds the AdSlot and sends the request. The load
 * callback installs show, click, skip and close listeners plus a download listener, then calls
 * showVideoAd. Errors, clicks, skips and closes go to the callback when one is set, and requests,
 * errors, shows, clicks, skips and closes are recorded through FhNetLoader.pushRecord.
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

import java.util.concurrent.atomic.AtomicLong;

import listener.AdCallback;
import listener.AdListener;
import request.AdRequest;
import app.util.CsjErrorHandler;
import app.util.PermissionHelper;

/**
 * 插屏广告，全屏视频，全屏playable，直播流
 */

public class InterstitialVideoAdLoader extends AbsAdvFactory {
    /**
     * Context passed to createAdNative and the source of the application context for error
     * reports; initParams only overwrites it with a non-null value, so a value from an earlier
     * request on this instance is kept.
     */
    public Context context;
    /**
     * Activity the ad is shown on in showVideoAd.
     */
    public FragmentActivity activity;
    /**
     * Latest ad delivered by a load; replaced on each successful load and cleared by destroy.
     */
    public TTFullScreenVideoAd ad;
    /**
     * Set only from a listener that is an AdCallback, otherwise the earlier value stays; every use
     * checks it for null first.
     */
    public AdCallback callback;
    // 业务字段
    public boolean downloading = false;


    public static final String TAG = "NewInterstitialAdv";
    /**
     * Prepended to the csjSDKLog messages so this loader's lines can be told apart.
     */
    public static final String PREFIX = "新插屏- ";


    public InterstitialVideoAdLoader(AdRequest request) {
        super(request);
    }


    /**
     * A non-null config of any type other than AD_TYPE_NEW_INTERSITITAL returns without calling
     * the listener or recording anything.
     */
    @Override
    public void load(AdListener callback) {
        if (config != null) {
            if (config.getAdType() == AdTypes.AD_TYPE_NEW_INTERSITITAL) { // 广告请求配置项，60 为新插屏类型
                posId = config.getCodeId();
                if (callback != null && callback instanceof AdCallback) {
                    this.callback = (AdCallback) callback;
                }

                startLoad(); // 开始加载广告
            }
        } else {
            // A null config is reported as ERROR_CONFIG under code id "000000", since no code id
            // can be read from it.
            if (callback instanceof AdCallback)
                this.callback = (AdCallback) callback;
            if (this.callback != null)
                this.callback.onError(ErrorEntity.ERROR_CONFIG.getCode(), ErrorEntity.ERROR_CONFIG.getMsg());
            FhNetLoader.pushRecord("000000", AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONFIG), null);
        }
    }


    /**
     * 错误分类处理
     */
    @Override
    public boolean validateParams() {
        // Returns true after reporting a missing field and false when loading may go on; a missing
        // context and a missing activity both map to ERROR_CONTEXT and differ only in the log
        // text.
        if (context == null) {
            if (callback != null)
                callback.onError(ErrorEntity.ERROR_CONTEXT.getCode(), ErrorEntity.ERROR_CONTEXT.getMsg());
            FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONTEXT), null);

            Lg.e("csjSDKLog", PREFIX + "catchError(), 上下文context 为null");
            return true;
        }
        if (activity == null) {
            if (callback != null)
                callback.onError(ErrorEntity.ERROR_CONTEXT.getCode(), ErrorEntity.ERROR_CONTEXT.getMsg());
            FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONTEXT), null);

            Lg.e("csjSDKLog", PREFIX + "catchError(), 窗口类 Activity为null");
            return true;
        }
        return false;
    }

    @Override
    public void initParams() {
        // Each field is overwritten only with a non-null value, so validateParams sees null only
        // when neither this request nor an earlier one supplied it.
        if (config.getContext() != null)
            context = config.getContext(); // 广告装载容器上下文
        if (config.getActivity() != null)
            activity = config.getActivity(); // 广告装载页面  Activity

    }


    /**
     * 加载全屏视频广告，加载完成后直接展示
     */
    @Override
    public void loadAd() {
        // The slot takes the code id straight from config; load has already copied the same value
        // into posId.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // A new TTAdNative is created on every call, bound to the stored context.
        adNative = SdkInit.get().getAdManager().createAdNative(context); // 创建 adNative
        PermissionHelper.checkPermission(context);

        Lg.e("csjSDKLog", "loadAd() 加载新插屏 : " + describe());
        // The attempt is recorded as KEY_ADV_GET before the SDK call, so it is logged whichever
        // callback follows.
        FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_GET, getDescription(), null);
        // 请求全屏视频广告
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {


                Lg.e("csjSDKLog", PREFIX + "loadFullScreenVideoAd() onError : " + code + ", " + message);
                // Error details go first to CsjErrorHandler with the application context, then to
                // the callback, then to the record log.
                CsjErrorHandler.reportErrorDetail(context.getApplicationContext(), code, message);
                if (callback != null) {
                    callback.onError(code, message);
                }
                FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_ERROR, formatCodeMessage(code, message), null);

            }

            @Override // 全屏视频广告加载成功回调
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) { // ad->全屏的视频广告
                //获取全屏视频广告的类型
                Log.d("csjSDKLog", PREFIX + "onFullScreenVideoAdLoad()  onFullScreenVideoAdLoad,广告类型：" + typeName(ad.getFullVideoAdType()));
                // The field is replaced before listeners are attached, so destroy and later shows
                // act on the newest ad.
                InterstitialVideoAdLoader.this.ad = ad;
                // ready drops to false for each new ad and returns to true only in the cached
                // callback that carries an ad.
                ready = false;
                // Shared by the interaction callbacks below; it stays 0 until onAdShow, so a close
                // or skip without a prior show reports the current epoch milliseconds as its
                // duration.
                AtomicLong showTime = new AtomicLong(0l);
                // 全屏广告的展示、点击、跳过、关闭监听
                InterstitialVideoAdLoader.this.ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClose() {
                        if (callback != null) {
                            callback.onAdClose();
                        }
                        // Time from show to close, sent as a string; shown at 1,000,000 ms and
                        // closed at 1,015,000 ms gives "15000".
                        long duration = System.currentTimeMillis() - showTime.get();
                        Log.d("csjSDKLog", PREFIX + "onAdClose() , time = " + duration);
                        FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_CANCEL, "" + duration, null);
                    }

                    @Override
                    public void onAdShow() {
                        Log.d("csjSDKLog", PREFIX + "onAdShow()");
                        showTime.set(System.currentTimeMillis());
                        FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_SHOW, null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("csjSDKLog", PREFIX + "onAdVideoBarClick()");
                        if (callback != null) {
                            // Bar clicks are always reported with type 0.
                            callback.onAdClicked(0);
                        }
                        FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_CLICK, null);
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (callback != null) {
                            callback.onAdSkip();
                        }
                        // Same duration rule as onAdClose: shown at 2,000 ms and skipped at 7,500
                        // ms records "5500".
                        long duration = System.currentTimeMillis() - showTime.get();
                        Log.d("csjSDKLog", PREFIX + "onSkippedVideo() , time = " + duration);
                        FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_SKIP, "" + duration, null);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("csjSDKLog", PREFIX + "onVideoComplete()");
                    }
                });
                // 下载类广告的下载监听
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes
                                + ",fileName=" + fileName + ",appName=" + appName);
                        // downloading is set on the first progress event and cleared in onIdle, so
                        // the in-progress line is logged once per download run.
                        if (!downloading) {
                            downloading = true;
                            Log.d("DML", "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed() 下载失败，点击下载区域重新下载,totalBytes=" + totalBytes
                                + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "下载完成，点击下载区域重新下载,totalBytes=" + totalBytes
                                + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "下载暂停，点击下载区域继续,totalBytes=" + totalBytes
                                + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onIdle() {
                        downloading = false;
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "安装完成，点击下载区域打开,fileName=" + fileName + ",appName=" + appName);
                    }
                });
                // Shows at once, without waiting for onFullScreenVideoCached.
                showVideoAd(ad);// 收到广告后直接展示
            }

            // The no-argument variant only logs; ready is set by the overload that receives the
            // ad.
            @Override// 视频缓存完成回调
            public void onFullScreenVideoCached() {
                Log.d("csjSDKLog", PREFIX + "onFullScreenVideoAdLoad()  onFullScreenVideoCached()");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d("csjSDKLog", PREFIX + "onFullScreenVideoAdLoad()  onFullScreenVideoCached ad :" + ad);
                ready = true;
            }
        });
    }

    /**
     * 全屏视频广告类型区分
     */
    public final String typeName(int type) {
        // Turns the SDK's full-video type into a log label; any value outside 0 to 3 falls to the
        // unknown label with the raw number.
        switch (type) {
            case 0:
                return "普通全屏视频，type=" + type;
            case 1:
                return "Playable全屏视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }


    /**
     * True once the SDK reports the current ad's video as cached.
     */
    public boolean ready = false;

    public final void showVideoAd(TTFullScreenVideoAd ad) {
        // Shown on the stored activity under the GAME_GIFT_BONUS scene; a null ad only logs.
        if (ad != null) {
            ad.showFullScreenVideoAd(activity,

                    TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);//该方法直接展示广告
        } else {
            Lg.e("请先加载广告");
        }
    }


    @Override
    public void destroy() {
        // Only drops the reference; no SDK call is made on the ad.
        if (ad != null) {
            ad = null;
        }
    }

}
