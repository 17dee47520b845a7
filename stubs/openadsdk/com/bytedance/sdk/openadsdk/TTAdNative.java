// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Loads ads for one context. Every answer is posted to the main thread. */
public class TTAdNative {
    static final int CODE_NO_CODE_ID = 40004;
    static final String MSG_NO_CODE_ID = "code id is empty";
    static final int CODE_RENDER_FAIL = 107;
    static final String MSG_NO_IMAGE_SIZE = "image accepted size must be positive";

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        if (listener == null) {
            return;
        }
        if (!AdSlot.hasCodeId(slot)) {
            Main.post(() -> listener.onError(CODE_NO_CODE_ID, MSG_NO_CODE_ID));
            return;
        }
        // The ads are built locally from slot.count() with no network request, so a load with a
        // code id never reaches onError here, whereas the real SDK fetches ads from its server and
        // can report a failed load through onError.
        Main.post(() -> {
            // Built here, on the main thread, because each ad makes its view at once.
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.count(); i++) {
                ads.add(new ExpressAd(mContext, slot, i));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        if (!AdSlot.hasCodeId(slot)) {
            Main.post(() -> listener.onError(CODE_NO_CODE_ID, MSG_NO_CODE_ID));
            return;
        }
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        Main.post(() -> listener.onFullScreenVideoAdLoad(ad));
        Main.post(() -> listener.onFullScreenVideoCached());
        Main.post(() -> listener.onFullScreenVideoCached(ad));
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        if (!AdSlot.hasCodeId(slot)) {
            Main.post(() -> listener.onError(CODE_NO_CODE_ID, MSG_NO_CODE_ID));
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        Main.post(() -> listener.onRewardVideoAdLoad(ad));
        Main.post(() -> listener.onRewardVideoCached());
        Main.post(() -> listener.onRewardVideoCached(ad));
    }

    // The answer comes at once, so timeoutMs never runs out.
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeoutMs) {
        if (listener == null) {
            return;
        }
        if (!AdSlot.hasCodeId(slot)) {
            final CSJAdError error = new CSJAdError(CODE_NO_CODE_ID, MSG_NO_CODE_ID);
            Main.post(() -> listener.onSplashLoadFail(error));
            return;
        }
        final CSJSplashAd ad = new CSJSplashAd(mContext);
        Main.post(() -> listener.onSplashLoadSuccess(ad));
        if (slot.imageWidth > 0 && slot.imageHeight > 0) {
            Main.post(() -> listener.onSplashRenderSuccess(ad));
        } else {
            final CSJAdError error = new CSJAdError(CODE_RENDER_FAIL, MSG_NO_IMAGE_SIZE);
            Main.post(() -> listener.onSplashRenderFail(ad, error));
        }
    }

    public interface NativeExpressAdListener {

        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {

        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {

        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }
}
