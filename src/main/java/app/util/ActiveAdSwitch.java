package app.util;

import com.fh.lib.pangle.config.ConstantConfig.AdTypes;

/**
 * Which back-to-app ads are shown inside an overlay container: the types that draw into a
 * container (splash, feed, banner). The others open their own screen.
 */
public class ActiveAdSwitch {

    public static boolean isEnabled(int adType) {
        return adType == AdTypes.AD_TYPE_SPLASH || adType == AdTypes.AD_TYPE_FEED || adType == AdTypes.AD_TYPE_BANNER;
    }
}
