// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** Only a type here: the stand-in's ads have no mediation manager. */
public interface MediationNativeManager {
}
