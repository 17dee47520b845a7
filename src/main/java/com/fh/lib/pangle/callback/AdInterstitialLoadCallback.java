/*
 * Listener for interstitial ads that adds a skip or jump notice to the shared close and error
 * callbacks.
 */
package com.fh.lib.pangle.callback;

public interface AdInterstitialLoadCallback extends AdLoadCallback{
    /**
     * 插屏广告跳过 / 点跳转（加载失败情况请用onError回调）
     */
    void onSkipped() ;
}
