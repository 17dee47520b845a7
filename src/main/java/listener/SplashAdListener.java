/*
 * Splash-ad listener adding countdown end, hide, show and timeout events.
 */
package listener;

public interface SplashAdListener extends AdListener {

    /** 倒计时结束 */
    void onAdTimeOver();

    void onHide();

    void onShow();

    void onTimeout();
}
