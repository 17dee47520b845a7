/*
 * Loads a batch of feed template ads, renders each one, and gives the caller a growing list of
 * rendered ads wrapped in MultiFeedProxy. Results reach the caller only if the callback passed to
 * load is a FeedAdListener. initParams reads the context, ad count and size from the config, and
 * validateParams checks only the context. loadAd requests adCount ads, keeps the list for destroy,
 * binds a listener to each ad and renders it. Each successful render adds that ad to one shared
 * list and passes the whole list so far to onLoadFeedAds.
 */
package ad.pangle;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fh.lib.pangle.config.ConstantConfig.AdClickType;
import com.fh.lib.pangle.config.ConstantConfig.AdTypes;
import com.fh.lib.pangle.config.ErrorEntity;
import com.fh.lib.pangle.init.SdkInit;
import com.fh.lib.pangle.loader.FhNetLoader;
import com.fh.lib.pangle.proxy.MultiFeedProxy;
import com.fh.lib.util.Lg;

import java.util.ArrayList;
import java.util.List;

import listener.AdListener;
import listener.FeedAdListener;
import request.AdRequest;
import app.util.PermissionHelper;

/**
 * 穿山甲 信息流模板广告列表。
 * 上报事件：1 展示，2 点击，-1 错误。
 */
public class FeedListAdvFactory extends AbsAdvFactory {

    public final static String TAG = "TTFeedListAdv";
    public final static String PREFIX = "信息流- ";

    /**
     * Filled by initSize. The width defaults to 350 and the height to 0 when the config gives no
     * positive value.
     */
    public float expressWidth, expressHeight;

    /**需要请求的广告数量*/
    public int adCount = 3;

    /**
     * 广告数据源
     */
    public List<TTNativeExpressAd> ads;
    public FragmentActivity activity;
    public Context context;
    /**
     * 自定义加载回调
     */
    public FeedAdListener feedCallback;

    public FeedListAdvFactory(AdRequest config) {
        super(config);
    }


    @Override
    public void load(AdListener callback) {

        if (config != null) {
            // 41 : 信息流类型
            if (config.getAdType() == AdTypes.AD_TYPE_FEED) {
                posId = config.getPosId();
                // A callback that is not a FeedAdListener leaves feedCallback unset, so the ads
                // still load and render but no result or error reaches the caller.
                if (callback != null && callback instanceof FeedAdListener){
                    this.feedCallback = (FeedAdListener) callback;
                }
                startLoad();
            }
        } else {
            if (callback instanceof FeedAdListener) {
                feedCallback = (FeedAdListener) callback;
            }
            if (feedCallback != null) {
                feedCallback.onError(ErrorEntity.ERROR_CONFIG.getCode(),ErrorEntity.ERROR_CONFIG.getMsg());
            }
            FhNetLoader.pushRecord("000000",AdClickType.KEY_ADV_ERROR,formatEntityError(ErrorEntity.ERROR_CONFIG),null);
        }
    }

    @Override
    public void initParams() {
        if (config.getContext() != null) {
            context = config.getContext();
        }

        if (config.getActivity() != null) {
            activity = config.getActivity();
        }

        // A count of 0 keeps the default of 3.
        if (config.getAdCount() != 0) {
            adCount = config.getAdCount();
        }

        initSize();
    }

    @Override
    public boolean validateParams() {
        // Only the context is checked. Size and count always have usable defaults after
        // initParams.
        if (context == null) {
            if (feedCallback != null) {
                feedCallback.onError(ErrorEntity.ERROR_CONTEXT.getCode(),ErrorEntity.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_ERROR,formatEntityError(ErrorEntity.ERROR_CONTEXT),null);

            return true;
        }

        return false;
    }


    @Override
    public void loadAd() {
        Log.d(TAG, "loadAd(), expressViewWidth = " + expressWidth + " ; expressViewHeight = " + expressHeight);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                //模版广告期望的宽高
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        //创建广告请求对象
        adNative = SdkInit.get().getAdManager().createAdNative(context);
        PermissionHelper.checkPermission(context);
        Lg.e("csjSDKLog", "loadAd()  " + describe());
        adNative.loadNativeExpressAd(
                adSlot,
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Lg.e("csjSDKLog", PREFIX + "loadRewardVideoAd() onError: " + code + ", " + message);
                        if (feedCallback != null) {
                            feedCallback.onError(code,message);
                        }

                        FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_ERROR,formatCodeMessage(code,message),null);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        if (ads == null || ads.size() == 0) {
                            Log.e("csjSDKLog", PREFIX + "loadBannerExpressAd onNativeExpressAdLoad(),ads is null ");
                            if (feedCallback != null) {
                                // The caller gets code 0 with a literal message, while the record
                                // sent to FhNetLoader uses ERROR_ADV.
                                feedCallback.onError(0,"TTNativeExpressAd 广告列表 为null");
                            }
                            FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_ERROR,formatEntityError(ErrorEntity.ERROR_ADV),null);
                            return;
                        }

                        Log.d("csjSDKLog", PREFIX + "loadBannerExpressAd onNativeExpressAdLoad(),ads size = " + ads.size());
                        FeedListAdvFactory.this.ads = ads;
                        // One list is shared by every ad's listener. It is final so the anonymous
                        // listeners can capture it.
                        final List<MultiFeedProxy> multiAds = new ArrayList<>();
                        for (TTNativeExpressAd ad : ads) {
                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    Log.d("csjSDKLog", PREFIX + "onAdClicked() 广告被点击");
                                    FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_CLICK,null);
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    Lg.e("csjSDKLog", PREFIX + "onRenderFail(), code = " + code + ", message :" + msg);
                                    if (feedCallback != null) {
                                        feedCallback.onError(code,msg);
                                    }
                                    FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_ERROR,formatCodeMessage(code,msg),null);
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    Log.d("csjSDKLog", PREFIX + "onRenderSuccess(), width = " + width + " ; height = " + height + "; mode = " + ad.getImageMode());

                                    Log.d("csjSDKLog", PREFIX + "onRenderSuccess(), "
                                            + "mode = " + ad.getImageMode());
                                    // Ads are added in the order their renders succeed, not in SDK
                                    // order. With three ads, onLoadFeedAds is called three times
                                    // with the same list object, holding 1, then 2, then 3
                                    // entries. A failed render adds nothing, so the list can end
                                    // shorter than adCount.
                                    multiAds.add(new MultiFeedProxy(ad));

                                    if (feedCallback != null){
                                        feedCallback.onLoadFeedAds(multiAds);
                                    }
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    // Each ad reports its own show event.
                                    FhNetLoader.pushRecord(config.getPosId(),AdClickType.KEY_ADV_SHOW,null);
                                }

                            });
                            Log.d(TAG, "onNativeExpressAdLoad()");
                            // Rendering starts only after the listener is attached, so its success
                            // or failure is always reported.
                            ad.render();
                        }
                    }

                });
    }

    public final void initSize(){

        // Only positive config values are used; 0 or a negative value falls back to a width of
        // 350.
        if (config.getWidth() > 0){
            expressWidth = config.getWidth();
        }else {
            expressWidth = 350f;
        }

        if (config.getHeight() > 0){
            expressHeight = config.getHeight();
        }else {
            expressHeight = 0f;
        }
    }


    /**
     * Same effect as destroy. The list is not cleared, so calling it again destroys the same ads
     * again.
     */
    public void destroyAds() {
        if (ads != null) {
            for (TTNativeExpressAd ad : ads) {
                if (ad != null) {
                    ad.destroy();
                }
            }
        }
    }

    @Override
    public void destroy(){
        if (ads != null) {
            for (TTNativeExpressAd ad : ads) {
                if (ad != null) {
                    ad.destroy();
                }
            }
        }
    }
}
