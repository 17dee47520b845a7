/*
 * Checks MultiFeedProxy.setAdView using feed ads from TestSupport.feedAds, shown in FrameLayouts
 * added to a test activity. The listener helper wraps FeedDownloadListener, so each onInstalled
 * call appends the listener's name and whether isValid held at that moment. The first test drives
 * the dislike dialog through to the reported position. The second shows that a container keeps
 * only its latest download listener valid.
 */
package com.fh.lib.pangle.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testing.TestSupport;

/** Issue 9: MultiFeedProxy.setAdView and the per-container download listeners. */
@RunWith(RobolectricTestRunner.class)
public class MultiFeedProxyTest {

    private FragmentActivity page;
    /**
     * JUnit makes a new instance for each test, so this starts empty every time and collects the
     * lines from all listeners of that test.
     */
    private final List<String> downloads = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.boot();
        page = TestSupport.page();
    }

    private FrameLayout container() {
        FrameLayout container = new FrameLayout(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    private FeedDownloadListener listener(String name, ViewGroup container) {
        return new FeedDownloadListener(container) {
            @Override
            public void onInstalled(String fileName, String appName) {
                // The base handling runs first, and the recorded validity is read after it.
                super.onInstalled(fileName, appName);
                downloads.add(name + " installed, valid " + isValid());
            }
        };
    }

    @Test
    public void setAdViewShowsTheAdAndItsDislikeClearsTheContainerAndReportsThePosition() {
        MultiFeedProxy ad = TestSupport.feedAds(page, 1).get(0);
        FrameLayout container = container();
        List<Integer> disliked = new ArrayList<>();

        // 5 is the position handed to the dislike callback, as List.of(5) below confirms.
        ad.setAdView(page, container, 5, disliked::add, listener("a", container));
        assertEquals(1, container.getChildCount());
        assertSame(ad.getExpressAdView(), container.getChildAt(0));

        container.findViewWithTag("dislike").performClick();
        // Choosing the custom dislike item in the newest dialog is what reports the position and
        // empties the container.
        ShadowDialog.getLatestDialog().findViewById(R.id.tt_dislike_custom).performClick();
        assertEquals(List.of(5), disliked);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void onlyTheDownloadListenerRegisteredLastForAContainerIsValid() {
        List<MultiFeedProxy> ads = TestSupport.feedAds(page, 3);
        FrameLayout container = container();
        FeedDownloadListener first = listener("first", container);
        FeedDownloadListener second = listener("second", container);
        FeedDownloadListener landing = listener("landing", container());

        ads.get(0).setAdView(page, container, 0, null, first);
        assertTrue(first.isValid());
        // Clicking the ad's view leads, in the test setup, to an install event for the listener it
        // was given.
        ads.get(0).getExpressAdView().performClick();
        TestSupport.idle();
        assertEquals(List.of("first installed, valid true"), downloads);

        // The container now shows another download ad: the first ad's listener no longer counts.
        ads.get(2).setAdView(page, container, 0, null, second);
        // Ad 0 still reports to first, now invalid, while ad 2 reports to second.
        ads.get(0).getExpressAdView().performClick();
        ads.get(2).getExpressAdView().performClick();
        TestSupport.idle();
        assertFalse(first.isValid());
        assertEquals(List.of("first installed, valid true", "first installed, valid false",
                "second installed, valid true"), downloads);

        // An ad that downloads nothing registers no listener.
        ads.get(1).setAdView(page, container(), 1, null, landing);
        // Ad 1 is the ad that downloads nothing, so landing was never made valid.
        assertFalse(landing.isValid());
    }
}
