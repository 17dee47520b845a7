/*
 * Wraps an AdvertModel as one banner item. The title and URL getters read straight from the
 * wrapped model, so they need an instance built with the one-argument constructor.
 */
package com.fh.xbanner.entity;

import com.fh.lib.pangle.http.model.AdvertModel;

public class AdvertInfo implements AbsBannerInfo
{
    /**
     * Starts at -1 and keeps that value until setHolderResId is called.
     */
    private int holderResId = -1;

    private String imageUrl = null;

    private AdvertModel advertModel;

    public AdvertInfo()
    {
    }

    public AdvertInfo(final AdvertModel advertModel)
    {
        this.advertModel = advertModel;
    }

    public int getHolderResId()
    {
        return holderResId;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public AdvertModel getXBannerInfo()
    {
        return advertModel;
    }

    @Override
    public String getXBannerTitle()
    {
        return advertModel.getAdvert_title();
    }

    @Override
    public String getXBannerUrl()
    {
        // The banner URL is the model's advert_param_0.
        return advertModel.getAdvert_param_0();
    }

    public void setHolderResId(final int holderResId)
    {
        this.holderResId = holderResId;
    }

    public void setImageUrl(final String url)
    {
        imageUrl = url;
    }
}
