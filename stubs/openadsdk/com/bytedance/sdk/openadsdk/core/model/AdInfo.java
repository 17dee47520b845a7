// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk.core.model;

/** What a reward ad offers; each reward controller accepts an ad when its own feature is set. */
public class AdInfo {
    public boolean shake;
    public boolean endCard;
    public boolean landingPage;
    public boolean videoCard;
    public boolean compliance;
    public boolean image;
    public boolean interaction;
    public boolean splash;
    public boolean playable;
}
