/*
 * Builds an AdRequest for each ad format: banner, splash, reward, full-screen video, interstitial,
 * new interstitial and feed. Each method feeds its arguments into an AdRequest.Builder together
 * with the matching AdTypes constant and returns the built request. It keeps no state, so the
 * single instance from get() exists only to reach these methods. The formats set different fields:
 * only banner, splash and feed take a container, only the newer splash sets mute, autoplay and
 * fetch delay, and only feed sets an ad count.
 */
package com.fh.lib.pangle.init;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.config.ConstantConfig.AdTypes;

import request.AdRequest;

public class AdConfigInitMgr {

    private AdConfigInitMgr() {
    }

    /**
     * The JVM initializes this holder on the first get() call, which creates the single instance
     * lazily and thread-safely without locking.
     */
    public static class Holder {
        private static AdConfigInitMgr instance = new AdConfigInitMgr();

        private Holder() {
        }
    }

    public static AdConfigInitMgr get() {
        return Holder.instance;
    }


    /**
     * Banner request for a container of any ViewGroup type, with an extra string. The arguments
     * arrive as height then width, the reverse of the feed method, so callers must watch the
     * order.
     */
    public AdRequest getTTBannerConfig(Context context, FragmentActivity activity, ViewGroup adContainerView, String appid, String appName, String posId, String extra, int expressViewHeight, int expressViewWidth) {
        AdRequest request = new AdRequest.Builder()
                .setType(AdTypes.AD_TYPE_BANNER)
                .setActivity(activity)
                .setContainer(adContainerView)
                .setContext(context)
                .setExtra(extra)
                .setHeight(expressViewHeight)
                .setWidth(expressViewWidth)
                .setAppId(appid)
                .setAppName(appName)
                .setPosId(posId)
                .build();
        return request;
    }

    /**
     * Same banner request without the extra string and with a FrameLayout container; overloads are
     * told apart by argument count, so passing an extra always selects the overload above.
     */
    public AdRequest getTTBannerConfig(Context context, FragmentActivity activity, FrameLayout adContainerView, String appid, String appName, String posId, int expressViewHeight, int expressViewWidth) {
        AdRequest request = new AdRequest.Builder()
                .setType(AdTypes.AD_TYPE_BANNER)
                .setActivity(activity)
                .setContainer(adContainerView)
                .setContext(context)
                .setHeight(expressViewHeight)
                .setWidth(expressViewWidth)
                .setAppId(appid)
                .setAppName(appName)
                .setPosId(posId)
                .build();
        return request;
    }

    /**
     * Older splash request with a fixed size of 1080 wide by 1920 high and no mute, autoplay or
     * fetch-delay settings.
     */
    public AdRequest getTTSplashConfigOld(Context context, FragmentActivity activity, ViewGroup adContainerView, String appid, String appName, String posId) {
        AdRequest request = new AdRequest.Builder()
                .setType(AdTypes.AD_TYPE_SPLASH)
                .setContainer(adContainerView)
                .setWidth(1080)
                .setHeight(1920)
                .setContext(context)
                .setActivity(activity)
                .setAppId(appid)
                .setAppName(appName)
                .setPosId(posId)
                .build();
        return request;
    }

    /**
     * Newer splash request: no width or height is set here, and muted, autoPlay and fetchDelay go
     * straight to the builder; this method does not fix the unit of fetchDelay.
     */
    public AdRequest getTTSplashConfig(Context context, FragmentActivity activity, ViewGroup adContainerView, String appid, String appName, String posId, boolean muted, boolean autoPlay, float fetchDelay) {
        AdRequest request = new AdRequest.Builder()
                .setType(AdTypes.AD_TYPE_SPLASH)
                .setContainer(adContainerView)
                .setContext(context)
                .setActivity(activity)
                .setMute(muted)
                .setAutoPlay(autoPlay)
                .setFetchDelay(fetchDelay)
                .setAppId(appid)
                .setAppName(appName)
                .setPosId(posId)
                .build();
        return request;
    }

    /**
     * Reward request: no container or size, only the activity, context, ids and type.
     */
    public AdRequest getTTRewardConfig(Context context, FragmentActivity activity, String appid, String appName, String posId) {
        AdRequest request = new AdRequest.Builder()
                .setType(AdTypes.AD_TYPE_REWOARD)
                .setActivity(activity)
                .setContext(context)
                .setAppId(appid)
                .setAppName(appName)
                .setPosId(posId)
                .build();
        return request;
    }

    /**
     * Full-screen video request with the same fields as the reward request; only the type constant
     * differs.
     */
    public AdRequest getTTFullSreenVideoConfig(Context context, FragmentActivity activity, String appid, String appName, String posId) {
        AdRequest request = new AdRequest.Builder()
                .setType(AdTypes.AD_TYPE_FULLSCREEN)
                .setContext(context)
                .setActivity(activity)
                .setAppId(appid)
                .setAppName(appName)
                .setPosId(posId)
                .build();
        return request;
    }

    /**
     * Interstitial request; it differs from the reward and full-screen requests only in its type
     * constant.
     */
    public AdRequest getTTInterstitialConfig(Context context, FragmentActivity activity, String appid, String appName, String posId) {
        AdRequest request = new AdRequest.Builder()
                .setType(AdTypes.AD_TYPE_INTERSITITIAL)
                .setAppId(appid)
                .setAppName(appName)
                .setActivity(activity)
                .setContext(context)
                .setPosId(posId)
                .build();
        return request;
    }

    /**
     * Separate type constant from the interstitial above; the fields set are otherwise identical.
     */
    public AdRequest getTTNewIntersitialConfig(Context context, FragmentActivity activity, String appid, String appName, String posId) {
        AdRequest request = new AdRequest.Builder()
                .setType(AdTypes.AD_TYPE_NEW_INTERSITITAL)
                .setAppId(appid)
                .setAppName(appName)
                .setContext(context)
                .setActivity(activity)
                .setPosId(posId)
                .build();
        return request;
    }

    /**
     * Feed request for adNum ads in the container. Here the arguments run width then height, the
     * opposite of the banner methods, and both are passed to the builder by name.
     */
    public AdRequest getTTFeedConfig(Context context, FragmentActivity activity, ViewGroup adContainerView, String appid, String appName, String posId, int expressViewWidth, int expressViewHeight, int adNum) {
        AdRequest request = new AdRequest.Builder()
                .setType(AdTypes.AD_TYPE_FEED)
                .setActivity(activity)
                .setContainer(adContainerView)
                .setContext(context)
                .setFeedCount(adNum)
                .setHeight(expressViewHeight)
                .setWidth(expressViewWidth)
                .setAppId(appid)
                .setAppName(appName)
                .setPosId(posId)
                .build();
        return request;
    }
}
