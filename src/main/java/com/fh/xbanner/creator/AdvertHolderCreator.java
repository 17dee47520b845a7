/*
 * Chooses which banner page holder to build for each advert. getViewType maps an AdvertModel to
 * type_default or type_advert, and createViewHolder turns that type back into an ImageViewHolder
 * or an AdvertViewHolder. The activity given at construction goes to each AdvertViewHolder.
 */
package com.fh.xbanner.creator;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.xbanner.holder.AdvertViewHolder;
import com.fh.xbanner.holder.HolderCreator;
import com.fh.xbanner.holder.ImageViewHolder;
import com.fh.xbanner.holder.ViewHolder;

public class AdvertHolderCreator implements HolderCreator<ViewHolder>
{
    /**
     * 默认广告
     */
    public static final int type_default = 0;

    /**
     * pangle广告
     */
    public static final int type_advert  = 1;

    private FragmentActivity activity;

    public AdvertHolderCreator(final FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public ViewHolder createViewHolder(final int viewType)
    {
        if (viewType == type_default) {
            return new ImageViewHolder();
        }
        else
        {
            // Any value other than type_default lands here, not only type_advert.
            return new AdvertViewHolder(activity);
        }
    }

    @Override
    public int getViewType(final AdvertModel advert)
    {
        // Only advert type 9 gives type_advert; every other type, such as 3, gives type_default.
        if (advert.getAdvert_type() != 9) {
            return type_default;
        }
        else
        {
            return type_advert;
        }
    }
}
