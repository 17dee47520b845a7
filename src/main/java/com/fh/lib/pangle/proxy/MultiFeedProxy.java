/*
 * Wraps a TTNativeExpressAd and adds setAdView, which attaches the ad's express view to a
 * container and installs a dislike dialog that reports a position and empties the container. For
 * download-type ads, setAdView also registers a FeedDownloadListener with
 * MultiFeedDownloadListenerHelper. Because registration is per container, binding a container to
 * another ad makes the previous ad's listener ignore its events. Interface calls such as render,
 * destroy and the listener setters are forwarded to the wrapped ad.
 */
package com.fh.lib.pangle.proxy;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.Map;

import org.json.JSONObject;

import dislike.DislikeDialogBuilder;

public class MultiFeedProxy implements TTNativeExpressAd {

    /**
     * Set once in the constructor and never replaced, so every forwarded call reaches the same
     * instance.
     */
    private TTNativeExpressAd mTTNativeExpressAd;

    public MultiFeedProxy(TTNativeExpressAd ttNativeExpressAd) {
        this.mTTNativeExpressAd = ttNativeExpressAd;
    }

    /**
     * If getExpressAdView returns null, the container keeps its current children. The dislike
     * dialog and download registration still run in that case, and also when mContainer is null.
     */
    public void setAdView(Activity mActivity, ViewGroup mContainer, int position, OnDisLikeClickListener listener, FeedDownloadListener downloadListener) {

        if (mContainer != null) {
            try {
                View tmp = mTTNativeExpressAd.getExpressAdView();
                if (tmp != null) {
                    // Old children are cleared only when a new view exists. A view that already
                    // has a parent is not added, because ViewGroup.addView throws for such a
                    // child, so the container is left empty.
                    mContainer.removeAllViews();
                    if (tmp.getParent() == null) {
                        mContainer.addView(tmp);
                    }
                }
            } catch (Exception e) {
                // Failures from the view operations are printed and swallowed, so the dislike and
                // download setup below still happens.
                e.printStackTrace();
            }
        }
        // On a dislike choice the listener is told the position first and then the container is
        // emptied; either step is skipped when its target is null.
        mTTNativeExpressAd.setDislikeDialog(new DislikeDialogBuilder(mActivity).setOnDislikeItemClick(() -> {
            Log.e("csjSDKLog", "setOnDislikeItemClick bindDislike()");
            if (listener != null) {
                listener.onDisLikeClick(position);
            }
            if (mContainer != null) {
                mContainer.removeAllViews();
            }
        }));

        // 4 is the download interaction type
        if (4 == mTTNativeExpressAd.getInteractionType()) {
            // The listener is set on the ad and then mapped to this container. This replaces any
            // listener registered earlier for the container, whose callbacks then return early.
            setFeedDownloadListenr(downloadListener);
            MultiFeedDownloadListenerHelper.add(mContainer, downloadListener);
        }

    }


    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener expressAdInteractionListener) {
        mTTNativeExpressAd.setExpressInteractionListener(expressAdInteractionListener);
    }

    @Override
    public void setExpressInteractionListener(AdInteractionListener listener) {
        mTTNativeExpressAd.setExpressInteractionListener(listener);
    }

    @Override
    public void destroy() {
        mTTNativeExpressAd.destroy();
    }

    @Override
    public TTAdDislike getDislikeDialog(Activity activity) {
        return mTTNativeExpressAd.getDislikeDialog(activity);
    }

    @Override
    public DislikeInfo getDislikeInfo() {
        return mTTNativeExpressAd.getDislikeInfo();
    }

    @Override
    public View getExpressAdView() {
        return mTTNativeExpressAd.getExpressAdView();
    }

    @Override
    public int getImageMode() {
        return mTTNativeExpressAd.getImageMode();
    }

    @Override
    public int getInteractionType() {
        return mTTNativeExpressAd.getInteractionType();
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return mTTNativeExpressAd.getMediaExtraInfo();
    }

    @Override
    public MediationNativeManager getMediationManager() {
        return mTTNativeExpressAd.getMediationManager();
    }

    /**
     * Returns the instance passed to the constructor, for code that needs the ad without this
     * wrapper.
     */
    public TTNativeExpressAd getTTNativeExpressAd() {
        return mTTNativeExpressAd;
    }

    @Override
    public void loss(Double aDouble, String s, String s1) {

    }

    @Override
    public void registerClickableRects(JSONObject jsonObject) {

    }

    @Override
    public void render() {
        mTTNativeExpressAd.render();
    }

    @Override
    public void setAdInteractionListener(TTAdInteractionListener ttAdInteractionListener) {

    }

    @Override
    public void setCanInterruptVideoPlay(boolean b) {
        mTTNativeExpressAd.setCanInterruptVideoPlay(b);
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback dislikeInteractionCallback) {
        mTTNativeExpressAd.setDislikeCallback(activity, dislikeInteractionCallback);
    }

    @Override
    public void setDislikeDialog(TTDislikeDialogAbstract ttDislikeDialogAbstract) {
        mTTNativeExpressAd.setDislikeDialog(ttDislikeDialogAbstract);
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener ttAppDownloadListener) {
        mTTNativeExpressAd.setDownloadListener(ttAppDownloadListener);
    }

    /**
     * Typed entry point used by setAdView. It reaches the same setDownloadListener on the wrapped
     * ad as the interface method does.
     */
    public void setFeedDownloadListenr(FeedDownloadListener downloadListener) {
        mTTNativeExpressAd.setDownloadListener(downloadListener);
    }

    @Override
    public void setPrice(Double aDouble) {

    }

    @Override
    public void setSlideIntervalTime(int i) {
        mTTNativeExpressAd.setSlideIntervalTime(i);
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener expressVideoAdListener) {
        mTTNativeExpressAd.setVideoAdListener(expressVideoAdListener);
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        mTTNativeExpressAd.showInteractionExpressAd(activity);
    }

    @Override
    public void unRegisterRects() {

    }

    @Override
    public void uploadDislikeEvent(String s) {

    }

    @Override
    public void win(Double aDouble) {

    }


    /**
     * Receives the position passed to setAdView when a dislike item is chosen.
     */
    public interface OnDisLikeClickListener {
        void onDisLikeClick(int position);
    }
}
