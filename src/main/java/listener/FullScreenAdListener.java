package listener;

/**
 * Full-screen video ads: the video loaders keep this listener as the AdCallback they report to.
 */
public interface FullScreenAdListener extends AdCallback {

    @Override
    default void onAdDismiss() {
    }
}
