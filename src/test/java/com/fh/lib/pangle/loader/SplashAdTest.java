/*
 * Covers splash ads shown in a FrameLayout added to a test activity's content view, with each
 * callback event recorded as a short string in heard in arrival order. Most tests register OPEN
 * with TestSupport.record before calling AdvertLoader.loadSplash. The half-screen test instead
 * builds an AdRequest and goes through AdvLoader.loadAdv with a SplashAdListener. After a load,
 * the tests read the SplashAdvLoader held in AdvLoader's advFactory to see the request and heights
 * it used. The splash card is found by SplashCardManager.TAG_CARD_CLOSE, and TestSupport.idle and
 * idleFor advance time so countdowns and delayed closes run.
 */
package com.fh.lib.pangle.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.callback.AdSplashLoadCallback;
import com.fh.lib.pangle.init.AdConfigInitMgr;
import com.fh.lib.pangle.init.SdkInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ad.pangle.AdvLoader;
import ad.pangle.SplashAdvLoader;
import listener.SplashAdListener;
import request.AdRequest;
import testing.TestSupport;
import vd.SplashCardManager;

/** Issue 5: the splash ad through AdvertLoader.loadSplash and through AdvLoader.loadAdv. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /**
     * The 5001, FH and 7001 values are the same ones the half-screen test passes straight to
     * getTTSplashConfig.
     */
    private static final String OPEN = "{aid:'7001',advert_location:'open',advert_param_0:'5001',"
            + "advert_param_1:'FH',advert_param_2:'1',advert_type:9,is_open:1}";

    private final List<String> heard = new ArrayList<>();
    /**
     * Turns each event into a string so whole sequences can be compared with List.of.
     */
    private final AdSplashLoadCallback callback = new AdSplashLoadCallback() {
        @Override
        public void onShowStatus(boolean isShow) {
            heard.add("show " + isShow);
        }

        @Override
        public void onClose() {
            heard.add("close");
        }

        @Override
        public void onError(int code, String msg) {
            heard.add("error " + code);
        }
    };

    private FragmentActivity page;
    private FrameLayout container;

    @Before
    public void setUp() {
        TestSupport.boot();
        page = TestSupport.page();
        container = new FrameLayout(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(container);
    }

    private static View withTag(View root, Object tag) {
        return root.findViewWithTag(tag);
    }

    private View card() {
        // Searches the whole content view rather than the container, so a card placed beside the
        // container is found, and null comes back once it is removed.
        return withTag(page.findViewById(android.R.id.content), SplashCardManager.TAG_CARD_CLOSE);
    }

    private static SplashAdvLoader loader() {
        // The cast holds only after a splash load has set AdvLoader's factory.
        return (SplashAdvLoader) AdvLoader.getInstance().advFactory;
    }

    @Test
    public void fullScreenSplashShowsWithTimestampAndASkipEndsItWithItsCard() {
        TestSupport.record(OPEN);

        AdvertLoader.get().loadSplash(page, container, 100, true, callback);
        TestSupport.idle();

        assertEquals(List.of("show true"), heard);
        // The SDK's splash view, then the timestamp over it at the bottom-left.
        assertEquals(2, container.getChildCount());
        View skip = withTag(container.getChildAt(0), "skip");
        FrameLayout stamp = (FrameLayout) container.getChildAt(1);
        assertEquals(Gravity.START | Gravity.BOTTOM, ((FrameLayout.LayoutParams) stamp.getLayoutParams()).gravity);
        // The stamp's text must be N followed by six digits.
        assertTrue(((TextView) stamp.getChildAt(0)).getText().toString().matches("N\\d{6}"));
        // Full screen: the request carries isFullMode and the whole screen height is asked for.
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(1, loader().config.getStatus());
        assertTrue(loader().config.isFullScreen());
        // Although 100 was passed to loadSplash, full mode asks for the whole screen height.
        assertEquals(screen.heightPixels, loader().imageHeightPx);

        // The SDK's skip ends the splash: one close, and the splash's card leaves the page with it.
        assertNotNull(card());
        skip.performClick();
        // 6000 ms lets any delayed close and the card's removal run before the checks.
        TestSupport.idleFor(6000);

        assertEquals(List.of("show true", "show false", "close"), heard);
        assertNull(card());
    }

    @Test
    public void tappingTheSplashCardEndsTheSplashOnceAndFinishesThePage() {
        TestSupport.record(OPEN);
        AdvertLoader.get().loadSplash(page, container, 100, true, callback);
        TestSupport.idle();

        card().performClick();
        TestSupport.idleFor(6000);

        // The countdown of the splash taken off the page reports no second close.
        assertEquals(List.of("show true", "show false", "close"), heard);
        assertNull(card());
        assertEquals(0, container.getChildCount());
        // Tapping the card also finishes the activity.
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void halfScreenSplashLeavesTheBottomFreeAndClosesWhenTheCountdownEnds() {
        List<String> events = new ArrayList<>();
        SplashAdListener listener = new SplashAdListener() {
            @Override public void onAdTimeOver() { events.add("time over"); }
            @Override public void onHide() { events.add("hide"); }
            @Override public void onShow() { events.add("show"); }
            @Override public void onTimeout() { events.add("timeout"); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onError(int code, String message) { events.add("error " + code); }
            @Override public void onAdSkip() { events.add("skip"); }
            @Override public void onAdClicked(int type) { events.add("click"); }
        };
        // muted differs from autoPlay, so a request that takes one for the other is caught.
        AdRequest request = AdConfigInitMgr.get().getTTSplashConfig(page, page, container, "5001", "FH", "7001",
                true, false, 100f);
        // The same status as the full-screen load, but isFullScreen is false, which selects the
        // half-screen layout.
        assertEquals(1, request.getStatus());
        assertFalse(request.isFullScreen());
        assertEquals(100f, request.getBottomOffsetDp(), 0f);

        AdvLoader.getInstance().loadAdv(request, listener);
        TestSupport.idle();

        // 360 x 640 dp at density 3: 1920 px high, less 100 dp (300 px) left free below.
        assertEquals(1620, loader().imageHeightPx);
        // 1620 px divided by density 3 gives 540 dp for the express view.
        assertEquals(540f, loader().expressHeightDp, 0.01f);
        assertEquals(List.of("show"), events);

        // 5000 ms lets the countdown run out; only "time over" follows, with no close event, and
        // the card is gone.
        TestSupport.idleFor(5000);
        assertEquals(List.of("show", "time over"), events);
        assertNull(card());
    }

    @Test
    public void failuresAndAMissingContainerReachOnError() {
        TestSupport.record(OPEN);

        // No container.
        AdvertLoader.get().loadSplash(page, null, 0, true, callback);
        TestSupport.idle();
        // The missing container reports show false and then the error, with nothing shown.
        assertEquals(List.of("show false", "error 11003"), heard);

        // The SDK renders nothing when no height is left for the splash.
        heard.clear();
        // 10_000 is far more than the 640 dp screen height.
        AdvertLoader.get().loadSplash(page, container, 10_000, false, callback);
        TestSupport.idle();
        assertEquals(List.of("show false", "error 107"), heard);
        // The failed render leaves nothing in the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aFailedSdkStartReachesOnError() {
        // A start without an app id fails, leaving the SDK not started.
        SdkInit.init(page, "", "FH", new SdkInit.InitSDKCallback() {
            @Override public void success() { }
            @Override public void fail(int i, String s) { }
        });
        TestSupport.idle();
        // The record's advert_param_0 is empty.
        TestSupport.record("{aid:'7002',advert_location:'open',advert_param_0:'',advert_param_2:'1',is_open:1}");

        AdvertLoader.get().loadSplash(page, container, 0, true, callback);
        TestSupport.idle();

        // Unlike the other failures, no "show false" comes before this error.
        assertEquals(List.of("error 40009"), heard);
        assertEquals(0, container.getChildCount());
    }
}
