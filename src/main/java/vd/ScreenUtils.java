/*
 * Converts between pixels and dp by the display density: pixels divided by density give dp, while
 * dp-to-px and the pixel width come from DensityUtil and ScreenHelper.
 */
package vd;

import android.content.Context;
import android.util.DisplayMetrics;

import app.util.DensityUtil;
import util.ScreenHelper;

/**
 * Screen size in px and dp, and the conversions between them.
 */
public class ScreenUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 px at density 3.0 gives 360 dp; the result is a float and is not rounded.
        return metrics.widthPixels / metrics.density;
    }

    public static int getScreenWidthPx(Context context) {
        return ScreenHelper.getScreenWidth(context);
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
