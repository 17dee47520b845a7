/*
 * Checks how SmallUtil.initSmall handles a stored banner record whose advert_type picks the
 * mini-program platform. Type 3, with WeChat absent, must only show the install toast. Type 31
 * must start a Douyin view intent built from advert_param_3.
 */
package com.fh.xbanner.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.TestSupport;

/** Issue 9: mini programs opened from a banner record (path, user name, app id in params 1 to 3). */
@RunWith(RobolectricTestRunner.class)
public class SmallUtilTest {

    private FragmentActivity page;

    @Before
    public void setUp() {
        TestSupport.boot();
        page = TestSupport.page();
    }

    private void open(int type) {
        // Only advert_type varies between the tests; advert_param_3 is the value that ends up as
        // app_id in the Douyin link.
        new SmallUtil().initSmall(page, null, TestSupport.record("{aid:'9301',advert_location:'banner',advert_type:" + type
                + ",advert_param_1:'pages/index',advert_param_2:'gh_123',advert_param_3:'wx_or_dy_42',is_open:1}"));
    }

    @Test
    public void weChatMiniProgramAsksForWeChatWhenItIsMissing() {
        open(3);
        TestSupport.idle();
        assertEquals("请安装手机微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void douyinMiniProgramOpensDouyinWithTheAppId() {
        open(31);
        // The intent is read without idling the main looper, so the activity start must happen
        // within initSmall itself.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("snssdk1128://microapp?app_id=wx_or_dy_42", intent.getDataString());
        assertEquals("com.ss.android.ugc.aweme", intent.getPackage());
    }
}
