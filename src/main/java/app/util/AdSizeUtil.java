package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Ad sizes for the SDK, which takes them in dp.
 */
public class AdSizeUtil {

    /**
     * The width an ad can take in the container, in dp: its measured width, or the screen width
     * less its padding while it is not measured yet; 0 without a context or container, which the
     * loaders' checks then report.
     */
    public static float getContainerWidth(Context context, ViewGroup container) {
        if (context == null || container == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPx = container.getWidth();
        if (widthPx <= 0) {
            widthPx = metrics.widthPixels - container.getPaddingLeft() - container.getPaddingRight();
        }
        return widthPx / metrics.density;
    }
}
