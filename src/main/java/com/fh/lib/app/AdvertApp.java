/*
 * Base Application that shows an ad when the app returns to the foreground after staying in the
 * background long enough. A lifecycle callback counts started activities: a count of zero records
 * the leave time and loads the "activemulti" advert model, and the next start hands the activity
 * to onBack2App. That method checks elapsed time, filtered activities and the VIP check, then
 * loads the ad into a tagged full-screen container on the content view. Subclasses supply SDK
 * setup, the filter list and the VIP check, and onCreate runs them in a fixed order.
 */
package com.fh.lib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.R;
import com.fh.lib.pangle.callback.AdLoadCallback;
import com.fh.lib.pangle.config.TTConfig;
import com.fh.lib.pangle.db.DbHelper;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.pangle.loader.AdvertLoader;
import com.fh.lib.util.Lg;

import app.util.ActiveAdSwitch;

import java.util.ArrayList;
import java.util.List;

public abstract class AdvertApp extends Application {

    public boolean shouldShowAd = false;
    /**
     * setTag and the lookups compare this field by reference, so it must keep pointing to the same
     * String object.
     */
    public static String WINDOW_ACTIVE_AD = "window_active_ad";
    private long startTimeCount = 0;
    private long endTimeCount = 0;
    private int appCount;
    public static boolean isRunInBackground = false;
    private static final String TAG = "AdvertApp";
    /**
     * Matched by substring: an entry hides the ad when it contains the activity's short class
     * name.
     */
    public List<String> mFilterClazzName = new ArrayList<>();

    public boolean filterAcitivity(Activity activity) {
        boolean result = false;
        // An empty list or a finishing or destroyed activity never counts as filtered.
        if (mFilterClazzName == null || mFilterClazzName.size() == 0 || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return result;
        }
        for (String s : mFilterClazzName) {
            String shortClassName = activity.getComponentName().getShortClassName();
            Lg.d("xxxxx,got to forground,", "filterAcitivity() , shortClassName =" + shortClassName);
            result = s.contains(shortClassName);
            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * Reuses an existing tagged child of the content view after clearing it; otherwise it inflates
     * a clickable container, adds it at full size and brings it to the front.
     */
    public FrameLayout getActiveContainerView(Activity activity) {
        ViewGroup decorView = activity.findViewById(android.R.id.content);
        if (decorView == null) {
            decorView = (FrameLayout) activity.getWindow().getDecorView();
        }
        FrameLayout tagView = null;
        if (decorView != null) {
            View findView = null;
            for (int i = 0; i < decorView.getChildCount(); i++) {
                View childAt = decorView.getChildAt(i);
                // Reference comparison, so only a tag that is this exact String object matches.
                if (childAt.getTag() == WINDOW_ACTIVE_AD) {
                    findView = childAt;
                    break;
                }
            }
            tagView = (FrameLayout) findView;
        }
        if (tagView == null) {
            FrameLayout container = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.tt_active_ad_container, null);
            container.setTag(WINDOW_ACTIVE_AD);
            decorView.addView(container, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            container.bringToFront();
            container.setClickable(true);
            tagView = container;
        } else {
            tagView.removeAllViews();
        }
        return tagView;
    }

    public abstract void initAdSDk();

    public abstract void initDatabaseAndOtherPlugin();

    public abstract void initFilterActivity();

    public abstract void preInitUMengSdk();

    /**
     * Hook for subclasses; returning true skips the whole ad check but still clears the background
     * flag.
     */
    public boolean shouldInterceptAliveAdv(Activity activity) {
        return false;
    }

    public void onBack2App(Activity activity) {
        isRunInBackground = false;
        if (shouldInterceptAliveAdv(activity)) {
            return;
        }
        checkAndShowAliveAdv(activity);
    }

    /**
     * The ad needs strictly more elapsed time than TTConfig.mAppActiveAdvTime. For example,
     * leaving at 1000 ms and returning at 6000 gives 5000, which passes only if the threshold is
     * below 5000. The filter and VIP checks can then cancel it.
     */
    private void checkAndShowAliveAdv(Activity activity) {
        endTimeCount = System.currentTimeMillis();
        Lg.d(TAG, "onBack2App，checkAndShowAliveAdv() endTimeCount =" + endTimeCount + " ; activity" + activity);
        long timetemp = endTimeCount - startTimeCount;
        Lg.d(TAG, "onBack2App，checkAndShowAliveAdv() endTimeCount-startTimeCount =" + timetemp);
        if (timetemp > TTConfig.mAppActiveAdvTime) {
            Lg.d(TAG, "，checkAndShowAliveAdv() timetemp is  enough to show ad" + activity);
            shouldShowAd = true;
        }
        if (filterAcitivity(activity)) {
            shouldShowAd = false;
        }
        if (checkVipNoOtherAdvert()) {
            shouldShowAd = false;
        }
        Lg.d("onBack2App", ",onBack2App() -> shouldShowAd = " + shouldShowAd);
        if (shouldShowAd) {
            shouldShowActiveAdvert(activity);
            // Reset after each attempt so the next return starts from false.
            shouldShowAd = false;
        }
    }

    /**
     * Loaded once on the first background transition and cached after that; it stays null if the
     * database has no matching entry.
     */
    public AdvertModel mActiveModel;

    /**
     * Runs when the count of started activities drops to zero; the time stored here is the start
     * of the interval measured in checkAndShowAliveAdv.
     */
    public void onLeaveApp(Activity activity) {
        startTimeCount = System.currentTimeMillis();
        Lg.d("xxxxx,got to background", "startTimeCount =" + startTimeCount + " ; " + "activity" + activity);
        isRunInBackground = true;
        if (mActiveModel == null) {
            mActiveModel = DbHelper.searchFirstAdvertByType("activemulti");
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            Lg.d("xxxxx,activity is destoryed or isFinishing ", "" + activity);
        }
    }

    public abstract boolean checkVipNoOtherAdvert();

    public void shouldShowActiveAdvert(Activity activity) {
        Lg.d(TAG, "shouldShowActiveAdvert (), model : " + mActiveModel);
        if (mActiveModel == null) {
            return;
        }
        FrameLayout container = null;
        // Integer.valueOf throws NumberFormatException if advert_param_2 is not numeric. When the
        // switch is off, the container stays null and the loader gets no container.
        if (ActiveAdSwitch.isEnabled(Integer.valueOf(mActiveModel.getAdvert_param_2()))) {
            container = getActiveContainerView(activity);
        }
        // The loader needs a FragmentActivity, so any other activity type, or one that is closing,
        // only cleans up.
        if (!(activity instanceof AppCompatActivity) || activity.isFinishing() || activity.isDestroyed()) {
            Lg.e("active AdvBean is null or activity is finished");
            hide(activity, container);
            return;
        }
        FrameLayout finalContainer = container;
        AdvertLoader.get().loadAdvert(mActiveModel, (FragmentActivity) activity, finalContainer, new AdLoadCallback() {
            @Override
            public void onClose() {
                if (finalContainer != null) {
                    finalContainer.setVisibility(View.GONE);
                    hide(activity, finalContainer);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (finalContainer != null) {
                    finalContainer.setVisibility(View.GONE);
                    hide(activity, finalContainer);
                }
            }
        });
    }

    /**
     * Clears and hides the given container only if it is visible, then removes every tagged child
     * from the content view, or from the decor view if there is no content view.
     */
    public void hide(Activity activity, FrameLayout container) {
        if (container != null) {
            if (container.getVisibility() == View.VISIBLE) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        }
        ViewGroup decorView = activity.findViewById(android.R.id.content);
        if (decorView == null) {
            decorView = (ViewGroup) activity.getWindow().getDecorView();
        }
        if (decorView != null) {
            for (int i = 0; i < decorView.getChildCount(); i++) {
                View childAt = decorView.getChildAt(i);
                if (childAt.getTag() == WINDOW_ACTIVE_AD) {
                    decorView.removeView(childAt);
                }
            }
        }
    }

    public void onPageDestroyed(Activity activity) {
    }

    public void onPageCreate(Activity activity) {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Ad SDK and filter list are set up before the lifecycle listener starts counting
        // activities, and the remaining plugins are set up after it.
        initAdSDk();
        initFilterActivity();
        registerLifeCycleListener();
        initDatabaseAndOtherPlugin();
        preInitUMengSdk();
    }


    private void registerLifeCycleListener() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                onPageCreate(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                onPageDestroyed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // appCount is the number of started but not stopped activities. The static
                // background flag decides whether this start is a return to the app.
                appCount++;
                Lg.d("xxxxx,onActivityStarted", appCount + "---" + activity);
                if (isRunInBackground) {
                    onBack2App(activity);//切换到app
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                Lg.d("xxxxx,onActivityStopped", appCount + "---" + activity);
                // Zero means no activity is visible. With one activity handing off to another, the
                // new one starts before the old one stops, so the count stays above zero.
                if (appCount == 0) {
                    onLeaveApp(activity);//切换到后台
                }
            }
        });
    }

}
