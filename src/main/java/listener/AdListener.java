package listener;

/**
 * What every ad loader reports to the code that asked for the ad.
 */
public interface AdListener {

    void onAdClose();

    void onError(int code, String message);

    void onAdSkip();

    void onAdClicked(int type);
}
