/*
 * Loads one template-rendered feed ad for a position id and puts its rendered view into a host
 * container. initParams copies context, activity, container and count from the AdRequest and
 * derives the size. validateParams reports a missing container or context. loadAd builds the slot
 * request, keeps the first returned ad, binds its listeners and starts rendering. A successful
 * render replaces the container's children with the ad view. Errors reach the FeedAdListener and
 * an FhNetLoader error record, shows and clicks go only to records, and a dislike choice clears
 * the container and notifies the listener.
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

import app.util.AdSizeUtil;
import app.util.PermissionHelper;
import listener.AdListener;
import listener.FeedAdListener;
import dislike.DislikeDialogBuilder;
import request.AdRequest;

public class FeedSingleAd extends AbsAdvFactory {

    public static final String TAG = "TTFeedSingleAdv";
    public static final String LOG_PREFIX = "信息流- ";

    /**
     * Set only in load, and only when the argument is a FeedAdListener; while it is null, every
     * callback below skips the listener and still pushes its record.
     */
    public FeedAdListener listener;


    // 信息流
    public int adCount = 1;//个数
    /**
     * Holds the first ad of the most recent successful load, replacing any earlier one; destroy
     * releases whichever ad is held here.
     */
    public TTNativeExpressAd expressAd;//原生模板渲染
    public ViewGroup container;//广告展示容器
    //广告宽高
    public float expressWidth = 0;
    /**
     * Zero is sent to the SDK as the accepted height whenever the request gives no positive
     * height.
     */
    public float expressHeight = 0;
    /**
     * Set to true by the first active-download report and never set back to false in this class.
     */
    public boolean downloading = false;
    /**
     * Milliseconds since the epoch, taken just before render() is called; it is only written,
     * never read, in this class.
     */
    public long lastRenderTime = 0;
    public Context context;
    public FragmentActivity activity;
    public TTAdDislike dislikeDialog;


    public FeedSingleAd(AdRequest config) {
        super(config);
    }

    /**
     * Dislike handler given to the dialog builder: emptying the container removes the ad view,
     * then the listener gets onDisLike with an empty reason.
     */
    private void onDislikeItemClick() {

        Log.e("csjSDKLog", "setOnDislikeItemClick bindDislike()");
        if (container != null) {
            container.removeAllViews();
        }
        if (listener != null) {
            listener.onDisLike("");
        }

    }

    @Override
    public void load(final AdListener listener) {
        // Only a request whose type is the feed type goes on to startLoad; any other type returns
        // with no callback and no record.
        if (config != null) {
            // 41: 信息流
            if (config.getAdType() == AdTypes.AD_TYPE_FEED) {
                this.posId = config.getPosId();
                // A listener of another type is ignored here, so this.listener keeps whatever an
                // earlier load stored.
                if (listener != null && listener instanceof FeedAdListener) {
                    this.listener = (FeedAdListener) listener;
                }
                startLoad();
            }
        } else {
            // The record uses the fixed position "000000" since no position id is known.
            if (listener instanceof FeedAdListener) {
                this.listener = (FeedAdListener) listener;
            }
            // Uses the field rather than the argument, so a listener stored by an earlier call
            // still receives this config error.
            if (this.listener != null) {
                this.listener.onError(ErrorEntity.ERROR_CONFIG.getCode(), ErrorEntity.ERROR_CONFIG.getMsg());
            }
            FhNetLoader.pushRecord("000000", AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONFIG), null);
        }
    }

    @Override
    public boolean validateParams() {
        // The container is checked before the context, so a request missing both reports only the
        // container error; true means a problem was reported.
        if (container == null) {
            if (listener != null) {
                listener.onError(ErrorEntity.ERROR_CONTAINER.getCode(), ErrorEntity.ERROR_CONTAINER.getMsg());
            }
            // This record carries the bare numeric code as text, while the context branch below
            // uses formatEntityError.
            FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, ErrorEntity.ERROR_CONTAINER.getCode() + "", null);
            return true;
        }

        if (context == null) {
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
        // Each value is copied only when the request supplies it, so a null or zero leaves the
        // field's current value in place.
        if (config.getContext() != null) {
            this.context = config.getContext();
        }
        if (config.getActivity() != null) {
            this.activity = config.getActivity();
        }

        if (config.getContainer() != null) {
            this.container = config.getContainer();
        }
        // A count of 0 keeps the default of 1; any other value, negative included, is passed on to
        // the slot.
        if (config.getAdCount() != 0) {
            this.adCount = config.getAdCount();
        }
        // Must run after context and container are assigned above, because a measured width reads
        // both.
        initSize();// 得到容器宽高
    }

    @Override
    public void loadAd() {

        Lg.d("csjSDKLog", LOG_PREFIX + "loadAd(), expressViewWidth = " + expressWidth + " ; expressViewHeight = " + expressHeight);
        // The requested size comes from initSize; for example a request of width 360 and height 0
        // asks for 360 wide with an open height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // A fresh native loader is created from the stored context on each loadAd call.
        adNative = SdkInit.get().getAdManager().createAdNative(context);
        PermissionHelper.checkPermission(context);
        Lg.e("csjSDKLog", LOG_PREFIX + "loadAd()  " + describe());
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", LOG_PREFIX + "loadRewardVideoAd() onError: " + code + ", " + message);
                // Clears any previously shown ad view when the request fails.
                container.removeAllViews();
                if (listener != null) {
                    listener.onError(code, message);
                }
                FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatCodeMessage(code, message), null);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // A null or empty list is reported to the listener as code 0 and recorded with
                // ERROR_ADV, and nothing is rendered.
                if (ads == null || ads.size() == 0) {
                    Log.e("csjSDKLog", LOG_PREFIX + "loadNativeExpressAd onNativeExpressAdLoad(),ads is null ");
                    if (listener != null) {
                        listener.onError(0, "TTNativeExpressAd 广告列表 为null");
                    }
                    FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_ADV), null);
                    return;
                }
                Log.d("csjSDKLog", LOG_PREFIX + "loadNativeExpressAd onNativeExpressAdLoad(),ads size = " + ads.size());
                // Only the first ad is used even when adCount asked for more; the rest of the list
                // is dropped.
                expressAd = ads.get(0);
                // Listeners are bound before render() so the render result reaches onRenderSuccess
                // or onRenderFail.
                bindExpressAd(expressAd);
                lastRenderTime = System.currentTimeMillis();
                expressAd.render();

            }
        });
    }

    //绑定广告数据
    public final void bindExpressAd(final TTNativeExpressAd ad) {
        //绑定交互监听器
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            // Clicks and shows go only to the records; the FeedAdListener is not told.
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("csjSDKLog", LOG_PREFIX + "onAdClicked() 广告被点击");
                FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_CLICK, null);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("csjSDKLog", LOG_PREFIX + "onAdShow() 广告展示");
                FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_SHOW, null);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Lg.e("csjSDKLog", LOG_PREFIX + "onRenderFail(), code = " + code + ", message :" + msg);
                //渲染失败
                if (listener != null) {
                    listener.onError(code, msg);
                }
                FhNetLoader.pushRecord(config.getPosId(), AdClickType.KEY_ADV_ERROR, formatCodeMessage(code, msg), null);

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("csjSDKLog", LOG_PREFIX + "onRenderSuccess(), width = " + width + " ; height = " + height);
                // Removing old children first keeps at most one ad view in the container after
                // each successful render.
                container.removeAllViews();
                container.addView(view);

            }
        });

        //dislike设置
        setDislikeDialog(ad, false);
        // 4: 下载类广告
        if (ad.getInteractionType() != 4) {
            // Ads of any other interaction type return here with no download listener.
            return;
        }
        // 点击安装的回调
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag only limits the log line to the first active report; the other download
                // callbacks just log.
                if (!downloading) {
                    downloading = true;
                    Lg.d("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.d("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.d("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
              Lg.d("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
              Lg.d("点击安装");
            }
        });
    }

    // 计算模板广告宽高
    public final void initSize() {
        // A positive request width wins; otherwise the width is measured from the container, so
        // width 0 with a container yields that container's width.
        if (config.getWidth() > 0) {
            expressWidth = config.getWidth();
        } else {
            expressWidth = AdSizeUtil.getContainerWidth(context, container);
        }
        // For example a request height of 250 gives 250, while 0 or -10 both give 0.
        if (config.getHeight() > 0) {
            expressHeight = config.getHeight();
        } else {
            // 0 或 负数，都自适应
            expressHeight = 0;
        }
        Lg.d(TAG, "initSize(),expressViewWidth = " + expressWidth);
        Lg.d(TAG, "initSize(),expressViewHeight = " + expressHeight);
    }


    @Override
    public void destroy() {
        // Releases only the SDK ad; container contents, listener and field values stay as they
        // are.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    /**
     * Builds the dislike dialog from the stored context and routes item clicks to
     * onDislikeItemClick.
     */
    public final void setDislikeDialog(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeDialog(new DislikeDialogBuilder(context).setOnDislikeItemClick(this::onDislikeItemClick));
    }

}
