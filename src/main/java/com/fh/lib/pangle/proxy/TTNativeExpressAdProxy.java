/*
 * Wraps a TTNativeExpressAd and forwards interface calls such as render, destroy, view access and
 * the listener and dislike setters to it. getTTNativeExpressAd exposes the wrapped instance.
 * Unlike MultiFeedProxy, it adds no view binding or download registration, so callers attach the
 * express view and set listeners themselves.
 */
package com.fh.lib.pangle.proxy;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.Map;

import org.json.JSONObject;

public class TTNativeExpressAdProxy implements TTNativeExpressAd {

    /**
     * Set once by the constructor. No null check is made, so a null ad makes the first forwarded
     * call throw NullPointerException.
     */
    private TTNativeExpressAd mTTNativeExpressAd;

    public TTNativeExpressAdProxy(TTNativeExpressAd ttNativeExpressAd) {
        this.mTTNativeExpressAd = ttNativeExpressAd;
    }

    /**
     * Both overloads forward to the matching overload on the wrapped ad, so overload resolution on
     * the proxy chooses the same variant on the ad.
     */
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

    /**
     * Returns the wrapped ad's result unchanged, with no caching or wrapping of the view.
     */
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
     * Gives access to the exact instance passed to the constructor.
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

    /**
     * Any listener, a FeedDownloadListener included, is passed through unchanged and not
     * registered with MultiFeedDownloadListenerHelper. A FeedDownloadListener set this way reports
     * isValid false unless it is added to the helper elsewhere.
     */
    @Override
    public void setDownloadListener(TTAppDownloadListener ttAppDownloadListener) {
        mTTNativeExpressAd.setDownloadListener(ttAppDownloadListener);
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


}
