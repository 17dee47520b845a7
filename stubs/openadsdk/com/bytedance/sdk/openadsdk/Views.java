// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Builds the plain placeholder views the stand-in shows instead of real ads. */
final class Views {
    private static final int PADDING_DP = 8;

    private Views() {
    }

    static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // A solid box with a centred text.
    static FrameLayout box(Context context, int color, String text) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(color);
        box.addView(label(context, text, null, Gravity.CENTER));
        return box;
    }

    // A text placed in a FrameLayout corner; the tag lets the project's tests find it.
    static TextView label(Context context, String text, Object tag, int gravity) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTag(tag);
        label.setTextColor(Color.WHITE);
        int padding = dp(context, PADDING_DP);
        label.setPadding(padding, padding, padding, padding);
        label.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    static FrameLayout.LayoutParams fill() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    static void detach(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
