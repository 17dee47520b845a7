/*
 * Picks a reward-video controller for an ad by asking candidate classes, in a fixed priority
 * order, whether they accept the ad, and stopping at the first that does. getControllerType
 * reports that candidate's type code, and createController builds it as a RewardBaseController
 * bound to the activity. Both methods hold no state and follow the same order, except that
 * createController first tries PlayableWebController, whose check also takes the activity.
 */
package com.bytedance.sdk.openadsdk.core.component.reward.controller;

import com.bytedance.sdk.openadsdk.core.component.reward.activity.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

public class RewardControllerFactory {
    // Returns the type of the first controller that accepts the ad, or -1 if none does.
    public static int getControllerType(AdInfo adInfo) {
        // Order sets priority: when several controllers accept the same ad, the earliest check
        // wins, so moving a check changes which type is reported.
        if (ShakeRewardController.isApplicable(adInfo)) {
            return ShakeRewardController.getType(adInfo);
        }
        if (EndCardController.isApplicable(adInfo)) {
            return EndCardController.getType(adInfo);
        }
        if (LandingPageController.isApplicable(adInfo)) {
            return LandingPageController.getType(adInfo);
        }
        if (VideoCardController.isApplicable(adInfo)) {
            return VideoCardController.getType(adInfo);
        }
        if (ComplianceController.isApplicable(adInfo)) {
            return ComplianceController.getType(adInfo);
        }
        if (ImageRewardController.isApplicable(adInfo)) {
            return ImageRewardController.getType(adInfo);
        }
        if (InteractionController.isApplicable(adInfo)) {
            return InteractionController.getType(adInfo);
        }
        if (SplashController.isApplicable(adInfo)) {
            return SplashController.getType(adInfo);
        }
        if (DefaultRewardController.isApplicable(adInfo)) {
            return DefaultRewardController.getType(adInfo);
        }
        // Reached only when even DefaultRewardController rejects the ad, so callers cannot count
        // on a non-negative type.
        return -1;
    }

    // Creates the first controller that accepts the ad, or null if none does.
    public static RewardBaseController createController(TTBaseVideoActivity activity, AdInfo adInfo) {
        // This check comes before all the others and has no counterpart in getControllerType, so
        // for an ad it accepts, the controller built here can differ from the type reported there.
        if (PlayableWebController.isApplicable(activity, adInfo)) {
            return new PlayableWebController(activity, adInfo);
        }
        if (ShakeRewardController.isApplicable(adInfo)) {
            return new ShakeRewardController(activity, adInfo);
        }
        if (EndCardController.isApplicable(adInfo)) {
            return new EndCardController(activity, adInfo);
        }
        if (LandingPageController.isApplicable(adInfo)) {
            return new LandingPageController(activity, adInfo);
        }
        if (VideoCardController.isApplicable(adInfo)) {
            return new VideoCardController(activity, adInfo);
        }
        if (ComplianceController.isApplicable(adInfo)) {
            return new ComplianceController(activity, adInfo);
        }
        if (ImageRewardController.isApplicable(adInfo)) {
            return new ImageRewardController(activity, adInfo);
        }
        if (InteractionController.isApplicable(adInfo)) {
            return new InteractionController(activity, adInfo);
        }
        if (SplashController.isApplicable(adInfo)) {
            return new SplashController(activity, adInfo);
        }
        if (DefaultRewardController.isApplicable(adInfo)) {
            return new DefaultRewardController(activity, adInfo);
        }
        // Returned when no candidate accepts the ad, DefaultRewardController included, so callers
        // must check the result before using it.
        return null;
    }
}
