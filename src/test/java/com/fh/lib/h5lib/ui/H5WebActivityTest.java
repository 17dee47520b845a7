/*
 * Drives H5WebActivity the way a host app would. Each test starts a plain host activity, calls one
 * of the page's static start forms, and builds the page from the intent the host fired. The
 * helpers then act as the page's side through the shadowed WebView: they feed WebViewClient and
 * WebChromeClient callbacks, tap links through shouldOverrideUrlLoading, and read what was loaded,
 * evaluated or started next. Installed apps are faked by registering browsable intent filters with
 * the shadow package manager, so the same link can be tried before and after its app exists. open
 * must run before any helper that reads page or web.
 */
package com.fh.lib.h5lib.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fh.lib.pangle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import config.AppInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testing.TestSupport;

/** H5WebActivity as a host opens it: the page, its link routing, file picking and downloads. */
@RunWith(RobolectricTestRunner.class)
public class H5WebActivityTest {

    /**
     * HOME is the address the page loads. SHOP is passed as the website and comes back later as
     * the Referer of the tenpay checkout.
     */
    private static final String HOME = "https://h5.example/home";
    private static final String SHOP = "https://shop.example";

    /**
     * controller, page and web are set together by open and stay null until a test opens the page.
     * A second open in the same test replaces all three.
     */
    private ActivityController<H5WebActivity> controller;
    private H5WebActivity page;
    private WebView web;

    @Before
    public void setUp() {
        TestSupport.boot();
        forgetFileProviderRoots();
    }

    /**
     * FileProvider keeps the roots it first read in a static map, but each test has its own
     * storage folders: forget them so DownloadProvider reads this test's.
     */
    public static void forgetFileProviderRoots() {
        try {
            // sCache is a private static field, so it is reached by reflection, and get(null)
            // reads it without an instance.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving roots that
            // point at an earlier test's folders.
            throw new AssertionError(e);
        }
    }

    /** Opens the page through one of its static forms, as a host page would. */
    private void open(Consumer<Activity> form) {
        // A real, set-up host is needed because the start forms call startActivity on it. The
        // shadow records the intent instead of launching it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        form.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Guards that the form targets this class, so the page built below is the one the form
        // asked for.
        assertEquals(H5WebActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the create, start and resume steps, so the first load has already happened
        // when open returns.
        controller = Robolectric.buildActivity(H5WebActivity.class, intent).setup();
        page = controller.get();
        web = page.findViewById(R.id.it_webview);
    }

    private void openHome() {
        // The website is SHOP, the address is HOME, the page-end function is
        // getUserInfoFromAndroid and the user id is 42. The closing false leaves the toolbar
        // shown, as the first test checks.
        open(a -> H5WebActivity.onStart(a, SHOP, HOME, "getUserInfoFromAndroid", "42", false));
    }

    private ShadowWebView shadowWeb() {
        return shadowOf(web);
    }

    private WebViewClient client() {
        return shadowWeb().getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowWeb().getWebChromeClient();
    }

    private View view(int id) {
        return page.findViewById(id);
    }

    private boolean tap(String url) {
        return tap(web, url);
    }

    /** A link tapped in the page: true when the page handles it itself. */
    static boolean tap(WebView web, String url) {
        Uri uri = Uri.parse(url);
        // Calls the WebResourceRequest overload directly, so the result is exactly what the page's
        // client answers for a main-frame GET with a gesture and no redirect.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /** An app on the device that opens links of the scheme (and is the given package). */
    private static void install(String pkg, String scheme) {
        // The activity name is built from the package. The shadow package manager must know the
        // component before a filter can be added to it.
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        // VIEW with DEFAULT and BROWSABLE is what a link intent carries, so the page's intent for
        // this scheme resolves to the fake app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        try {
            // Throws a checked exception for an unknown component. The component was registered
            // just above, so a failure here fails the test.
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next page started; asserts it views the given address. */
    private Intent started(String data) {
        // getNextStartedActivity removes the intent it returns, so successive calls check starts
        // in the order they happened.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(data, next.getDataString());
        return next;
    }

    private void nothingStarted() {
        // Holds only if earlier started calls have already consumed every expected start.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private String loaded() {
        // The address of the last loadUrl call, whether it came from the page itself or from link
        // routing.
        return shadowWeb().getLastLoadedUrl();
    }

    @Test
    public void pageLoadsWithToolbarTitleProgressUserInfoAndHistory() {
        openHome();

        assertEquals(HOME, loaded());
        assertEquals("no plain http in a secure page", WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                web.getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, view(R.id.rl_toolbar).getVisibility());
        // The second title is the page address itself, so the toolbar must keep the first one,
        // "Shop".
        chrome().onReceivedTitle(web, "Shop");
        chrome().onReceivedTitle(web, "https://h5.example/home");
        assertEquals("an address is no title", "Shop", ((TextView) view(R.id.tv_title)).getText().toString());
        ProgressBar progress = (ProgressBar) view(R.id.progress_bar);
        // Progress below 100 shows the bar at that value. 100 hides it again.
        client().onPageStarted(web, HOME, null);
        chrome().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        client().onPageFinished(web, HOME);
        // At page end the named function gets the package name, the user id 42 unquoted as a
        // number, and a quoted channel. The next test shows that the channel is read from
        // AppInfo.channel.
        assertEquals("javascript:getUserInfoFromAndroid('com.fh.example',42,'fh')",
                shadowWeb().getLastEvaluatedJavascript());

        // With history, both system back and the toolbar arrow go back inside the WebView: two
        // goBack calls, and the page stays open.
        shadowWeb().setCanGoBack(true);
        page.onBackPressed();
        view(R.id.iv_back).performClick();
        assertEquals(2, shadowWeb().getGoBackInvocations());
        assertFalse(page.isFinishing());
        // Without history, back closes the page.
        shadowWeb().setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void fullScreenFormsHideTheToolbarAndInjectOnlyWithUserAndChannel() {
        // The one-argument full-screen form carries no user id or function name, so page end
        // evaluates nothing.
        open(a -> H5WebActivity.onStartFullScreen(a, HOME));
        assertEquals(HOME, loaded());
        assertEquals(View.GONE, view(R.id.rl_toolbar).getVisibility());
        client().onPageFinished(web, HOME);
        assertNull("no user id: nothing injected", shadowWeb().getLastEvaluatedJavascript());

        open(a -> H5WebActivity.onStartFullScreen(a, SHOP, HOME, "setUser", "7"));
        assertEquals(View.GONE, view(R.id.rl_toolbar).getVisibility());
        // The channel is cleared after the page opened, and nothing is injected, so the channel
        // check happens when the page finishes rather than when it starts.
        AppInfo.channel = null;
        client().onPageFinished(web, HOME);
        assertNull("no channel: nothing injected", shadowWeb().getLastEvaluatedJavascript());

        // An empty address makes the page finish instead of loading.
        open(a -> H5WebActivity.onStart(a, "", false));
        assertTrue("no address: the page closes", page.isFinishing());
    }

    @Test
    public void aNewIntentLoadsItsOwnUrl() {
        openHome();
        // newIntent reaches the running page. It loads the new address, and the ACTIONBAR extra
        // true hides the toolbar, the reverse of the false that openHome passes.
        controller.newIntent(new Intent(page, H5WebActivity.class)
                .putExtra(H5WebActivity.WEB_PARAMS_URL, "https://h5.example/second")
                .putExtra(H5WebActivity.WEB_PARAMS_ACTIONBAR, true));
        assertEquals("https://h5.example/second", loaded());
        assertEquals(View.GONE, view(R.id.rl_toolbar).getVisibility());
    }

    @Test
    public void paymentLinksOpenTheirAppOrFallBack() {
        openHome();
        // Four link forms: two weixin scheme links, a bare alipays link, and an intent link that
        // carries its scheme, a package and a percent-escaped browser_fallback_url.
        String wxPay = "weixin://wap/pay?prepayid=1";
        String wxMini = "weixin://dl/business/?t=abc";
        String aliPay = "alipays://platformapi/startApp?appId=20000067";
        String aliIntent = "intent://platformapi/startapp?appId=1#Intent;scheme=alipays;"
                + "package=com.eg.android.AlipayGphone;S.browser_fallback_url=https%3A%2F%2Fpay.example%2Fh5%3Fo%3D1;end";

        // No WeChat, no Alipay on the device.
        assertTrue(tap(wxPay));
        // With no app for the scheme, weixin links are still claimed (true) and only raise a
        // toast, with a different text for pay and for mini programs.
        assertEquals("未安装微信，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(tap(wxMini));
        assertEquals("未安装微信，无法打开小程序", ShadowToast.getTextOfLatestToast());
        assertTrue(tap(aliIntent));
        assertEquals("Alipay's H5 page", "https://pay.example/h5?o=1", loaded());
        // %G1 is not a valid escape, so decoding fails. The tap is still claimed, and the earlier
        // load stays the last one.
        assertTrue("a bad escape in the fallback loads nothing", tap(aliIntent.replace("%3D1", "%G1")));
        assertEquals("https://pay.example/h5?o=1", loaded());
        // A bare alipays link with no app opens a dialog instead of a toast.
        assertTrue(tap(aliPay));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button loads a web page that carries the whole original link, Uri-encoded,
        // as its scheme parameter.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals("https://ds.alipay.com/?from=mobilecodec&scheme=" + Uri.encode(aliPay), loaded());
        // Tapping again brings up a fresh dialog. Its positive button starts a VIEW of the
        // download site, and that is the only start.
        tap(aliPay);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        started("https://d.alipay.com");
        nothingStarted();

        // Tenpay's H5 pay needs the shop as its Referer.
        String tenpay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1";
        // The checkout address is loaded in place, with SHOP, the website openHome passed, sent as
        // the Referer header.
        assertTrue(tap(tenpay));
        assertEquals(tenpay, loaded());
        assertEquals(SHOP, shadowWeb().getLastAdditionalHttpHeaders().get("Referer"));

        // Once the schemes resolve, the same links are started as VIEW intents of the link itself
        // instead of toasts, dialogs or fallbacks.
        install("com.tencent.mm", "weixin");
        install("com.eg.android.AlipayGphone", "alipays");
        assertTrue(tap(wxPay));
        started(wxPay);
        assertTrue(tap(wxMini));
        started(wxMini);
        assertTrue(tap(aliPay));
        started(aliPay);
        // For the intent link the page starts its inner link, rebuilt from the scheme field and
        // the path, with the package field set on the intent.
        assertTrue(tap(aliIntent));
        Intent alipay = started("alipays://platformapi/startapp?appId=1");
        assertEquals("com.eg.android.AlipayGphone", alipay.getPackage());
        // The component stays empty, so the system resolves the app from the package and data.
        assertNull("no component forced by the page", alipay.getComponent());
    }

    @Test
    public void miniProgramsAndQuickAppsOpenTheirAppOrAStore() {
        openHome();
        String douyin = "snssdk1128://microapp?app_id=tt1";
        String baidu = "bdapp://swan/abc";
        String quick = "hap://app/com.example.quick";
        String quickIntent = "intent://app/page#Intent;scheme=hap;package=com.huawei.fastapp;"
                + "S.fallback_url=https%3A%2F%2Fquick.example%2Fh5;end";

        // Nothing installed, not even a store: the web stores.
        assertTrue(tap(douyin));
        // With nothing that resolves, each link falls back to the web: snssdk1128 loads a store
        // page for its app's package, hap loads the quick-app site, and the hap intent link loads
        // its decoded fallback_url.
        assertEquals("https://play.google.com/store/apps/details?id=com.ss.android.ugc.aweme", loaded());
        assertTrue(tap(quick));
        assertEquals("https://www.quickapp.cn/", loaded());
        assertTrue(tap(quickIntent));
        assertEquals("https://quick.example/h5", loaded());
        nothingStarted();

        // A store, but not the apps.
        install("com.android.vending", "market");
        // With a market-scheme store and a huaweiapp-scheme store but neither app, bdapp opens the
        // market details page for com.baidu.searchbox, and hap opens the huaweiapp store link.
        install("com.huawei.appmarket", "huaweiapp");
        assertTrue(tap(baidu));
        started("market://details?id=com.baidu.searchbox");
        assertTrue(tap(quick));
        started("huaweiapp://appmarket.com.me");

        install("com.baidu.searchbox", "baiduboxapp");
        assertTrue(tap(baidu));
        started("baiduboxapp://swan/abc");
        install("com.ss.android.ugc.aweme", "snssdk1128");
        install("com.baidu.swan", "bdapp");
        install("com.huawei.fastapp", "hap");
        // Once each link's own scheme resolves, the link is started unchanged, ahead of any
        // rewrite or store.
        for (String url : new String[]{douyin, baidu, quick}) {
            assertTrue(tap(url));
            started(url);
        }
        assertTrue(tap(quickIntent));
        assertEquals("com.huawei.fastapp", started("hap://app/page").getPackage());
    }

    @Test
    public void webLinksStayOtherSchemesGoOutAndTheGeolocationPromptAnswers() {
        openHome();
        // Links of the page's own web scheme stay in the WebView: the page claims them, loads them
        // and starts nothing.
        assertTrue(tap("https://h5.example/next"));
        assertEquals("https://h5.example/next", loaded());
        nothingStarted();
        // Other schemes, tel here, go out as a VIEW of the same link.
        assertTrue(tap("tel:10086"));
        started("tel:10086");

        // An unsupported-scheme load error is turned into an outside start. The intent is
        // browsable and names this app's package as the browser application id, so the receiving
        // app can tell which app sent it.
        client().onReceivedError(web, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "unsupported", "taobao://item.taobao.com/i1");
        Intent taobao = started("taobao://item.taobao.com/i1");
        assertTrue(taobao.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(page.getPackageName(), taobao.getStringExtra("com.android.browser.application_id"));

        List<String> answers = new ArrayList<>();
        // The callback records its three arguments as text, so one list entry shows origin, grant
        // and retain together.
        chrome().onGeolocationPermissionsShowPrompt("https://map.example",
                (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button grants the origin and asks to retain the grant.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Collections.singletonList("https://map.example true true"), answers);
    }

    @Test
    public void fileChooserWaitsForPermissionsThenReturnsTheGalleryPickOrTheCameraShot() {
        openHome();
        List<Uri[]> picked = new ArrayList<>();
        ShadowActivity shadow = shadowOf(page);

        // Returns true at once and keeps the callback until the permission answer arrives, so no
        // dialog exists yet.
        assertTrue(chrome().onShowFileChooser(web, picked::add, null));
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                asked.requestedPermissions);
        assertNull("no chooser before the grant", ShadowDialog.getLatestDialog());
        // The permission request runs as an activity for result. Answering it with -1, -1, which
        // is PERMISSION_DENIED for both, is treated as refusal.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1, -1}));
        TestSupport.idle();
        // Refusal answers the callback with null, so the page's upload does not stay pending.
        assertNull("refused: the page hears nothing was picked", picked.remove(0));

        assertTrue(chrome().onShowFileChooser(web, picked::add, null));
        asked = shadow.getLastRequestedPermission();
        // This time the app holds both permissions, and onRequestPermissionsResult reports 0, 0,
        // which is PERMISSION_GRANTED.
        shadowOf(page.getApplication()).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        TestSupport.idle();

        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser list starts the gallery chooser. Item 0 starts the camera.
        chooser.getListView().performItemClick(null, 1, 1);
        TestSupport.idle();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/5");
        // The picked content URI comes back as a one-element array.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked.get(0));

        chrome().onShowFileChooser(web, picked::add, null);
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TestSupport.idle();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is given a FileProvider output URI under the download provider authority.
        // That URI is what the page receives, because the camera's result carries no data.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.fh.example.download.fileprovider", shot.getAuthority());
        // A null result intent still yields the output URI.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{shot}, picked.get(1));
        chrome().onShowFileChooser(web, picked::add, null);
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TestSupport.idle();
        camera = shadow.getNextStartedActivityForResult();
        // An empty result intent with no data is handled the same way as null.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertArrayEquals("a camera that answers with an empty intent", new Uri[]{
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, picked.get(2));

        chrome().onShowFileChooser(web, picked::add, null);
        TestSupport.idle();
        // Cancelling the chooser dialog answers the callback with null.
        ShadowDialog.getLatestDialog().cancel();
        TestSupport.idle();
        assertNull("cancelled: nothing picked", picked.get(3));
    }

    @Test
    public void pageDownloadWaitsForStorageThenFetchesWithProgressNotifiesAndOpensTheFile() throws Exception {
        openHome();
        DownloadListener downloads = shadowWeb().getDownloadListener();
        ProgressBar progress = (ProgressBar) view(R.id.progress_bar);
        // The saved file is later compared with this body byte for byte.
        byte[] body = new byte[40_000];
        java.util.Arrays.fill(body, (byte) 'x');
        MockWebServer server = new MockWebServer();
        try {
            // MockWebServer answers in queue order: the first request gets 404, and the second
            // gets the body.
            server.enqueue(new MockResponse().setResponseCode(404));
            server.enqueue(new MockResponse().setBody(new okio.Buffer().write(body)));
            server.start();
            String missing = server.url("/files/missing.pdf").toString();
            String report = server.url("/files/report.pdf").toString();
            String disposition = "attachment; filename=\"report.pdf\"";

            // Without storage permission the download only asks for WRITE_EXTERNAL_STORAGE and
            // fetches nothing.
            downloads.onDownloadStart(report, "ua", disposition, "application/pdf", body.length);
            TestSupport.idle();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals("nothing fetched without storage", 0, server.getRequestCount());
            shadowOf(page).getNextStartedActivity(); // the system's permission screen
            shadowOf(page.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

            // The 404 ends in the failure toast. The bar is hidden and no viewer is started.
            downloads.onDownloadStart(missing, "ua", null, "application/pdf", 0);
            TestSupport.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, progress.getVisibility());
            nothingStarted();

            downloads.onDownloadStart(report, "ua", disposition, "application/pdf", body.length);
            // The bar is shown as soon as the download starts, before the fetch finishes.
            assertEquals(View.VISIBLE, progress.getVisibility());
            TestSupport.await(() -> shadowOf(page).peekNextStartedActivity() != null);
            // The file takes its name from the Content-Disposition filename and is opened through
            // the provider's download root.
            Intent open = started("content://com.fh.example.download.fileprovider/download/report.pdf");
            assertEquals("application/pdf", open.getType());
            // The read grant lets the started viewer read the content URI.
            assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The body is written to the app's external Downloads folder.
            File file = new File(page.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            assertEquals(100, progress.getProgress());
            assertEquals(View.GONE, progress.getVisibility());
            NotificationManager notifications = page.getSystemService(NotificationManager.class);
            // The completion notification's id is the download URL's hashCode, so one address
            // keeps a single notification.
            assertEquals("report.pdf 下载完成", shadowOf(notifications).getNotification(report.hashCode())
                    .extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        } finally {
            server.shutdown();
        }
    }
}
