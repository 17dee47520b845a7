/*
 * Entry point for loading an ad. It checks the request and its position id, gets a loader from
 * AdvFactoryCreator, stores it in advFactory and starts it with the callback. release destroys the
 * stored loader. Each loadAdv call overwrites the field, so release only reaches the most recent
 * loader. Failures before a loader exists are only logged; the callback is not called.
 */
package ad.pangle;

import android.text.TextUtils;

import com.fh.lib.util.Lg;

import listener.AdListener;
import request.AdRequest;

public class AdvLoader {

    public final static String LOG_PREFIX = "AdvFactoryLoader - ";

    public AdvFactory advFactory;


    public AdvLoader(){}


    public static AdvLoader getInstance() {
        return AdvLoader.InstanceHolder.getInstance();
    }


    public static class InstanceHolder {
        public static AdvLoader INSTANCE = new AdvLoader();

        public static AdvLoader getInstance(){
            return INSTANCE;
        }
    }


    /**
     * 加载广告
     * @param config 广告加载参数对象
     * @param callback 回调接口
     */
    public void loadAdv(AdRequest config, AdListener callback) {

        if (config == null){
            Lg.e("csjSDKLog",LOG_PREFIX +"loadAdv() 广告参数异常，暂不加载广告" +
                            "---- config is null");
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so either one stops the load.
        if (TextUtils.isEmpty(config.getPosId())){
            Lg.e("csjSDKLog",LOG_PREFIX +"loadAdv() 广告位参数异常，暂不加载广告" +
                            "----posId is null");
            return;
        }

        advFactory = AdvFactoryCreator.getInstance().createFactory(config);
        // Null here means the ad type has no loader in AdvFactoryCreator.
        if (advFactory == null){
            Lg.e("csjSDKLog",LOG_PREFIX +"loadAdv() 广告类型异常错误,请检查是否适配该广告" +
                            "---- advInterface ："  + advFactory);
            return;
        }
        advFactory.load(callback);
    }


    public void release(){
        if (advFactory != null){
            advFactory.destroy();
            // Clearing the field makes a second release call do nothing.
            advFactory = null;
        }
    }
}
