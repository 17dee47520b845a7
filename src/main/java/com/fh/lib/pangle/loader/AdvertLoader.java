/*
 * Turns an ad placement into an ad request. It looks up or accepts an AdvertModel, has AdFactory
 * wrap it in AdParams, and then routes it by ad type to a per-type load method. Each load method
 * checks SdkInit.isInited(). If the SDK is not ready, it calls SdkInit.init and continues only in
 * the success callback; a failed init goes to onError. The matching tryShow method builds an
 * AdRequest through AdConfigInitMgr and passes it to AdvLoader with a listener that turns SDK
 * events into AdLoadCallback calls. Per-request state, such as click, reward-verification and skip
 * flags, lives in AtomicBoolean locals captured by each listener. Optional callback subtypes
 * receive extra events through instanceof checks.
 */
package com.fh.lib.pangle.loader;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import ad.pangle.AdvLoader;

import com.fh.lib.pangle.callback.AdInterstitialLoadCallback;
import com.fh.lib.pangle.callback.AdLoadCallback;
import com.fh.lib.pangle.callback.AdMultiFeedCallback;
import com.fh.lib.pangle.callback.AdRewardSimpleCallback;
import com.fh.lib.pangle.callback.AdSplashLoadCallback;
import com.fh.lib.pangle.config.ConstantConfig.AdTypes;
import com.fh.lib.pangle.db.DbHelper;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.pangle.init.AdConfigInit;
import com.fh.lib.pangle.init.AdConfigInitMgr;
import com.fh.lib.pangle.init.SdkInit;
import com.fh.lib.pangle.proxy.MultiFeedProxy;
import com.fh.lib.util.Lg;

import factory.AdFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import listener.AdCallback;
import listener.AdListener;
import listener.FeedAdListener;
import listener.FeedListAdListener;
import listener.FullScreenAdListener;
import listener.RewardAdCallback;
import listener.SplashAdListener;

import request.AdParams;
import request.AdRequest;

import app.util.AdSizeUtil;
import app.util.PermissionHelper;

/**
 * Singleton entry point for loading ads. It looks up the advert record for a location, builds an
 * AdParams through AdFactory, starts the SDK if it is not yet initialized, and then dispatches on
 * the ad type. The AdLoadCallback is optional everywhere, so every forward is null-checked.
 */
public class AdvertLoader {

    private static final String TAG = "AdvertLoader - ";

    /**
     * 加载穿山甲SDK Banner广告
     **/
    private void loadBannerAdvert(AdParams adParams, AdLoadCallback callback) {
        // Only activity, model and container are taken from AdParams here. The banner size is read
        // from the model later in tryShowBannerAdvert, so any width or height in AdParams is not
        // used on this path.
        Lg.d("csjSDKLog", " loadBannerAdvert() paramsModel :" + adParams);
        FragmentActivity activity = adParams.getActivity();
        AdvertModel bean = adParams.getModel();
        ViewGroup container = adParams.getContainer();
        // When the SDK is already initialized, the ad request is issued directly inside this call.
        // Otherwise the same request is issued later from SdkInit's success callback, so the load
        // always happens after init has finished.
        if (SdkInit.isInited()) {
            tryShowBannerAdvert(activity, bean, container, callback);
        } else {
            Log.d("csjSDKLog", "loadBannerAdvert()  ------>穿山甲SDK未初始化，正在进行初始化...");
            // Init receives the application context rather than the activity, plus the model's
            // advert_param_0 and AdConfigInit.mPkg. The activity, bean, container and callback
            // captured here are passed unchanged to the tryShow call once init succeeds.
            SdkInit.init(activity.getApplicationContext(), bean.getAdvert_param_0(), AdConfigInit.mPkg, new SdkInit.InitSDKCallback() {
                @Override
                public void success() {
                    tryShowBannerAdvert(activity, bean, container, callback);
                }

                @Override
                public void fail(int code, String msg) {
                    // A failed init ends the flow: no ad request is made, and the caller sees only
                    // onError with the init's own code and message.
                    Lg.error(code, msg);
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * 加载穿山甲SDK信息流广告（指定容器）
     **/
    private void loadFeedAdvert(AdParams adParams, AdLoadCallback callback) {
        AdvertModel bean = adParams.getModel();
        // With no advert record the caller is sent onClose, the same signal as an ordinary close,
        // rather than onError, and no SDK work is started.
        if (bean == null) {
            if (callback != null) callback.onClose();
            return;
        }
        FragmentActivity activity = adParams.getActivity();
        ViewGroup container = adParams.getContainer();
        // AdParams stores sizes as floats, and the casts truncate toward zero; for example, 359.8
        // becomes 359.
        int width = (int) adParams.getWidth();
        int height = (int) adParams.getHeight();
        int count = adParams.getCount();

        // When a container is given, its measured width replaces the requested width. Height and
        // count still come from AdParams.
        if (container != null) {
            // The measured width also goes through a truncating cast. So a container measured at
            // 1079.6 px gives a request width of 1079, while the height is still the AdParams
            // value.
            width = (int) AdSizeUtil.getContainerWidth(activity, container);
        }

        if (SdkInit.isInited()) {
            tryShowFeedAdvert(activity, bean, container, width, height, count, callback);
        } else {
            Log.d("csjSDKLog", "loadFeedAdvert()  ------>穿山甲SDK未初始化，正在进行初始化...");
            // The width is copied into an effectively final local because width may have been
            // reassigned above, and the anonymous init callback can only capture effectively final
            // locals.
            int finalWidth = width;
            SdkInit.init(activity.getApplicationContext(), bean.getAdvert_param_0(), AdConfigInit.mPkg, new SdkInit.InitSDKCallback() {
                @Override
                public void success() {
                    tryShowFeedAdvert(activity, bean, container, finalWidth, height, count, callback);
                }

                @Override
                public void fail(int code, String msg) {
                    Lg.e("csjSDKLog", "loadFeedAdvert --->onError() code = " + code + "; message = " + msg);
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * 加载穿山甲SDK信息流广告
     **/
    private void loadFeedListAdvert(AdParams adParams, AdLoadCallback callback) {
        // The dispatcher reaches this method only when AdParams has no container, so the container
        // passed on is null. Width, height and count are used as requested, without any measuring.
        FragmentActivity activity = adParams.getActivity();
        AdvertModel bean = adParams.getModel();
        ViewGroup container = adParams.getContainer();
        int width = (int) adParams.getWidth();
        int height = (int) adParams.getHeight();
        int count = adParams.getCount();
        // The null check comes after the AdParams reads, which is harmless because none of those
        // reads use the model.
        if (bean == null) {
            if (callback != null) callback.onClose();
            return;
        }
        if (SdkInit.isInited()) {
            tryShowFeedListAdvert(activity, bean, container, width, height, count, callback);
        } else {
            Log.d("csjSDKLog", "loadFeedListAdvert()  ------>穿山甲SDK未初始化，正在进行初始化...");
            SdkInit.init(activity.getApplicationContext(), bean.getAdvert_param_0(), AdConfigInit.mPkg, new SdkInit.InitSDKCallback() {
                @Override
                public void success() {
                    tryShowFeedListAdvert(activity, bean, container, width, height, count, callback);
                }

                @Override
                public void fail(int code, String msg) {
                    Lg.e("csjSDKLog", "loadFeedListAdvert --->onError() code = " + code + "; message = " + msg);
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * 加载全屏插屏广告
     */
    private void loadFullScreenAdvert(AdParams adParams, AdLoadCallback callback) {
        // This full-screen path builds its request with the same getTTNewIntersitialConfig
        // arguments as the interstitial paths. The difference is the listener: a
        // FullScreenAdListener that forwards only close and error.
        FragmentActivity activity = adParams.getActivity();
        AdvertModel bean = adParams.getModel();
        if (bean == null) {
            if (callback != null) callback.onClose();
            return;
        }
        if (SdkInit.isInited()) {
            tryShowFullScreenAdvert(activity, bean, callback);
        } else {
            Log.d("csjSDKLog", "loadNewInsertAdvert()  ------>穿山甲SDK未初始化，正在进行初始化...");
            SdkInit.init(activity.getApplicationContext(), bean.getAdvert_param_0(), AdConfigInit.mPkg, new SdkInit.InitSDKCallback() {
                @Override
                public void success() {
                    tryShowFullScreenAdvert(activity, bean, callback);
                }

                @Override
                public void fail(int code, String msg) {
                    Lg.e("csjSDKLog", "loadNewInsertAdvert() --->onError() code = " + code + "; message = " + msg);
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }


    /**
     * 加载穿山甲SDK插屏广告
     **/
    private void loadInsertAdvert(AdParams adParams, AdLoadCallback callback) {
        // Handles AD_TYPE_INTERSITITIAL. Its flow matches loadNewInsertAdvert step for step, but
        // it is reached from a separate switch case and ends in tryShowInsertAdvert.
        FragmentActivity activity = adParams.getActivity();
        AdvertModel bean = adParams.getModel();
        if (bean == null) {
            if (callback != null) callback.onClose();
            return;
        }
        if (SdkInit.isInited()) {
            tryShowInsertAdvert(activity, bean, callback);
        } else {
            Log.d("csjSDKLog", "loadNewInsertAdvert()  ------>穿山甲SDK未初始化，正在进行初始化...");
            SdkInit.init(activity.getApplicationContext(), bean.getAdvert_param_0(), AdConfigInit.mPkg, new SdkInit.InitSDKCallback() {
                @Override
                public void success() {
                    tryShowInsertAdvert(activity, bean, callback);
                }

                @Override
                public void fail(int code, String msg) {
                    Lg.e("csjSDKLog", "loadNewInsertAdvert() --->onError() code = " + code + "; message = " + msg);
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }


    /**
     * 加载穿山甲SDK插屏广告
     **/
    private void loadNewInsertAdvert(AdParams adParams, AdLoadCallback callback) {
        // Serves both AD_TYPE_NEW_INTERSITITAL_FULL and AD_TYPE_NEW_INTERSITITAL_HALF. No ad type
        // is passed into the request from this method, so both cases reach
        // getTTNewIntersitialConfig with the same kind of arguments.
        FragmentActivity activity = adParams.getActivity();
        AdvertModel bean = adParams.getModel();
        if (bean == null) {
            if (callback != null) callback.onClose();
            return;
        }
        if (SdkInit.isInited()) {
            tryShowNewInsertAdvert(activity, bean, callback);
        } else {
            Log.d("csjSDKLog", "loadNewInsertAdvert()  ------>穿山甲SDK未初始化，正在进行初始化...");
            SdkInit.init(activity.getApplicationContext(), bean.getAdvert_param_0(), AdConfigInit.mPkg, new SdkInit.InitSDKCallback() {
                @Override
                public void success() {
                    tryShowNewInsertAdvert(activity, bean, callback);
                }

                @Override
                public void fail(int code, String msg) {
                    Lg.e("csjSDKLog", "loadNewInsertAdvert() --->onError() code = " + code + "; message = " + msg);
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * 加载穿山甲SDK激励视频广告
     **/
    private void loadRewardAdvert(AdParams adParams, AdLoadCallback callback) {
        // Reward ads take only activity and model from AdParams. Container and sizes are not read
        // on this path.
        FragmentActivity activity = adParams.getActivity();
        AdvertModel bean = adParams.getModel();
        if (bean == null) {
            if (callback != null) callback.onClose();
            return;
        }
        if (SdkInit.isInited()) {
            tryShowRewardAdvert(activity, bean, callback);
        } else {
            Log.d("csjSDKLog", "loadRewardAdvert()  ------>穿山甲SDK未初始化，正在进行初始化...");
            SdkInit.init(activity.getApplicationContext(), bean.getAdvert_param_0(), AdConfigInit.mPkg, new SdkInit.InitSDKCallback() {
                @Override
                public void success() {
                    tryShowRewardAdvert(activity, bean, callback);
                }

                @Override
                public void fail(int code, String msg) {
                    Lg.e("csjSDKLog", "loadRewardAdvert --->onError() code = " + code + "; message = " + msg);
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * 加载开屏广告
     **/
    private void loadSplashAdvert(AdParams adParams, AdLoadCallback loadCallback) {
        // The full-mode flag and bottom height are read here, from AdParams built by
        // AdFactory.buildSplash, and passed unchanged to getTTSplashConfig.
        Lg.d("csjSDKLog", " loadSplashAdvert() paramsModel :" + adParams);
        FragmentActivity activity = adParams.getActivity();
        ViewGroup container = adParams.getContainer();
        AdvertModel bean = adParams.getModel();
        boolean isFullMode = adParams.isFullMode();
        float bottomHeight = adParams.getBottomViewHeight();

        if (bean == null) {
            if (loadCallback != null) {
                loadCallback.onClose();
            }
            return;
        }
        // Whether or not init is needed, the request is only made later if the callback is an
        // AdSplashLoadCallback; see tryShowSplashAdvert.
        if (SdkInit.isInited()) {
            tryShowSplashAdvert(loadCallback, activity, container, bean, isFullMode, bottomHeight);
        } else {
            Lg.d("csjSDKLog", "loadSplashAdvert() ------>穿山甲SDK未初始化，正在进行初始化...");

            SdkInit.init(activity.getApplicationContext(), bean.getAdvert_param_0(), AdConfigInit.mPkg, new SdkInit.InitSDKCallback() {
                @Override
                public void success() {
                    tryShowSplashAdvert(loadCallback, activity, container, bean, isFullMode, bottomHeight);
                }

                @Override
                public void fail(int code, String msg) {
                    Lg.e("csjSDKLog", "loadSplashAdvert() --->onError() code = " + code + "; message = " + msg);
                    if (loadCallback != null) {
                        loadCallback.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * 展示Banner广告
     **/
    private void tryShowBannerAdvert(FragmentActivity activity, AdvertModel bean, ViewGroup container, AdLoadCallback callback) {
        // The banner size comes from the model's own width and height, not from the AdParams.
        AdRequest request = AdConfigInitMgr.get().getTTBannerConfig(activity,
                activity, container,
                bean.getAdvert_param_0(),
                bean.getAdvert_param_1(),
                bean.getAid(),
                bean.getAdvert_location(),
                bean.getHeight(), bean.getWidth());
        // The banner listener forwards only close and error to the caller. Clicks are logged, and
        // a skip is ignored.
        AdvLoader.getInstance().loadAdv(request, new AdListener() {
            @Override
            public void onAdClose() {
                Lg.d("csjSDKLog", "tryShowBannerAdvert ---> --->onAdClose()");
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", "tryShowBannerAdvert --->onError() code = " + code + "; message = " + message);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onAdSkip() {
            }


            @Override
            public void onAdClicked(int type) {
                Lg.d("onAdClicked() ");
            }

        });

    }


    /**
     * 展示穿山甲SDK信息流广告
     */
    private void tryShowFeedAdvert(FragmentActivity activity, AdvertModel bean, ViewGroup container, int width, int height, int count, AdLoadCallback callback) {
        // Width, height and count arrive already resolved: for this path the width may be the
        // measured container width computed in loadFeedAdvert.
        AdRequest request = AdConfigInitMgr.get().getTTFeedConfig(activity, activity, container, bean.getAdvert_param_0(),
                bean.getAdvert_param_1(), bean.getAid(), width, height, count);

        AdvLoader.getInstance().loadAdv(request, new FeedAdListener() {

            @Override
            public void onAdClose() {
                Lg.d("onAdClose() ");
                if (callback != null) {
                    callback.onClose();
                }
            }

            // For a single feed ad, a dislike is reported to the caller as onClose, so the caller
            // handles it the same way as a close.
            @Override
            public void onDisLike(String reason) {
                Log.d("csjSDKLog", "dialike :" + reason);
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", "tryShowFeedAdvert --->onError() code = " + code + "; message = " + message);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onAdClicked(int type) {
                Lg.d("onAdClicked() ");
            }

            @Override
            public void onAdSkip() {

            }

        });

    }

    /**
     * 加载穿山甲SDK信息流广告列表
     */
    private void tryShowFeedListAdvert(FragmentActivity activity, AdvertModel bean, ViewGroup container, int width, int height, int count, AdLoadCallback callback) {
        // Uses the same getTTFeedConfig builder as the single feed path. The FeedListAdListener is
        // what makes the loaded ads come back as a list instead of being placed in a container.
        AdRequest request = AdConfigInitMgr.get().getTTFeedConfig(activity, activity, container, bean.getAdvert_param_0(),
                bean.getAdvert_param_1(), bean.getAid(), width, height, count);

        AdvLoader.getInstance().loadAdv(request, new FeedListAdListener() {

            @Override
            public void onAdClose() {
                Lg.d("onAdClose() ");
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", "tryShowFeedListAdvert  " + "--->onError() code = " + code + "; message = " + message);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onLoadFeedAds(List<MultiFeedProxy> list) {
                // The loaded list is delivered only when the callback is an AdMultiFeedCallback. A
                // plain AdLoadCallback gets neither the ads nor a close from this event.
                if (callback == null) return;
                if (callback instanceof AdMultiFeedCallback) {
                    AdMultiFeedCallback multiFeedCallback = (AdMultiFeedCallback) callback;
                    multiFeedCallback.getFeedList(list);
                }
            }

            @Override
            public void onAdClicked(int type) {
                Lg.d("onAdClicked() ，type = " + type);
            }

            @Override
            public void onAdSkip() {
                Lg.d("onAdSkip() ");
            }

            // Finishing the load is only logged; the caller learns of the result through
            // getFeedList or onError.
            @Override
            public void onLoadFinish() {
                Lg.d("onLoadFinish() ");
            }
        });

    }


    /**
     * 展示全屏插屏广告
     */
    private void tryShowFullScreenAdvert(FragmentActivity activity, AdvertModel bean, AdLoadCallback loadCallback) {
        AdRequest request = AdConfigInitMgr.get().getTTNewIntersitialConfig(activity,
                activity,
                bean.getAdvert_param_0(),
                bean.getAdvert_param_1(),
                bean.getAid());
        // Only close and error reach the caller; clicks and skips are only logged.
        AdvLoader.getInstance().loadAdv(request, new FullScreenAdListener() {

            @Override
            public void onAdClose() {
                Lg.d("onAdClose() ");
                if (loadCallback != null) {
                    loadCallback.onClose();
                }
            }

            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", "tryShowNewInsertAdvert() --->onError() ,code :" + code + " ,message :" + message);
                if (loadCallback != null) {
                    loadCallback.onError(code, message);
                }
            }

            @Override
            public void onAdClicked(int type) {
                Lg.d("onAdClicked() ");
            }


            @Override
            public void onAdSkip() {
                Lg.d("onAdClicked() ");
            }

        });

    }


    /**
     * 展示穿山甲SDK插屏广告
     **/
    private void tryShowInsertAdvert(FragmentActivity activity, AdvertModel bean, AdLoadCallback loadCallback) {
        AdRequest request = AdConfigInitMgr.get().getTTNewIntersitialConfig(activity,
                activity,
                bean.getAdvert_param_0(),
                bean.getAdvert_param_1(),
                bean.getAid());
        // A fresh flag is made for each call and captured by this listener only, so two
        // interstitials loaded at overlapping times do not share click state.
        AtomicBoolean isAdClicked = new AtomicBoolean(false);
        AdvLoader.getInstance().loadAdv(request, new AdCallback() {
            @Override
            public void onAdClicked(int type) {
                Lg.d("tryShowNewInsertAdvert() ------>onAdClicked()");
                isAdClicked.set(true);
            }

            @Override
            public void onAdClose() {
                Lg.d("tryShowNewInsertAdvert() ------>onAdClose()");
                if (loadCallback != null) {
                    loadCallback.onClose();
                }
            }

            @Override
            public void onAdDismiss() {
                Lg.d("tryShowNewInsertAdvert() ------>onAdDismiss()");
                // After a click, dismiss does not forward onClose; without a click, it does.
                // onAdClose forwards onClose whatever the flag's value.
                if (isAdClicked.get()) return;

                if (loadCallback != null) {
                    loadCallback.onClose();
                }


            }

            @Override
            public void onAdSkip() {
                Lg.d("tryShowNewInsertAdvert() ------>onAdSkip()");
                // Skip reaches only callers whose callback is an AdInterstitialLoadCallback, as
                // onSkipped. instanceof is false for null, so a null or plain callback receives
                // nothing.
                if (loadCallback instanceof AdInterstitialLoadCallback) {
                    AdInterstitialLoadCallback interstitialLoadCallback = (AdInterstitialLoadCallback) loadCallback;
                    if (interstitialLoadCallback != null) {
                        interstitialLoadCallback.onSkipped();
                    }
                }

            }

            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", "tryShowNewInsertAdvert() --->onError() ,code :" + code + " ,message :" + message);
                if (loadCallback != null) {
                    loadCallback.onError(code, message);
                }
            }
        });
    }


    /**
     * 展示穿山甲SDK插屏广告
     **/
    private void tryShowNewInsertAdvert(FragmentActivity activity, AdvertModel bean, AdLoadCallback loadCallback) {
        // Builds the request exactly as tryShowInsertAdvert does. The listener logic after it is
        // also the same, so changes to one usually need mirroring in the other.
        AdRequest request = AdConfigInitMgr.get().getTTNewIntersitialConfig(activity,
                activity,
                bean.getAdvert_param_0(),
                bean.getAdvert_param_1(),
                bean.getAid());
        // Set by onAdClicked and read only by onAdDismiss below. Because it is local to this call,
        // each request starts unclicked.
        AtomicBoolean isAdClicked = new AtomicBoolean(false);
        AdvLoader.getInstance().loadAdv(request, new AdCallback() {
            @Override
            public void onAdClicked(int type) {
                Lg.d("tryShowNewInsertAdvert() ------>onAdClicked()");
                isAdClicked.set(true);
            }

            @Override
            public void onAdClose() {
                Lg.d("tryShowNewInsertAdvert() ------>onAdClose()");
                if (loadCallback != null) {
                    loadCallback.onClose();
                }
            }

            @Override
            public void onAdDismiss() {
                Lg.d("tryShowNewInsertAdvert() ------>onAdDismiss()");
                // Click state decides only whether dismiss forwards onClose; for example, click
                // then dismiss gives no onClose from dismiss.
                if (isAdClicked.get()) return;

                if (loadCallback != null) {
                    loadCallback.onClose();
                }


            }

            @Override
            public void onAdSkip() {
                Lg.d("tryShowNewInsertAdvert() ------>onAdSkip()");
                // Only an AdInterstitialLoadCallback hears about skips; other callback types are
                // left without any signal for this event.
                if (loadCallback instanceof AdInterstitialLoadCallback) {
                    AdInterstitialLoadCallback interstitialLoadCallback = (AdInterstitialLoadCallback) loadCallback;
                    if (interstitialLoadCallback != null) {
                        interstitialLoadCallback.onSkipped();
                    }
                }

            }

            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", "tryShowNewInsertAdvert() --->onError() ,code :" + code + " ,message :" + message);
                if (loadCallback != null) {
                    loadCallback.onError(code, message);
                }
            }
        });
    }


    /**
     * 展示穿山甲SDK激励视频广告
     **/
    private void tryShowRewardAdvert(FragmentActivity activity, AdvertModel bean, AdLoadCallback loadCallback) {
        AdRequest request = AdConfigInitMgr.get().getTTRewardConfig(activity, activity,
                bean.getAdvert_param_0(),
                bean.getAdvert_param_1(),
                bean.getAid());
        // Holds the most recent verify value from either reward event. The last event wins, so a
        // false arriving after a true resets it to false.
        AtomicBoolean verifyStatus = new AtomicBoolean(false);
        AdvLoader.getInstance().loadAdv(request, new RewardAdCallback() {
            @Override
            public void onAdClose() {
                Lg.d("csjSDKLog", "tryShowRewardAdvert ---> --->onAdClose()");
                // On close, a verified reward gives onClose. An unverified one gives onSkip, but
                // only for an AdRewardSimpleCallback. For example, if the user closes before the
                // reward, verifyStatus is false: an AdRewardSimpleCallback gets onSkip, and a
                // plain callback gets nothing.
                if (verifyStatus.get()) {
                    if (loadCallback != null) {
                        loadCallback.onClose();
                    }
                } else {
                    //关闭时,如果未达到激励效果则进行回调
                    if (loadCallback != null && loadCallback instanceof AdRewardSimpleCallback) {
                        AdRewardSimpleCallback callback = (AdRewardSimpleCallback) loadCallback;
                        callback.onSkip();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", "tryShowRewardAdvert --->onError() code = " + code + "; message = " + message);
                if (loadCallback != null) {
                    loadCallback.onError(code, message);
                }
            }

            @Override
            public void onRewardArrived(boolean verify, int rewardType, Bundle rewardBundle) {
                // The reward values are only logged; rewardType appears under the label "amount".
                // Only the verify flag affects behaviour.
                String msg = "verify:" + verify + " amount:" +
                        rewardType + " bundle:" + rewardBundle;
                Lg.d("csjSDKLog", "tryShowRewardAdvert ---> onRewardArrived() :" + msg);
                verifyStatus.set(verify);

            }

            @Override
            public void onRewardVerify(boolean verify, int rewardType, String rewardName, int errorCode, String errorMsg) {
                String msg = "verify:" + verify + " amount:" +
                        rewardType + " name:" +
                        rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                Lg.d("csjSDKLog", "tryShowRewardAdvert --->  onRewardVerify() :" + msg);
                // Both reward events write the same flag, so the caller's result on close depends
                // on whichever of them arrived last.
                verifyStatus.set(verify);

            }

            @Override
            public void onAdClicked(int type) {
                Lg.d("csjSDKLog", "tryShowRewardAdvert --->  --->onAdClicked()");
            }

            @Override
            public void onAdSkip() {
                // Skip is only logged here; the skip outcome is decided in onAdClose from
                // verifyStatus.
                Lg.d("csjSDKLog", "tryShowRewardAdvert --->  --->onAdSkip()");
            }

            @Override
            public void onVideoComplete() {
                Lg.d("csjSDKLog", "tryShowRewardAdvert ---> onVideoComplete()");
            }
        });
    }


    /**
     * 展示开屏广告，仅在回调为 AdSplashLoadCallback 时发起请求
     **/
    private void tryShowSplashAdvert(AdLoadCallback loadCallback, FragmentActivity activity, ViewGroup container, AdvertModel bean, boolean isFullMode, float bottomHeight) {
        // The permission check runs before the callback-type test, so it happens even when no
        // splash request is made.
        PermissionHelper.checkPermission(activity);

        // Guards against a second onClose from repeated onAdSkip events. It is created per call,
        // so separate splash loads do not share it.
        AtomicBoolean skipped = new AtomicBoolean(false);

        // A callback that is not an AdSplashLoadCallback, null included, makes this method return
        // without a request and without calling the callback at all.
        if (loadCallback instanceof AdSplashLoadCallback) {
            AdSplashLoadCallback callback = (AdSplashLoadCallback) loadCallback;
            // The container, full-mode flag and bottom height given by the caller go into the
            // request together with the model's two parameters and aid.
            AdRequest request = AdConfigInitMgr.get().getTTSplashConfig(activity,
                    activity,
                    container,
                    bean.getAdvert_param_0(),
                    bean.getAdvert_param_1(),
                    bean.getAid(), false, isFullMode, bottomHeight);

            //发起请求
            AdvLoader.getInstance().loadAdv(request, new SplashAdListener() {
                @Override
                public void onAdSkip() {
                    Lg.d("csjSDKLog", "tryShowSplashAdvert() --->onAdSkip()");
                    if (callback != null) {
                        callback.onShowStatus(false);
                        // onShowStatus(false) is sent on every skip, but onClose only on the
                        // first. The flag is set after the first skip, so a second onAdSkip
                        // returns before onClose.
                        if (skipped.get()) return;
                        callback.onClose();
                    }
                    skipped.getAndSet(true);
                }

                @Override
                public void onAdTimeOver() {
                    Lg.d("csjSDKLog", "tryShowSplashAdvert() --->onAdTimeOver()");
                    if (callback != null) {
                        // Time over and timeout each report hidden and then close. They do not
                        // read the skipped flag, so each one sends onClose even after a skip has
                        // already closed.
                        callback.onShowStatus(false);
                        callback.onClose();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    Lg.e("csjSDKLog", "tryShowSplashAdvert() --->onError() ,code :" + code + " ,message :" + message);
                    if (callback != null) {
                        // On error, the caller is told the ad is no longer shown before receiving
                        // onError, so show-state tracking is updated first.
                        callback.onShowStatus(false);
                        callback.onError(code, message);
                    }
                }

                @Override
                public void onHide() {
                    Lg.d("csjSDKLog", "tryShowSplashAdvert() ---> onHide()");
                    if (callback != null) {
                        // Hide updates only the show state; it does not close, so the caller waits
                        // for skip, time over, timeout or error to finish.
                        callback.onShowStatus(false);
                    }
                }

                @Override
                public void onShow() {
                    Lg.d("csjSDKLog", "tryShowSplashAdvert() --->onShow()");
                    if (callback != null) {
                        // The only place that reports the splash as visible; every other event
                        // reports false.
                        callback.onShowStatus(true);
                    }
                }

                @Override
                public void onTimeout() {
                    Lg.d("csjSDKLog", "tryShowSplashAdvert() - --->onTimeout()");
                    if (callback != null) {
                        callback.onShowStatus(false);
                        callback.onClose();
                    }
                }

                @Override
                public void onAdClicked(int type) {
                    Lg.d("csjSDKLog", "tryShowSplashAdvert() --->onAdClicked()");

                }

                @Override
                public void onAdClose() {
                    // Splash close is only logged. The caller is closed through skip, time over or
                    // timeout instead.
                    Lg.d("csjSDKLog", "tryShowSplashAdvert() --->onAdClose()");

                }


            });
        }
    }


    public void load(String location, FragmentActivity activity) {
        // The shorter overloads pass null for the container and/or callback and all end in the
        // four-argument form.
        load(location, activity, null, null);
    }

    public void load(String location, FragmentActivity activity, @Nullable AdLoadCallback callback) {
        load(location, activity, null, callback);
    }

    public void load(String location, FragmentActivity activity, ViewGroup container) {
        load(location, activity, container, null);
    }

    public void load(String location, FragmentActivity activity, ViewGroup container, @Nullable AdLoadCallback callback) {
        Log.d("csjSDKLog", "load() location = " + location);
        // Takes the first advert record stored for this location. If there is none, loadAdvert
        // turns it into onClose.
        AdvertModel model = DbHelper.searchFirstAdvertByType(location);
        loadAdvert(model, activity, container, callback);
    }

    public void loadAdvert(AdvertModel advertModel, FragmentActivity activity, ViewGroup container, @Nullable AdLoadCallback callback) {
        Log.d("csjSDKLog", "loadAdvert() advertModel = " + advertModel);
        if (advertModel != null) {
            // AdFactory builds the AdParams from model, activity and container, and the ad type
            // used for dispatch comes from those params, not from the location string.
            loadAdvert(AdFactory.getInstance().buildAdvert(advertModel, activity, container), callback);
        } else {
            if (callback != null) callback.onClose();
        }
    }

    /**
     * 加载开屏广告
     *
     * @param activity     activity
     * @param callback     开屏广告回调
     */
    public void loadSplash(FragmentActivity activity, ViewGroup container, float bottomHeight, boolean isFullMode, @Nullable AdLoadCallback callback) {
        Log.d("csjSDKLog", "loadSplash() isFullMode = " + isFullMode + " ; bottomHeight = " + bottomHeight);
        // Splash always looks up the location key "open", so the caller cannot choose a different
        // splash record.
        AdvertModel model = DbHelper.searchFirstAdvertByType("open");
        if (model != null) {
            // buildSplash stores the full-mode flag and bottom height in AdParams, where
            // loadSplashAdvert reads them back.
            loadAdvert(AdFactory.getInstance().buildSplash(model, activity, container, isFullMode, bottomHeight), callback);
        } else {
            if (callback != null) callback.onClose();
        }
    }

    /**
     * 加载信息流广告
     *
     * @param location  广告位置
     * @param activity  activity
     * @param callback  信息流回调
     */
    public void loadFeed(String location, FragmentActivity activity, ViewGroup container, int width, int height, int count, @Nullable AdLoadCallback callback) {
        Log.d("csjSDKLog", "loadFeed() width = " + width + " ; height = " + height + " ; count = " + count);
        AdvertModel model = DbHelper.searchFirstAdvertByType(location);
        if (model != null) {
            // buildFeed stores the caller's width, height and count. A non-null container later
            // makes loadFeedAdvert replace that width with the measured one.
            loadAdvert(AdFactory.getInstance().buildFeed(model, activity, container, width, height, count), callback);
        } else {
            if (callback != null) callback.onClose();
        }
    }

    /**
     * 按广告类型分发到对应的加载方法
     */
    private void loadAdvert(AdParams paramsModel, @Nullable AdLoadCallback callback) {
        //根据 类型，调用不同广告加载方法
        int type = paramsModel.getAdType();
        // A type matching no case leaves the switch without loading anything and without calling
        // the callback.
        switch (type) {
            case AdTypes.AD_TYPE_SPLASH:
                //加载开屏
                loadSplashAdvert(paramsModel, callback);
                break;
            case AdTypes.AD_TYPE_BANNER:
                //加载Banner广告
                loadBannerAdvert(paramsModel, callback);
                break;
            case AdTypes.AD_TYPE_FEED:
                //加载穿山甲SDK信息流广告
                if (paramsModel.getContainer() != null) {
                    loadFeedAdvert(paramsModel, callback);
                } else {
                    loadFeedListAdvert(paramsModel, callback);
                }
                break;
            case AdTypes.AD_TYPE_REWOARD:
                //加载激励视频广告
                loadRewardAdvert(paramsModel, callback);
                break;
            case AdTypes.AD_TYPE_FULLSCREEN:
                //加载全屏插屏广告
                loadFullScreenAdvert(paramsModel, callback);
                break;
            case AdTypes.AD_TYPE_INTERSITITIAL:
                loadInsertAdvert(paramsModel, callback);
                break;
            // Both new interstitial types fall through to the same loader.
            case AdTypes.AD_TYPE_NEW_INTERSITITAL_FULL:
            case AdTypes.AD_TYPE_NEW_INTERSITITAL_HALF:
                //加载穿山甲SDK插屏广告
                loadNewInsertAdvert(paramsModel, callback);
                break;
        }
    }

    public static class Holder {
        /**
         * Initialization-on-demand holder: the JVM creates the instance when Holder is first
         * initialized, on the first get(). Class-initialization rules make that creation happen
         * once, without explicit locking.
         */
        private static AdvertLoader instance = new AdvertLoader();

        private Holder() {}
    }


    /**
     * A private constructor leaves Holder as the only place an AdvertLoader is made.
     */
    private AdvertLoader(){}

    public static AdvertLoader get(){
        // Every caller receives the same instance, so all of its methods run on this single shared
        // object.
        return Holder.instance;
    }
}
