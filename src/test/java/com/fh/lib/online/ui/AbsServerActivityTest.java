/*
 * Subclasses AbsServerActivity as a host must and checks the service address it loads and the
 * images it returns. setUp fixes the package's version name, puts the service settings into
 * AppInfo.baseUrl and TTConfig, and only then builds the page, because setup runs onCreate, which
 * loads the address. The first test traces each query parameter back to its source. The second
 * sends a large picked PNG through the file chooser and checks the JPEG the page hands back.
 */
package com.fh.lib.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.fh.lib.h5lib.ui.H5WebActivityTest;
import com.fh.lib.pangle.R;
import com.fh.lib.pangle.config.TTConfig;
import com.fh.lib.pangle.http.model.AppConfigModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import config.AppInfo;
import testing.TestSupport;

/** The online-service page as a host subclasses it. */
@RunWith(RobolectricTestRunner.class)
public class AbsServerActivityTest {

    /**
     * setTheme runs before super.onCreate so the layout inflates with the H5 theme.
     * requestStorePermission goes straight to pickPicture, so the chooser opens with no permission
     * step.
     */
    public static class OnlinePage extends AbsServerActivity {
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            setTheme(R.style.tt_H5Theme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void requestStorePermission() {
            pickPicture();
        }
    }

    private OnlinePage page;
    private WebView web;

    @Before
    public void setUp() {
        // Set before boot. It appears in the address as app_version=2.5.0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.fh.example").versionName = "2.5.0";
        TestSupport.boot();
        H5WebActivityTest.forgetFileProviderRoots();
        // What the server's app config brings: the page's address and the service account.
        AppConfigModel config = new AppConfigModel();
        // Each custom_* value reaches the query string: custom_id=77, custom_nickname=kefu, and
        // the two image addresses percent-encoded.
        config.setCustom_url("https://kefu.example/chat");
        config.setCustom_id(77);
        config.setCustom_nickname("kefu");
        config.setCustom_avatar("https://kefu.example/a.png");
        config.setCustom_img("https://kefu.example/i.png");
        // AppInfo.baseUrl gets the same service address as the config.
        AppInfo.baseUrl = config.getCustom_url();
        TTConfig.setServerModel(config);

        // The extras supply user_id, nickname, avatar and channel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlinePage.class)
                .putExtra(AbsServerActivity.WEB_USER_ID, "7")
                .putExtra(AbsServerActivity.WEB_USER_NICKNAME, "Tom")
                .putExtra(AbsServerActivity.WEB_USER_AVASTAR, "https://u.example/t.png")
                .putExtra(AbsServerActivity.WEB_APP_CHANNEL, "vivo");
        page = Robolectric.buildActivity(OnlinePage.class, intent).setup().get();
        web = page.findViewById(R.id.it_webview);
    }

    @Test
    public void pageLoadsTheServiceAddressBuiltFromUserExtrasAppInfoAndServerConfig() {
        // This app name appears in the address as FH%20Example.
        assertEquals("FH Example", AppInfo.appName);
        assertEquals("fh-app-key", AppInfo.appKey);
        // user_id, nickname, avatar and channel come from the extras, and device_id is
        // Build.BOARD. Package name, app name and version come from the package, and the custom_*
        // values from the server config. Values are encoded, so a space becomes %20 and ://
        // becomes %3A%2F%2F.
        assertEquals("https://kefu.example/chat?user_id=7&device_id=" + Build.BOARD + "&nickname=Tom"
                + "&package_name=com.fh.example&app_name=FH%20Example&app_version=2.5.0"
                + "&avatar=https%3A%2F%2Fu.example%2Ft.png&channel=vivo&custom_id=77&custom_nickname=kefu"
                + "&android_req_permission=1&custom_img=https%3A%2F%2Fkefu.example%2Fi.png"
                + "&custom_avatar=https%3A%2F%2Fkefu.example%2Fa.png", shadowOf(web).getLastLoadedUrl());

        // Opened again with no extras: the user already set, and the server's account.
        OnlinePage bare = Robolectric.buildActivity(OnlinePage.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlinePage.class)).setup().get();
        // This intent has no extras, so user_id=7 must come from the earlier page, and
        // custom_id=77 still comes from the config.
        String url = shadowOf((WebView) bare.findViewById(R.id.it_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://kefu.example/chat?user_id=7&") && url.contains("&custom_id=77&"));
    }

    @Test
    public void pickedImagesComeBackRecompressedUnder248KbAsProviderUris() throws Exception {
        File big = new File(page.getCacheDir(), "big.png");
        // Random colours from a fixed seed compress poorly, so the PNG is sure to exceed 248 KB
        // and force recompression, with the same pixels on every run.
        Bitmap noise = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] pixels = new int[800 * 800];
        for (int i = 0; i < pixels.length; i++) {
            // The alpha byte is forced to 0xff so every pixel is opaque.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        noise.setPixels(pixels, 0, 800, 0, 0, 800, 800);
        try (FileOutputStream out = new FileOutputStream(big)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(big.length() > 248 * 1024);
        List<Uri[]> picked = new ArrayList<>();

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null);
        // No permission step here, because the subclass picks at once, so the first started
        // activity is the chooser.
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The pick is a file URI pointing at the oversized PNG.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));

        Uri[] sent = picked.get(0);
        assertEquals(1, sent.length);
        assertEquals("com.fh.example.download.fileprovider", sent[0].getAuthority());
        // The recompressed file lives in the app's external DCIM folder, named by the returned
        // URI's last path segment.
        File jpeg = new File(page.getExternalFilesDir(Environment.DIRECTORY_DCIM), sent[0].getLastPathSegment());
        // The limit 248 * 1024 is 253,952 bytes, and an empty file fails too.
        assertTrue(jpeg.length() + " bytes", jpeg.length() > 0 && jpeg.length() <= 248 * 1024);
        byte[] head = java.nio.file.Files.readAllBytes(jpeg.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals("a JPEG", 0xFFD8, ((head[0] & 0xff) << 8) | (head[1] & 0xff));
        // The width stays 800, so the size was cut through quality, not by scaling.
        assertEquals("same pixels, less quality", 800, BitmapFactory.decodeFile(jpeg.getPath()).getWidth());

        // A URI whose file does not exist is dropped, giving an empty array rather than an error.
        assertEquals("an unreadable pick is left out", 0,
                page.getZipImages(new Uri[]{Uri.fromFile(new File(page.getCacheDir(), "gone.png"))}).length);
    }
}
