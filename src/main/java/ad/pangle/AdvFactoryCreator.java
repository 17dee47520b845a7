package ad.pangle;

import request.AdRequest;

public class AdvFactoryCreator {


    public AdvFactoryCreator(){}


    public static AdvFactoryCreator getInstance() {
        return AdvFactoryCreator.InstanceHolder.getInstance();
    }


    public static class InstanceHolder {
        public static AdvFactoryCreator INSTANCE = new AdvFactoryCreator();

        public static AdvFactoryCreator getInstance(){
            return INSTANCE;
        }
    }


    /**
     * Maps the request's ad type to a loader; unknown types return null. config must not be null,
     * since getAdType is called on it.
     */
    public AdvFactory createFactory(AdRequest config){
        switch (config.getAdType()) {

            case 1:
                return new SplashAdvLoader(config);

            case 11:
                return new NativeExpressAdLoader(config);

            // Banner
            case 51:
                return new BannerAdvFactory(config);

            // 信息流：有容器时单条展示，否则返回列表
            case 41:
                // Type 41 with a container shows a single feed ad; without one, the list loader is
                // used.
                if (config.getContainer() != null){
                    return new FeedSingleAd(config);
                }
                else {
                    return new FeedListAdvFactory(config);
                }

            case 21:
                return new RewardVideoLoader(config);

            case 31:
                return new FullScreenVideoAd(config);

            case 60:
                return new InterstitialVideoAdLoader(config);

            default:
                break;
        }
        return null;
    }
}
