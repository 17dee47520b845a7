/*
 * Robolectric tests for the AdInterceptors factory methods, each run against a local
 * MockWebServer. setUp fills AdConfigInit and the Build fields the interceptors read. send pushes
 * one request through a client that holds only the interceptor under test, then returns the
 * request as the server saw it. The assertions pin down which headers, query parameters and body
 * each interceptor adds or replaces. They also pin down how the sig is built from package, brand,
 * model, release, device id and time.
 */
package app.evdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fh.lib.pangle.init.AdConfigInit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdInterceptorsTest {

    private static final String PKG = "com.fh.pkg";
    /**
     * JUnit makes a new instance for each test, so each test has its own server, started in setUp
     * and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The asserts below read "fh" back as the channel, PKG as the package and 7 as the version
        // code.
        AdConfigInit.init(RuntimeEnvironment.getApplication(), "fh", PKG, "1.2", 7, "board");
        AdConfigInit.setDeviceOid("dev-1");
        // Brand and model hold commas. Headers and query keep the commas, while the comma-joined
        // signed text in assertSigned has them as dashes.
        ShadowBuild.setBrand("Br,and");
        ShadowBuild.setModel("M,1");
        ShadowBuild.setVersionRelease("15");
        // The APP_SET entity reports this manufacturer, lower-cased, as its brand.
        ShadowBuild.setManufacturer("ACME");
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private RecordedRequest send(Interceptor interceptor, String method, String path, RequestBody body)
            throws Exception {
        // One queued reply per call: the server answers "{}" with 200, which the helper asserts.
        server.enqueue(new MockResponse().setBody("{}"));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        // The header h: v lets tests see whether an interceptor keeps the caller's headers.
        Request request = new Request.Builder().url(server.url(path)).header("h", "v").method(method, body).build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        // takeRequest gives the request as it reached the server, after the interceptor ran.
        return server.takeRequest();
    }

    /** From bytes, so OkHttp adds no charset to the type; a null type leaves the body without one. */
    private static RequestBody body(String text, String type) {
        return RequestBody.create(text.getBytes(StandardCharsets.UTF_8), type == null ? null : MediaType.parse(type));
    }

    /** The sig of this device's fields at a time (seconds) between from and to. */
    private static void assertSigned(String sig, long from, long to) throws Exception {
        // The sig covers the time in seconds, which the test cannot know exactly, so it tries
        // every second from before the call to after it. The signed text is package, dashed brand
        // and model, release, device id and time, comma-joined.
        for (long t = from; t <= to; t++) {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest((PKG + ",Br-and,M-1,15,dev-1," + t).getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as unsigned, and %032x pads it to the same
            // 32 lower-case hex digits SignUtil gives.
            if (String.format("%032x", new BigInteger(1, md5)).equals(sig)) {
                return;
            }
        }
        fail("unexpected sig " + sig);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void routeByMethodAddsHeadersAndTheAdListQuery() throws Exception {
        // A GET to the ad-list path gets the device headers alongside the caller's h header. The
        // same values go into the query, with location kept and the package sent as appName.
        RecordedRequest ads = send(AdInterceptors.routeByMethod(), "GET",
                AdInterceptors.GET_AD_LIST_PATH + "?location=flow", null);
        assertEquals(PKG, ads.getHeader("package"));
        assertEquals("7", ads.getHeader("version"));
        assertEquals("fh", ads.getHeader("channel"));
        assertEquals("Br,and", ads.getHeader("brand"));
        assertEquals("v", ads.getHeader("h"));
        HttpUrl url = ads.getRequestUrl();
        assertEquals("flow", url.queryParameter("location"));
        assertEquals(PKG, url.queryParameter("appName"));
        assertEquals("fh", url.queryParameter("channel"));
        assertEquals("7", url.queryParameter("versionCode"));
        assertEquals("Br,and", url.queryParameter("brand"));

        // Other GETs get the headers only, so the H5 URL carries no query.
        RecordedRequest h5 = send(AdInterceptors.routeByMethod(), "GET", AdInterceptors.WEB_VIEW_H5_PATH, null);
        assertEquals("fh", h5.getHeader("channel"));
        assertNull("only the ad list gets the query", h5.getRequestUrl().query());

        // A PUT gets the headers, and its body passes through unchanged.
        RecordedRequest put = send(AdInterceptors.routeByMethod(), "PUT", "/other", body("x", "text/plain"));
        assertEquals(PKG, put.getHeader("package"));
        assertEquals("x", put.getBody().readUtf8());
    }

    @Test
    public void routeByMethodRewrapsPostBodiesAsJson() throws Exception {
        // For APP_SET the old body is replaced by JSON holding code "0" and a stringEntity string
        // that is itself JSON, and the Content-Type becomes JSON.
        RecordedRequest appSet = send(AdInterceptors.routeByMethod(), "POST", AdInterceptors.APP_SET_PATH,
                body("{\"a\":1}", "application/octet-stream"));
        assertTrue(appSet.getHeader("Content-Type").startsWith("application/json"));
        assertEquals(PKG, appSet.getHeader("package"));
        JSONObject outer = new JSONObject(appSet.getBody().readUtf8());
        assertEquals("0", outer.getString("code"));
        assertFalse("the old body is dropped", outer.has("a"));
        JSONObject entity = new JSONObject(outer.getString("stringEntity"));
        assertEquals(PKG, entity.getString("F_Package"));
        assertEquals("fh", entity.getString("F_Channel"));
        assertEquals("7", entity.getString("F_VersionCode"));
        assertEquals("acme", entity.getString("brand"));
        assertEquals("1", entity.getString("IsVip"));

        String event = "{\"F_InfoId\":\"9\",\"F_Work\":1}";
        // For INFO_VIEW the original text becomes the only field, strEntity, and the text/plain
        // type stays.
        RecordedRequest info = send(AdInterceptors.routeByMethod(), "POST", AdInterceptors.INFO_VIEW_PATH,
                body(event, "text/plain"));
        assertTrue(info.getHeader("Content-Type").startsWith("text/plain"));
        JSONObject wrapped = new JSONObject(info.getBody().readUtf8());
        assertEquals(1, wrapped.length());
        assertEquals(event, wrapped.getString("strEntity"));

        // Any other POST path has its body replaced by {}.
        RecordedRequest other = send(AdInterceptors.routeByMethod(), "POST", "/other", body(event, "text/plain"));
        assertEquals("{}", other.getBody().readUtf8());
    }

    @Test
    public void signPostRequestMergesTheSignedFieldsIntoTheBody() throws Exception {
        long from = now();
        // Merge rule: the body's own fields are kept and the signed ones overwrite fields of the
        // same name, so F_Channel "old" becomes "fh" and F_VersionCode goes in as a JSON number.
        RecordedRequest signed = send(AdInterceptors.signPostRequest(), "POST", "/x",
                body("{\"a\":1,\"F_Channel\":\"old\"}", "application/json"));
        JSONObject json = new JSONObject(signed.getBody().readUtf8());
        assertEquals(1, json.getInt("a"));
        assertEquals(PKG, json.getString("F_Package"));
        assertEquals("fh", json.getString("F_Channel"));
        assertEquals(7, json.get("F_VersionCode"));
        assertSigned(json.getString("sig"), from, now());

        // An empty, untyped body turns into a JSON body of four fields, sig among them.
        RecordedRequest empty = send(AdInterceptors.signPostRequest(), "POST", "/x", body("", null));
        assertTrue(empty.getHeader("Content-Type").startsWith("application/json"));
        JSONObject fields = new JSONObject(empty.getBody().readUtf8());
        assertEquals(4, fields.length());
        assertSigned(fields.getString("sig"), from, now());

        // A body that does not parse as JSON passes unchanged.
        RecordedRequest form = send(AdInterceptors.signPostRequest(), "POST", "/x",
                body("a=1&b=2", "application/x-www-form-urlencoded"));
        assertEquals("a body that is no JSON goes on as it came", "a=1&b=2", form.getBody().readUtf8());
    }

    @Test
    public void signGetAndMonitorRequestsBecomeSignedGets() throws Exception {
        // Both interceptors behave alike: the POST becomes a fresh GET without body or caller
        // headers, and the signed fields join the old query.
        for (Interceptor interceptor : List.of(AdInterceptors.signGetRequest(), AdInterceptors.signMonitorRequest())) {
            long from = now();
            RecordedRequest signed = send(interceptor, "POST", "/x?q=1", body("{\"a\":1}", "application/json"));
            assertEquals("GET", signed.getMethod());
            assertEquals(0, signed.getBodySize());
            assertNull("a new request: headers dropped", signed.getHeader("h"));
            HttpUrl url = signed.getRequestUrl();
            assertEquals("1", url.queryParameter("q"));
            assertEquals(PKG, url.queryParameter("F_Package"));
            assertEquals("fh", url.queryParameter("F_Channel"));
            assertEquals("7", url.queryParameter("F_VersionCode"));
            assertSigned(url.queryParameter("sig"), from, now());
        }
    }

    @Test
    public void addPackageParamAppendsThePackageToAnyRequest() throws Exception {
        // The package is appended even when the URL already has one, giving two values in order.
        RecordedRequest get = send(AdInterceptors.addPackageParam(), "GET", "/x?package=old", null);
        assertEquals(List.of("old", PKG), get.getRequestUrl().queryParameterValues("package"));
        // For a POST only the URL changes; method, body and headers stay.
        RecordedRequest post = send(AdInterceptors.addPackageParam(), "POST", "/x", body("b", "text/plain"));
        assertEquals(PKG, post.getRequestUrl().queryParameter("package"));
        assertEquals("POST", post.getMethod());
        assertEquals("b", post.getBody().readUtf8());
        assertEquals("v", post.getHeader("h"));
    }

    @Test
    public void loggingInterceptorLogsTheRequestAndResponseLines() throws Exception {
        // Lines go to the netLog tag with the prefix "interceptor() :", holding the request line
        // and the status line but no headers.
        send(AdInterceptors.createLoggingInterceptor(), "GET", "/logged", null);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("netLog")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.toString().contains("interceptor() :--> GET " + server.url("/logged")));
        assertTrue(log.toString(), log.toString().contains("interceptor() :<-- 200"));
        assertFalse("BASIC: no headers", log.toString().contains("h: v"));
    }
}
