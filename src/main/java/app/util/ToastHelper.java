/*
 * Shows toasts and writes debug logs; each toast method catches any Throwable so a failure to show
 * never reaches the caller, and the log methods write Log.d under ToastUtil or a given tag.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

//Toast显示信息帮助类，弹框
public class ToastHelper {
    public static final String LOG_TAG = "ToastUtil"; //标准化日志标签格式

    // 显示错误码与错误信息，忽略显示时的异常
    public static void showErrorToast(Context ctx, int errorCode, String msg) {
        try {
            // Text combines code and message, e.g. code 40006 with msg bad id shows onError(),
            // code:40006, msg :bad id.
            Toast.makeText(ctx, "onError(), code:" + errorCode + ", msg :" + msg, Toast.LENGTH_SHORT).show();
        } catch (Throwable ignored) {
        }
    }

    public static void showLongToast(Context context, String msg) { //显示长时间提示Toast
        try {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } catch (Throwable ignored) {
        }
    }

    public static void logDebug(String msg) { //统一日志变量
        Log.d(LOG_TAG, msg);
    }

    /**
     * Unlike logDebug, lets the caller choose the tag.
     */
    public static void logWithTag(String tag, String msg) { //统一日志变量
        Log.d(tag, msg);
    }

    public static void showShortToast(Context context, String msg) { //显示短时间提示Toast
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Throwable ignored) {

        }
    }

    public static void logDebugMessage(Context context, String message) {
        Log.d(LOG_TAG, message);
    }
}
