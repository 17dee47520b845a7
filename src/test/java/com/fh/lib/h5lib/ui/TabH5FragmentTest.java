/*
 * Checks the two tab fragments inside a plain host activity. TabLazyLoadH5Fragment loads its
 * address the first time it is shown, and TabLoadH5Fragment loads as soon as its view is made.
 * Each fragment is added hidden and committed at once, so its WebView can be read before and after
 * it is shown. The tests reuse H5WebActivityTest's FileProvider reset and link tap, and check each
 * static form's toolbar.
 */
package com.fh.lib.h5lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testing.TestSupport;

/** The tab fragments: what differs from H5WebActivity is when they load, and their own forms. */
@RunWith(RobolectricTestRunner.class)
public class TabH5FragmentTest {

    private static final String HOME = "https://h5.example/tab";

    /**
     * The host, taken from TestSupport.page, holds every fragment a test adds.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        TestSupport.boot();
        H5WebActivityTest.forgetFileProviderRoots();
        host = TestSupport.page();
    }

    private WebView addHidden(Fragment tab) {
        // Adding and hiding in one transaction makes the view without the fragment ever being
        // shown. commitNow lets requireView work right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).hide(tab).commitNow();
        return tab.requireView().findViewById(R.id.it_webview);
    }

    /**
     * Committed at once, so any load that showing starts has already happened when this returns.
     */
    private void show(Fragment tab, boolean shown) {
        (shown ? host.getSupportFragmentManager().beginTransaction().show(tab)
                : host.getSupportFragmentManager().beginTransaction().hide(tab)).commitNow();
    }

    private static int toolbar(Fragment tab) {
        return tab.requireView().findViewById(R.id.rl_toolbar).getVisibility();
    }

    @Test
    public void lazyTabLoadsOnItsFirstShowingOnly() {
        TabLazyLoadH5Fragment tab = TabLazyLoadH5Fragment.newInstance(HOME, "getUserInfoFromAndroid", "42", false);
        WebView web = addHidden(tab);
        // Hidden, the lazy tab has loaded nothing, though its toolbar is already set up.
        assertNull("hidden: not loaded yet", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, toolbar(tab));

        show(tab, true);
        // The first showing loads the address. Page end then injects the same call that
        // H5WebActivity makes.
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
        assertEquals("javascript:getUserInfoFromAndroid('com.fh.example',42,'fh')",
                shadowOf(web).getLastEvaluatedJavascript());
        // An intent link's fallback ends where its next field begins.
        assertTrue(H5WebActivityTest.tap(web, "intent://app/page#Intent;scheme=hap;package=com.huawei.fastapp;"
                + "S.fallback_url=https%3A%2F%2Fquick.example%2Fh5;end"));
        // fallback_url is decoded up to the ;end that follows it.
        assertEquals("https://quick.example/h5", shadowOf(web).getLastLoadedUrl());
        // browser_fallback_url is handled the same way.
        assertTrue(H5WebActivityTest.tap(web, "intent://platformapi/startapp#Intent;scheme=alipays;"
                + "S.browser_fallback_url=https%3A%2F%2Fpay.example%2Fh5;end"));
        assertEquals("https://pay.example/h5", shadowOf(web).getLastLoadedUrl());

        // A later address is loaded by hand, so a reload on the next showing would leave HOME as
        // the last load.
        web.loadUrl("https://h5.example/tab/next");
        show(tab, false);
        show(tab, true);
        assertEquals("not reloaded when shown again", "https://h5.example/tab/next", shadowOf(web).getLastLoadedUrl());

        // newFullInstance and initBundle both give a tab with no toolbar.
        TabLazyLoadH5Fragment full = TabLazyLoadH5Fragment.newFullInstance(HOME, "m", "42");
        addHidden(full);
        assertEquals(View.GONE, toolbar(full));
        TabLazyLoadH5Fragment bundled = new TabLazyLoadH5Fragment();
        bundled.setArguments(TabLazyLoadH5Fragment.initBundle(HOME, "m", "42"));
        WebView bundledWeb = addHidden(bundled);
        assertEquals(View.GONE, toolbar(bundled));
        show(bundled, true);
        // A bundled tab is lazy too: it loads on its first showing.
        assertEquals(HOME, shadowOf(bundledWeb).getLastLoadedUrl());
        // With a website (the pay pages' Referer) it is lazy too.
        TabLazyLoadH5Fragment site = TabLazyLoadH5Fragment.newInstance("https://shop.example", HOME, "m", "42", false);
        WebView siteWeb = addHidden(site);
        assertNull(shadowOf(siteWeb).getLastLoadedUrl());
        show(site, true);
        assertEquals(HOME, shadowOf(siteWeb).getLastLoadedUrl());
    }

    @Test
    public void eagerTabLoadsAtOnceAndDownloadsThePageFile() throws Exception {
        TabLoadH5Fragment tab = TabLoadH5Fragment.newInstance("https://shop.example", HOME, "m", "42", false);
        WebView web = addHidden(tab);
        // The eager tab loads while still hidden, and newInstance with false keeps its toolbar.
        assertEquals("loaded while still hidden", HOME, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, toolbar(tab));
        TabLoadH5Fragment full = TabLoadH5Fragment.newFullInstance("https://shop.example", HOME, "m", "42");
        assertEquals(HOME, shadowOf(addHidden(full)).getLastLoadedUrl());
        assertEquals(View.GONE, toolbar(full));
        TabLoadH5Fragment bundled = new TabLoadH5Fragment();
        bundled.setArguments(TabLoadH5Fragment.initBundle(HOME, "m", "42"));
        assertEquals(HOME, shadowOf(addHidden(bundled)).getLastLoadedUrl());
        assertEquals(View.GONE, toolbar(bundled));

        // Permissions are granted first, so the download goes straight to the fetch with no
        // request.
        shadowOf(host.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MockWebServer server = new MockWebServer();
        try {
            // The 7-byte body matches the content length passed to onDownloadStart below.
            server.enqueue(new MockResponse().setBody("PK-data"));
            server.start();
            shadowOf(web).getDownloadListener().onDownloadStart(server.url("/app.zip").toString(), "ua",
                    "attachment; filename=\"app.zip\"", "application/zip", 7);
            TestSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
            Intent open = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            // The file is saved under its Content-Disposition name and opened through the
            // provider's download root.
            assertEquals("content://com.fh.example.download.fileprovider/download/app.zip", open.getDataString());
        } finally {
            server.shutdown();
        }
    }
}
