/*
 * Banner-side shortcuts that pass dp conversion to DensityUtil and screen width to ScreenHelper,
 * unchanged.
 */
package com.fh.xbanner;

import android.content.Context;

import app.util.DensityUtil;
import util.ScreenHelper;

public class BannerUtils {

    public static int dp2px(Context context, float dpValue) {
        return DensityUtil.dp2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return ScreenHelper.getScreenWidth(context);
    }
}
