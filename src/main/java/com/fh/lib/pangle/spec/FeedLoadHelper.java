/*
 * Loads template feed ads into FrameLayout containers, one ad per container in order, through a
 * single shared instance. Each load looks up an ad record, either the default feed record or one
 * chosen by a tag. It then derives the accepted view size in dp from the first container's width
 * and a width-to-height ratio, and requests as many ads as there are containers. Each returned ad
 * is rendered, and its view goes into the matching container only for an allowed set of image
 * modes; load failures hide the containers. Loaded ads collect in a shared list until onRelease
 * destroys them.
 */
package com.fh.lib.pangle.spec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fh.lib.pangle.config.ConstantConfig;
import com.fh.lib.pangle.db.DbHelper;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.pangle.init.SdkInit;
import com.fh.lib.util.Lg;

import java.util.ArrayList;
import java.util.List;

import dislike.DislikeDialog;

import app.util.CsjErrorHandler;
import app.util.PermissionHelper;
import util.ScreenHelper;

/**
 * 模板信息流广告 帮助类
 */

public class FeedLoadHelper {

    private static final String TAG = "FeedLoadHelper";
    /**
     * Default width-to-height ratio for the overloads that take none.
     */
    private static final float ratio = ConstantConfig.FEED_RATIO_24;
    /**
     * Shared by every load on the singleton. It grows with each non-empty batch and is emptied
     * only by onRelease.
     */
    private List<TTNativeExpressAd> mTTAds = new ArrayList<>();


    /**
     * Holder idiom: the instance is created when get() first touches Holder. Class initialization
     * runs once, so only one instance exists.
     */
    public static class Holder {
        private static FeedLoadHelper instance = new FeedLoadHelper();
    }

    /**
     * Every caller gets the same instance, so mTTAds spans the loads of all callers.
     */
    public static FeedLoadHelper get() {
        return Holder.instance;
    }

    /**
     * Varargs form using the default ratio.
     */
    public void loadFeed(final Context context, FragmentActivity activity, final FrameLayout... containers) {
        loadFeed(context, activity, ratio, containers);
    }

    /**
     * 信息流样式
     *
     * @param containers     容器
     * @param widthToHeightRatio 广告期望宽度与高度的比例 eg: 2.4 表示宽度是高度的2.4倍
     */
    public void loadFeed(final Context context, FragmentActivity activity, float widthToHeightRatio, final FrameLayout... containers) {
        // Null or empty varargs return without touching any view.
        if (containers == null || containers.length == 0) return;

        // Copies in argument order, because ad i of the batch is later placed in container i.
        List<FrameLayout> lst = new ArrayList<>();
        for (int i = 0; i < containers.length; i++) {
            lst.add(containers[i]);
        }

        loadFeed(context, activity, widthToHeightRatio, lst);
    }


    public void loadFeed(final Context context, FragmentActivity activity, final List<FrameLayout> containers) {
        loadFeed(context, activity, ratio, containers);
    }

    /**
     * 信息流样式
     *
     * @param containers     容器
     * @param widthToHeightRatio 广告期望宽度与高度的比例 eg: 2.4 表示宽度是高度的2.4倍
     */
    public void loadFeed(final Context context, FragmentActivity activity, float widthToHeightRatio, final List<FrameLayout> containers) {
        // One ad is requested per container.
        final int adCount = containers.size();
        // Without a stored feed record there is no code id to request with, so all containers are
        // hidden.
        AdvertModel advertModel = DbHelper.searchFlowByKey();
        Lg.d(TAG, "loadFeed,advertModel = " + advertModel);
        if (advertModel == null) {
            hideContainer(containers);
            return;
        }
        if (containers.size() == 0){
            hideContainer(containers);
            return;
        }
        // Only the first container's width sizes the request, and that one size is requested for
        // every ad in the batch.
        FrameLayout first = containers.get(0);
        //计算实际物理宽像素
        int realWith = getRealWidth(context, first);
        // px2dp rounds to whole dp. A WRAP_CONTENT container yields 0 px from getRealWidth, so
        // both width and height become 0 here.
        float expressViewWdith = px2dp(context, realWith);
        // The ratio is width divided by height. With a 1080 px container at density 3.0, the
        // width is 360 dp, and 360 / 2.4 gives a height of 150 dp.
        float expressViewHeight = expressViewWdith / widthToHeightRatio;
        Lg.d(TAG, "loadFeed,expressViewWidth = " + expressViewWdith + ", expressViewHeight = " + expressViewHeight);

        // The record's first parameter supplies the slot code id.
        String codeId = advertModel.getAdvert_param_1();

        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(expressViewWdith, expressViewHeight)//期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次请求为实时加载
                .build();
        // A new loader is created on each call from the ad manager held by SdkInit.
        TTAdNative mTTAdNative = SdkInit.get().getAdManager().createAdNative(context);
        PermissionHelper.checkPermission(context);

        // Results arrive later through this listener, which keeps the context and container list
        // until it is called.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error hides every container of the request and passes code and message to
                // the error reporter with the application context.
                hideContainer(containers);
                CsjErrorHandler.reportErrorDetail(context.getApplicationContext(), code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty batch is handled like an error for the layout: all containers are
                // hidden.
                if (ads == null || ads.size() == 0) {
                    hideContainer(containers);
                    return;
                }
                // mTTAds keeps the batches of every load since the last onRelease, which destroys
                // them all.
                mTTAds.addAll(ads);
                for (int i = 0; i < ads.size(); i++) {
                    final TTNativeExpressAd ad = ads.get(i);
                    // Paired by index with the ads. Containers beyond the number of returned ads
                    // are left as they were.
                    FrameLayout container = containers.get(i);

                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // Only this ad's container is hidden; the other ads of the batch still
                            // render.
                            container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // 只展示这些图片模式的广告
                            boolean validView = false;
                            // Modes 2, 3, 4, 5, 15, 16 and 166 are accepted. For any other mode
                            // the rendered view is dropped, and the container keeps its earlier
                            // content and visibility.
                            if (ad.getImageMode() == 2) {
                                validView = true;
                            } else if (ad.getImageMode() == 3) {
                                validView = true;
                            } else if (ad.getImageMode() == 4) {
                                validView = true;
                            } else if (ad.getImageMode() == 5) {
                                validView = true;
                            } else if (ad.getImageMode() == 16) {
                                validView = true;
                            } else if (ad.getImageMode() == 15) {
                                validView = true;
                            } else if (ad.getImageMode() == 166) {
                                validView = true;
                            }
                            if (validView) {
                                // Clearing first makes a later render replace the previous view
                                // instead of stacking beside it.
                                container.removeAllViews();
                                container.addView(view);
                            }
                        }
                    });
                    // The listener is attached before render() so the render result reaches it.
                    ad.render();
                }
            }
        });
    }


    /**
     * Varargs form of the tagged load; null or empty varargs return without touching any view.
     */
    public void loadMuitlFeed(final Context context, FragmentActivity activity, String tag, float widthToHeightRatio, final FrameLayout... containers) {
        if (containers == null || containers.length == 0) return;

        List<FrameLayout> lst = new ArrayList<>();
        for (int i = 0; i < containers.length; i++) {
            lst.add(containers[i]);
        }

        loadMuitlFeed(context, activity, tag, widthToHeightRatio, lst);
    }


    /**
     * Same flow as loadFeed, with three differences. The record is chosen by tag, each ad gets the
     * default dislike popup, and ads with interaction type 4 also get a download listener.
     */
    public void loadMuitlFeed(final Context context, FragmentActivity activity, String tag, float widthToHeightRatio, final List<FrameLayout> containers) {
        final int adCount = containers.size();
        // Looks the record up by the caller's tag instead of the single default feed record.
        AdvertModel advertModel = DbHelper.searchMultiFlowByKey(tag);
        Lg.d(TAG, "loadFeed,advertModel = " + advertModel);
        if (advertModel == null) {
            hideContainer(containers);
            return;
        }
        if (containers.size() == 0){
            hideContainer(containers);
            return;
        }
        FrameLayout first = containers.get(0);
        //计算实际物理宽像素
        int realWith = getRealWidth(context, first);
        float expressViewWdith = px2dp(context, realWith);
        // Uses the same width-over-ratio rule as loadFeed: 360 dp at ratio 2.4 gives 150 dp.
        float expressViewHeight = expressViewWdith / widthToHeightRatio;
        Lg.d(TAG, "loadFeed,expressViewWidth = " + expressViewWdith + ", expressViewHeight = " + expressViewHeight);

        String codeId = advertModel.getAdvert_param_1();

        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(expressViewWdith, expressViewHeight)//期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次请求为实时加载
                .build();
        TTAdNative mTTAdNative = SdkInit.get().getAdManager().createAdNative(context);
        PermissionHelper.checkPermission(context);

        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                hideContainer(containers);
                CsjErrorHandler.reportErrorDetail(context.getApplicationContext(), code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    hideContainer(containers);
                    return;
                }
                // Goes into the same list loadFeed uses, so one onRelease covers ads from both
                // methods.
                mTTAds.addAll(ads);
                for (int i = 0; i < ads.size(); i++) {
                    final TTNativeExpressAd ad = ads.get(i);
                    // Containers beyond the number of returned ads stay untouched, as in loadFeed.
                    FrameLayout container = containers.get(i);

                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // 只展示这些图片模式的广告
                            boolean validView = false;
                            // Same image-mode filter as loadFeed.
                            if (ad.getImageMode() == 2) {
                                validView = true;
                            } else if (ad.getImageMode() == 3) {
                                validView = true;
                            } else if (ad.getImageMode() == 4) {
                                validView = true;
                            } else if (ad.getImageMode() == 5) {
                                validView = true;
                            } else if (ad.getImageMode() == 16) {
                                validView = true;
                            } else if (ad.getImageMode() == 15) {
                                validView = true;
                            } else if (ad.getImageMode() == 166) {
                                validView = true;
                            }
                            if (validView) {
                                container.removeAllViews();
                                container.addView(view);
                            }
                        }
                    });
                    ad.render();
                    // Binds the default dislike popup. Picking a reason empties this container but
                    // leaves it visible.
                    bindDislike(context, activity, container, ad, false);
                    // Only ads whose interaction type is 4 get a download listener; the loop moves
                    // on to the next ad for all others.
                    if (ad.getInteractionType() != 4) {
                        continue; //非下载的广告，不做处理
                    }
                    // Each callback only logs the download state; no view changes.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Lg.d("下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Lg.d("下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Lg.d("下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Lg.d("点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Lg.d("安装完成，点击图片打开");
                        }
                    });
                }
            }
        });
    }


    /**
     * With customStyle true, a DislikeDialog is built from the ad's filter words. With false, the
     * default dislike popup hosted by the activity is used. In both cases choosing a reason clears
     * the container's views without hiding it.
     */
    private void bindDislike(Context context, FragmentActivity activity, FrameLayout container, TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // Missing dislike info, or a null or empty filter-word list, means no custom dialog is
            // bound at all.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(context, dislikeInfo);
            dislikeDialog.setDislikeItemListener(new DislikeDialog.DislikeItemListener() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    Lg.d("点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    container.removeAllViews();

                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Lg.d("点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();

                // enforce is only logged; the container has already been cleared either way.
                if (enforce) {
                    Lg.d("模版Banner 穿山甲sdk强制将view关闭了");
                }
            }

            @Override
            public void onCancel() {
                Lg.d("点击取消 ");
            }
        });
    }


    /**
     * Destroys the ads of every load since the last release, whichever method made them.
     */
    public void onRelease() {
        // Null entries are skipped. Clearing afterwards keeps a later call from destroying the
        // same ads again.
        if (mTTAds != null) {
            for (TTNativeExpressAd ad : mTTAds) {
                if (ad != null) {
                    ad.destroy();
                }
            }
            mTTAds.clear();
        }
    }

    /**
     * Divides by display density and adds 0.5 before truncating, which rounds to the nearest dp.
     * 1080 px at density 2.75 gives 392.73, plus 0.5 is 393.23, so the result is 393.
     */
    private int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Inverse of px2dp with the same rounding: 150 dp at density 3.0 gives 450 px.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 实际视图宽像素值
     */
    private int getRealWidth(final Context context, FrameLayout container) {
        // Width comes from the declared layout params, not a measured width, so it can be read
        // before layout happens. An exact width subtracts margins and padding only for Linear,
        // Frame or Relative params, and MATCH_PARENT starts from the screen width. WRAP_CONTENT
        // returns 0, and missing params give the screen width minus padding.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        int paddingLeft = container.getPaddingLeft();
        int paddingRight = container.getPaddingRight();
        if (layoutParams != null) {
            int width = layoutParams.width;
            Lg.d(TAG, "getRealWidth(), " + "width = " + width); //可能是 -1, -2, 精确像素
            //判断 width || 包裹全部，或填充全部
            if (width > 0) {
                //精确像素
                int leftMargin = 0, rightMargin = 0;
                // 仅识别出布局参数类型时才扣除边距与内边距
                int occupied = 0;
                // Example: width 1000 with LinearLayout params, margins 20 and 20 and padding 10
                // and 10 gives 1000 - 60 = 940. Other params types keep occupied at 0, so even
                // padding is not removed.
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams valueLp = (LinearLayout.LayoutParams) layoutParams;
                    leftMargin = valueLp.leftMargin;
                    rightMargin = valueLp.rightMargin;
                    Lg.d(TAG, "getRealWidth()-01, " + "leftMargin = " + leftMargin + ", rightMargin = " + rightMargin);
                    occupied = leftMargin + rightMargin + paddingLeft + paddingRight;

                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams valueLp = (FrameLayout.LayoutParams) layoutParams;
                    leftMargin = valueLp.leftMargin;
                    rightMargin = valueLp.rightMargin;
                    Lg.d(TAG, "getRealWidth()-02, " + "leftMargin = " + leftMargin + ", rightMargin = " + rightMargin);
                    occupied = leftMargin + rightMargin + paddingLeft + paddingRight;
                } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams valueLp = (RelativeLayout.LayoutParams) layoutParams;
                    leftMargin = valueLp.leftMargin;
                    rightMargin = valueLp.rightMargin;
                    Lg.d(TAG, "getRealWidth()-03, " + "leftMargin = " + leftMargin + ", rightMargin = " + rightMargin);
                    occupied = leftMargin + rightMargin + paddingLeft + paddingRight;
                }

                return width - occupied;
            } else if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                //MATCH_PARENT || 填充父布局
                int screenWidthPx = ScreenHelper.getScreenWidth(context);
                Lg.d(TAG, "getRealWidth(), " + "screenWidthPx = " + screenWidthPx);
                // MATCH_PARENT is measured against the whole screen, not the parent, so the
                // parent's own padding is not taken off. Screen 1080 with margins 16 and 16 and no
                // padding gives 1048.
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams valueLp = (LinearLayout.LayoutParams) layoutParams;
                    int leftMargin = valueLp.leftMargin;
                    int rightMargin = valueLp.rightMargin;
                    Lg.d(TAG, "getRealWidth()-1, " + "leftMargin = " + leftMargin + ", rightMargin = " + rightMargin);
                    return screenWidthPx - leftMargin - rightMargin - paddingLeft - paddingRight;
                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams valueLp = (FrameLayout.LayoutParams) layoutParams;
                    int leftMargin = valueLp.leftMargin;
                    int rightMargin = valueLp.rightMargin;
                    Lg.d(TAG, "getRealWidth()-2, " + "leftMargin = " + leftMargin + ", rightMargin = " + rightMargin);
                    return screenWidthPx - leftMargin - rightMargin - paddingLeft - paddingRight;
                } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams valueLp = (RelativeLayout.LayoutParams) layoutParams;
                    int leftMargin = valueLp.leftMargin;
                    int rightMargin = valueLp.rightMargin;
                    Lg.d(TAG, "getRealWidth()-3, " + "leftMargin = " + leftMargin + ", rightMargin = " + rightMargin);
                    return screenWidthPx - leftMargin - rightMargin - paddingLeft - paddingRight;
                }
                // A params type not listed above keeps the full screen width, with neither margins
                // nor padding removed.
                return screenWidthPx;
            }
            //包裹全部，这种不处理
            return 0;
        } else {
            //这里都是获取不到的
            int screenWidthPx = ScreenHelper.getScreenWidth(context);
            // With no params, padding is still removed, but there are no margins to read.
            int childMaxWith = screenWidthPx - paddingLeft - paddingRight;
            Lg.e(TAG, "getRealWidth(), " + "childMaxWith = " + childMaxWith);
            return childMaxWith;
        }
    }

    /**
     * GONE makes the slots take no layout space. A null or empty list does nothing.
     */
    private void hideContainer(List<FrameLayout> containers){
        if (containers == null || containers.size() == 0) return;
        for(ViewGroup viewGroup : containers){
            viewGroup.setVisibility(View.GONE);
        }
    }

}
