/*
 * Tests a host application's back-to-app ad. A test page is stopped and restarted after a wait on
 * the wall clock, and the test checks whether an overlay tagged WINDOW_ACTIVE_AD shows up in the
 * page's content view. Each test stores an ad record through TestSupport and sets
 * TTConfig.mAppActiveAdvTime as the shortest time away. The overlay is expected after a long
 * enough absence, and must go once the ad is closed or fails. It must not appear for a filtered
 * page, a VIP, a page that is not an AppCompat page, or a short absence.
 */
package com.fh.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fh.lib.pangle.R;
import com.fh.lib.pangle.config.TTConfig;
import com.fh.lib.pangle.db.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.TestSupport;

/** The back-to-app ad of AdvertApp, driven by pages leaving and coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdvertAppTest.HostApp.class)
public class AdvertAppTest {

    /** A host app as a library user writes it. */
    public static class HostApp extends AdvertApp {
        /**
         * Names of the start-up hooks, in the order the application calls them.
         */
        final List<String> hooks = new ArrayList<>();
        /**
         * Returned by checkVipNoOtherAdvert, so a test can turn the ad off for a VIP.
         */
        boolean vip;

        @Override public void initAdSDk() { hooks.add("sdk"); }
        @Override public void initDatabaseAndOtherPlugin() { hooks.add("db"); }
        @Override public void initFilterActivity() { hooks.add("filter"); }
        @Override public void preInitUMengSdk() { hooks.add("umeng"); }
        @Override public boolean checkVipNoOtherAdvert() { return vip; }
    }

    public static class Page extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that it is in place when the window is
            // created there.
            setTheme(R.style.tt_ActTheme);
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    private HostApp app;
    private ActivityController<Page> page;

    @Before
    public void setUp() {
        // Static state outlives a single test, so the background flag is reset before each test.
        AdvertApp.isRunInBackground = false;
        TestSupport.boot();
        app = (HostApp) RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(Page.class).setup();
    }

    /** The back-to-app record: a banner; a zero height makes its load fail with a size error. */
    private static void activeRecord(String id, int height) {
        TestSupport.record("{aid:'" + id + "',advert_location:'activemulti',advert_param_0:'5001',"
                + "advert_param_1:'FH',advert_param_2:'51',width:600,height:" + height + ",is_open:1}");
    }

    /** Leaves the app (its one page stops), lets the given time pass, and comes back. */
    private void leaveAndReturn(long awayMs) {
        // Stopping the only page is what counts as leaving the app here.
        page.pause().stop();
        long left = System.currentTimeMillis();
        // Waits on the real clock, not the scheduler, until more than awayMs has passed.
        TestSupport.await(() -> System.currentTimeMillis() - left > awayMs);
        page.restart().resume();
        // Runs the work posted on return, so the overlay is in place before the test looks for it.
        TestSupport.idle();
    }

    private ViewGroup overlay() {
        ViewGroup content = page.get().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Tags are compared by identity, so only the WINDOW_ACTIVE_AD object itself matches.
            if (content.getChildAt(i).getTag() == AdvertApp.WINDOW_ACTIVE_AD) {
                return (ViewGroup) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void comingBackAfterTheIntervalShowsTheAdInAnOverlayRemovedOnClose() {
        assertEquals(Arrays.asList("sdk", "filter", "db", "umeng"), app.hooks);
        activeRecord("9100", 150);
        TTConfig.mAppActiveAdvTime = 50;

        // 80 ms away is more than the 50 ms interval, so the ad is due on return.
        leaveAndReturn(80);

        ViewGroup overlay = overlay();
        assertNotNull("overlay on the page", overlay);
        assertEquals(1, overlay.getChildCount());
        // The ad closes through the view tagged "dislike", whose dialog's custom option is clicked
        // next.
        View ad = overlay.getChildAt(0).findViewWithTag("dislike");
        ad.performClick();
        Dialog dislike = ShadowDialog.getLatestDialog();
        dislike.findViewById(R.id.tt_dislike_custom).performClick();
        TestSupport.idle();
        assertNull("overlay gone after close", overlay());
    }

    @Test
    public void overlayIsRemovedWhenTheAdFails() {
        activeRecord("9100", 0);
        TTConfig.mAppActiveAdvTime = 50;
        List<Object> added = new ArrayList<>();
        ViewGroup content = page.get().findViewById(android.R.id.content);
        // The failing ad's overlay is gone before the test can look, so a hierarchy listener
        // records each added child's tag to prove the overlay was put up once.
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) { added.add(child.getTag()); }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });

        leaveAndReturn(80);

        assertEquals("overlay put up for the ad", Arrays.asList(AdvertApp.WINDOW_ACTIVE_AD), added);
        assertNull("overlay gone after the error", overlay());
    }

    @Test
    public void aPageThatIsNoAppCompatPageIsLeftWithoutOverlay() {
        activeRecord("9100", 150);
        app.mActiveModel = DbHelper.searchFirstAdvertByType("activemulti");
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();

        // Called directly with the model already loaded, so no leaving or returning is needed.
        app.shouldShowActiveAdvert(plain);

        assertEquals(0, ((ViewGroup) plain.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void noAdBeforeTheIntervalNorForAFilteredPageNorForAVip() {
        activeRecord("9100", 150);

        TTConfig.mAppActiveAdvTime = 3_600_000;
        // Each case changes one condition from the final, passing setup, so a missing overlay
        // points to that condition alone.
        leaveAndReturn(0);
        assertNull("back too soon", overlay());

        TTConfig.mAppActiveAdvTime = 50;
        app.mFilterClazzName.add(Page.class.getName());
        leaveAndReturn(80);
        assertNull("filtered page", overlay());

        app.mFilterClazzName.clear();
        app.vip = true;
        leaveAndReturn(80);
        assertNull("vip", overlay());

        app.vip = false;
        leaveAndReturn(80);
        assertNotNull("the same return shows it otherwise", overlay());
    }
}
