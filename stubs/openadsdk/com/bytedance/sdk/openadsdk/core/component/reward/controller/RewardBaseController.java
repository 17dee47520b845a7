// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk.core.component.reward.controller;

import com.bytedance.sdk.openadsdk.core.component.reward.activity.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

/** Drives one kind of reward ad inside its activity. */
public abstract class RewardBaseController {
    final TTBaseVideoActivity activity;
    final AdInfo adInfo;

    public RewardBaseController(TTBaseVideoActivity activity, AdInfo adInfo) {
        this.activity = activity;
        this.adInfo = adInfo;
    }
}
