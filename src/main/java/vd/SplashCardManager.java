package vd;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.util.HashMap;
import java.util.Map;

/**
 * The splash card: a small "关闭" card over the page that shows a splash. Closing it ends the
 * splash for the person (Callback.onClose). The card belongs to its splash: once that splash has
 * ended, by the card or otherwise, it is off the page.
 */
public class SplashCardManager {

    public static final String TAG_CARD_CLOSE = "splash_card_close";

    private final Map<CSJSplashAd, View> cards = new HashMap<>();

    public static SplashCardManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final SplashCardManager INSTANCE = new SplashCardManager();
    }

    public void showSplashCard(FragmentActivity activity, CSJSplashAd splashAd, View splashView, Callback callback) {
        if (activity == null || splashAd == null || splashView == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView card = new TextView(activity);
        card.setTag(TAG_CARD_CLOSE);
        card.setText("关闭");
        card.setTextColor(Color.WHITE);
        card.setBackgroundColor(Color.parseColor("#99000000"));
        int padding = ScreenUtils.dp2px(activity, 8);
        card.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.topMargin = ScreenUtils.dp2px(activity, 40);
        params.rightMargin = ScreenUtils.dp2px(activity, 16);
        card.setOnClickListener(v -> {
            removeSplashCard(splashAd);
            callback.onClose();
        });
        cards.put(splashAd, card);
        content.addView(card, params);
        callback.onStart();
    }

    /** Takes the card of a splash that has ended off its page. */
    public void removeSplashCard(CSJSplashAd splashAd) {
        View card = cards.remove(splashAd);
        if (card != null && card.getParent() instanceof ViewGroup) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
    }

    public interface Callback {
        void onClose();

        void onStart();
    }
}
