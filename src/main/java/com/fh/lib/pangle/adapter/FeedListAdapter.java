/*
 * Feeds a RecyclerView from a list of express ads, choosing per position between an ad row and a
 * normal row that a subclass supplies. getItemViewType classifies each ad by its image mode,
 * onCreateViewHolder inflates either the shared ad layout or getItemLayout(), and onBindViewHolder
 * routes to bindNormalHolder or bindAdHolder. Binding an ad attaches interaction, dislike and, for
 * download ads, download listeners, renders the ad, and moves its view into the holder's
 * container. A dislike choice removes the ad from the shared list and refreshes every row. Video
 * rows span the full width in grid and staggered-grid layouts.
 */
package com.fh.lib.pangle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fh.lib.pangle.R;
import com.fh.lib.pangle.proxy.TTNativeExpressAdProxy;
import com.fh.lib.util.Lg;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import dislike.DislikeDialog;

public abstract class FeedListAdapter extends RecyclerView.Adapter {

  private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1; //组图模式
  private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2; //小图模式
  private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3; //大图模式
  private static final int ITEM_VIEW_TYPE_VIDEO = 4; //视频模式
  public static final int ITEM_VIEW_TYPE_NORMAL = 0;
  private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
  private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;

  /**
   * Both constructors and the setter write this value, but no shown method reads it.
   */
  private int mSpaceDevider = 6;
  private List<TTNativeExpressAdProxy> mData;
  private Context mContext;
  /**
   * The map is keyed weakly by holder, so an entry goes away once its holder is no longer
   * reachable. Each value is the listener last bound to that holder.
   */
  private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

  public FeedListAdapter(List<TTNativeExpressAdProxy> mData, Context context) {
    this.mData = mData;
    this.mContext = context;
  }

  public FeedListAdapter(int spaceDivider, List<TTNativeExpressAdProxy> mData, Context context) {
    this.mSpaceDevider = spaceDivider;
    this.mData = mData;
    this.mContext = context;
  }

  public void setSpaceDevider(int spaceDevider) {
    this.mSpaceDevider = spaceDevider;
  }

  @LayoutRes
  public abstract int getItemLayout();

  public abstract void bindNormalHolder(NormalViewHolder normalViewHolder, int position);

  /**
   * With customStyle, nothing is attached when the ad has no dislike info or no filter words.
   * Without customStyle, mContext must be an Activity or the cast throws ClassCastException. Every
   * call in this file passes false.
   */
  private void bindDislike(final TTNativeExpressAd ad, boolean customStyle) {
    if (customStyle) {
      DislikeInfo dislikeInfo = ad.getDislikeInfo();
      if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
        return;
      }
      final DislikeDialog dislikeDialog = new DislikeDialog(mContext, dislikeInfo);
      dislikeDialog.setDislikeItemListener(new DislikeDialog.DislikeItemListener() {
        @Override
        public void onItemClick(FilterWord filterWord) {
          Lg.d("点击 " + filterWord.getName());

          // The list is shared with the caller, so the removal is visible outside the adapter.
          // notifyDataSetChanged is used because no position is tracked.
          mData.remove(ad);
          notifyDataSetChanged();
        }
      });
      ad.setDislikeDialog(dislikeDialog);
      return;
    }

    ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
      @Override
      public void onSelected(int position, String value, boolean enforce) {
        Lg.d("点击 " + value);
        // enforce only adds a log line. Both branches remove the ad and refresh the list in the
        // same way.
        if (enforce) {
          mData.remove(ad);
          notifyDataSetChanged();
          Lg.d("NativeExpressListActivity 模版信息流 sdk强制移除View ");
          return;
        }

        mData.remove(ad);
        notifyDataSetChanged();
      }

      @Override
      public void onCancel() {
        Lg.d("点击取消 ");
      }

      @Override
      public void onShow() {

      }
    });
  }

  /**
   * Any earlier listener for the same holder is replaced in the map. That turns its isValid() to
   * false, so a recycled holder logs only for the ad it shows now.
   */
  private void bindDownloadListener(@NonNull final AdViewHolder adViewHolder, TTNativeExpressAd ad) {
    TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
      private boolean mHasShowDownloadActive = false;

      // Only the listener currently registered for this holder reacts
      private boolean isValid() {
        return mTTAppDownloadListenerMap.get(adViewHolder) == this;
      }

      @SuppressLint("SetTextI18n")
      @Override
      public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!isValid()) {
          return;
        }

        // The active callback can fire many times during a download, but this flag limits the log
        // to the first call.
        if (!mHasShowDownloadActive) {
          mHasShowDownloadActive = true;
          Lg.d(appName + " 下载中，点击暂停");
        }
      }

      @SuppressLint("SetTextI18n")
      @Override
      public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        if (!isValid()) {
          return;
        }
        Lg.d(appName + " 下载暂停");
      }

      @Override
      public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        if (!isValid()) {
          return;
        }
        Lg.d(appName + " 下载失败，重新下载");
      }

      @Override
      public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!isValid()) {
          return;
        }
        Lg.d(appName + " 下载成功，点击安装");
      }

      @Override
      public void onInstalled(String fileName, String appName) {
        if (!isValid()) {
          return;
        }
        Lg.d(appName + " 安装完成，点击打开");
      }

      @Override
      public void onIdle() {
        if (!isValid()) {
          return;
        }
        Lg.d("点击广告开始下载");
      }
    };
    ad.setDownloadListener(downloadListener);

    mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);

  }


  /**
   * A recycled holder's container may still hold the previous ad's view, so it is cleared before
   * the current view is added. Holders whose layout lacks the container id get listeners but no
   * view.
   */
  public void bindAdHolder(final @NonNull AdViewHolder feedHolder, final TTNativeExpressAd ad) {
    bindData(feedHolder, ad);

    if (feedHolder.adView != null) {
      View adView = ad.getExpressAdView();
      if (adView != null) {
        feedHolder.adView.removeAllViews();
        // A View that still sits in another holder's container is moved here.
        if (adView.getParent() != null) {
          ((ViewGroup) adView.getParent()).removeView(adView);
        }
        feedHolder.adView.addView(adView);
      }
    }
  }

  public void bindData(@NonNull AdViewHolder feedHolder, @NonNull TTNativeExpressAd ad) {
    // This runs on every bind. Each rebind of the same ad installs new listeners and calls
    // render() again.
    bindExpressInteractionListener(ad);

    bindDislike(ad, false);

    // 4: download interaction type
    if (ad.getInteractionType() == 4) {
      bindDownloadListener(feedHolder, ad);
    }
  }

  /**
   * The listener is set before render() so the render success or failure callbacks reach it.
   */
  public void bindExpressInteractionListener(TTNativeExpressAd ad) {
    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
      @Override
      public void onAdClicked(View view, int type) {
        Lg.d("广告被点击");
      }

      @Override
      public void onAdShow(View view, int type) {
        Lg.d("广告展示");
      }

      @Override
      public void onRenderFail(View view, String msg, int code) {
        Lg.d(msg + " code:" + code);
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
        Lg.d("渲染成功");
      }
    });

    ad.render();
  }

  @Override
  public int getItemViewType(int position) {
    // An empty or null list reports the normal type. This keeps the method safe to call when no
    // data is present.
    if (mData == null || mData.size() == 0) {
      return ITEM_VIEW_TYPE_NORMAL;
    }
    TTNativeExpressAd tTNativeExpressAd = mData.get(position).getTTNativeExpressAd();
    if (tTNativeExpressAd == null) return ITEM_VIEW_TYPE_NORMAL;
    // Image modes map to types as follows: 2 gives small, 3 large, 4 group, 5 video, 16 vertical
    // image, and 15 or 166 vertical video. Any other mode gives normal. For example, mode 166
    // returns 6.
    if (tTNativeExpressAd.getImageMode() == 2) {
      return ITEM_VIEW_TYPE_SMALL_PIC_AD;
    } else if (tTNativeExpressAd.getImageMode() == 3) {
      return ITEM_VIEW_TYPE_LARGE_PIC_AD;
    } else if (tTNativeExpressAd.getImageMode() == 4) {
      return ITEM_VIEW_TYPE_GROUP_PIC_AD;
    } else if (tTNativeExpressAd.getImageMode() == 5) {
      return ITEM_VIEW_TYPE_VIDEO;
    } else if (tTNativeExpressAd.getImageMode() == 16) {
      return ITEM_VIEW_TYPE_VERTICAL_IMG;
    } else if (tTNativeExpressAd.getImageMode() == 15 || tTNativeExpressAd.getImageMode() == 166) {
      return ITEM_VIEW_TYPE_VIDEO_VERTICAL;
    } else {
      return ITEM_VIEW_TYPE_NORMAL;
    }
  }

  @Override
  public int getItemCount() {
    return mData == null ? 0 : mData.size();
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);

    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
      final GridLayoutManager manager = (GridLayoutManager) layoutManager;
      // Only video rows take the whole row. With a span count of 3, a video row gets span 3 and
      // every other row gets span 1.
      manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          if (getItemViewType(position) == ITEM_VIEW_TYPE_VIDEO) {
            return manager.getSpanCount();
          } else {
            return 1;
          }
        }
      });
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder instanceof NormalViewHolder) {
      bindNormalHolder((NormalViewHolder) viewHolder, position);
    } else if (viewHolder instanceof AdViewHolder) {
      bindAdHolder((AdViewHolder) viewHolder, mData.get(position));
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    // All six ad types share one inflated layout and differ only in their type value. Any other
    // type, including 0, uses the layout the subclass gives.
    switch (viewType) {
      case ITEM_VIEW_TYPE_SMALL_PIC_AD:
      case ITEM_VIEW_TYPE_LARGE_PIC_AD:
      case ITEM_VIEW_TYPE_GROUP_PIC_AD:
      case ITEM_VIEW_TYPE_VIDEO:
      case ITEM_VIEW_TYPE_VERTICAL_IMG:
      case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
        return new AdViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tt_feed_list_ad_item_view, viewGroup, false));
      default:
        return new NormalViewHolder(LayoutInflater.from(mContext).inflate(getItemLayout(), viewGroup, false));
    }
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    ViewGroup.LayoutParams param = holder.itemView.getLayoutParams();
    // In a staggered grid, span is set per attached view rather than through a lookup. Video rows
    // are therefore marked full-span here.
    if (param != null && param instanceof StaggeredGridLayoutManager.LayoutParams) {
      if (getItemViewType(holder.getLayoutPosition()) == ITEM_VIEW_TYPE_VIDEO) {
        StaggeredGridLayoutManager.LayoutParams params =
          (StaggeredGridLayoutManager.LayoutParams) param;
        params.setFullSpan(true);
      }
    }

  }

  /**
   * The subclass fills this holder in bindNormalHolder.
   */
  public static class NormalViewHolder extends RecyclerView.ViewHolder {
    public NormalViewHolder(View itemView) {
      super(itemView);
    }
  }

  public static class AdViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout adView;

    public AdViewHolder(@NonNull View itemView) {
      super(itemView);
      // The result is null if the inflated layout has no element with this id. bindAdHolder checks
      // for that case.
      adView = itemView.findViewById(R.id.feed_list_ad_fl);
    }
  }

}
