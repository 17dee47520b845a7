/*
 * Maps an advert to a view type, then that type to a holder.
 */
package com.fh.xbanner.holder;

import com.fh.lib.pangle.http.model.AdvertModel;

public interface HolderCreator<VH extends ViewHolder>
{
    VH createViewHolder(final int viewType);

    int getViewType(final AdvertModel advert);
}
