/*
 * Loads a template ad for a request of type AD_TYPE_INTERSITITIAL, renders it, and shows it as an
 * interstitial once rendering succeeds. load saves the AdCallback and code id and calls the
 * inherited startLoad. initParams copies context, activity and any positive width and height from
 * the request, validateParams rejects a missing context or a zero size, and loadAd requests ads
 * sized width by height. The first ad returned gets interaction, dislike and, for download ads,
 * download listeners, then is rendered, and onRenderSuccess shows it on the activity. Errors,
 * clicks and dismissals go to the callback when set, and requests, errors, shows, clicks and
 * dismissals are recorded via FhNetLoader.pushRecord.
 */
package ad.pangle;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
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

import listener.AdCallback;
import listener.AdListener;
import request.AdRequest;
import dislike.DislikeDialog;
import app.util.PermissionHelper;

/**
 * 模版广告，渲染成功后以插屏方式展示
 */

public class NativeExpressAdLoader extends AbsAdvFactory {

    /**
     * Defaults used when the request gives no positive size; initParams overrides each one only
     * with a value above 0.
     */
    public int width = 300, height = 450; // 广告的宽和高
    /**
     * Context for createAdNative and for the custom dislike dialog; kept from an earlier request
     * when the current one gives none.
     */
    public Context context;
    /**
     * Set only from a listener that is an AdCallback, otherwise the earlier value stays; every use
     * checks it for null.
     */
    public AdCallback callback;

    /**
     * First ad of the latest successful load; rendered, shown and destroyed through this field.
     */
    public TTNativeExpressAd ad;
    /**
     * Stamped when the ad list arrives; onRenderSuccess subtracts it to log the render time.
     */
    public long loadTime = 0;
    /**
     * Set on the first active download event and never reset here, so the in-progress line is
     * logged at most once per loader.
     */
    public boolean downloading = false;
    /**
     * Activity the ad is shown on and the default dislike popup is bound to.
     */
    public FragmentActivity activity;

    public NativeExpressAdLoader(AdRequest config) {
        super(config);
    }


    @Override
    public void load(AdListener callback) {
        // Only ad type 11 is loaded. Any other type, or a null config, is reported as ERROR_CONFIG
        // under the code id "000000", to the listener passed to this call when it is an AdCallback.
        if (config != null && config.getAdType() == AdTypes.AD_TYPE_INTERSITITIAL) { // 广告请求配置项，11 为模版广告类型
            posId = config.getCodeId();
            if (callback != null && callback instanceof AdCallback) {
                this.callback = (AdCallback) callback;
            }
            startLoad(); // 开始加载广告
        } else {
            if (callback instanceof AdCallback)
                this.callback = (AdCallback) callback;
            if (this.callback != null)
                this.callback.onError(ErrorEntity.ERROR_CONFIG.getCode(), ErrorEntity.ERROR_CONFIG.getMsg());
            FhNetLoader.pushRecord("000000", AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONFIG), null);
        }
    }

    /*
     * 检验 初始化的参数
     */
    @Override
    public boolean validateParams() {
        // Returns true after reporting a problem and false when loading may go on; the activity is
        // not checked here.
        if (context == null) {
            if (callback != null)
                callback.onError(ErrorEntity.ERROR_CONTEXT.getCode(), ErrorEntity.ERROR_CONTEXT.getMsg());
            FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_CONTEXT), null);
            return true;
        }
        // initParams only copies sizes above 0 and the defaults are 300 and 450, so a zero here
        // can only come from a direct write to the public fields.
        if (width == 0 || height == 0) {
            if (callback != null)
                callback.onError(ErrorEntity.ERROR_SIZE.getCode(), ErrorEntity.ERROR_SIZE.getMsg());
            FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_SIZE), null);
            return true;
        }
        return false;
    }

    /*
     * 获取参数
     */
    @Override
    public void initParams() {
        if (config.getContext() != null)
            context = config.getContext(); // 广告装载容器上下文
        if (config.getActivity() != null)
            activity = config.getActivity();
        // A zero or negative request size leaves the current value, e.g. a request width of 0
        // keeps 300.
        if (config.getWidth() > 0)
            width = config.getWidth(); // 设置广告的宽度
        if (config.getHeight() > 0)
            height = config.getHeight(); // 设置广告的高度
    }

    /*
     * 加载模版广告
     */
    @Override
    public void loadAd() {
        // Uses posId set in load; with no request size the accepted size is 300 by 450.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) // 将codeId配置给AdSlot
                .setExpressViewAcceptedSize(width, height)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        adNative = SdkInit.get().getAdManager().createAdNative(context); // 创建 adNative
        PermissionHelper.checkPermission(context);
        // The attempt is recorded as KEY_ADV_GET before the request goes out.
        FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_GET, getDescription(), null);

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() { // 广告加载的监听
            @Override
            public void onError(int code, String message) {
                Lg.error(code, message);
                if (callback != null) {
                    callback.onError(code, message);
                }
                FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_ERROR, formatCodeMessage(code, message), null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is used. A null or empty list is reported as ERROR_ADV.
                if (ads != null && ads.size() != 0) {
                    ad = ads.get(0);
                    // Stamped before bind and render, so a list received at 5,000 ms and rendered
                    // at 5,320 ms logs a render time of 320.
                    loadTime = System.currentTimeMillis();
                    // Listeners are attached before render so that the render success or failure
                    // callback is caught.
                    bindAd(ad);
                    renderAd();
                    Lg.d("onNativeExpressAdLoad,load success !");
                } else {
                    if (callback != null) {
                        callback.onError(ErrorEntity.ERROR_ADV.getCode(), ErrorEntity.ERROR_ADV.getMsg());
                    }
                    FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_ERROR, formatEntityError(ErrorEntity.ERROR_ADV), null);
                }
            }
        });
    }

    public final void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() { // 模版的曝光，点击，关闭监听
            @Override
            public void onAdClicked(View view, int type) {
                Lg.d("onAdClicked,广告被点击:" + type);
                if (callback != null) {
                    callback.onAdClicked(type);
                }
                FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_CLICK, null); // 事件 2：广告被点击
            }

            // Shows are only recorded; the callback is not told.
            @Override
            public void onAdShow(View view, int type) {
                Lg.d("onAdShow,广告展示:" + type);
                    FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_SHOW, null);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure is reported like a load error, with its code and message.
                Lg.error(code, msg);
                if (callback != null) {
                    callback.onError(code, msg);
                }
                FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_ERROR, formatCodeMessage(code, msg), null);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Showing happens only here, through the field rather than the view argument, once
                // the SDK reports a finished render.
                long renderTime = System.currentTimeMillis() - loadTime;
                Lg.d("onRenderSuccess,渲染成功:" + renderTime);
                //在渲染成功的回调时展示广告
                NativeExpressAdLoader.this.ad.showInteractionExpressAd(activity);
            }

            @Override
            public void onAdDismiss() {
                Lg.d("onAdDismiss(),广告关闭");
                if (callback != null) {
                    callback.onAdDismiss();
                }
                FhNetLoader.pushRecord(config.getCodeId(), AdClickType.KEY_ADV_CANCEL, null);
            }
        });
        // bindAd always uses the default dislike style.
        bindDislike(ad, false);
        if (ad.getInteractionType() != 4) { // 4：下载类广告
            // Ads of any other interaction type return here with no download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() { // 模版广告的下载监听
            @Override
            public void onIdle() {
                Lg.d("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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

    /**
     * 设置广告的不喜欢
     */
    public final void bindDislike(TTNativeExpressAd ad, boolean customStyle) { // 模版广告的dislike
        // With customStyle, a dialog is attached only when the ad offers at least one filter word;
        // otherwise the method returns with no dislike handling at all.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(context, dislikeInfo);
            dislikeDialog.setDislikeItemListener(new DislikeDialog.DislikeItemListener() { // DislikeDialog 的选项点击监听
                @Override
                public void onItemClick(FilterWord filterWord) {
                    Lg.d("点击 " + filterWord.getName());
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        // The default popup is bound to the activity; a selection only logs, and enforce marks
        // that the SDK closed the view itself.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() { // 使用默认模板中默认dislike弹出样式
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Lg.d("\t\t\t\t\t\t\t感谢您的反馈!\t\t\t\t\t\t\n" + "我们将为您带来更优质的广告体验");
                if (enforce) {
                        Lg.d("InteractionExpressActivity 模版插屏，穿山甲sdk强制将view关闭了 ");
                }
            }

            @Override
            public void onCancel() {
                Lg.d("点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });
    }

    public final void renderAd() { // 渲染广告
        // The outcome of render arrives through onRenderSuccess or onRenderFail as set in bindAd;
        // with no ad it only logs.
        if (ad != null) {
            this.ad.render();
        } else {
            Lg.d("请先加载广告");
        }
    }

    public void destroyAd() {
        // The field is kept after destroy(), so destroyAd and destroy both reach the same
        // instance.
        if (this.ad != null) {
            this.ad.destroy();
        }
    }

    @Override
    public void destroy() {
        // Calls the SDK's destroy but keeps the field, so a later renderAd still finds a non-null
        // ad.
        if (this.ad != null) {
            this.ad.destroy();
        }
    }
}
