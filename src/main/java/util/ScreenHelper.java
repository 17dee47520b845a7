/*
 * Reads the display's width in pixels from the context's resources.
 */
package util;

import android.content.Context;

public class ScreenHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
