/*
 * Drives the SDK loaders through AdvLoader.getInstance().loadAdv with requests built by
 * AdConfigInitMgr, and checks both what a listener hears and which info-view events reach the
 * TestSupport server. Heard implements every listener interface a loader may hold and appends a
 * short string per callback, so one assertion compares the whole ordered sequence. Views are found
 * by tag (close, player, skip) in the page's content view after TestSupport.idle runs pending
 * main-thread work. Pushed records are matched through AdvertLoaderTest.awaitPush by F_InfoId and
 * F_Work.
 */
package com.fh.lib.pangle.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.init.AdConfigInitMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ad.pangle.AdvFactoryCreator;
import ad.pangle.AdvLoader;
import listener.AdCallback;
import listener.FeedAdListener;
import listener.FullScreenAdListener;
import listener.RewardAdCallback;
import request.AdRequest;
import testing.TestSupport;

/** The loaders as AdvLoader.getInstance().loadAdv reaches them with AdConfigInitMgr's requests. */
@RunWith(RobolectricTestRunner.class)
public class AdvLoaderTest {

    /**
     * The request builders here get the page twice, then 5001, FH and a code id; that code id
     * later appears as the pushed F_InfoId.
     */
    private static final AdConfigInitMgr MGR = AdConfigInitMgr.get();
    /**
     * JUnit makes a new instance for each test, so this starts empty every time; the error test
     * also clears it between cases.
     */
    private final Heard heard = new Heard();

    @Before
    public void setUp() {
        TestSupport.boot();
    }

    @Test
    public void interstitialShowsAndReportsClickAndTheDismissAfterIt() {
        FragmentActivity page = TestSupport.page();

        AdvLoader.getInstance().loadAdv(MGR.getTTInterstitialConfig(page, page, "5001", "FH", "9111"), heard);
        TestSupport.idle();
        // The tap goes to the first child of the close button's parent and is heard as a click of
        // type 4; only after that is close tapped, so the dismiss comes after the click.
        View close = page.findViewById(android.R.id.content).findViewWithTag("close");
        assertNotNull("no interstitial shown", close);
        ((ViewGroup) close.getParent()).getChildAt(0).performClick();
        TestSupport.idle();
        close.performClick();
        TestSupport.idle();

        assertEquals(Arrays.asList("clicked 4", "dismiss"), heard);
        // The shown interstitial must push works 1, 2 and 3 for code id 9111.
        for (int work : new int[]{1, 2, 3}) {
            AdvertLoaderTest.awaitPush("9111", work);
        }
    }

    /** One show record per shown video, then 3 for a close, or 4 for a skip before it. */
    @Test
    public void fullScreenVideoPlaysAndRecordsOneShowThenItsCloseOrSkip() {
        // Each pair is a code id and the tag of the player control to tap; a new page each round
        // keeps the two players apart.
        for (String[] c : new String[][]{{"9132", "close"}, {"9133", "skip"}}) {
            FragmentActivity page = TestSupport.page();
            AdvLoader.getInstance().loadAdv(MGR.getTTFullSreenVideoConfig(page, page, "5001", "FH", c[0]), heard);
            TestSupport.idle();
            View player = page.findViewById(android.R.id.content).findViewWithTag("player");
            assertNotNull("no video player shown", player);
            player.findViewWithTag(c[1]).performClick();
            TestSupport.idle();
            // Waits for the work-3 record before moving on, so both ids' records are in place when
            // works() reads them.
            AdvertLoaderTest.awaitPush(c[0], 3);
        }

        // The skip round is heard as skip followed by close.
        assertEquals(Arrays.asList("close", "skip", "close"), heard);
        assertEquals(Arrays.asList(1, 3), works("9132"));
        assertEquals(Arrays.asList(1, 3, 4), works("9133"));
    }

    private static List<Integer> works(String infoId) {
        // Collects every F_Work the server saw for one code id, sorted so the order in which
        // pushes arrive does not matter.
        return TestSupport.server().infoViews().stream().filter(e -> infoId.equals(AdvertLoaderTest.infoId(e)))
                .map(e -> e.get("F_Work").getAsInt()).sorted().collect(Collectors.toList());
    }

    /** Each loader checks what it needs before loading and tells the listener the ErrorEntity code. */
    @Test
    public void missingContainerContextOrSizeIsReportedToTheListener() {
        FragmentActivity page = TestSupport.page();
        FrameLayout box = new FrameLayout(page);
        // Each row pairs a request with the code the listener must hear: a null container gives
        // 11003, a null context 11002, and a zero size argument 11004. For the other kinds a null
        // context gives 11002, even when the feed's container is also null.
        Object[][] cases = {
                {MGR.getTTBannerConfig(page, page, (ViewGroup) null, "5001", "FH", "9151", "x", 150, 600), 11003},
                {MGR.getTTBannerConfig(null, null, box, "5001", "FH", "9151", "x", 150, 600), 11002},
                {MGR.getTTBannerConfig(page, page, box, "5001", "FH", "9151", "x", 0, 600), 11004},
                {MGR.getTTBannerConfig(page, page, box, "5001", "FH", "9152", "x", 0, 0), 11004},
                {MGR.getTTFeedConfig(null, null, box, "5001", "FH", "9141", 0, 0, 1), 11002},
                {MGR.getTTFeedConfig(null, null, null, "5001", "FH", "9141", 0, 0, 1), 11002},
                {MGR.getTTRewardConfig(null, null, "5001", "FH", "9121"), 11002},
                {MGR.getTTFullSreenVideoConfig(null, null, "5001", "FH", "9131"), 11002},
                {MGR.getTTInterstitialConfig(null, null, "5001", "FH", "9111"), 11002},
                {MGR.getTTNewIntersitialConfig(null, null, "5001", "FH", "9161"), 11002},
        };
        for (int i = 0; i < cases.length; i++) {
            // Cleared per case, so each assertion sees only that request's single error.
            heard.clear();
            AdvLoader.getInstance().loadAdv((AdRequest) cases[i][0], heard);
            TestSupport.idle();
            assertEquals("case " + i, Arrays.asList("error " + cases[i][1]), heard);
        }
        // The banner failures also push a work -1 record for their code ids.
        AdvertLoaderTest.awaitPush("9151", -1);
        AdvertLoaderTest.awaitPush("9152", -1);
    }

    /**
     * AdvLoader drops an empty code id itself, so this asks the loaders AdvFactoryCreator picks: a
     * reward video, and a feed ad in a container.
     */
    @Test
    public void emptyCodeIdIsTheSdksErrorForTheListenerAndARecord() {
        FragmentActivity page = TestSupport.page();

        // Both loads start before idle runs, so their two errors come back together.
        AdvFactoryCreator.getInstance().createFactory(MGR.getTTRewardConfig(page, page, "5001", "FH", "")).load(heard);
        AdvFactoryCreator.getInstance().createFactory(
                MGR.getTTFeedConfig(page, page, new FrameLayout(page), "5001", "FH", "", 300, 0, 1)).load(heard);
        TestSupport.idle();

        assertEquals(Arrays.asList("error 40004", "error 40004"), heard);
        // Waits for a work -1 record whose F_ErrCode contains 40004; the isJsonNull check keeps
        // getAsString from being called on a JSON null.
        TestSupport.await(() -> TestSupport.server().infoViews().stream().anyMatch(e -> e.get("F_Work").getAsInt() == -1
                && !e.get("F_ErrCode").isJsonNull() && e.get("F_ErrCode").getAsString().contains("40004")));
    }

    /** Every listener kind a loader may keep, recording what it hears in order. */
    private static class Heard extends ArrayList<String> implements AdCallback, FullScreenAdListener, RewardAdCallback, FeedAdListener {
        @Override
        public void onAdClose() {
            add("close");
        }

        @Override
        public void onError(int code, String message) {
            add("error " + code);
        }

        @Override
        public void onAdSkip() {
            add("skip");
        }

        @Override
        public void onAdClicked(int type) {
            add("clicked " + type);
        }

        @Override
        public void onAdDismiss() {
            add("dismiss");
        }

        /**
         * The reward and video-complete callbacks record nothing, so only the other events show up
         * in assertions.
         */
        @Override
        public void onRewardArrived(boolean verify, int rewardType, Bundle rewardBundle) {
        }

        @Override
        public void onRewardVerify(boolean verify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        @Override
        public void onVideoComplete() {
        }
    }
}
