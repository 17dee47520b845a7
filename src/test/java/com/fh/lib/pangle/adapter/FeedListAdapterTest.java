/*
 * Checks FeedListAdapter as a host uses it. HostAdapter supplies a plain row layout and records
 * which positions it binds as normal rows. show() attaches the adapter to a RecyclerView in the
 * page's content view and drains the main looper so every row is laid out. One case reads each
 * position's view type and grid span and checks that ad rows hold their express view; the other
 * taps an ad's dislike mark and checks that the row leaves both the adapter and the backing list.
 * setUp must run first, since feedAds and show both need the page it creates.
 */
package com.fh.lib.pangle.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fh.lib.pangle.proxy.MultiFeedProxy;
import com.fh.lib.pangle.proxy.TTNativeExpressAdProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.TestSupport;

/** Issue 9: the feed list adapter a host subclasses, fed with ads from AdvertLoader.loadFeed. */
@RunWith(RobolectricTestRunner.class)
public class FeedListAdapterTest {

    /**
     * Activity from TestSupport.page(), made again in setUp for every test; it is the context for
     * the list and the ads.
     */
    private FragmentActivity page;

    /** What a host writes: its own rows' layout and binding. */
    private static class HostAdapter extends FeedListAdapter {
        /**
         * Positions passed to bindNormalHolder, in bind order; the first test expects only
         * position 0 here, the one row whose ad is null.
         */
        final List<Integer> normalRows = new ArrayList<>();

        HostAdapter(List<TTNativeExpressAdProxy> data, FragmentActivity page) {
            super(data, page);
        }

        @Override
        public int getItemLayout() {
            // Any layout that inflates will do, since bindNormalHolder draws nothing into it.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void bindNormalHolder(NormalViewHolder holder, int position) {
            // Records only the position and leaves the holder's views as inflated.
            normalRows.add(position);
        }
    }

    @Before
    public void setUp() {
        // Runs before every test, so each case gets a freshly booted environment and its own page.
        TestSupport.boot();
        page = TestSupport.page();
    }

    /** count feed ads (image modes 2, 3, 4, 5, 16, 15, 166 in turn), as the host gets them. */
    private List<TTNativeExpressAdProxy> feedAds(int count) {
        List<TTNativeExpressAdProxy> rows = new ArrayList<>();
        // Each MultiFeedProxy from TestSupport is wrapped as the adapter's row type, keeping the
        // image-mode order given above.
        for (MultiFeedProxy ad : TestSupport.feedAds(page, count)) {
            rows.add(new TTNativeExpressAdProxy(ad));
        }
        return rows;
    }

    private RecyclerView show(FeedListAdapter adapter, RecyclerView.LayoutManager layout) {
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(layout);
        // The 5000-pixel height lets all eight rows of the first test lay out at once, so
        // findViewHolderForAdapterPosition finds a holder for each of them.
        list.setAdapter(adapter);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(list,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000));
        // Drains pending main-thread work so layout and ad rendering are done before the caller
        // reads holders.
        TestSupport.idle();
        return list;
    }

    @Test
    public void rowsTakeTheirViewTypeFromTheImageModeAndAdsAreRenderedIntoTheirFrame() {
        List<TTNativeExpressAdProxy> rows = new ArrayList<>();
        // A proxy around null is the row the adapter gives view type 0, bound through
        // bindNormalHolder rather than as an ad.
        rows.add(new TTNativeExpressAdProxy(null));
        rows.addAll(feedAds(7));
        HostAdapter adapter = new HostAdapter(rows, page);
        // Three spans, so a span size of 3 means that row fills the whole grid width.
        GridLayoutManager grid = new GridLayoutManager(page, 3);
        RecyclerView list = show(adapter, grid);

        int[] types = new int[rows.size()];
        int[] spans = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            types[i] = adapter.getItemViewType(i);
            // A span other than 1 shows that the lookup was replaced after the adapter was
            // attached, since GridLayoutManager's default lookup gives 1 for every position.
            spans[i] = grid.getSpanSizeLookup().getSpanSize(i);
        }
        // normal, then modes 2 small, 3 large, 4 group, 5 video, 16 vertical image, 15 and 166 vertical video
        assertEquals(List.of(0, 2, 3, 1, 4, 5, 6, 6), asList(types));
        // Only the video row takes the whole grid row.
        assertEquals(List.of(1, 1, 1, 1, 3, 1, 1, 1), asList(spans));

        // Only the null-ad row went through bindNormalHolder.
        assertEquals(List.of(0), adapter.normalRows);
        // Every ad row's adView frame holds exactly one child, and it is the same instance as its
        // proxy's express view.
        for (int i = 1; i < rows.size(); i++) {
            FeedListAdapter.AdViewHolder holder = (FeedListAdapter.AdViewHolder) list.findViewHolderForAdapterPosition(i);
            assertEquals(1, holder.adView.getChildCount());
            assertSame(rows.get(i).getExpressAdView(), holder.adView.getChildAt(0));
        }
    }

    @Test
    public void aDislikedAdLeavesTheList() {
        // Three ads, so the middle one can leave with a row still on each side of it.
        List<TTNativeExpressAdProxy> rows = feedAds(3);
        TTNativeExpressAdProxy disliked = rows.get(1);
        HostAdapter adapter = new HostAdapter(rows, page);
        RecyclerView list = show(adapter, new LinearLayoutManager(page));

        // The mark is found by tag inside the ad's own express view; asserting that it is attached
        // confirms the row was laid out before the click.
        View mark = disliked.getExpressAdView().findViewWithTag("dislike");
        assertTrue(mark.isAttachedToWindow());
        mark.performClick();
        // Lets the removal and the re-layout finish before anything is counted.
        TestSupport.idle();

        assertEquals(2, adapter.getItemCount());
        // The adapter removes the ad from the same list that was passed to its constructor.
        assertFalse(rows.contains(disliked));
        assertEquals(2, list.getChildCount());
    }

    /**
     * Boxes an int array so it can be compared with List.of.
     */
    private static List<Integer> asList(int[] values) {
        List<Integer> list = new ArrayList<>();
        for (int value : values) {
            list.add(value);
        }
        return list;
    }
}
