// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

/** Only a type here: the project passes it to TTNativeExpressAd and the stand-in never calls it. */
public interface TTAdInteractionListener {
}
