/*
 * Loads one Pangle splash ad for an AdRequest, shows it in the request's container, and reports
 * every stage to the caller's SplashAdListener and to FhNetLoader.pushRecord. The loader copies
 * container, context, activity and sizes from the request into fields, then hands the size to an
 * AdSlot for loadSplashAd. The splash is shown only on render success, not on load success.
 * Showing stores the ad in splashAd, and the event, download and card setup read that field, so
 * showSplashAd must run before initSplashAdConfigs. The timestamp label is added last so it sits
 * over the ad view.
 */
package ad.pangle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.fh.lib.pangle.config.ConstantConfig.AdClickType;
import com.fh.lib.pangle.config.ErrorEntity;
import com.fh.lib.pangle.init.SdkInit;
import com.fh.lib.pangle.loader.FhNetLoader;
import com.fh.lib.util.Lg;

import java.util.concurrent.atomic.AtomicLong;

import listener.AdListener;
import listener.SplashAdListener;

import request.AdRequest;

import vd.AdInitHelper;
import vd.MyCSJSplashController;
import vd.ScreenUtils;
import vd.SplashAdEventListener;
import vd.SplashCardManager;

import app.util.DensityUtil;
import app.util.PermissionHelper;

/**
 * 穿山甲的开屏广告
 * 1。创建开屏广告加载类；
 * 2。加载开屏广告，并设置开屏事件监听；
 * 3。初始化开屏控制配置器；
 * 4。添加时间戳
 */
public class SplashAdvLoader extends AbsAdvFactory {
    public static final String TAG =  "TTSplashAdv";
    public static final String LOG_PREFIX =  "开屏- ";
    /**
     * Request timeout in milliseconds, passed as the last argument of loadSplashAd.
     */
    public static final int TIMEOUT_MS = 6000;

    /**
     * Both timestamp margins are converted to px with DensityUtil and apply to FrameLayout and
     * RelativeLayout containers alike.
     */
    public static final int ADD_TIME_STAMP_VIEW_LEFT_DP = 20;//时间戳距离左边x dp
    public static final int ADD_TIMESTAMP_VIEW_DOWN_DP = 16;//时间戳距离底部 dp

    /**
     * May stay null; every callback call in this class checks it first, so a missing listener only
     * drops notifications.
     */
    public SplashAdListener callback;//开屏广告的回调
    public ViewGroup container;//开屏广告的容器View
    public Context context;
    public FragmentActivity activity;
    /**
     * Set only by showSplashAd; the listener, download and card setup all read this field rather
     * than their own parameter.
     */
    public CSJSplashAd splashAd = null; //开屏广告
    /**
     * Filled by initSplashEyes from the MyCSJSplashController singleton.
     */
    public MyCSJSplashController splashEyes;//开屏广告配置控制类

    /**
     * Widths and heights below are computed in initParams and feed both the AdSlot and
     * validateParams.
     */
    public float widthDp;//广告宽度dp
    public float expressHeightDp;//广告高度dp
    public int imageWidthPx;//广告宽度px
    public int imageHeightPx;//广告高度px
    public int screenHeightPx;//屏幕高度px
    public float screenHeightDp;//屏幕高度dp

    /**
     * Passed to SplashAdEventListener when the splash events are wired.
     */
    public boolean countDownEnabled = false;//是否允许倒计时
    /**
     * Read from the request in initParams; when false the ad height is reduced by bottomOffsetDp.
     */
    public boolean fullScreen = true;//是否全屏。false 则底部留一部分不设为广告
    public float bottomOffsetDp;//底部留出的 dp 大小

    public SplashAdvLoader(AdRequest config) {
        super(config);
    }

    @Override
    public void load(AdListener listener) {
        Lg.d(TAG, " loadCallback()");
        // Loading proceeds only when the request exists and its status is
        // STATUS_READY. Any other status is treated as a config error.
        if (config != null && config.getStatus() == AdRequest.STATUS_READY) {
            // Stored before the load starts so every later record and AdSlot uses this position
            // id.
            posId = config.getPosId();
            Lg.d("mPosId = " + posId);
            // A listener that is not a SplashAdListener is ignored, and any previously stored
            // callback is kept.
            if (listener != null && listener instanceof SplashAdListener) {
                callback = (SplashAdListener) listener;
            }
            startLoad();
        } else {
            if (listener instanceof SplashAdListener) {
                callback = (SplashAdListener) listener;
            }
            // In the error branch the listener is still stored first, so a caller whose request is
            // invalid still gets ERROR_CONFIG.
            if (callback != null) {
                callback.onError(ErrorEntity.ERROR_CONFIG.getCode(), ErrorEntity.ERROR_CONFIG.getMsg());
            }
            // Reports under a fixed id instead of config.getPosId(), since config itself may be
            // null in this branch.
            FhNetLoader.pushRecord("000000", AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONFIG), null);
        }
    }

    @Override
    public void initParams() {
        // Each reference field is overwritten only when the request supplies a non-null value, so
        // a null entry keeps whatever the field held before.
        Lg.d(TAG, " initParams()");

        if (config.getContainer() != null) {
            container = config.getContainer();
        }
        if (config.getContext() != null) {
            context = config.getContext();
        }
        if (config.getActivity() != null) {
            activity = config.getActivity();
        }

        // Width is always the full screen width; only the height depends on fullScreen.
        widthDp = ScreenUtils.getScreenWidthDp(context);
        imageWidthPx = ScreenUtils.getScreenWidthPx(context);
        screenHeightPx = ScreenUtils.getScreenHeightPx(context);
        screenHeightDp = ScreenUtils.px2dp(context, screenHeightPx);

        fullScreen = config.isFullScreen();
        countDownEnabled = config.isCountDownEnabled();
        bottomOffsetDp = config.getBottomOffsetDp();

        // Example: a 2400 px screen with bottomOffsetDp 100 at density 3 gives imageHeightPx of
        // about 2400 - 300 = 2100, and the dp height drops by 100.
        if (fullScreen) {//开屏广告占满全屏则高度和屏幕一样
            expressHeightDp = screenHeightDp;
            imageHeightPx = screenHeightPx;
        } else {//预留出底部位置
            expressHeightDp = screenHeightDp - bottomOffsetDp;
            imageHeightPx = screenHeightPx - ScreenUtils.dp2px(context, bottomOffsetDp);
        }
    }

    @Override
    public void loadAd() {
        Lg.d(TAG, " loadAd()");
        // Uses the application context so the helper does not hold the activity.
        AdInitHelper.init(context.getApplicationContext());

        // Template size is in dp and image size in px, both taken from initParams; posId must
        // already be set by load.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setExpressViewAcceptedSize(widthDp, expressHeightDp)//期望模板广告view 的大小,单位dp
                .setImageAcceptedSize(imageWidthPx, imageHeightPx)//期望图片大小,单位px
                .setSupportDeepLink(true)//是否支持DeepLink
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次广告请求的加载类型
                .build();

        adNative = SdkInit.get().getAdManager().createAdNative(context);

        PermissionHelper.checkPermission(context);

        Lg.e("csjSDKLog", "loadAd() 加载开屏 : " + describe());
        // A KEY_ADV_GET record is pushed before the request, so every attempt is counted even if
        // it later fails or times out.
        FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_GET, getDescription(), null);
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd splashAd) {
                // Load success only logs; the ad is shown in onSplashRenderSuccess once rendering
                // has finished.
                Log.d("csjSDKLog", "开屏- loadSplashAd() onSplashLoadSuccess()");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Load failure forwards the SDK's own code and message instead of an ErrorEntity
                // code.
                Lg.e("csjSDKLog", "开屏- loadSplashAd() onSplashLoadFail(), code = "+csjAdError.getCode()+", message :"+csjAdError.getMsg());
                if (callback!=null){
                    callback.onError(csjAdError.getCode(),csjAdError.getMsg());
                }
                FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatAdError(csjAdError), null);
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                Log.d("csjSDKLog", "开屏- loadSplashAd()  onSplashRenderSuccess()");
                // Order matters: showSplashAd stores the ad in splashAd, which the config step
                // reads, and the timestamp is added after the ad view so it is drawn above it.
                showSplashAd(ad); // 显示开屏广告
                initSplashAdConfigs(ad);//初始化开屏配置
                addTimeStampView();//添加时间戳
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                // Render failure is reported the same way as load failure, plus an error log of
                // the SDK error object.
                Lg.e("csjSDKLog", "开屏- loadSplashAd() onSplashRenderFail() : " + csjAdError.getCode() + " ; msg :" + csjAdError.getMsg());
                if (callback!=null){
                    callback.onError(csjAdError.getCode(),csjAdError.getMsg());
                }
                FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatAdError(csjAdError), null);
                Lg.error(csjAdError);
            }
        }, TIMEOUT_MS);
    }

    /**
     * 初始化开屏广告配置
     */
    public final void initSplashAdConfigs(CSJSplashAd csjSplashAd) {
        // Event listener, download listener and splash card are wired in turn; each one returns
        // early when splashAd is still null.
        Lg.d(TAG," initSplashAdConfigs() ");
        initSplashAdListener(csjSplashAd);//开屏事件监听
        initSplashDownloadListener(csjSplashAd);//初始化开屏下载事件监听
        initSplashCard();
    }

    public void initSplashEyes(CSJSplashAd splashAd, View splashView) {
        // Returns without attaching when either argument is null; otherwise activity must be
        // non-null because its decor view is passed to the controller.
        Lg.d(TAG, "  initSplashEyes()");
        if (splashAd == null || splashView == null) {
            return;
        }
        splashEyes = MyCSJSplashController.getInstance();
        splashEyes.attach(splashAd, splashView, activity.getWindow().getDecorView());
    }

    /**
     * 开屏事件监听
     */
    public final void initSplashAdListener(CSJSplashAd csjSplashAd) {
        // Registers the listener on the splashAd field, not on the parameter, so nothing is wired
        // unless showSplashAd has already stored an ad.
        Lg.d(TAG,"initSplashAdListener()");

        // An AtomicLong is used because the anonymous callback must capture an effectively final
        // variable yet update the show time.
        AtomicLong startTime = new AtomicLong(0);

        if (splashAd == null) {
            return;
        }

        splashAd.setSplashAdListener(new SplashAdEventListener(activity, countDownEnabled,new SplashAdEventListener.Callback() {

            @Override
            public void onError(String message) {
                Lg.e("csjSDKLog", "开屏- setSplashAdListener onError(), msg = " + message);
                if (callback!=null){
                    callback.onError(ErrorEntity.ERROR_ADV_RUN.getCode(),message);
                }
                FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatMessage(message), null);
            }

            @Override
            public void onShow() {
                Log.d("csjSDKLog", "开屏- setSplashAdListener onShow()");
                if (callback!=null){
                    callback.onShow();
                }
                // Recorded after the caller's onShow so the skip duration below is measured from
                // the moment the ad was reported shown.
                startTime.set(System.currentTimeMillis());
                FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_SHOW, null);
            }

            @Override
            public void onClosed(int closeType) {
                Lg.d(TAG,"initAndFillSplashAdv() ---onClosed(), closeType = " + closeType);
                // closeType 1 is a skip, 2 a finished countdown and 3 a click; any other value is
                // ignored.
                if (closeType == 1) {
                    //点击跳过
                    if (callback!=null){
                        callback.onAdSkip();
                    }
                    // Example: shown at 10000 ms and skipped at 13500 ms gives "3500" in the
                    // KEY_ADV_SKIP record; if onShow never fired, startTime is 0 and the
                    // difference equals the current time.
                    long time_diff = (System.currentTimeMillis() - startTime.get());
                    Log.d("csjSDKLog", "开屏- setSplashAdListener onClosed() CLICK_SKIP, 开屏广告点击跳过 time = " + time_diff);
                    String time = "" + time_diff;
                    FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_SKIP, time, null);

                } else if (closeType == 2) {
                    //倒计时结束
                    Log.d("csjSDKLog", "开屏- setSplashAdListener onClosed() COUNT_DOWN_OVER,开屏广告倒计时结束");
                    if (callback!=null){
                        callback.onAdTimeOver();
                    }
                    FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_CANCEL, null);

                } else if (closeType == 3) {
                    //点击回调
                    if (callback!=null){
                        callback.onAdClicked(closeType);
                    }
                }
            }
        }));
    }

    /**
     * 初始化开屏广告时的下载监听
     */
    public final void initSplashDownloadListener(@NonNull CSJSplashAd ad) {
        Lg.d(TAG, "  loadTTSplashAdv() -- initSplashDownloadListener()");
        // Only interaction type 4 gets a download listener; the type is read from the parameter
        // but the listener is set on the splashAd field.
        if (ad.getInteractionType() != 4) {//只处理下载类广告
            return;
        }
        if (splashAd == null) {
            return;
        }
        // The download callbacks only log progress and never reach the caller's listener.
        splashAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.d(TAG, "  下载中...");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.d(TAG, "  下载暂停...");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.e(TAG, "  下载失败...");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Lg.d(TAG, "  下载完成...");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Lg.d(TAG, "  安装完成...");
            }
        });
    }

    /**
     * 显示开屏广告
     */
    public final void showSplashAd(CSJSplashAd splashAd) {
        // A null ad is reported as ERROR_ADV and nothing is shown or stored.
        Lg.d(TAG,"loadSplashAd() ");
        if (splashAd == null) {
            if (callback != null) {
                callback.onError(ErrorEntity.ERROR_ADV.getCode(), ErrorEntity.ERROR_ADV.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_ADV), null);
            return;
        }

        this.splashAd = splashAd;
        // The container is emptied first so it holds only this splash view and the timestamp added
        // afterwards.
        container.removeAllViews();
        this.splashAd.showSplashView(container);
    }

    @Override
    public boolean validateParams() {
        Lg.d(TAG," catchError()");
        if (container == null) {
            if (callback != null) {//异常回调
                callback.onError(ErrorEntity.ERROR_CONTAINER.getCode(), ErrorEntity.ERROR_CONTAINER.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONTAINER), null);
            Lg.e("csjSDKLog",LOG_PREFIX+"catchError(), 容器为null");
            return true;
        }
        if (activity == null) {
            if (callback != null) {//异常回调
                callback.onError(ErrorEntity.ERROR_CONTEXT.getCode(), ErrorEntity.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONTEXT), null);
            Lg.e("csjSDKLog",LOG_PREFIX+"catchError(), activity 为null");
            return true;
        }
        if (context == null) {
            if (callback != null) {//异常回调
                callback.onError(ErrorEntity.ERROR_CONTEXT.getCode(), ErrorEntity.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONTEXT), null);
            Lg.e("csjSDKLog",LOG_PREFIX+"catchError(), 上下文context 为null");
            return true;
        }
        // A zero width or height, as from screen utilities returning 0, is a hard error.
        if (imageWidthPx == 0 || imageHeightPx == 0) {//宽高为0，异常回调
            if (callback != null) {
                callback.onError(ErrorEntity.ERROR_SIZE.getCode(), ErrorEntity.ERROR_SIZE.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_SIZE), null);
            Lg.e("csjSDKLog",LOG_PREFIX+"catchError(), 广告尺寸异常");
            return true;
        }
        //期望高度低于屏幕高度的3/4时只上报，不中断加载
        int minHeightPx = (int) (screenHeightPx * 3 / 4f);
        // Example: screenHeightPx 2400 gives minHeightPx 1800; an imageHeightPx of 1700 is logged
        // and reported as ERROR_SIZE but the method still returns false. With fullScreen true the
        // heights match and this never fires.
        if (minHeightPx > imageHeightPx) {
            Lg.e("csjSDKLog",LOG_PREFIX+"catchError() splashHeightPx = "+imageHeightPx);
            Lg.e("csjSDKLog",LOG_PREFIX+"catchError() minHeightPx = "+minHeightPx);

            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_SIZE), null);
        }
        return false;
    }

    @Override
    public void destroy() {
    }

    /*广告左下角显示时间戳*/
    public final void addTimeStampView() {
        // Builds a translucent rounded box holding a small text label and adds it to the
        // container's bottom-left corner.
        FrameLayout rootView = new FrameLayout(context);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // Color.parseColor reads an eight-digit string as alpha first, so both this fill and the
        // text color are partly transparent.
        gradientDrawable.setColor(Color.parseColor("#3e333333"));//填充颜色
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);//矩形
        int corner = DensityUtil.dp2px(context, 1f);
        gradientDrawable.setCornerRadius(corner);//设置矩形的边角弧度
        rootView.setBackgroundDrawable(gradientDrawable);//设置背景

        // These params place the label inside its wrapper with small dp margins, giving the box
        // its padding.
        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);//设置时间戳控件对齐方式，类似于android:layout_gravity
        rootParam.gravity = Gravity.CENTER;
        int right = DensityUtil.dp2px(context, 2);
        rootParam.leftMargin = right;
        rootParam.rightMargin = right;
        rootParam.topMargin = DensityUtil.dp2px(context, 1);
        rootParam.bottomMargin = DensityUtil.dp2px(context, 1);

        TextView timeStampView = new TextView(context);
        timeStampView.setLayoutParams(rootParam);
        timeStampView.setTextColor(Color.parseColor("#80ffffff"));
        timeStampView.setTextSize(9f);//设置字体大小
        // Seconds since the epoch with the first four digits dropped and "N" prepended; example:
        // 1234567890 becomes "N567890".
        String date = String.valueOf(System.currentTimeMillis() / 1000);
        date = "N" + date.substring(4);
        Lg.d(TAG, "addTimeStampView() , date : " + date);
        Lg.d(TAG, "addTimeStampView() , adContainer : " + container);
        timeStampView.setText(date);
        rootView.addView(timeStampView);

        // The wrapper's position rules depend on the container type, so each supported layout gets
        // its own LayoutParams class.
        if (container instanceof FrameLayout) {
            Lg.d(TAG, "addTimeStampView() FrameLayout ");

            //设置时间戳文字控件布局
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);//设置时间戳控件对齐方式，类似于android:layout_gravity
            params.gravity = Gravity.START | Gravity.BOTTOM;//对齐方式为左边，底部

            params.leftMargin = DensityUtil.dp2px(context, ADD_TIME_STAMP_VIEW_LEFT_DP);//距离左边
            params.bottomMargin = DensityUtil.dp2px(context, ADD_TIMESTAMP_VIEW_DOWN_DP);//距离底部

            rootView.setLayoutParams(params);
            container.addView(rootView);//传入父容器

        } else if (container instanceof RelativeLayout) {
            Lg.d(TAG, "addTimeStampView() RelativeLayout ");

            //设置时间戳文字控件布局
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//设置时间戳控件对齐方式，类似于android:layout_gravity
            // Both start and left alignment are added so the box sits on the left edge whatever
            // the layout direction.
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            params.leftMargin = DensityUtil.dp2px(context, ADD_TIME_STAMP_VIEW_LEFT_DP);//距离左边
            params.bottomMargin = DensityUtil.dp2px(context, ADD_TIMESTAMP_VIEW_DOWN_DP);//距离底部

            rootView.setLayoutParams(params);
            container.addView(rootView);//传入父容器
        } else {
            // timeStampView already belongs to rootView, so add the wrapper
            container.addView(rootView);
        }
    }

    /**
     * 开屏卡
     */
    public final void initSplashCard() {
        // Shows the splash card through the SplashCardManager singleton, using the stored ad and
        // its splash view.
        Lg.d(TAG, "  loadTTSplashAdv() -- initSpalshCard()");
        if (splashAd == null) {
            return;
        }
        SplashCardManager splashCard = SplashCardManager.getInstance();
        splashCard.showSplashCard(activity, splashAd, splashAd.getSplashView(), new SplashCardManager.Callback() {
            @Override
            public void onClose() {
                Lg.d(TAG, "  loadTTSplashAdv() -- onClose()");
                // Closing the card is reported to the caller as a skip, not as a countdown end.
                if (callback != null) {
                    callback.onAdSkip();
                }
                if (container != null) {
                    container.removeAllViews();
                }
                if (activity != null) {
                    // The activity is finished only if it is not already finishing or destroyed,
                    // so a second close does not call finish again.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.finish();
                    }
                }
            }

            @Override
            public void onStart() {
                Lg.d(TAG, "  loadTTSplashAdv() -- onStart()");
            }
        });
    }
}
