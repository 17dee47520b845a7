/*
 * Loads one banner template ad into a container and reports request, show, click and error events
 * through FhNetLoader.pushRecord. load stores the callback and, only for banner requests, calls
 * startLoad. initParams copies the context and container and derives the ad height from the
 * container width and the configured aspect ratio. validateParams reports the first missing input.
 * loadAd asks the SDK for ads, keeps the first, sets a 30-second slide interval, binds listeners
 * and renders it. A successful render replaces the container's content with the ad view; a dislike
 * clears and hides the container.
 */
package ad.pangle;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fh.lib.pangle.config.ConstantConfig.AdClickType;
import com.fh.lib.pangle.config.ConstantConfig.AdTypes;
import com.fh.lib.pangle.config.ErrorEntity;
import com.fh.lib.pangle.init.SdkInit;
import com.fh.lib.pangle.loader.FhNetLoader;
import com.fh.lib.util.Lg;

import java.util.List;

import dislike.DislikeDialogBuilder;
import listener.AdListener;
import request.AdRequest;
import app.util.AdSizeUtil;
import app.util.CsjErrorHandler;
import app.util.PermissionHelper;

/**
 * 穿山甲 Banner 模板广告，轮播间隔 30 秒。
 * 上报事件：0 请求，1 展示，2 点击，-1 错误。
 */
public class BannerAdvFactory extends AbsAdvFactory {

    public final static String TAG = "TTBannerAdv";
    public final static String BANNER_PREFIX = "Banner - ";

    /**
     * 广告view容器
     */
    public ViewGroup container;
    /**
     * Taken from the config in initParams. It is used to create the SDK native object, to build
     * the dislike dialog and in error reporting.
     */
    public Context context;
    public FragmentActivity activity;
    /**
     * The ad currently held. A new successful load destroys the previous one before replacing it.
     */
    public TTNativeExpressAd expressAd;
    /**
     * 自定义加载回调
     */
    public AdListener callback;
    /**
     * 下载中标识位
     */
    public boolean downloading = false;
    public TTAdDislike dislike;
    /**
     * Set when the ads arrive, so onRenderSuccess can log the milliseconds taken to render.
     */
    public long loadTime = 0;
    /**
     * Set in initParams and passed to setExpressViewAcceptedSize as the accepted template size.
     */
    public float width;
    public float height;

    public BannerAdvFactory(AdRequest config) {
        super(config);
    }


    /**
     * 用户选择dislike后的处理
     */
    private void onDislikeClicked(){
        Log.e("csjSDKLog", BANNER_PREFIX + "setOnDislikeItemClick bindDislike()");
        // The caller is told about the close before the views are removed. onAdShow sets the
        // container to visible again if an ad is shown later.
        if (callback != null){
            callback.onAdClose();
        }
        //用户选择不喜欢原因后，移除广告展示
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    public void destroyAd() {
        // Same effect as destroy. The reference is kept, so expressAd stays non-null afterwards.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    public final void renderAd(){
        if (expressAd != null) {
            // Rendering reports back through the listener that bindAdListener set, so
            // bindAdListener must run first, as it does in onNativeExpressAdLoad.
            expressAd.render();
        }else {
            CsjErrorHandler.logCsjError(context,"请先加载广告..");
        }
    }

    /**
     * 加载广告
     */
    @Override
    public void load(AdListener callback) {
        // The callback is stored before any check, so errors from validateParams and from the SDK
        // listeners can reach it.
        Lg.d(TAG,"loadCallback()");
        this.callback = callback;

        if (config != null) {
            // 51 : Banner 类型
            if (config.getAdType() == AdTypes.AD_TYPE_BANNER) {
                // A config of any other ad type gets no load and no callback at all.
                posId = config.getPosId();
                startLoad();
            }
        }
        else {
            Lg.e("ttError", " mConfig  is null");

            if (this.callback != null) {
                this.callback.onError(ErrorEntity.ERROR_CONFIG.getCode(),ErrorEntity.ERROR_CONFIG.getMsg());
            }

            // "000000" stands in as the position id because there is no config to read one from.
            FhNetLoader.pushRecord("000000",AdClickType.KEY_ADV_ERROR,formatEntityError(ErrorEntity.ERROR_CONFIG),null);
        }

    }


    @Override
    public void initParams() {
        // Each field is overwritten only when the config has a value, so a null leaves the field's
        // earlier value, which is null on the first load.
        if (config.getContext() != null) {
            context = config.getContext();
        }

        if (config.getActivity() != null) {
            activity = config.getActivity();
        }

        if (config.getContainer() != null) {
            container = config.getContainer();
        }

        int targetW = config.getWidth();
        int targetH = config.getHeight();

        //获取container容器宽度，按目标宽高比计算模版广告高度
        width = AdSizeUtil.getContainerWidth(context, container);
        // The calculation is done in float, so there is no integer truncation. For example, a
        // container 360 wide with a target of 600x150 gives 360 * 150 / 600 = 90. A target width
        // of 0 gives NaN or Infinity, which validateParams rejects.
        height = width * targetH / targetW;
        Lg.d(TAG,"initParams(), width = " + width + "; height = " + height);
    }


    @Override
    public boolean validateParams() {
        // The checks run in order: container, context, size. The first failure reports once to the
        // callback and to FhNetLoader, then returns true, so loadAd is skipped.
        if (container == null) {
            if (callback != null) {
                callback.onError(ErrorEntity.ERROR_CONTAINER.getCode(),ErrorEntity.ERROR_CONTAINER.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_ERROR,formatEntityError(ErrorEntity.ERROR_CONTAINER),null);
            Lg.e("ttError", BANNER_PREFIX + "catchError(), 容器为null");
            return true;
        }


        if (context == null) {
            if (callback != null) {
                callback.onError(ErrorEntity.ERROR_CONTEXT.getCode(),ErrorEntity.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_ERROR,formatEntityError(ErrorEntity.ERROR_CONTEXT),null);

            Lg.e("ttError", BANNER_PREFIX + "catchError(), 上下文context 为null");
            return true;
        }

        // A record without a width makes the height NaN or infinite: its size is not set either.
        if (0.0f == width || 0.0f == height || Float.isNaN(height) || Float.isInfinite(height)) {
            if (callback != null) {
                callback.onError(ErrorEntity.ERROR_SIZE.getCode(),ErrorEntity.ERROR_SIZE.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_ERROR,formatEntityError(ErrorEntity.ERROR_SIZE),null);

            Lg.e("ttError", BANNER_PREFIX + "catchError(), 广告尺寸异常，未设置尺寸");
            return true;
        }

        return false;
    }

    @Override
    public void loadAd() {
        // Runs only after validateParams passes, so context, container and a finite non-zero size
        // are all set.
        Lg.d(TAG,"loadAd(), height = " + height);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                //模版广告期望的宽高
                .setExpressViewAcceptedSize(width, height)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        //创建广告请求对象
        adNative = SdkInit.get().getAdManager().createAdNative(context);
        PermissionHelper.checkPermission(context);

        Lg.e("csjSDKLog", "loadAd() 加载Banner : " + describe());
        // The request event is recorded before the SDK call, so it is counted even when the load
        // later fails.
        FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_GET,getDescription(),null);

        adNative.loadBannerExpressAd(
                adSlot,
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code,message);
                        }
                        Lg.e("csjSDKLog", BANNER_PREFIX
                                + " loadBannerExpressAd onError(), code = "
                                + code
                                + ", message :"
                                + message);

                        // Calling getApplicationContext is safe from a null context here because
                        // validateParams rejected a null context before loadAd ran.
                        CsjErrorHandler.reportErrorDetail(context.getApplicationContext(), code, message);
                        FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_ERROR,formatCodeMessage(code, message),null);

                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        if (ads == null || ads.size() == 0) {
                            if (callback != null) {
                                callback.onError(ErrorEntity.ERROR_ADV.getCode(), ErrorEntity.ERROR_ADV.getMsg());
                            }
                            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_ADV), null);
                            return;
                        }
                        // The previous ad is destroyed so that only one ad is held. This matters
                        // when load is called again on the same instance.
                        if (expressAd != null) {
                            expressAd.destroy();
                        }
                        Log.d("csjSDKLog", BANNER_PREFIX + " loadBannerExpressAd onNativeExpressAdLoad(),ads size = " + ads.size());
                        // Only the first returned ad is used; any others are left alone.
                        expressAd = ads.get(0);

                        loadTime = System.currentTimeMillis();

                        // 30 * 1000 ms gives a 30-second slide interval.
                        expressAd.setSlideIntervalTime(30*1000);
                        bindAdListener(expressAd);
                        renderAd();
                        Lg.d(TAG, BANNER_PREFIX + " loadBannerExpressAd  onNativeExpressAdLoad(),load success !");
                    }

                });

    }

    public final void bindAdListener(TTNativeExpressAd ad){
        Lg.d(TAG,"bindAdListener()");
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("csjSDKLog", BANNER_PREFIX + "onAdClicked() 广告被点击 : " + type);
                FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_CLICK,null);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("csjSDKLog", BANNER_PREFIX + "onAdShow() 广告展示");
                // Makes the container visible again if a dislike had hidden it.
                container.setVisibility(View.VISIBLE);
                FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_SHOW,null);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Lg.e("csjSDKLog", BANNER_PREFIX + "onRenderFail(), code = "
                        + code + ", message :" + msg);
                if (callback != null) {
                    callback.onError(code,msg);
                }
                FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_ERROR,formatCodeMessage(code,msg),null);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("csjSDKLog", BANNER_PREFIX + "onRenderSuccess() render suc:" + (System.currentTimeMillis() - loadTime));
                // Views are cleared first so the container holds only the most recently rendered
                // ad view.
                container.removeAllViews();
                container.addView(view);
            }

        });

        bindDislike(ad);

        // 仅下载类广告(交互类型 4)需要监听下载状态
        if (ad.getInteractionType() != 4) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() { }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag turns the log into a one-time message even though progress callbacks
                // repeat.
                if (!downloading) {
                    downloading = true;
                    Lg.d(TAG,"setDownloadListener 下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.d(TAG,"setDownloadListener 下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.e("ttError", "setDownloadListener 下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Lg.d(TAG,"setDownloadListener 安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Lg.d(TAG,"setDownloadListener 点击安装");
            }
        });
    }

    /**
     * 绑定dislike弹窗
     */
    public final void bindDislike(TTNativeExpressAd ad){
        Lg.d(TAG,"bindDislike()");
        // The dislike dialog is built with the factory's context. Choosing a reason runs
        // onDislikeClicked, which closes and hides the banner.
        ad.setDislikeDialog(new DislikeDialogBuilder(context).setOnDislikeItemClick( ()->onDislikeClicked() ));
    }


    @Override
    public void destroy(){
        // Neither the field nor the container is cleared, so views already added stay until the
        // container is cleared elsewhere.
        if (expressAd != null){
            expressAd.destroy();
        }
    }
}
