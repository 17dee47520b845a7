/*
 * Listener for rewarded video that adds a skip notice; it redeclares onError only to document it.
 */
package com.fh.lib.pangle.callback;

public interface AdRewardSimpleCallback extends  AdLoadCallback{
    /**
     * 激励视频跳过
     */
    void onSkip() ;

    /**
     * 激励视频加载失败
     */
    @Override
    void onError(int code, String msg) ;
}
