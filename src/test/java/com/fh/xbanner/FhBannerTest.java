/*
 * Covers FhBanner, a banner built on a ViewPager, made in code or from an attribute set and
 * attached full-width to a test activity's content. Pages come from AdvertInfo records made by
 * images, or from banner ad records shown by AdvertHolderCreator. The current item is checked
 * against MIDDLE rounded down to a whole loop of items. Auto play runs on time advanced by
 * TestSupport.idleFor, and touches are MotionEvents built in touch and sent by dispatchTouchEvent.
 */
package com.fh.xbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.R;
import com.fh.lib.pangle.init.SdkInit;
import com.fh.xbanner.creator.AdvertHolderCreator;
import com.fh.xbanner.entity.AdvertInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FhBannerTest {

    /**
     * Half of Integer.MAX_VALUE, 1073741823; with 4 items the loop start is 1073741823 - 3 =
     * 1073741820, and with 3 items it is MIDDLE itself.
     */
    private static final int MIDDLE = Integer.MAX_VALUE / 2;

    private FragmentActivity page;
    private ViewGroup content;

    @Before
    public void setUp() {
        TestSupport.boot();
        page = TestSupport.page();
        content = page.findViewById(android.R.id.content);
    }

    private static List<AdvertInfo> images(int... heights) {
        List<AdvertInfo> list = new ArrayList<>();
        for (int i = 0; i < heights.length; i++) {
            // Each record gets aid 100 + i, title p i, width 320 and the given height, so the
            // heights set each page's ratio.
            list.add(new AdvertInfo(TestSupport.record("{aid:'" + (100 + i) + "',advert_location:'banner',advert_title:'p" + i
                    + "',advert_type:1,advert_param_0:'',advert_param_2:'0',width:320,height:" + heights[i] + ",is_open:1}")));
        }
        return list;
    }

    private FhBanner attached(FhBanner banner) {
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Idling lets work queued on attach run before the test goes on.
        TestSupport.idle();
        return banner;
    }

    private static int current(FhBanner banner) {
        return banner.getViewPager().getCurrentItem();
    }

    /** Lets a page change's 1 s scroll run out; Robolectric draws no frames, so one is run by hand. */
    private static void settle(FhBanner banner) {
        TestSupport.idleFor(1000);
        banner.getViewPager().computeScroll();
        banner.getViewPager().computeScroll();
    }

    private void touch(View view, int action, float x, long downTime, long at) {
        // Arguments are down time, event time, action, x, y and meta state; y stays at 20
        // throughout.
        MotionEvent event = MotionEvent.obtain(downTime, at, action, x, 20, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void defaultLayoutPagesAreSizedToTheTallestRatioAndClicksAreThrottled() {
        FhBanner banner = attached(new FhBanner(page));
        Map<Integer, View> loaded = new LinkedHashMap<>();
        List<Integer> clicked = new ArrayList<>();
        banner.loadImage((b, model, view, position) -> loaded.put(position, view));
        banner.setOnItemClickListener((b, model, view, position) -> clicked.add(position));

        banner.setBannerData(images(80, 160, 120));
        TestSupport.idle();

        int width = page.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, banner.getLayoutParams().width);
        // The tallest page is 160 over 320, a ratio of 1/2, so the height is half the screen
        // width.
        assertEquals(width / 2, banner.getLayoutParams().height);
        assertTrue(loaded.keySet().containsAll(List.of(0, 1, 2)));
        assertTrue(loaded.get(0) instanceof ImageView);

        // The throttle reads the wall clock: clicks keep coming every 10 ms and the second passes
        // only once a second has gone by since the first, dropped clicks not restarting the wait.
        View first = loaded.get(0);
        long start = System.currentTimeMillis();
        first.performClick();
        TestSupport.await(() -> {
            first.performClick();
            return clicked.size() == 2;
        });
        assertTrue(System.currentTimeMillis() - start > 1000);
        assertEquals(List.of(0, 0), clicked);
    }

    @Test
    public void autoPlayStartsAtAWholeLoopInTheMiddleAndPausesOnTouchWhenHiddenOrDetached() {
        FhBanner banner = attached(new FhBanner(page));
        banner.setBannerData(images(100, 100, 100, 100));
        TestSupport.idle();
        // Rounded down to a multiple of the 4 items, so the first page is item 0.
        int start = MIDDLE - MIDDLE % 4;
        assertEquals(start, current(banner));

        // One 3000 ms period moves auto play on by one page.
        TestSupport.idleFor(3000);
        assertEquals(start + 1, current(banner));

        settle(banner);
        long down = SystemClock.uptimeMillis();
        // A held press stops auto play for the 6000 ms below, and the release starts it again.
        touch(banner, MotionEvent.ACTION_DOWN, 10, down, down);
        TestSupport.idleFor(6000);
        assertEquals(start + 1, current(banner));
        touch(banner, MotionEvent.ACTION_UP, 10, down, SystemClock.uptimeMillis());
        TestSupport.idleFor(3000);
        assertEquals(start + 2, current(banner));

        // A hidden banner does not advance, and it resumes once visible again.
        banner.setVisibility(View.GONE);
        TestSupport.idleFor(6000);
        assertEquals(start + 2, current(banner));
        banner.setVisibility(View.VISIBLE);
        TestSupport.idleFor(3000);
        assertEquals(start + 3, current(banner));

        // Once removed from the window, the banner stays on its page.
        content.removeView(banner);
        TestSupport.idleFor(6000);
        assertEquals(start + 3, current(banner));
    }

    @Test
    public void xmlAttributesGiveAHandLoopThatOnlyMovesWhenAsked() {
        // holderHeight is 200 px, while the 10-over-320 pages are far flatter.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.autoPlay, "false")
                .addAttribute(R.attr.handLoop, "true")
                .addAttribute(R.attr.holderHeight, "200px")
                .build();
        FhBanner banner = attached(new FhBanner(page, attrs));
        banner.setBannerData(images(10, 10, 10));
        TestSupport.idle();

        // The holder height's ratio beats the flatter pages.
        assertEquals(200, banner.getLayoutParams().height);
        // 1073741823 is divisible by 3, so the start here equals MIDDLE.
        int start = MIDDLE - MIDDLE % 3;
        assertEquals(start, current(banner));
        assertEquals(Integer.MAX_VALUE, banner.getViewPager().getAdapter().getCount());
        // With autoPlay off, 10 s pass without any page change.
        TestSupport.idleFor(10_000);
        assertEquals(start, current(banner));

        // Indexes count from the loop start, not from zero.
        banner.setBannerCurrentItem(2, false);
        assertEquals(start + 2, current(banner));
        banner.setBannerCurrentItem(0, false);
        assertEquals(start, current(banner));
        // An index equal to the item count lands on start here.
        banner.setBannerCurrentItem(3, false);
        assertEquals(start, current(banner));
    }

    @Test
    public void aReleasedDragSettlesByVelocityAndOffset() {
        FhBanner banner = attached(new FhBanner(page));
        banner.setBannerData(images(100, 100, 100));
        TestSupport.idle();
        BannerViewPager pager = banner.getViewPager();
        int c = current(banner);

        // {scrolled position, offset, x velocity, expected page}
        float[][] cases = {
                {c, 0.31f, 0, c + 1}, {c, 0.29f, 0, c}, {c, 0.1f, -401, c + 1}, {c, 0.9f, 401, c},
                {c - 1, 0.69f, 0, c - 1}, {c - 1, 0.71f, 0, c}, {c - 1, 0.9f, 401, c - 1}, {c - 1, 0.1f, -401, c},
                {c + 1, 0.5f, 0, c + 1},
        };
        // Each row resets to c, reports the scroll, then releases with the given x velocity. From
        // c, an offset above 0.3 or a velocity of -401 moves on; from c - 1, an offset below 0.7
        // or a velocity of 401 stays back. For example, {c, 0.31, 0} ends at c + 1.
        for (float[] r : cases) {
            pager.setCurrentItem(c, false);
            banner.onPageScrolled((int) r[0], r[1], 0);
            banner.handleAutoPlayActionUpOrCancel(r[2]);
            assertEquals("case " + (r[0] - c) + "/" + r[1] + "/" + r[2], (int) r[3], current(banner));
        }

        // A slow real drag of about a third of a page: a stock ViewPager would spring back.
        pager.setCurrentItem(c, false);
        TestSupport.idle();
        long t = SystemClock.uptimeMillis();
        // Ten moves of 14 px, 300 ms apart, take the finger from x 250 to 110, 140 px over 3 s,
        // before the release.
        touch(pager, MotionEvent.ACTION_DOWN, 250, t, t);
        for (int i = 1; i <= 10; i++) {
            touch(pager, MotionEvent.ACTION_MOVE, 250 - 14 * i, t, t + 300L * i);
        }
        touch(pager, MotionEvent.ACTION_UP, 110, t, t + 3300);
        assertEquals(c + 1, current(banner));
    }

    private static List<View> pages(FhBanner banner, int id) {
        List<View> found = new ArrayList<>();
        // Looks in each child of the pager, so only pages the pager currently holds are counted.
        ViewGroup pager = banner.getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(id);
            if (page != null) {
                found.add(page);
            }
        }
        return found;
    }

    @Test
    public void holderCreatorMakesAdAndImagePagesAndAdPagesRemoveThemselvesUntilNoneIsLeft() {
        // Starting the SDK with app id 5001 lets the ad pages load.
        SdkInit.init(page, "5001", "FH", new SdkInit.InitSDKCallback() {
            @Override public void success() { }
            @Override public void fail(int i, String s) { }
        });
        TestSupport.idle();
        String ad = "{aid:'9101',advert_location:'banner',advert_type:9,advert_param_0:'5001',advert_param_1:'FH',"
                + "advert_param_2:'51',width:320,height:100,is_open:1}";
        AdvertInfo shown = new AdvertInfo(TestSupport.record(ad));
        // The same ad with height 0, which cannot load.
        AdvertInfo failing = new AdvertInfo(TestSupport.record(ad.replace("height:100", "height:0")));
        AdvertInfo image = images(100).get(0);
        FhBanner banner = attached(new FhBanner(page));

        banner.setBannerData(new ArrayList<>(List.of(shown, failing, image)), new AdvertHolderCreator(page));
        TestSupport.idle();

        // The ad that cannot load took its page away; the other shows its banner ad.
        assertEquals(2, banner.getRealCount());
        List<View> containers = pages(banner, R.id.advert_container);
        assertEquals(1, containers.size());
        ViewGroup container = (ViewGroup) containers.get(0);
        assertEquals(1, container.getChildCount());
        for (View iv : pages(banner, R.id.iv)) {
            Drawable placeholder = ((ImageView) iv).getDrawable();
            assertNotNull(placeholder);
            // The image page shows the default_image placeholder.
            assertEquals(R.drawable.default_image, shadowOf(placeholder).getCreatedFromResId());
        }

        // Closing the ad (its dislike) removes its page.
        container.findViewWithTag("dislike").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tt_dislike_custom).performClick();
        TestSupport.idle();
        assertEquals(1, banner.getRealCount());
        assertEquals(0, pages(banner, R.id.advert_container).size());
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.remove(image);
        assertEquals(0, banner.getRealCount());
        // Removing the last item hides the whole banner.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
