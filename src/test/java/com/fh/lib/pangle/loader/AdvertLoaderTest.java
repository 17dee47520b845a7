package com.fh.lib.pangle.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.callback.AdLoadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdvertLoaderTest {

    private final List<String> heard = new ArrayList<>();
    private final AdLoadCallback callback = new AdLoadCallback() {
        @Override
        public void onClose() {
            heard.add("close");
        }

        @Override
        public void onError(int code, String msg) {
            heard.add("error " + code);
        }
    };

    @Before
    public void setUp() {
        TestSupport.boot();
    }

    @Test
    public void bannerRecordShowsItsAdInTheContainerAndPushesTheShow() {
        TestSupport.record("{aid:'9001',advert_location:'neirong5',advert_param_0:'5001',advert_param_1:'FH',"
                + "advert_param_2:'51',width:600,height:150,is_open:1}");
        FragmentActivity page = TestSupport.page();
        FrameLayout container = new FrameLayout(page);
        ((FrameLayout) page.findViewById(android.R.id.content)).addView(container);

        AdvertLoader.get().load("neirong5", page, container, callback);
        TestSupport.idle();

        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(heard.isEmpty());
        TestSupport.await(() -> TestSupport.server().infoViews().stream()
                .anyMatch(e -> "9001".equals(e.get("F_InfoId").getAsString()) && e.get("F_Work").getAsInt() == 1));
    }
}
