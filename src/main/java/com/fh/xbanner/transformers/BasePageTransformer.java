package com.fh.xbanner.transformers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transformers of the banner. Default leaves the pages sliding as the pager moves them.
 */
public class BasePageTransformer implements ViewPager.PageTransformer {

    public static BasePageTransformer getPageTransformer(Transformer effect) {
        switch (effect) {
            case Default:
            default:
                return new BasePageTransformer();
        }
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
    }
}
