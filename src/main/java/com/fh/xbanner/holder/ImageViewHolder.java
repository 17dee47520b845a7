package com.fh.xbanner.holder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fh.lib.pangle.R;
import com.fh.xbanner.callback.AdvertRemoveCallback;
import com.fh.xbanner.entity.AdvertInfo;

public class ImageViewHolder implements ViewHolder
{
    @Override
    public void onBind(final View view, final AdvertInfo data, final int position, final AdvertRemoveCallback callback)
    {
        // iv comes from tt_xbanner_item, the layout returned by getLayoutId.
        ImageView imageView = view.findViewById(R.id.iv);

        //数据绑定
        // Loads the banner URL, which is advert_param_0, into iv. default_image is passed to both
        // builder calls before the target.
        Glide.with(view.getContext())
                .load(data.getXBannerUrl())
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(imageView);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.tt_xbanner_item;
    }

}
