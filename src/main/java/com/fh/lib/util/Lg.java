/*
 * Wraps android.util.Log for debug and error lines; the error forms format a code and a message as
 * "code = …, msg = …".
 */
package com.fh.lib.util;

import android.util.Log;

import com.bytedance.sdk.openadsdk.CSJAdError;

/**
 * Log shortcuts; the forms without a tag log under TAG.
 */
public class Lg {

    public static final String TAG = "Lg";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(int code, String msg) {
        Log.e(TAG, "code = " + code + ", msg = " + msg);
    }

    /**
     * Unpacks the SDK error into its code and message, so both error forms log the same line.
     */
    public static void error(CSJAdError error) {
        error(error.getCode(), error.getMsg());
    }
}
