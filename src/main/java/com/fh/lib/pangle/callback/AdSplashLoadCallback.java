package com.fh.lib.pangle.callback;

/**
 * onShowStatus decides between showing the splash and going straight to the main screen.
 */
public interface AdSplashLoadCallback extends AdLoadCallback{

    /**
     * 是否可以显示开屏广告
     * @param isShow true 可以显示开屏广告, false 不显示开屏直接进入主界面
     */
    void onShowStatus(boolean isShow) ;
}
