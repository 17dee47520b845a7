/*
 * Banner page holder: supplies its layout resource, then fills the inflated view in onBind.
 */
package com.fh.xbanner.holder;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.fh.xbanner.callback.AdvertRemoveCallback;
import com.fh.xbanner.entity.AdvertInfo;

public interface ViewHolder
{
    void onBind(final View view, final AdvertInfo data, final int position, final AdvertRemoveCallback callback);

    @LayoutRes
    int getLayoutId();
}
