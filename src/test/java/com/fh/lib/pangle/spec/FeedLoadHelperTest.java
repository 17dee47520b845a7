/*
 * Verifies FeedLoadHelper on an xhdpi screen, density 2, with containers added at a given width
 * and equal side margins. record registers a flow advert whose title is the location name and
 * whose codeId goes into advert_param_1. loadFeed and loadMuitlFeed either put one ad in each
 * container or, when loading fails, leave every container GONE and empty, which assertGone checks.
 * The ad height comes from the first container's width and the ratio, 2.4 in these calls.
 */
package com.fh.lib.pangle.spec;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.TestSupport;

/** Issue 9: FeedLoadHelper fills the host's containers with one feed ad each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FeedLoadHelperTest {

    private FragmentActivity page;

    @Before
    public void setUp() {
        TestSupport.boot();
        page = TestSupport.page();
    }

    private FrameLayout container(int width, int margin) {
        FrameLayout container = new FrameLayout(page);
        // Height is WRAP_CONTENT, so only the width set here matters for sizing.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(container, params);
        return container;
    }

    private static void record(String title, String codeId) {
        TestSupport.record("{aid:'8101',advert_location:'flow',advert_title:'" + title + "',advert_param_0:'5001',"
                + "advert_param_1:'" + codeId + "',advert_param_2:'41',is_open:1}");
    }

    @Test
    public void eachContainerGetsOneAdSizedFromTheFirstContainer() {
        record("home", "8101");
        // 500 px less 2 x 10 px margins = 480 px = 240 dp at density 2; 240 / 2.4 = 100 dp high.
        FrameLayout first = container(500, 10);
        // The second container is only 100 px wide but still gets the height worked out from the
        // first.
        FrameLayout second = container(100, 0);

        FeedLoadHelper.get().loadFeed(page, page, first, second);
        TestSupport.idle();

        for (FrameLayout container : new FrameLayout[] {first, second}) {
            assertEquals(View.VISIBLE, container.getVisibility());
            assertEquals(1, container.getChildCount());
            // 100 dp at density 2 is 200 px, the same in both containers.
            assertEquals(200, container.getChildAt(0).getMinimumHeight());
        }
    }

    @Test
    public void failuresHideTheContainers() {
        // No feed record.
        FrameLayout[] none = {container(500, 0), container(500, 0)};
        // With no record, the failure shows without idling, so it happens during the call.
        FeedLoadHelper.get().loadFeed(page, page, none);
        assertGone(none);

        // The SDK refuses a record without a code id.
        record("home", "");
        FrameLayout[] refused = {container(500, 0), container(500, 0)};
        FeedLoadHelper.get().loadFeed(page, page, refused);
        TestSupport.idle();
        assertGone(refused);

        // A first container without a width gives ads nothing to render in.
        record("list", "8102");
        // The first container has no fixed width, so no ad can render, and both containers are
        // hidden even though the second is 500 px wide.
        FrameLayout[] unrendered = {container(ViewGroup.LayoutParams.WRAP_CONTENT, 0), container(500, 0)};
        FeedLoadHelper.get().loadMuitlFeed(page, page, "list", 2.4f, unrendered);
        TestSupport.idle();
        assertGone(unrendered);
    }

    @Test
    public void multiFeedAdsAreFoundByTagAndDislikedOrReleased() {
        // Two records; the "list" location passed below picks the second.
        record("other", "8101");
        record("list", "8102");
        FrameLayout first = container(500, 0);
        FrameLayout second = container(500, 0);

        FeedLoadHelper.get().loadMuitlFeed(page, page, "list", 2.4f, first, second);
        TestSupport.idle();
        assertEquals(1, first.getChildCount());
        assertEquals(1, second.getChildCount());

        // A dislike empties its container.
        first.findViewWithTag("dislike").performClick();
        TestSupport.idle();
        assertEquals(0, first.getChildCount());

        // Released ads answer nothing any more.
        FeedLoadHelper.get().onRelease();
        second.findViewWithTag("dislike").performClick();
        TestSupport.idle();
        // The ad stays because the released ad no longer handles its dislike.
        assertEquals(1, second.getChildCount());
    }

    private static void assertGone(FrameLayout... containers) {
        for (FrameLayout container : containers) {
            assertEquals(View.GONE, container.getVisibility());
            assertEquals(0, container.getChildCount());
        }
    }
}
