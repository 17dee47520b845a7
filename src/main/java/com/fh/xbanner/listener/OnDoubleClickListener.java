/*
 * Drops clicks that come too soon after the last accepted one, and passes the rest to
 * onNoDoubleClick. The gap defaults to 1000 ms and can be set through the constructor.
 */
package com.fh.xbanner.listener;

import android.view.View;

public abstract class OnDoubleClickListener implements View.OnClickListener
{
    private int mThrottleFirstTime     = 1000;

    private long mLastClickTime = 0;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v)
    {
        long currentTime = System.currentTimeMillis();
        // The gap must be strictly greater: with 1000 ms, a click 800 ms or exactly 1000 ms later
        // is ignored, but one 1200 ms later passes.
        if ((currentTime - mLastClickTime) > mThrottleFirstTime)
        {
            mLastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public OnDoubleClickListener()
    {
    }

    public OnDoubleClickListener(int mThrottleFirstTime)
    {
        this.mThrottleFirstTime = mThrottleFirstTime;
    }
}
