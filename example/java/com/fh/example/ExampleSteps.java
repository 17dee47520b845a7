/*
 * Runs the example host end to end inside one JUnit test under Robolectric, printing a numbered
 * line per step. The runner turns on content-provider installation, so the app's providers and
 * Application start as on a device. The test then points TTConfig.ADV_HOST at the URL from a
 * system property, fetches and stores the ad list, fetches the app config, loads the splash and
 * advances the main looper past its countdown, and finally opens the H5 and online-service
 * activities. Network answers come back through the main looper, so await idles that looper until
 * a callback fills the shared AtomicReference.
 */
package com.fh.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fh.lib.h5lib.ui.H5WebActivity;
import com.fh.lib.online.ui.AbsServerActivity;
import com.fh.lib.pangle.R;
import com.fh.lib.pangle.callback.AdSplashLoadCallback;
import com.fh.lib.pangle.callback.Callback;
import com.fh.lib.pangle.config.TTConfig;
import com.fh.lib.pangle.db.DbHelper;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.pangle.http.model.AppConfigModel;
import com.fh.lib.pangle.http.model.BaseModel;
import com.fh.lib.pangle.init.AdConfigInit;
import com.fh.lib.pangle.loader.AdvertLoader;
import com.fh.lib.pangle.loader.FhNetLoader;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import config.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * The example host app, run under Robolectric from its own manifest (example/AndroidManifest.xml):
 * its providers and Application start as on a device; then it stores the ad list from the config
 * server, loads the splash, and opens the H5 and online-service pages. Started by ExampleLauncher.
 */
@RunWith(ExampleSteps.HostRunner.class)
@Config(sdk = 35)
public class ExampleSteps {

    /**
     * ExampleLauncher sets this property to the server's URL before it runs the class, so the test
     * only works when started that way.
     */
    static final String SERVER_PROPERTY = "example.server";

    @Test
    public void run() throws Exception {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        System.out.println("1. app booted from the manifest: " + app.getClass().getSimpleName()
                + ", package " + AdConfigInit.mPkg + ", channel " + AdConfigInit.mChannel
                + ", version " + AdConfigInit.mVersionName + " (" + AdConfigInit.mVersionCode + ")");
        // Set before any request in this test, because AdApi builds each URL from ADV_HOST at the
        // moment a call is made.
        TTConfig.ADV_HOST = System.getProperty(SERVER_PROPERTY);
        // setup() drives create, start and resume, so container exists before the splash load
        // below uses it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // One reference serves both network steps: a callback sets the text, and await reads and
        // clears it, so the next step starts from null.
        AtomicReference<String> step = new AtomicReference<>();
        FhNetLoader.getAdvertList(splash, new Callback<BaseModel<List<AdvertModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AdvertModel>> model) {
                for (AdvertModel advert : model.getData()) {
                    advert.save();
                }
                step.set(model.getData().size() + " records stored; open ones at \"banner\": "
                        + DbHelper.searchAdvertByType("banner").size());
            }

            @Override
            public void onError(String msg) {
                step.set("error " + msg);
            }
        });
        System.out.println("2. ad list: " + await(step));

        FhNetLoader.getAppConfig(splash, new Callback<AppConfigModel>() {
            @Override
            public void onSuccess(AppConfigModel config) {
                step.set("back-to-app ad after " + TTConfig.mAppActiveAdvTime + " ms, pay channel type "
                        + TTConfig.getPayChannelType() + ", online page " + AppInfo.baseUrl);
            }

            @Override
            public void onError(String msg) {
                step.set("error " + msg);
            }
        });
        System.out.println("3. app config: " + await(step));

        // The callback only prints; whatever the splash reports, the later steps still run.
        AdvertLoader.get().loadSplash(splash, splash.container, 0, true, new AdSplashLoadCallback() {
            @Override
            public void onShowStatus(boolean isShow) {
                System.out.println("   splash onShowStatus(" + isShow + "), views in the container: "
                        + splash.container.getChildCount());
            }

            @Override
            public void onClose() {
                System.out.println("   splash onClose()");
            }

            @Override
            public void onError(int code, String msg) {
                System.out.println("   splash onError(" + code + ", " + msg + ")");
            }
        });
        System.out.println("4. splash of the \"open\" record loading; its countdown runs 5 s:");
        // Robolectric's paused main looper runs delayed tasks only when its clock moves. Six
        // seconds passes the 5 s countdown with margin, so the countdown's end gets run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        String page = TTConfig.ADV_HOST + "/online";
        H5WebActivity.onStart(splash, page, false);
        // Robolectric records the intent that onStart fired from splash instead of launching it,
        // so the intent is taken here and the activity is built from it.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        H5WebActivity h5 = Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
        WebView webView = h5.findViewById(R.id.it_webview);
        // The shadow reports the URL last passed to loadUrl; nothing is fetched.
        System.out.println("5. H5WebActivity opened, its WebView loads " + shadowOf(webView).getLastLoadedUrl());

        // The extras are keyed by AbsServerActivity's constants, as the page reads them from its
        // intent.
        Intent online = new Intent(app, OnlineActivity.class)
                .putExtra(AbsServerActivity.WEB_USER_ID, "42")
                .putExtra(AbsServerActivity.WEB_USER_NICKNAME, "example")
                .putExtra(AbsServerActivity.WEB_APP_CHANNEL, AdConfigInit.mChannel);
        OnlineActivity service = Robolectric.buildActivity(OnlineActivity.class, online).setup().get();
        WebView serviceView = service.findViewById(R.id.it_webview);
        System.out.println("6. online-service page loads " + shadowOf(serviceView).getLastLoadedUrl());
    }

    /** Runs the main thread until a network answer has set the step's text. */
    private static String await(AtomicReference<String> step) throws InterruptedException {
        // Ten seconds of wall time bound the wait. On timeout the reference is still null, and the
        // step prints null.
        long end = System.currentTimeMillis() + 10_000;
        while (step.get() == null && System.currentTimeMillis() < end) {
            // idle() runs the callbacks already posted to the main looper; the sleep gives IO
            // threads time to post theirs between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // getAndSet clears the reference, so the next step's wait starts empty.
        return step.getAndSet(null);
    }

    /**
     * Runs the example app from its manifest and resource table (test_config.properties names
     * them), and installs its content providers before its Application starts.
     */
    public static class HostRunner extends RobolectricTestRunner {

        public HostRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            // The provider flag is set reflectively on the environment object.
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            // The flag is set before super.beforeTest, which starts the Application, so the
            // providers are installed first.
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }
}
