package vd;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.fh.lib.util.Lg;

import java.lang.ref.WeakReference;

/**
 * Turns the SDK's splash events into the loader's Callback: a show, or a close of type 1 (skip),
 * 2 (countdown over) or 3 (click). A show on a page that is already closing is an error. A closed
 * splash takes its card with it.
 */
public class SplashAdEventListener implements CSJSplashAd.SplashAdListener {

    private static final String TAG = "SplashAdEventListener";
    public static final int CLOSE_TYPE_CLICK = 3;

    private final WeakReference<FragmentActivity> activity;
    private final boolean countDownEnabled;
    private final Callback callback;

    public SplashAdEventListener(FragmentActivity activity, boolean countDownEnabled, Callback callback) {
        this.activity = new WeakReference<>(activity);
        this.countDownEnabled = countDownEnabled;
        this.callback = callback;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        FragmentActivity page = activity.get();
        if (page == null || page.isFinishing() || page.isDestroyed()) {
            callback.onError("开屏页面已关闭");
            return;
        }
        callback.onShow();
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        callback.onClosed(CLOSE_TYPE_CLICK);
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        Lg.d(TAG, "onSplashAdClose(), closeType = " + closeType + ", countDownEnabled = " + countDownEnabled);
        SplashCardManager.getInstance().removeSplashCard(ad);
        callback.onClosed(closeType);
    }

    public interface Callback {
        void onError(String message);

        void onShow();

        void onClosed(int closeType);
    }
}
