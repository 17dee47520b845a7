/*
 * Carries the settings of one ad request, filled by a Builder and read through getters. The
 * Builder wraps a single AdRequest from the start and writes each setter into it. build marks that
 * request ready and hands out the same object, so setters called after build still change it and a
 * second build returns the same request. Some getters read fields under other names: the code id
 * is the position id, the full-screen flag is autoPlay and the bottom offset is fetchDelay.
 */
package request;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Everything one ad request carries, filled by AdConfigInitMgr through the Builder and read by
 * the loader that AdvFactoryCreator picks for its type.
 */
public class AdRequest {

    /** A request that the Builder has built and that may load. */
    public static final int STATUS_READY = 1;

    private int adType;
    /**
     * 0 until build runs, STATUS_READY after that.
     */
    private int status;
    private FragmentActivity activity;
    private ViewGroup container;
    private Context context;
    private String extra;
    private int width;
    private int height;
    private String appId;
    private String appName;
    private String posId;
    private boolean mute;
    /** The splash config passes whether the splash fills the screen here. */
    private boolean autoPlay;
    /** The splash config passes the dp left free below the splash here. */
    private float fetchDelay;
    /**
     * Number of feed ads asked for, set by setFeedCount and read through getAdCount.
     */
    private int feedCount;
    private boolean countDownEnabled;

    /**
     * Private, so requests come only from the Builder.
     */
    private AdRequest() {
    }

    public int getAdType() {
        return adType;
    }

    public int getStatus() {
        return status;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Width and height are whole numbers here, unlike the float sizes in AdParams.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }

    /** The code id is the position id. */
    public String getCodeId() {
        return posId;
    }

    public int getAdCount() {
        return feedCount;
    }

    /**
     * True when the splash is to fill the screen; a request whose Builder never called setAutoPlay
     * reports false.
     */
    public boolean isFullScreen() {
        return autoPlay;
    }

    public float getBottomOffsetDp() {
        return fetchDelay;
    }

    public boolean isCountDownEnabled() {
        return countDownEnabled;
    }

    public static class Builder {
        /**
         * Created together with the Builder, so one Builder yields one request however often build
         * is called.
         */
        private final AdRequest request = new AdRequest();

        public Builder setType(int adType) {
            request.adType = adType;
            return this;
        }

        public Builder setActivity(FragmentActivity activity) {
            request.activity = activity;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            request.container = container;
            return this;
        }

        public Builder setContext(Context context) {
            request.context = context;
            return this;
        }

        public Builder setExtra(String extra) {
            request.extra = extra;
            return this;
        }

        public Builder setHeight(int height) {
            request.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            request.width = width;
            return this;
        }

        public Builder setAppId(String appId) {
            request.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            request.appName = appName;
            return this;
        }

        public Builder setPosId(String posId) {
            request.posId = posId;
            return this;
        }

        public Builder setMute(boolean mute) {
            request.mute = mute;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            request.autoPlay = autoPlay;
            return this;
        }

        public Builder setFetchDelay(float fetchDelay) {
            request.fetchDelay = fetchDelay;
            return this;
        }

        public Builder setFeedCount(int feedCount) {
            request.feedCount = feedCount;
            return this;
        }

        public AdRequest build() {
            // Marks the request as loadable; build checks no fields, so unset ones stay null, 0 or
            // false.
            request.status = STATUS_READY;
            return request;
        }
    }
}
