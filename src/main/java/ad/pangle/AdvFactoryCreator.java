/*
 * Picks a concrete loader for an ad request based on its ad type, and exposes one shared creator
 * through a holder class. An unsupported type yields null, which AdvLoader treats as an error and
 * stops on. Feed requests are split into a single-ad loader or a list loader depending on whether
 * a container was given.
 */
package ad.pangle;

import com.fh.lib.pangle.config.ConstantConfig.AdTypes;

import request.AdRequest;

public class AdvFactoryCreator {


    public AdvFactoryCreator(){}


    public static AdvFactoryCreator getInstance() {
        return AdvFactoryCreator.InstanceHolder.getInstance();
    }


    public static class InstanceHolder {
        /**
         * The field is public and not final, so callers can replace it. It is created when
         * InstanceHolder is first initialized.
         */
        public static AdvFactoryCreator INSTANCE = new AdvFactoryCreator();

        public static AdvFactoryCreator getInstance(){
            return INSTANCE;
        }
    }


    public AdvFactory createFactory(AdRequest config){
        // config must be non-null because getAdType is called at once. AdvLoader checks this
        // before calling.
        switch (config.getAdType()) {

            case AdTypes.AD_TYPE_SPLASH:
                return new SplashAdvLoader(config);

            case AdTypes.AD_TYPE_INTERSITITIAL:
                return new NativeExpressAdLoader(config);

            // Banner
            case AdTypes.AD_TYPE_BANNER:
                return new BannerAdvFactory(config);

            // 信息流：有容器时单条展示，否则返回列表
            case AdTypes.AD_TYPE_FEED:
                // A container means the ad is shown in place. Without one, the list loader hands
                // the rendered ads back to the listener.
                if (config.getContainer() != null){
                    return new FeedSingleAd(config);
                }
                else {
                    return new FeedListAdvFactory(config);
                }

            case AdTypes.AD_TYPE_REWOARD:
                return new RewardVideoLoader(config);

            case AdTypes.AD_TYPE_FULLSCREEN:
                return new FullScreenVideoAd(config);

            case AdTypes.AD_TYPE_NEW_INTERSITITAL:
                return new InterstitialVideoAdLoader(config);

            default:
                break;
        }
        // Reached for any ad type not matched above.
        return null;
    }
}
