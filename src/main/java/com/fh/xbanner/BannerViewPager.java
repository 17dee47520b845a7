/*
 * Extends ViewPager with three switches: a fixed page-change duration, a flag that blocks user
 * touches, and a delegate that takes over settling after a drag. The constructor swaps ViewPager's
 * private Scroller, by reflection, for one whose startScroll uses mScrollDuration when it is set.
 * When a delegate is set, onTouchEvent tracks velocity through the gesture. On release or cancel
 * it ends the pager's own drag with a copied cancel event and hands the horizontal velocity to the
 * delegate.
 */
package com.fh.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The banner's pager: page changes take a set duration, user scrolling can be switched off, and
 * while a banner loops, the banner (AutoPlayDelegate) decides where a released drag settles.
 */
public class BannerViewPager extends ViewPager {

    private boolean mIsAllowUserScroll = true;
    private AutoPlayDelegate mAutoPlayDelegate;
    private VelocityTracker mVelocityTracker;
    /**
     * Below zero, ViewPager's own computed duration is used; 0 or more overrides the duration of
     * every smooth scroll.
     */
    private int mScrollDuration = -1;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        useFixedDurationScroller(context);
    }

    /** ViewPager keeps its Scroller private: a Scroller of fixed duration takes its place. */
    private void useFixedDurationScroller(Context context) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // The replacement reuses ViewPager's static interpolator, so the easing matches the
            // stock pager and only the duration can differ.
            scroller.set(this, new Scroller(context, (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, mScrollDuration >= 0 ? mScrollDuration : duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setIsAllowUserScroll(boolean allowUserScroll) {
        mIsAllowUserScroll = allowUserScroll;
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    public void setAutoPlayDelegate(AutoPlayDelegate autoPlayDelegate) {
        mAutoPlayDelegate = autoPlayDelegate;
    }

    public void setBannerCurrentItemInternal(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off the pager never intercepts, so child views still receive their
        // touches.
        return mIsAllowUserScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so a drag neither moves pages nor is
        // claimed by the pager.
        if (!mIsAllowUserScroll) {
            return false;
        }
        if (mAutoPlayDelegate == null) {
            return super.onTouchEvent(ev);
        }
        // The tracker lives for one gesture: it is obtained on the gesture's first event here and
        // recycled on release.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        int action = ev.getActionMasked();
        // Down and move events go to ViewPager as usual, so the page follows the finger during the
        // drag.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return super.onTouchEvent(ev);
        }
        // Units of 1000 give pixels per second. The velocity must be read before the tracker is
        // recycled.
        mVelocityTracker.computeCurrentVelocity(1000);
        float xVelocity = mVelocityTracker.getXVelocity();
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        // The pager ends its drag as a cancel; the banner then settles the page itself.
        MotionEvent cancel = MotionEvent.obtain(ev);
        // The copy keeps the release coordinates; only its action changes, and the original event
        // is left as it was.
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        mAutoPlayDelegate.handleAutoPlayActionUpOrCancel(xVelocity);
        // Returning true claims the up or cancel, since the delegate now owns where the page comes
        // to rest.
        return true;
    }

    public interface AutoPlayDelegate {
        void handleAutoPlayActionUpOrCancel(float xVelocity);
    }
}
