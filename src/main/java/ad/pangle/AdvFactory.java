/*
 * Contract for every ad loader: start loading with a listener, then release the ad through
 * destroy.
 */
package ad.pangle;

import listener.AdListener;

public interface AdvFactory {

    /**
     * 加载广告
     */
    void load(AdListener callback);


    /** 销毁广告 */
    void destroy();
}
