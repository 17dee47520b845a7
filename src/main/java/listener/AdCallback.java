package listener;

/**
 * Interstitial ads also report that they were dismissed.
 */
public interface AdCallback extends AdListener {

    void onAdDismiss();
}
