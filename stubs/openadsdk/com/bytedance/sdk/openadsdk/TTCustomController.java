// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk;

/** Base class the project extends to tune the SDK; the stand-in reads nothing from it. */
public abstract class TTCustomController {

    public TTCustomController() {
    }
}
