package com.fh.xbanner.entity;

/**
 * What a banner page shows: a title and the URL of its image.
 */
public interface AbsBannerInfo {

    String getXBannerTitle();

    String getXBannerUrl();
}
