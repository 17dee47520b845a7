// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk.core.component.reward.controller;

import com.bytedance.sdk.openadsdk.core.component.reward.activity.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

public class PlayableWebController extends RewardBaseController {

    public PlayableWebController(TTBaseVideoActivity activity, AdInfo adInfo) {
        super(activity, adInfo);
    }

    // The only controller that needs the activity: a playable ad runs in its web view.
    public static boolean isApplicable(TTBaseVideoActivity activity, AdInfo adInfo) {
        return activity != null && adInfo != null && adInfo.playable;
    }
}
