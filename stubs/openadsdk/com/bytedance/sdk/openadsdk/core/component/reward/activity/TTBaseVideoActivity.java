// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no package registry serves.
package com.bytedance.sdk.openadsdk.core.component.reward.activity;

import android.app.Activity;

/** The activity a reward video plays in. */
public class TTBaseVideoActivity extends Activity {
}
