/*
 * Tests how RewardControllerFactory picks a reward controller from the boolean feature flags on
 * AdInfo. The helpers set all nine flags by reflection, then clear them one at a time. The
 * factory's answer is recorded before the first clear and after each one, so the list shows which
 * flag wins once every flag before it is off.
 */
package com.bytedance.sdk.openadsdk.core.component.reward.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.sdk.openadsdk.core.component.reward.activity.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardControllerFactoryTest {

    /**
     * Public boolean field names of AdInfo that all() and answers() set by reflection.
     */
    private static final String[] FEATURES =
            {"playable", "shake", "endCard", "landingPage", "videoCard", "compliance", "image", "interaction", "splash"};

    private static AdInfo all() throws Exception {
        AdInfo info = new AdInfo();
        for (String feature : FEATURES) {
            AdInfo.class.getField(feature).setBoolean(info, true);
        }
        return info;
    }

    /** Takes features away one at a time in the given order and records the answer after each. */
    private static List<Object> answers(String[] order, java.util.function.Function<AdInfo, Object> answer)
            throws Exception {
        AdInfo info = all();
        List<Object> seen = new ArrayList<>();
        seen.add(answer.apply(info));
        for (String feature : order) {
            AdInfo.class.getField(feature).setBoolean(info, false);
            seen.add(answer.apply(info));
        }
        return seen;
    }

    @Test
    public void controllerTypeIsTheFirstApplicableInTheFilesOrder() throws Exception {
        String[] order = {"shake", "endCard", "landingPage", "videoCard", "compliance", "image", "interaction", "splash"};
        // playable is never cleared here, yet once the other eight are off the answer is 0, so the
        // type does not count playable. shake gives 1, and so on up to splash, which gives 8.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 0),
                answers(order, RewardControllerFactory::getControllerType));
        // A null AdInfo gives -1 instead of a controller type.
        assertEquals(-1, RewardControllerFactory.getControllerType(null));
    }

    /** The same order as getControllerType, so the type reported is that of the controller built. */
    @Test
    public void createControllerBuildsTheFirstApplicableInTheFilesOrder() throws Exception {
        // get() returns the created activity without moving it through its lifecycle.
        TTBaseVideoActivity activity = Robolectric.buildActivity(TTBaseVideoActivity.class).get();
        String[] order = {"playable", "shake", "endCard", "landingPage", "videoCard", "compliance", "image",
                "interaction", "splash"};
        assertEquals(List.of("PlayableWebController", "ShakeRewardController", "EndCardController",
                        "LandingPageController", "VideoCardController", "ComplianceController", "ImageRewardController",
                        "InteractionController", "SplashController", "DefaultRewardController"),
                answers(order, info -> RewardControllerFactory.createController(activity, info).getClass().getSimpleName()));

        // With every flag on but no activity, the shake controller is built instead of the
        // playable one.
        assertEquals("a playable ad needs the activity", ShakeRewardController.class,
                RewardControllerFactory.createController(null, all()).getClass());
        // A null AdInfo builds nothing.
        assertNull(RewardControllerFactory.createController(activity, null));
    }
}
