/*
 * Checks which aid each DbHelper query returns from advert records that TestSupport.record stores
 * from server-shaped JSON. The ad helper writes one record per call, with a location, a type in
 * advert_param_2, a title and an is_open flag. Cases cover lookups by location, type, title and
 * key for banners (51), feeds (41), new interstitials (above 60) and the splash record
 * (advert_type 9), plus switching databases. Closed records are stored before open ones with the
 * same key, so a query that ignored is_open would return the closed aid first.
 */
package com.fh.lib.pangle.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fh.lib.pangle.http.model.AdvPolicyModel;
import com.fh.lib.pangle.http.model.AdvertModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Before
    public void setUp() {
        TestSupport.boot();
    }

    /** A record in the server's shape; closed records are saved first so a missing is_open filter shows. */
    private static void ad(String aid, String location, String type, String title, int open) {
        // The JSON is built by string concatenation, so no argument may contain a single quote;
        // advert_type is always 9 for records made here.
        TestSupport.record("{aid:'" + aid + "',advert_location:'" + location + "',advert_param_2:'" + type
                + "',advert_title:'" + title + "',advert_type:9,is_open:" + open + "}");
    }

    private static String aid(AdvertModel model) {
        // Tolerates null, so a query that finds nothing compares as null rather than throwing.
        return model == null ? null : model.getAid();
    }

    private static List<String> aids(List<AdvertModel> models) {
        // Keeps the query's order, so list assertions also check ordering.
        List<String> aids = new ArrayList<>();
        for (AdvertModel model : models) {
            aids.add(model.getAid());
        }
        return aids;
    }

    @Test
    public void initAdvDatabaseOpensTheNamedDatabaseWithTheExtraModels() {
        // Record 1 goes into whatever database setUp left open.
        ad("1", "open", "1", "", 1);
        assertEquals("1", aid(DbHelper.searchFirstAdvertByLocation("open")));

        // After second_db is opened the same query returns null, so each name is a separate store
        // and queries read the one opened last.
        DbHelper.initAdvDatabase(RuntimeEnvironment.getApplication(), "second_db");
        assertNull(DbHelper.searchFirstAdvertByLocation("open"));

        // The overload with a number and extra model class names also opens its own store, where
        // record 2 is then written.
        DbHelper.initAdvDatabase(RuntimeEnvironment.getApplication(), "third_db", 3,
                Collections.singletonList(AdvPolicyModel.class.getName()));
        ad("2", "open", "1", "", 1);
        assertEquals("2", aid(DbHelper.searchFirstAdvertByLocation("open")));

        // The overload with no name goes back to the first database, where record 1 is still
        // present.
        DbHelper.initAdvDatabase(RuntimeEnvironment.getApplication());
        assertEquals("1", aid(DbHelper.searchFirstAdvertByLocation("open")));
    }

    @Test
    public void locationQueriesReturnOnlyOpenRecordsAtThatLocation() {
        // "Lock" gets only a closed record here, so it counts as absent until r1 is added below.
        ad("c1", "chapin1", "31", "closed", 0);
        ad("a1", "chapin1", "31", "first", 1);
        ad("a2", "chapin1", "31", "second", 1);
        ad("c2", "float", "51", "", 0);
        ad("f1", "float", "51", "", 1);
        ad("c3", "button", "0", "", 0);
        ad("b1", "button", "0", "", 1);
        ad("c4", "banner", "51", "", 0);
        ad("n1", "banner", "51", "", 1);
        ad("n2", "banner", "0", "", 1);
        ad("c5", "Lock", "21", "", 0);

        // For chapin1 the location and type queries return the same open aids, in save order.
        assertEquals(List.of("a1", "a2"), aids(DbHelper.searchAdvertByLocation("chapin1")));
        assertEquals(List.of("a1", "a2"), aids(DbHelper.searchAdvertByType("chapin1")));
        assertEquals("a1", aid(DbHelper.searchFirstAdvertByLocation("chapin1")));
        assertEquals("a1", aid(DbHelper.searchFirstAdvertByType("chapin1")));
        // Returns the first open chapin1 record, even though its type is 31.
        assertEquals("a1", aid(DbHelper.searchFlowByLocation("chapin1")));
        // Title lookups skip the closed record even when its title matches exactly.
        assertEquals("a2", aid(DbHelper.searchFirstAdvertByTitle("chapin1", "second")));
        assertNull(DbHelper.searchFirstAdvertByTitle("chapin1", "closed"));
        assertTrue(DbHelper.isAdvertByLocationExist("chapin1"));
        assertFalse(DbHelper.isAdvertByLocationExist("Lock"));
        assertTrue(DbHelper.searchAdvertByLocation("quit").isEmpty());

        // These getters take no location; they return the open records saved at "float", "button"
        // and "banner". The banner list holds both type 51 and type 0, as n1 then n2.
        assertEquals(List.of("f1"), aids(DbHelper.getFloatAdvertMultiByLocation()));
        assertEquals("f1", aid(DbHelper.getFloatAdvertSingleByLocation()));
        assertEquals(List.of("b1"), aids(DbHelper.getButtonAdvertMultiByLocation()));
        assertEquals("b1", aid(DbHelper.getButtonAdvertSingleByLocation()));
        assertEquals(List.of("n1", "n2"), aids(DbHelper.getBannerAdvertMultiByLocation()));

        assertFalse("a closed Lock record is no reward ad", DbHelper.isRewardAdvertExist());
        // Once an open Lock record of type 21 exists, isRewardAdvertExist turns true.
        ad("r1", "Lock", "21", "", 1);
        assertTrue(DbHelper.isRewardAdvertExist());
    }

    @Test
    public void bannerQueriesFindOpenType51RecordsByLocationAndTitle() {
        // c1 is closed and f1 is type 41, so the only open 51 record at neirong5 is b1.
        ad("c1", "neirong5", "51", "tab底部banner", 0);
        ad("b1", "neirong5", "51", "轮播广告", 1);
        ad("b2", "home", "51", "tab底部banner", 1);
        ad("f1", "neirong5", "41", "tab底部banner", 1);

        assertEquals("b1", aid(DbHelper.searchBannerByType("neirong5")));
        assertNull(DbHelper.searchBannerByType("quit"));
        // The no-argument forms land on b1, while searchBannerByTitle matches on title alone and
        // so finds b2 at home.
        assertEquals("b1", aid(DbHelper.searchBannerByType()));
        assertEquals("b1", aid(DbHelper.searchBannerByTypeOrDefault()));
        assertEquals("b2", aid(DbHelper.searchBannerByTitle("tab底部banner")));
        assertEquals("b1", aid(DbHelper.searchBannerByLccation()));
        assertEquals("home banner prefers the tab底部banner title", "b2", aid(DbHelper.searchBannerHomePage()));
        // Picks an open banner whose title is not tab底部banner, which is b1 here.
        assertEquals("b1", aid(DbHelper.searchOtherBannerByTitle()));
    }

    @Test
    public void bannerFallbacks() {
        // With no records at all, every fallback query yields null instead of throwing.
        assertNull(DbHelper.searchBannerHomePage());
        assertNull(DbHelper.searchOtherBannerByTitle());
        assertNull(DbHelper.searchBannerByTypeOrDefault());

        ad("c1", "banner", "0", "", 0);
        ad("z1", "banner", "0", "图片", 1);
        // Only a type 0 banner exists, so the OrDefault query falls back to it and hands it back
        // with advert_param_2 set to 51; the next assertion shows the stored record still reads 0.
        AdvertModel fallback = DbHelper.searchBannerByTypeOrDefault();
        assertEquals("z1", aid(fallback));
        assertEquals("the \"0\" record is relabelled 51", "51", fallback.getAdvert_param_2());
        assertNull("the relabel is not stored", DbHelper.searchBannerByType());

        ad("z2", "neirong_2", "0", "", 1);
        // searchBannerByLccation likewise falls back to the type 0 record at neirong_2 and
        // relabels it 51.
        AdvertModel neirong = DbHelper.searchBannerByLccation();
        assertEquals("z2", aid(neirong));
        assertEquals("51", neirong.getAdvert_param_2());

        // With a single 51 banner, that banner is the home banner and is also left out of the
        // other-banner query.
        ad("b1", "banner", "51", "tab底部banner", 1);
        assertEquals("a single banner is the home banner", "b1", aid(DbHelper.searchBannerHomePage()));
        assertNull("every banner is the tab底部banner", DbHelper.searchOtherBannerByTitle());
        assertEquals("a 51 record wins over the \"0\" fallback", "b1", aid(DbHelper.searchBannerByTypeOrDefault()));
        ad("b2", "banner", "51", "轮播", 1);
        ad("b3", "banner", "51", "轮播2", 1);
        // With b2 and b3 added, home stays b1 and the other-banner query returns b2, the first
        // open banner with a different title.
        assertEquals("b1", aid(DbHelper.searchBannerHomePage()));
        assertEquals("b2", aid(DbHelper.searchOtherBannerByTitle()));
    }

    @Test
    public void flowQueriesFindOpenType41RecordsByKeyAndTitle() {
        // c1 is closed and x1 is type 51, so the 41 key query lands on f1.
        ad("c1", "flow", "41", "FEED_INDEX_1", 0);
        ad("x1", "flow", "51", "FEED_INDEX_1", 1);
        ad("f1", "flow", "41", "FEED_INDEX_1", 1);
        ad("f2", "list", "41", "FEED_INDEX_2", 1);

        assertEquals("f1", aid(DbHelper.searchFlowByKey()));
        // Matches the title that is passed in, FEED_INDEX_2 here; a title with no record gives
        // null.
        assertEquals("f2", aid(DbHelper.searchMultiFlowByKey("FEED_INDEX_2")));
        assertNull(DbHelper.searchMultiFlowByKey("none"));
        // This query looks only at location flow and returns x1 despite its type 51, because x1 is
        // the first open record there titled FEED_INDEX_1.
        assertEquals("x1", aid(DbHelper.searchFirstFeedByLocationAndName("FEED_INDEX_1")));
        assertNull("only location flow", DbHelper.searchFirstFeedByLocationAndName("FEED_INDEX_2"));
    }

    @Test
    public void newInterstitialIsAnOpenRecordAbove60() {
        ad("a", "newinsert", "60", "", 1);
        ad("b", "newinsert", "62", "", 0);
        ad("c", "newinsert", "11", "", 1);
        // Type 60 itself, a closed 62 and an open 11 are all rejected, so the record must be open
        // and strictly above 60.
        assertNull(DbHelper.searchNewInsertByLocation("newinsert"));
        // d is above 60 but sits at another location, so only e matches.
        ad("d", "other", "61", "", 1);
        ad("e", "newinsert", "61", "", 1);
        assertEquals("e", aid(DbHelper.searchNewInsertByLocation("newinsert")));
    }

    @Test
    public void splashAppIdRecordPrefersTheOpenLocationThenAnyType9() {
        // t0 is at open but has type 0, and c9 is closed, so x9 at banner wins until an open type
        // 9 record at open exists; o9 then wins even though it was saved later.
        assertNull(DbHelper.getAdvertAppId());
        TestSupport.record("{aid:'t0',advert_location:'open',advert_type:0,is_open:1}");
        TestSupport.record("{aid:'c9',advert_location:'open',advert_type:9,is_open:0}");
        TestSupport.record("{aid:'x9',advert_location:'banner',advert_type:9,is_open:1}");
        assertEquals("x9", aid(DbHelper.getAdvertAppId()));
        TestSupport.record("{aid:'o9',advert_location:'open',advert_type:9,is_open:1}");
        assertEquals("o9", aid(DbHelper.getAdvertAppId()));
    }
}
