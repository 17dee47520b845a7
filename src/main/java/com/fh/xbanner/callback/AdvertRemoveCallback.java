package com.fh.xbanner.callback;

import com.fh.xbanner.entity.AdvertInfo;

/**
 * A page asks its banner to remove it (its ad closed or failed).
 */
public interface AdvertRemoveCallback {

    void onRemove(AdvertInfo info);
}
