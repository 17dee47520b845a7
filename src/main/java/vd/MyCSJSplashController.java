package vd;

import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.WeakReference;

/**
 * Keeps the splash that is showing, its view and the page's decor view, without holding on to
 * them once the page is gone.
 */
public class MyCSJSplashController {

    private WeakReference<CSJSplashAd> splashAd;
    private WeakReference<View> splashView;
    private WeakReference<View> decorView;

    public static MyCSJSplashController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final MyCSJSplashController INSTANCE = new MyCSJSplashController();
    }

    public void attach(CSJSplashAd splashAd, View splashView, View decorView) {
        this.splashAd = new WeakReference<>(splashAd);
        this.splashView = new WeakReference<>(splashView);
        this.decorView = new WeakReference<>(decorView);
    }
}
