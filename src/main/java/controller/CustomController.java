package controller;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * The privacy controller handed to the ad SDK at start: it keeps the SDK's defaults.
 */
public class CustomController extends TTCustomController {

    public CustomController(Context context) {
        super();
    }
}
