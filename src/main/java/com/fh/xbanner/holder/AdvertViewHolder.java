/*
 * Binds a banner page that shows a loaded advert instead of an image. onBind finds the advert
 * container in the inflated tt_xbanner_item_advert view and matches its width to the item view. It
 * then asks AdvertLoader to fill the container. If loading fails or the advert is closed, the
 * container is hidden and the owner is told to remove that item.
 */
package com.fh.xbanner.holder;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.R;
import com.fh.lib.pangle.callback.AdLoadCallback;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.pangle.loader.AdvertLoader;
import com.fh.lib.util.Lg;
import com.fh.xbanner.callback.AdvertRemoveCallback;
import com.fh.xbanner.entity.AdvertInfo;

public class AdvertViewHolder implements ViewHolder
{
    private static final String    TAG               = "AdvertViewHolder";

    private              FrameLayout advertContainer;

    private              FragmentActivity      activity;

    public AdvertViewHolder(final FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBind(final View view, final AdvertInfo data, final int position, final AdvertRemoveCallback callback)
    {
        // Stored in a field so the anonymous callback below can hide it later.
        advertContainer = view.findViewById(R.id.advert_container);

        // 调整广告容器宽高
        ViewGroup.LayoutParams parent_layout_params = view.getLayoutParams();
        // The cast needs the container's parent to be a LinearLayout. When the container has no
        // params yet, it gets MATCH_PARENT by WRAP_CONTENT, centred vertically.
        LinearLayout.LayoutParams layout_params        = (LinearLayout.LayoutParams) advertContainer.getLayoutParams();
        if (layout_params == null)
        {
            layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout_params.gravity = Gravity.CENTER_VERTICAL;
        }
        // Copies the raw width value, so MATCH_PARENT (-1) in the item view stays MATCH_PARENT
        // here.
        layout_params.width = parent_layout_params.width;
        advertContainer.setLayoutParams(layout_params);

        // 加载广告
        AdvertModel xBannerInfo = data.getXBannerInfo();
        // Loads only when advert_param_2 equals "51", ignoring case. Otherwise the container stays
        // empty and no callback fires.
        if(xBannerInfo.getAdvert_param_2().equalsIgnoreCase("51")) {
            AdvertLoader.get()
                    .loadAdvert(xBannerInfo, activity, advertContainer, new AdLoadCallback()
                    {
                        @Override
                        public void onError(final int code, final String errorMsg)
                        {
                            Lg.e("csjSDKLog", "AdvertViewHolder--->onError() code = " + code + "; message = " + errorMsg);
                            // 广告：移除页面
                            advertContainer.setVisibility(View.GONE);
                            // The callback may be null; the container is still hidden.
                            if (callback != null)
                            {
                                // Passes back the same AdvertInfo that was bound, so the owner can
                                // find and drop that page.
                                callback.onRemove(data);
                            }
                        }

                        @Override
                        public void onClose()
                        {
                            Log.d("csjSDKLog", "AdvertViewHolder--->onClose()");
                            // 广告：移除页面
                            advertContainer.setVisibility(View.GONE);
                            if (callback != null)
                            {
                                callback.onRemove(data);
                            }
                        }
                    });
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.tt_xbanner_item_advert;
    }
}
