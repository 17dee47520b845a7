/*
 * Turns error codes from the ad SDK into readable log lines. reportErrorDetail sorts a code into a
 * branch: codes above 20000 go to showErrorForCode, which picks a fixed message for each known
 * code, two narrow ranges get shared messages, and anything else is logged with its raw code and
 * text. Every path ends in Log.e under the tag csjError, while the tagged helper used by
 * logMessage produces nothing.
 */
package app.util;

import android.content.Context;
import android.util.Log;

//错误处理器
public class CsjErrorHandler {
    /**
     * Tag passed by logMessage; since logTagged is empty, nothing is written under it.
     */
    public static final String LOG_TAG = "CsjToast"; //标准化日志标签格式
    public static final String TT_ERROR_TAG = "ttError"; //穿山甲错误标签

    /**
     * showErrorForCode pairs these messages with the code constants of the same meaning; the
     * message numbers do not follow the code values.
     */
    public static final String ERROR_MESSAGE_1 = "没有合适的广告返回而导致的请求没有填充,偶现属于正常情况";
    public static final String ERROR_MESSAGE_2 = "广告数据为空,没有合适的广告";
    public static final String ERROR_MESSAGE_3 = "广告位不能为空";
    public static final String ERROR_MESSAGE_4 = "广告位尺寸不能为空";
    public static final String ERROR_MESSAGE_5 = "广告位ID不合法,长度不对或传了空字符串。新创建代码位需要等2~3分钟才可生效";
    public static final String ERROR_MESSAGE_6 = "广告数量错误";
    public static final String ERROR_MESSAGE_7 = "图片尺寸错误";
    public static final String ERROR_MESSAGE_8 = "媒体ID不合法,检查设置的应用ID";
    public static final String ERROR_MESSAGE_9 = "非开屏广告请求方法,使用了开屏代码位ID";
    public static final String ERROR_MESSAGE_10 = "代码位ID与应用ID不匹配或应用ID缺失";
    public static final String ERROR_MESSAGE_11 = "平台上录入的包名与项目里的包名不一致";
    public static final String ERROR_MESSAGE_12 = "广告请求方法与代码位类型不匹配";
    public static final String ERROR_MESSAGE_13 = "开放注册新上线广告位超出日请求量限制";
    public static final String ERROR_MESSAGE_14 = "apk签名SHA1值与媒体平台录入的SHA1不一致";
    public static final String ERROR_MESSAGE_15 = "广告请求方法与代码位渲染方式不一致";

    public static final String ERROR_MESSAGE_16 = "SDK版本过低不返回广告";
    public static final String ERROR_MESSAGE_17 = "渲染异常";
    public static final String ERROR_MESSAGE_18 = "海外ip请求中国服务器导致";
    public static final String ERROR_MESSAGE_19 = "模板渲染类型广告的请求方法或请求参数不正确";
    public static final String ERROR_MESSAGE_20 = "新插屏广告使用SDK版本过低,升级SDK版本到3550及以上版本";
    public static final String ERROR_MESSAGE_21 = "服务器错误,出现频率过大请反馈给穿山甲对接人员";
    public static final String ERROR_MESSAGE_22 = "激励视频验证服务器异常或处理失败";
    public static final String ERROR_MESSAGE_23 = "模板、渲染相关异常";
    public static final String ERROR_MESSAGE_24 = "广告返回、读写、解析失败";

    /**
     * reportErrorDetail uses 600/615 and 100/110 as exclusive bounds, so the bound values
     * themselves are not inside their ranges.
     */
    public static final int ERROR_CODE_600 = 600; // 广告返回、读写、解析异常（区间下界）
    public static final int ERROR_CODE_615 = 615; // 广告返回、读写、解析异常（区间上界）
    public static final int ERROR_CODE_100 = 100; // 模板、渲染相关异常
    public static final int ERROR_CODE_110 = 110; // 模板、渲染相关异常
    public static final int ERROR_CODE_20001 = 20001; // 无合适的广告返回导致的请求未填充
    public static final int ERROR_CODE_40003 = 40003; // 广告数据为空
    public static final int ERROR_CODE_40004 = 40004; // 广告位不能为空
    public static final int ERROR_CODE_40005 = 40005; // 广告位尺寸不能为空
    public static final int ERROR_CODE_40006 = 40006; // 广告位ID不合法
    public static final int ERROR_CODE_40007 = 40007; // 广告数量错误
    public static final int ERROR_CODE_40008 = 40008; // 图片尺寸错误
    public static final int ERROR_CODE_40009 = 40009; // 媒体ID不合法
    public static final int ERROR_CODE_40013 = 40013; // 非开屏广告请求方法，使用了开屏代码位ID
    public static final int ERROR_CODE_40016 = 40016; // 代码位id与应用id不匹配或应用id缺失
    public static final int ERROR_CODE_40018 = 40018; // 平台上录入的包名与项目里的包名不一致
    public static final int ERROR_CODE_40019 = 40019; // 广告请求方法和代码位类型不匹配
    public static final int ERROR_CODE_40020 = 40020; // 开放注册，新上线广告位，超出日请求量限制
    public static final int ERROR_CODE_40021 = 40021; // apk签名SHA1值与媒体平台录入的SHA1不一致
    public static final int ERROR_CODE_40022 = 40022; // 广告请求方法与代码位渲染方式不一致
    public static final int ERROR_CODE_40024 = 40024; // SDK 版本过低不返回广告
    public static final int ERROR_CODE_40025 = 40025; // 渲染异常
    public static final int ERROR_CODE_40026 = 40026; // 境外IP请求国服导致
    public static final int ERROR_CODE_40029 = 40029; // 模板渲染类型广告的请求方法或请求参数不正确
    public static final int ERROR_CODE_40042 = 40042; // 新插屏广告SDK版本过低,需要升级SDK版本3550及以上
    public static final int ERROR_CODE_50001 = 50001; // 服务器错误
    public static final int ERROR_CODE_60007 = 60007; // 激励视频验证服务器异常或处理失败

    /**
     * Order of checks matters: the >20000 test comes first, so the range checks only see smaller
     * codes. Example: 20001 goes to showErrorForCode, 605 logs ERROR_MESSAGE_24, 105 logs
     * ERROR_MESSAGE_23, while 600, 615, 100 and 110 fall to the last branch.
     */
    public static void reportErrorDetail(Context context, int errorCode, String msg) {

        if (errorCode > 20000) {
            // msg is dropped here; for an unknown code above 20000, showErrorForCode logs only the
            // code.
            showErrorForCode(context, errorCode);
        } else if (errorCode > ERROR_CODE_600 && errorCode < ERROR_CODE_615) {
            // Codes 601 through 614 all share this one message.
            logErrorWithContext(context, ERROR_MESSAGE_24);
        } else if (errorCode > ERROR_CODE_100 && errorCode < ERROR_CODE_110) {
            logErrorWithContext(context, ERROR_MESSAGE_23);
        } else {
            // Fallback logs the raw code together with the caller's msg, so codes with no known
            // meaning, including 0 or negatives, still leave their text in the log.
            logErrorWithContext(context, "错误码： " + errorCode + ", msg: " + msg);
        }
    }

    // 根据错误代码输出具体错误信息
    public static void showErrorForCode(Context context, int errorCode) {
        // Each case ends with break, so exactly one message is logged per call.
        switch (errorCode) {
            case ERROR_CODE_20001:
                logErrorWithContext(context, ERROR_MESSAGE_1);
                break;
            case ERROR_CODE_40003:
                logErrorWithContext(context, ERROR_MESSAGE_2);
                break;
            case ERROR_CODE_40004:
                logErrorWithContext(context, ERROR_MESSAGE_3);
                break;
            case ERROR_CODE_40005:
                logErrorWithContext(context, ERROR_MESSAGE_4);
                break;
            case ERROR_CODE_40006:
                logErrorWithContext(context, ERROR_MESSAGE_5);
                break;
            case ERROR_CODE_40007:
                logErrorWithContext(context, ERROR_MESSAGE_6);
                break;
            case ERROR_CODE_40008:
                logErrorWithContext(context, ERROR_MESSAGE_7);
                break;
            case ERROR_CODE_40009:
                logErrorWithContext(context, ERROR_MESSAGE_8);
                break;
            case ERROR_CODE_40013:
                logErrorWithContext(context, ERROR_MESSAGE_9);
                break;
            case ERROR_CODE_40016:
                logErrorWithContext(context, ERROR_MESSAGE_10);
                break;
            case ERROR_CODE_40018:
                logErrorWithContext(context, ERROR_MESSAGE_11);
                break;
            case ERROR_CODE_40019:
                logErrorWithContext(context, ERROR_MESSAGE_12);
                break;
            case ERROR_CODE_40020:
                logErrorWithContext(context, ERROR_MESSAGE_13);
                break;
            case ERROR_CODE_40021:
                logErrorWithContext(context, ERROR_MESSAGE_14);
                break;
            case ERROR_CODE_40022:
                logErrorWithContext(context, ERROR_MESSAGE_15);
                break;
            case ERROR_CODE_40024:
                logErrorWithContext(context, ERROR_MESSAGE_16);
                break;
            case ERROR_CODE_40025:
                logErrorWithContext(context, ERROR_MESSAGE_17);
                break;
            case ERROR_CODE_40026:
                logErrorWithContext(context, ERROR_MESSAGE_18);
                break;
            case ERROR_CODE_40029:
                logErrorWithContext(context, ERROR_MESSAGE_19);
                break;
            case ERROR_CODE_40042:
                logErrorWithContext(context, ERROR_MESSAGE_20);
                break;
            case ERROR_CODE_50001:
                logErrorWithContext(context, ERROR_MESSAGE_21);
                break;
            case ERROR_CODE_60007:
                logErrorWithContext(context, ERROR_MESSAGE_22);
                break;
            // Default keeps unknown codes visible instead of dropping them.
            default:
                logErrorWithContext(context, "错误码： " + errorCode);
                break;
        }
    }

    /**
     * Shortcut when no SDK message exists: passes the literal none, which only reaches the log on
     * the fallback branch.
     */
    public static void reportError(Context context, int errorCode) {
        reportErrorDetail(context, errorCode, "none");
    }

    /**
     * Every branch above ends here; the message is logged at error level under the fixed tag
     * csjError, not LOG_TAG.
     */
    public static void logErrorWithContext(Context context, String message) {
        Log.e("csjError", message);
    }

    /**
     * Routes through logTagged, which has an empty body, so calls log nothing.
     */
    public static void logMessage(String message) {
        logTagged(LOG_TAG, message);
    }

    // 空实现，不输出任何日志
    public static void logTagged(String tag, String message) {
    }

    /**
     * Same output as logErrorWithContext: an error-level entry under csjError.
     */
    public static void logCsjError(Context context, String message) {
        Log.e("csjError", message);
    }
}
