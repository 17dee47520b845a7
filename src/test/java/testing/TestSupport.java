package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.env.EnvProvider;
import com.fh.lib.pangle.callback.AdMultiFeedCallback;
import com.fh.lib.pangle.config.TTConfig;
import com.fh.lib.pangle.db.DbHelper;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.pangle.loader.AdvertLoader;
import com.fh.lib.pangle.proxy.MultiFeedProxy;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ConfigServer;

/**
 * What most tests start from: the app's start-up provider run, the ad database open, and the
 * library pointed at the stand-in config server on this machine.
 */
public final class TestSupport {

    private static ConfigServer server;

    private TestSupport() {
    }

    /** EnvProvider fills AdConfigInit from the manifest; the ad table is opened empty. */
    public static void boot() {
        Robolectric.setupContentProvider(EnvProvider.class);
        DbHelper.initAdvDatabase(RuntimeEnvironment.getApplication());
        server();
    }

    /** The stand-in server, started once per test JVM; TTConfig.ADV_HOST points at it. */
    public static ConfigServer server() {
        if (server == null) {
            server = ConfigServer.start(0);
        }
        TTConfig.ADV_HOST = server.url();
        return server;
    }

    /** Stores one ad record given as JSON in the server's record shape. */
    public static AdvertModel record(String json) {
        AdvertModel model = new Gson().fromJson(json, AdvertModel.class);
        model.save();
        return model;
    }

    /**
     * count rendered feed ads as a host gets them (AdvertLoader.loadFeed of a stored feed record):
     * image modes 2, 3, 4, 5, 16, 15, 166 in turn, even ones download ads.
     */
    public static List<MultiFeedProxy> feedAds(FragmentActivity page, int count) {
        record("{aid:'8001',advert_location:'feed',advert_param_0:'5001',advert_param_1:'FH',"
                + "advert_param_2:'41',is_open:1}");
        List<MultiFeedProxy> loaded = new ArrayList<>();
        AdvertLoader.get().loadFeed("feed", page, null, 300, 0, count, new AdMultiFeedCallback() {
            @Override
            public void getFeedList(List<MultiFeedProxy> adList) {
                loaded.clear();
                loaded.addAll(adList);
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        await(() -> loaded.size() == count);
        return loaded;
    }

    /** A started page whose content is an empty FrameLayout. */
    public static FragmentActivity page() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    /** Runs what is posted to the main thread now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on by ms, running what falls due. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (up to 10 s) for work on other threads to reach the main thread and make done true. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
