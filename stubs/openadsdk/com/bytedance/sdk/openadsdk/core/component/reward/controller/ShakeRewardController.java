// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk.core.component.reward.controller;

import com.bytedance.sdk.openadsdk.core.component.reward.activity.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

public class ShakeRewardController extends RewardBaseController {
    private static final int TYPE = 1;

    public ShakeRewardController(TTBaseVideoActivity activity, AdInfo adInfo) {
        super(activity, adInfo);
    }

    public static boolean isApplicable(AdInfo adInfo) {
        return adInfo != null && adInfo.shake;
    }

    public static int getType(AdInfo adInfo) {
        return TYPE;
    }
}
