/*
 * Exercises the network loader's calls against the test server reached through TestSupport. Each
 * call reports to its own Heard callback, and the test polls that callback with TestSupport.await
 * until an answer arrives. The checks cover the push events the server records and the advert
 * lists it returns. They also show that an app config answer is copied into the static TTConfig
 * fields and AppInfo.baseUrl before the callback fires, and that the URL intercept list is stored.
 * Failed answers for an unknown channel leave earlier static values in place, and an unreachable
 * server reaches onError. Because TTConfig and AppInfo are static, setUp and restore both reset
 * them.
 */
package com.fh.lib.pangle.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fh.lib.pangle.callback.Callback;
import com.fh.lib.pangle.config.TTConfig;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.pangle.http.model.AppConfigModel;
import com.fh.lib.pangle.http.model.BaseModel;
import com.fh.lib.pangle.http.model.UrlInterceptModel;
import com.fh.lib.pangle.init.AdConfigInit;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import config.AppInfo;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FhNetLoaderTest {

    /** Keeps what reaches it, and for a config answer what TTConfig held at that moment. */
    private static final class Heard implements Callback<Object> {
        final List<Object> data = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        /**
         * Stays null until an AppConfigModel arrives; the fields are joined with '|' in a fixed
         * order that the config test compares as one string.
         */
        String stored;

        @Override
        public void onSuccess(Object value) {
            data.add(value);
            // Other answers are kept only in data, since TTConfig is read here just to capture
            // what a config answer wrote.
            if (!(value instanceof AppConfigModel)) {
                return;
            }
            stored = TTConfig.mAppActiveAdvTime + "|" + TTConfig.mPayChannel + "|" + TTConfig.getPayChannelType()
                    + "|" + TTConfig.isPayConfirm() + "|" + TTConfig.mFreeTimes + "|" + TTConfig.mVideoFreeTimes
                    + "|" + TTConfig.mVideoAdvMaxTimes + "|" + TTConfig.mAllAdvMaxTimes + "|" + TTConfig.mAmapKey
                    + "|" + TTConfig.mAmapWebKey + "|" + TTConfig.F_CopyText1 + "|" + TTConfig.F_CopyText2
                    + "|" + TTConfig.F_HefengKey + "|" + TTConfig.F_HefengID + "|" + TTConfig.F_IsCheck
                    + "|" + TTConfig.mBeianCode + "|" + TTConfig.getOnlineData().getCustom_nickname()
                    + "|" + TTConfig.getOnlineData().getCustom_id() + "|" + TTConfig.getOnlineData().getCustom_url()
                    + "|" + AppInfo.baseUrl;
        }

        @Override
        public void onError(String msg) {
            // String.valueOf turns a null message into "null", so the message is still recorded
            // and answered() turns true.
            errors.add(String.valueOf(msg));
        }

        boolean answered() {
            // True once either list holds anything; the tests pass this to TestSupport.await as
            // the stop condition.
            return data.size() + errors.size() > 0;
        }
    }

    @Before
    public void setUp() {
        TestSupport.boot();
    }

    /** Later classes share this JVM: the server address, the app's channel and the pay defaults go back. */
    @After
    public void restore() {
        TestSupport.boot();
        TTConfig.mPayChannel = "12";
        TTConfig.mPayConfirm = "0";
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseModel<T> model(Heard heard) {
        // Fails unless exactly one success arrived, using the collected error messages as the
        // assertion text so a server error shows up. The cast below is unchecked, and callers
        // choose T with a type witness such as FhNetLoaderTest.<Object>model.
        assertEquals(heard.errors.toString(), 1, heard.data.size());
        return (BaseModel<T>) heard.data.get(0);
    }

    private static List<String> aids(BaseModel<List<AdvertModel>> model) {
        List<String> aids = new ArrayList<>();
        for (AdvertModel advert : model.getData()) {
            aids.add(advert.getAid());
        }
        return aids;
    }

    private static boolean logged(String start) {
        // Matches any sdkLog entry whose message starts with the prefix, a way to know a call has
        // finished when it gives no callback.
        return ShadowLog.getLogsForTag("sdkLog").stream().anyMatch(l -> l.msg.startsWith(start));
    }

    @Test
    public void pushRecordSendsTheEventInBothForms() {
        Heard withData = new Heard();
        Heard plain = new Heard();
        // The four-argument form carries an error code string and the three-argument form none;
        // the expected "push-b 1 " with its two spaces shows an empty F_ErrCode recorded.
        FhNetLoader.pushRecord("push-a", 3, "1500", withData);
        FhNetLoader.pushRecord("push-b", 1, plain);
        TestSupport.await(() -> withData.answered() && plain.answered());

        assertTrue(FhNetLoaderTest.<Object>model(withData).isSuccess());
        assertTrue(FhNetLoaderTest.<Object>model(plain).isSuccess());
        List<String> events = new ArrayList<>();
        // Filtering by id ignores any other event the server holds.
        for (JsonObject e : TestSupport.server().infoViews()) {
            String id = e.get("F_InfoId").getAsString();
            if (id.equals("push-a") || id.equals("push-b")) {
                events.add(id + " " + e.get("F_Work").getAsInt() + " " + e.get("F_ErrCode").getAsString()
                        + " " + e.get("package").getAsString() + " " + e.get("channel").getAsString());
            }
        }
        // Both calls are asynchronous, so the events are put in natural String order before
        // comparing instead of relying on arrival order.
        events.sort(null);
        assertEquals(List.of("push-a 3 1500 com.fh.example fh", "push-b 1  com.fh.example fh"), events);
    }

    @Test
    public void advertListsComeFromTheServerForThisAppAndLocation() {
        Heard all = new Heard();
        Heard flow = new Heard();
        FhNetLoader.getAdvertList(null, all);
        FhNetLoader.getAdvertListByType("flow", null, flow);
        TestSupport.await(() -> all.answered() && flow.answered());

        BaseModel<List<AdvertModel>> allModel = model(all);
        assertTrue(allModel.isSuccess());
        // The full list holds 12 adverts with 102345001 first, while the type query returns only
        // the single flow advert.
        assertEquals(12, allModel.getData().size());
        assertEquals("102345001", allModel.getData().get(0).getAid());
        assertEquals(List.of("102345005"), aids(model(flow)));
        assertEquals("FEED_INDEX_1", FhNetLoaderTest.<List<AdvertModel>>model(flow).getData().get(0).getAdvert_title());
    }

    @Test
    public void appConfigIsStoredInTTConfigBeforeTheCallback() {
        // These start values differ from what the answer brings, so each expected value proves a
        // write; a null baseUrl shows baseUrl was set by the call.
        TTConfig.mPayChannel = "12";
        TTConfig.mPayConfirm = "0";
        TTConfig.mFreeTimes = 0;
        AppInfo.baseUrl = null;
        Heard heard = new Heard();
        FhNetLoader.getAppConfig(TestSupport.page(), heard);
        TestSupport.await(heard::answered);

        assertTrue(heard.data.get(0) instanceof AppConfigModel);
        String online = TestSupport.server().url() + "/online";
        // The order follows Heard.stored; the online URL appears twice, once as custom_url and
        // once as AppInfo.baseUrl.
        assertEquals("3000|1|1|true|2|3|5|10|test-gaode-key|test-web-key|复制文案一|复制文案二|test-hefeng-key"
                + "|test-hefeng-id|0|京ICP备00000000号-1A|在线客服|11554|" + online + "|" + online, heard.stored);
    }

    @Test
    public void setFreeTimeDataDefaultsZeroSecondsAndKeepsTheEarlierUrl() {
        AppInfo.baseUrl = "http://earlier/online";
        // Gson's lenient parsing accepts the unquoted names and single quotes; a zero
        // F_AdActiveSecond and an empty custom_url are the two cases under test.
        TTConfig.setFreeTimeData(new Gson().fromJson("{F_AdActiveSecond:0,custom_url:''}", AppConfigModel.class));
        assertEquals(5000, TTConfig.mAppActiveAdvTime);
        assertEquals("http://earlier/online", AppInfo.baseUrl);
    }

    @Test
    public void webViewH5StoresTheUrlInterceptList() {
        // Cleared so that a list found afterwards can only have come from this call.
        TTConfig.urlInterceptModels = null;
        Heard heard = new Heard();
        FhNetLoader.getWebViewH5(null, heard);
        TestSupport.await(heard::answered);

        assertTrue(FhNetLoaderTest.<Object>model(heard).isSuccess());
        List<UrlInterceptModel> list = TTConfig.urlInterceptModels;
        assertEquals(2, list.size());
        assertTrue(list.get(0).toString(), list.get(0).toString().contains("alipays://platformapi/startapp"));
    }

    @Test
    public void anUnknownAppsFailedAnswersAreNotStored() {
        // An unknown channel makes the server's answers fail; the config call then gives no
        // callback, so the wait below watches for its log line instead.
        AdConfigInit.mChannel = "nochannel";
        TTConfig.mFreeTimes = -7;
        AppInfo.baseUrl = "http://earlier/online";
        List<UrlInterceptModel> earlier = new ArrayList<>();
        // assertSame later checks this exact instance, so even an equal replacement list would
        // fail the test.
        TTConfig.urlInterceptModels = earlier;
        Heard config = new Heard();
        Heard h5 = new Heard();
        Heard ads = new Heard();
        FhNetLoader.getAppConfig(TestSupport.page(), config);
        FhNetLoader.getWebViewH5(null, h5);
        FhNetLoader.getAdvertList(null, ads);
        TestSupport.await(() -> h5.answered() && ads.answered() && logged("getFreeTime, data:"));

        assertFalse("no callback for a failed config", config.answered());
        assertEquals(-7, TTConfig.mFreeTimes);
        assertEquals("http://earlier/online", AppInfo.baseUrl);
        assertFalse(FhNetLoaderTest.<Object>model(h5).isSuccess());
        assertSame(earlier, TTConfig.urlInterceptModels);
        assertFalse(FhNetLoaderTest.<Object>model(ads).isSuccess());
        assertNull(FhNetLoaderTest.<Object>model(ads).getData());
    }

    @Test
    public void everyCallReportsAnUnreachableServerToOnError() throws IOException {
        int port;
        // Port 0 lets the system pick a free port, and closing the socket at once leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // restore boots again afterwards, which puts the server address back for later classes.
        TTConfig.ADV_HOST = "http://127.0.0.1:" + port;
        TTConfig.mFreeTimes = -7;
        // One Heard for each of the six calls, in the order they are made below.
        List<Heard> calls = List.of(new Heard(), new Heard(), new Heard(), new Heard(), new Heard(), new Heard());
        FhNetLoader.pushRecord("1", 1, "x", calls.get(0));
        FhNetLoader.pushRecord("1", 1, calls.get(1));
        FhNetLoader.getAdvertList(null, calls.get(2));
        FhNetLoader.getAdvertListByType("flow", null, calls.get(3));
        FhNetLoader.getAppConfig(TestSupport.page(), calls.get(4));
        FhNetLoader.getWebViewH5(null, calls.get(5));
        TestSupport.await(() -> calls.stream().allMatch(Heard::answered));

        for (Heard heard : calls) {
            assertTrue(heard.data.isEmpty());
            // Each message must contain the port, which ties the failure to the closed address
            // rather than to some other error.
            assertTrue(heard.errors.get(0), heard.errors.get(0).contains(String.valueOf(port)));
        }
        // The failed config call must not have touched the free-times value.
        assertEquals(-7, TTConfig.mFreeTimes);
    }
}
