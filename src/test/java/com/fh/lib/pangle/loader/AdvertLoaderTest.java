/*
 * Exercises AdvertLoader.get() from a host's side. Each case stores an advert record, whose
 * advert_param_2 picks the ad kind, then calls load, loadAdvert or loadFeed with a page, an
 * optional container and a Heard callback, and idles the main looper. It then checks views found
 * by tag (player, close, skip, dislike), the callbacks heard in order, and the info-view events
 * the TestSupport server received, waiting for pushes through awaitPush. startSdk puts the SDK
 * into a known started or failed state for cases that need one. awaitPush and infoId are
 * package-level so AdvLoaderTest can reuse them.
 */
package com.fh.lib.pangle.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.R;
import com.fh.lib.pangle.callback.AdInterstitialLoadCallback;
import com.fh.lib.pangle.callback.AdMultiFeedCallback;
import com.fh.lib.pangle.callback.AdRewardSimpleCallback;
import com.fh.lib.pangle.init.SdkInit;
import com.fh.lib.pangle.proxy.MultiFeedProxy;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.TestSupport;

/** The ad jobs as a host app calls them: AdvertLoader.get().load / loadAdvert / loadFeed. */
@RunWith(RobolectricTestRunner.class)
public class AdvertLoaderTest {

    /**
     * A new instance for each test, so it starts empty; the interstitial loop also clears it every
     * round.
     */
    private final Heard heard = new Heard();

    @Before
    public void setUp() {
        TestSupport.boot();
    }

    @Test
    public void bannerRecordShowsItsAdInTheContainerAndPushesTheShow() {
        // The aid becomes the F_InfoId that the push is matched by, and width and height give the
        // banner its size.
        TestSupport.record("{aid:'9001',advert_location:'neirong5',advert_param_0:'5001',advert_param_1:'FH',"
                + "advert_param_2:'51',width:600,height:150,is_open:1}");
        FragmentActivity page = TestSupport.page();
        FrameLayout container = container(page);

        AdvertLoader.get().load("neirong5", page, container, heard);
        TestSupport.idle();

        // The banner is the only child added, the container is left visible, and a banner that
        // shows calls nothing back.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(heard.isEmpty());
        awaitPush("9001", 1);
    }

    @Test
    public void firstLoadStartsTheSdkThenShowsTheAd() {
        // A failed start leaves the SDK not started, so this load has to start it itself before
        // showing.
        startSdk(false);
        record("start", "9002", "51");
        FragmentActivity page = TestSupport.page();
        FrameLayout container = container(page);

        AdvertLoader.get().load("start", page, container, heard);
        TestSupport.idle();

        assertTrue(SdkInit.isInited());
        assertEquals(1, container.getChildCount());
        assertTrue(heard.isEmpty());
    }

    /** Every type has its own start-up branch in AdvertLoader: each must tell the caller. */
    @Test
    public void failedStartReachesEveryCallerAndPushesARecord() {
        // Counted before any start attempt, so the wait at the end compares against this baseline.
        int before = startFailures();
        startSdk(false);
        FragmentActivity page = TestSupport.page();
        // Every type gets its own location and an empty advert_param_0, so any start a load tries
        // fails.
        String[] types = {"51", "41", "21", "31", "11", "61"};
        for (String type : types) {
            TestSupport.record("{aid:'9" + type + "',advert_location:'nostart" + type + "',advert_param_0:'',"
                    + "advert_param_2:'" + type + "',width:600,height:150,is_open:1}");
            AdvertLoader.get().load("nostart" + type, page, container(page), heard);
        }
        TestSupport.record("{aid:'9042',advert_location:'nostartlist',advert_param_0:'',advert_param_2:'41',is_open:1}");
        // The feed-list path has its own start branch, which is why one more error is expected.
        AdvertLoader.get().loadFeed("nostartlist", page, null, 300, 0, 2, heard);
        TestSupport.idle();

        // Seven loads in all, each reporting 40009 exactly once.
        assertEquals(types.length + 1, heard.size());
        assertTrue(heard.toString(), heard.stream().allMatch("error 40009"::equals));
        assertFalse(SdkInit.isInited());
        // one for startSdk(false), one for each load
        TestSupport.await(() -> startFailures() >= before + types.length + 2);
    }

    @Test
    public void missingRecordEndsInClose() {
        FragmentActivity page = TestSupport.page();

        // A location with no stored record, including a null one, ends in onClose; all three are
        // heard without an idle, so this happens at once, before any queued work.
        AdvertLoader.get().load("nowhere", page, container(page), heard);
        AdvertLoader.get().loadAdvert(null, page, null, heard);
        AdvertLoader.get().loadFeed("nowhere", page, null, 300, 0, 2, heard);

        assertEquals(Arrays.asList("close", "close", "close"), heard);
    }

    @Test
    public void rewardWatchedToTheEndClosesAsEarned() {
        record("reward", "9021", "21");
        FragmentActivity page = TestSupport.page();

        // The reward call takes no container.
        AdvertLoader.get().load("reward", page, heard);
        TestSupport.idle();
        View player = player(page);
        // Moves the looper clock on 15000 ms so the video can run out before close is tapped; the
        // close is then heard as a plain close and work 3 is pushed.
        TestSupport.idleFor(15000);
        player.findViewWithTag("close").performClick();
        TestSupport.idle();

        assertEquals(Arrays.asList("close"), heard);
        awaitPush("9021", 3);
    }

    @Test
    public void rewardSkippedIsReportedAsSkipNotClose() {
        record("rewardskip", "9022", "21");
        FragmentActivity page = TestSupport.page();

        AdvertLoader.get().load("rewardskip", page, heard);
        TestSupport.idle();
        // A skip on the reward player reaches onSkip and nothing else.
        player(page).findViewWithTag("skip").performClick();
        TestSupport.idle();

        assertEquals(Arrays.asList("skip"), heard);
    }

    /** Interstitial (11), full-screen (31) and new interstitial (61) records all play the 60 ad. */
    @Test
    public void interstitialAndFullScreenRecordsPlayAndReportClose() {
        // Each type gets its own location, aid "93" plus the type, and page; only the work-3 push
        // for 9361 is awaited afterwards.
        for (String type : new String[]{"11", "31", "61"}) {
            record("inter" + type, "93" + type, type);
            FragmentActivity page = TestSupport.page();
            heard.clear();

            AdvertLoader.get().load("inter" + type, page, heard);
            TestSupport.idle();
            player(page).findViewWithTag("close").performClick();
            TestSupport.idle();

            assertEquals("type " + type, Arrays.asList("close"), heard);
        }
        awaitPush("9361", 3);
    }

    @Test
    public void newInterstitialSkipReachesOnSkippedThenClose() {
        record("interskip", "9461", "61");
        FragmentActivity page = TestSupport.page();

        AdvertLoader.get().load("interskip", page, heard);
        TestSupport.idle();
        // The new interstitial reports onSkipped and then onClose for a skip, and pushes work 4.
        player(page).findViewWithTag("skip").performClick();
        TestSupport.idle();

        assertEquals(Arrays.asList("skipped", "close"), heard);
        awaitPush("9461", 4);
    }

    /** The loader's own error (here no page to show on) reaches the full-screen caller. */
    @Test
    public void fullScreenErrorReachesTheCaller() {
        // Started first, so the error comes from the loader and not from a failed start.
        startSdk(true);
        record("fserror", "9531", "31");

        // With a null page the loader fails with 11002, and that code reaches onError.
        AdvertLoader.get().load("fserror", null, heard);
        TestSupport.idle();

        assertEquals(Arrays.asList("error 11002"), heard);
    }

    @Test
    public void feedListGrowsAsAdsRenderUpToTheCountAsked() {
        record("feedlist", "9641", "41");
        FragmentActivity page = TestSupport.page();

        // The list path has no container and asks for 2 ads; getFeedList is heard once per
        // rendered ad with the list size so far, 1 and then 2.
        AdvertLoader.get().loadFeed("feedlist", page, null, 300, 0, 2, heard);
        TestSupport.idle();

        assertEquals(Arrays.asList("feed 1", "feed 2"), heard);
    }

    @Test
    public void feedInAContainerShowsOneAdAndItsDislikeEmptiesItAsAClose() {
        record("feedone", "9741", "41");
        FragmentActivity page = TestSupport.page();
        FrameLayout container = container(page);

        // With a container, one ad is shown in it and nothing is heard, even though 2 were asked
        // for.
        AdvertLoader.get().loadFeed("feedone", page, container, 0, 0, 2, heard);
        TestSupport.idle();
        assertEquals(1, container.getChildCount());
        assertTrue(heard.isEmpty());
        awaitPush("9741", 1);

        dislike(container);

        // After the dislike the container is emptied and the caller hears close.
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("close"), heard);
    }

    @Test
    public void bannerDislikeClosesAndHidesIt() {
        record("bannerdislike", "9851", "51");
        FragmentActivity page = TestSupport.page();
        FrameLayout container = container(page);
        AdvertLoader.get().load("bannerdislike", page, container, heard);
        TestSupport.idle();

        dislike(container);

        assertEquals(0, container.getChildCount());
        // The banner path also sets the container to GONE.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(Arrays.asList("close"), heard);
    }

    // --- helpers ---

    private static void record(String location, String aid, String type) {
        // Every record from this helper shares advert_param_0 5001, advert_param_1 FH, a 600x150
        // size and is_open 1, so only location, aid and type vary.
        TestSupport.record("{aid:'" + aid + "',advert_location:'" + location + "',advert_param_0:'5001',"
                + "advert_param_1:'FH',advert_param_2:'" + type + "',width:600,height:150,is_open:1}");
    }

    private static FrameLayout container(FragmentActivity page) {
        // Added to the page's content view, so the ad placed inside it is attached to a window.
        FrameLayout container = new FrameLayout(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    private static View player(FragmentActivity page) {
        View player = page.findViewById(android.R.id.content).findViewWithTag("player");
        assertNotNull("no video player shown", player);
        return player;
    }

    /** Taps the ad's dislike mark, then the one button of the dialog it opens. */
    private static void dislike(ViewGroup container) {
        container.findViewWithTag("dislike").performClick();
        TestSupport.idle();
        // Robolectric's ShadowDialog records the last dialog shown; it is asserted open before the
        // tap on tt_dislike_custom and closed after it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tt_dislike_custom).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
    }

    /** Starts the SDK (ok) or leaves it not started after a failed start (an empty app id). */
    static void startSdk(boolean ok) {
        // An empty app id is what makes init fail; the callbacks do nothing because isInited is
        // checked straight after idling.
        SdkInit.init(RuntimeEnvironment.getApplication(), ok ? "5001" : "", "FH", new SdkInit.InitSDKCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int i, String s) {
            }
        });
        TestSupport.idle();
        assertEquals(ok, SdkInit.isInited());
    }

    private static int startFailures() {
        // Start failures are the work -1 records whose F_InfoId is the empty string.
        return (int) TestSupport.server().infoViews().stream()
                .filter(e -> e.get("F_Work").getAsInt() == -1 && "".equals(infoId(e)))
                .count();
    }

    static void awaitPush(String infoId, int work) {
        // Polls through TestSupport.await until one event matches both the code id and the work; a
        // work of -1 matches failure records.
        TestSupport.await(() -> TestSupport.server().infoViews().stream()
                .anyMatch(e -> infoId.equals(infoId(e)) && e.get("F_Work").getAsInt() == work));
    }

    static String infoId(JsonObject event) {
        JsonElement id = event.get("F_InfoId");
        // A missing or JSON-null F_InfoId gives null, so the callers' infoId.equals(...) is false
        // instead of getAsString throwing.
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    /** What the caller heard, in order; it is every kind of callback a host may pass. */
    private static class Heard extends ArrayList<String>
            implements AdRewardSimpleCallback, AdInterstitialLoadCallback, AdMultiFeedCallback {
        @Override
        public void onClose() {
            add("close");
        }

        @Override
        public void onError(int code, String msg) {
            add("error " + code);
        }

        @Override
        public void onSkip() {
            add("skip");
        }

        /**
         * onSkip and onSkipped are kept as different strings, so the tests can tell whether the
         * reward path or the new-interstitial path ran.
         */
        @Override
        public void onSkipped() {
            add("skipped");
        }

        @Override
        public void getFeedList(List<MultiFeedProxy> adList) {
            add("feed " + adList.size());
        }
    }
}
