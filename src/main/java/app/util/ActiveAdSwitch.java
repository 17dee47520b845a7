package app.util;

/**
 * Which back-to-app ads are shown inside an overlay container: the types that draw into a
 * container (splash, feed, banner). The others open their own screen.
 */
public class ActiveAdSwitch {

    public static boolean isEnabled(int adType) {
        return adType == 1 || adType == 41 || adType == 51;
    }
}
