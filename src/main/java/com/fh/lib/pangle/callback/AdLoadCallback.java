/*
 * Base listener, extended by the ad-specific callbacks, that reports when an ad closes and when it
 * fails with a code and message.
 */
package com.fh.lib.pangle.callback;

public interface AdLoadCallback {
    /**
     * 广告关闭
     */
    void onClose() ;

    /**
     * 广告加载失败
     */
    void onError(int code, String msg) ;
}
