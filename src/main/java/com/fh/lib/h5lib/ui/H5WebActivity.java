/*
 * Shows a web page in a WebView inside an activity, taking the URL, a Referer site, a script
 * function name, a user id and a toolbar flag from Intent extras that the static onStart helpers
 * write. initWebview sets the view up by installing settings, a page client, a chrome client and a
 * download listener, and initParams then loads the URL. The page client intercepts each
 * navigation. It sends payment, mini-program and app-store style schemes to external activities
 * through a shared availability check, and keeps ordinary web links inside the view. Pages on an
 * accepted list get user info through a script call after they finish loading, and file chooser
 * requests are answered through stored callbacks once the camera or picker activity returns.
 */
package com.fh.lib.h5lib.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Browser;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.fh.lib.online.ui.AbsActivity;

import com.fh.lib.h5lib.download.DownloadProvider;
import com.fh.lib.pangle.R;
import com.fh.lib.util.Lg;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.AppInfo;

import downloader.DownloadBuilder;

import permission.PermissionCallback;
import permission.PermissionHelper;

import app.util.SingletonStringList;

/**
 * Overrides initView, initData, initListener and getLayoutId from the base activity; the layout
 * named by getLayoutId must contain the toolbar, title, back, WebView and progress bar ids that
 * initView looks up.
 */
public class H5WebActivity extends AbsActivity {

    private static final String TAG="WebActivity";
    /**
     * Single-URI file chooser callback; every path that answers it, cancel or activity result,
     * nulls it afterwards so it is answered only once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI callback stored by onShowFileChooser; it must get one onReceiveValue, where null
     * means the selection was cancelled, and it is cleared right after.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code shared by the camera and picker launches, so onActivityResult cannot tell which
     * one returned and works from the result data instead.
     */
    private final int PHOTO_REQUEST = 38183;
    /**
     * Content URI of the file the camera was told to write; it is returned to the page when a
     * successful result carries no data of its own.
     */
    private Uri imageUri;

    /**
     * Intent extra keys written by the onStart helpers and read back in initParams.
     */
    public static final String WEB_PARAMS_WEBSITE = "website";
    public static final String WEB_PARAMS_URL = "url_web";
    /**
     * When this boolean extra is true the toolbar is hidden; when it is absent it counts as false,
     * so the toolbar shows.
     */
    public static final String WEB_PARAMS_ACTIONBAR = "actionbar";
    public static final String WEB_PARAMS_JSMETHOD = "jsmethod";
    public static final String WEB_PARAMS_USERID = "userid";

    private WebView itWebview;

    /**
     * Name of the page-side function that injectJsUserInfo calls; null when the launching helper
     * did not pass one.
     */
    private String mjsMethodName;

    private String mWebSite;
    private String mUrl;
    private String mUserId;
    private RelativeLayout rlToolbar;
    private TextView tvTitle;
    private ImageView ivBack;
    private boolean mNoActionbar = false;
    private ProgressBar progressBar;

    /**
     * Plain substring test: true if any listed package name appears anywhere in the URI, including
     * inside query text, not only in the package part of an intent URI.
     */
    private boolean containsQuickAppPackage(String uri) {
        String[] quickAppPackages = {
                "com.huawei.fastapp",
                "com.oppo.market",
                "com.vivo.space",
                "com.miui.hybrid",
                "com.hihonor.appmarket"
        };
        for (String pkg : quickAppPackages) {
            if (uri.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pulls the first browser_fallback_url value out of an intent URI and URL-decodes it; the
     * value ends at the first &, ; or #. For example "...;S.browser_fallback_url=a%2Fb;end"
     * captures "a%2Fb", which decodes to "a/b". Returns null when the key is absent or decoding
     * fails.
     */
    private String extractAlipayUrl(String uri) {
        // 提取用于H5支付的URL
        try {
            Pattern pattern = Pattern.compile("browser_fallback_url=([^&;#]+)");
            Matcher matcher = pattern.matcher(uri);
            if (matcher.find()) {
                return URLDecoder.decode(matcher.group(1), "UTF-8");
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e("WebViewClient", "URL解码失败", e);
        }
        return null;
    }

    /**
     * Same extraction as extractAlipayUrl but over several keys tried in array order, returning
     * the first that matches; a bad percent sequence ends the whole search with null rather than
     * moving on to the next key.
     */
    private String extractFallbackUrl(String intentUrl) {

        // 解析Intent中的H5备选URL
        try {
            String[] fallbackKeys = {
                    "browser_fallback_url",
                    "fallback_url",
                    "redirect_url",
                    "web_url"
            };

            for (String key : fallbackKeys) {
                // A key is also found inside a longer name, so fallback_url would match within
                // browser_fallback_url; because browser_fallback_url is listed first, its value
                // wins.
                Pattern pattern = Pattern.compile(key + "=([^&;#]+)");
                Matcher matcher = pattern.matcher(intentUrl);
                if (matcher.find()) {
                    return URLDecoder.decode(matcher.group(1), "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e("WebViewClient", "URL解码失败", e);
        }
        return null;
    }

    /**
     * Fallback used when the user declines to install: the scheme URI is encoded into the scheme
     * query parameter of a fixed web page, and that page is loaded in this WebView.
     */
    private void handleAliH5Pay(Uri url) {
        String h5payUrl = "https://ds.alipay.com/?from=mobilecodec&scheme=" + Uri.encode(url.toString());

        itWebview.loadUrl(h5payUrl);
    }

    /**
     * Launches the scheme URI externally when an activity resolves it. Otherwise it shows a dialog
     * and returns true at once, because the choice comes later and the WebView must not try to
     * load the scheme itself. Returns false only when launching throws, which lets the WebView go
     * on with the URL.
     */
    private boolean handleAlipay(Uri uri) {
        try {
            Intent alipayIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(alipayIntent)) {
                mContext.startActivity(alipayIntent);
                return true;
            } else {
                // 支付宝未安装
                new AlertDialog.Builder(mContext)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The install button opens a fixed download page through an
                                // external ACTION_VIEW activity, not in this WebView.
                                Uri alipayDownloadUrl = Uri.parse("https://d.alipay.com");
                                startActivity(new Intent(Intent.ACTION_VIEW, alipayDownloadUrl));
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cancel button falls back to the web payment page inside the
                                // WebView.
                                handleAliH5Pay(uri);

                            }
                        })
                        .show();
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "支付宝支付打开失败", e);
            return false;
        }
    }

    /**
     * Parses an intent: URI into an Intent, adds the browsable category and clears any explicit
     * component and selector, so only activities that accept browsable implicit intents can be
     * resolved or started.
     */
    private Intent parseBrowsableIntent(String intentUrl) throws URISyntaxException {
        Intent intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * Returns true in both branches so the WebView never loads the intent: URI. When no app
     * resolves it and no fallback URL is found, nothing more happens. Returns false only for an
     * unparseable URI.
     */
    private boolean handleAlipayIntent(String intentUrl) {

        try {
            Intent intent = parseBrowsableIntent(intentUrl);
            if (isIntentAvailable(intent)) {
                mContext.startActivity(intent);
                return true;
            } else {
                // 尝试获取H5支付URL
                String h5Url = extractAlipayUrl(intentUrl);
                if (h5Url != null) {
                    itWebview.loadUrl(h5Url);
                }
                return true;
            }
        } catch (URISyntaxException e) {
            Log.e("WebViewClient", "支付宝Intent解析失败", e);
            return false;
        }
    }

    /**
     * Launches externally or shows a toast; either way it returns true so the WebView does not
     * load the scheme.
     */
    private boolean handleAlipayMiniProgram(Uri uri) {
        try {
            Intent miniProgramIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(miniProgramIntent)) {
                mContext.startActivity(miniProgramIntent);
                return true;
            } else {
                Toast.makeText(mContext, "未安装支付宝，无法打开小程序", Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "支付宝小程序打开失败", e);
            return false;
        }
    }

    /**
     * Tries the URI as given first. Next it tries a rewritten URI: every occurrence of the
     * original scheme prefix is removed, the alternative scheme is put in front, and the result is
     * parsed as a browsable intent. If neither resolves, the store page for the fixed package
     * opens.
     */
    private boolean handleBaiduMiniProgram(Uri uri) {
        try {
            // 尝试直接打开
            Intent baiduAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(baiduAppIntent)) {
                mContext.startActivity(baiduAppIntent);
                return true;
            } else {
                // 尝试百度App主Scheme
                String baiduUrl = "baiduboxapp://" + uri.toString().replace("bdapp://", "");
                Intent baiduMainIntent = parseBrowsableIntent(baiduUrl);
                if (isIntentAvailable(baiduMainIntent)) {
                    mContext.startActivity(baiduMainIntent);
                    return true;
                }
                // 百度未安装，跳转到应用商店
                openAppStore("com.baidu.searchbox");
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "百度小程序打开失败", e);
            return false;
        }
    }

    /**
     * Same shape as handleBaiduMiniProgram without the rewritten retry: launch externally, else
     * open the store page for the fixed package.
     */
    private boolean handleDouyinMiniProgram(Uri uri) {
        try {
            Intent miniProgramIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(miniProgramIntent)) {
                mContext.startActivity(miniProgramIntent);
                return true;
            } else {
                // 抖音未安装，调起应用商店
                openAppStore("com.ss.android.ugc.aweme");
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "抖音小程序打开失败", e);
            return false;
        }
    }

    /**
     * Launches the quick-app URI externally or falls back to openQuickAppStore; it returns true in
     * both cases so the WebView skips the load.
     */
    private boolean handleQuickApp(Uri uri) {
        try {
            Intent quickAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(quickAppIntent)) {
                mContext.startActivity(quickAppIntent);
                return true;
            } else {
                openQuickAppStore();
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "快应用打开失败", e);
            return false;
        }
    }

    /**
     * Resolution order: the browsable intent itself, then a fallback web URL from the URI's keys
     * loaded in the WebView, then the store list. An empty decoded URL counts as missing.
     */
    private boolean handleQuickAppIntent(String intentUrl) {
        try {
            Intent intent = parseBrowsableIntent(intentUrl);
            if (isIntentAvailable(intent)) {
                mContext.startActivity(intent);
                return true;
            } else {
                // 尝试获取H5备选地址
                String h5Url = extractFallbackUrl(intentUrl);
                if (h5Url != null && !h5Url.isEmpty()) {
                    itWebview.loadUrl(h5Url);
                    return true;
                } else {
                    // 快应用未安装，调起应用商店
                    openQuickAppStore();
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "快应用Intent打开失败", e);
            return false;
        }
    }

    /**
     * Reloads the payment URL in the same view with a Referer header whose value comes from
     * getRefers, that is, whatever website extra initParams stored.
     */
    private void handleWechatH5Pay(WebView view, String url) {
        String website = getRefers();
        Lg.d("shouldOverrideUrlLoading，tenpay,website :---" + website);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", website);
        view.loadUrl(url, extraHeaders);
    }

    /**
     * Launches the mini program when the URI resolves; otherwise shows a toast and still returns
     * true, so the WebView stays on the current page.
     */
    private boolean handleWechatMiniProgram(Uri uri) {
        try {
            Intent wxIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(wxIntent)) {
                mContext.startActivity(wxIntent);
                return true;
            } else {
                Toast.makeText(mContext, "未安装微信，无法打开小程序", Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "小程序打开失败", e);
            return false;
        }
    }

    /**
     * Same pattern as handleWechatMiniProgram for the pay scheme; returns false only if
     * startActivity throws, and the WebView then handles the URL.
     */
    private boolean handleWechatPay(Uri uri) {
        try {
            Intent wxIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(wxIntent)) {
                mContext.startActivity(wxIntent);
                return true;
            } else {
                Toast.makeText(mContext, "未安装微信，请安装后重试", Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "微信支付打开失败", e);
            return false;
        }
    }

    /**
     * Applies fixed settings and returns the settings object so initWebViewClient can hold it for
     * the SSL error handler.
     */
    @NonNull
    private WebSettings initWebSettings() {
        WebSettings ws = itWebview.getSettings();
        //	https页面不加载http内容
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setTextZoom(100);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setSupportMultipleWindows(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Every load bypasses the cache and goes to the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置是否允许WebView使用ContentProvider
        ws.setAllowContentAccess(false);

        //	是否允许 webView 使用 file 协议
        ws.setAllowFileAccess(true);
        //java调用js的api进行储存数据
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadsImagesAutomatically(true);
        //设置页面的编码方式
        ws.setDefaultTextEncodingName("utf-8");
        ws.setBlockNetworkImage(false);

        // 自动适应单列 ，设置排版的算法( LayoutAlgorithm )
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //为WebView设置水平滚动条的显示与隐藏
        itWebview.setHorizontalScrollBarEnabled(false);
        //设置WebView是否显示滚动条以及滚动条风格
        itWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        return ws;
    }

    /**
     * Settings come first because the page client captures the returned settings object; the
     * chrome client and download listener do not depend on it. Each call installs new client and
     * listener instances over the old ones.
     */
    private void initWebview() {
        WebSettings webSettings = initWebSettings();
        initWebViewClient(webSettings);
        initWebChromeClient();
        initDownloadListener();
    }

    /**
     * Injection runs only for URLs that the shared accepted list admits, and only when channel,
     * user id and package name are all non-empty; otherwise the values are only logged. The info
     * string exists only for that log.
     */
    private void injectJavaScirptMethod(WebView view, String url) {
        Lg.d("--- injectJavaScirpt---", "injectJavaScirptMethod()");
        String info = "jsMehtod = " + mjsMethodName + ",pkg = " + AppInfo.packageName + "', mUserId = " + mUserId + " ," +
                "channel = " + AppInfo.channel;
        if (SingletonStringList.getInstance().accept(url)) {
            if (TextUtils.isEmpty(AppInfo.channel) || TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(AppInfo.packageName)) {
                Lg.d("--- injectJavaScirpt---", "injectJavaScirptMethod() : " + info);
                Lg.d("--- injectJavaScirpt---", "pkg = " + AppInfo.packageName + "', mUserId = " + mUserId + " ," +
                        "channel = " + AppInfo.channel);
            } else {
                injectJsUserInfo(view, mjsMethodName, AppInfo.packageName, mUserId, AppInfo.channel);
            }
        }
    }

    private void injectJsUserInfo(WebView view, String jsmethod, String pkg, String userid, String channel) {
        // Builds a call such as javascript:fn('pkg',42,'ch') for method fn, package pkg, user id
        // 42 and channel ch. The user id goes in without quotes, so the page gets it as a script
        // expression such as a number, while the package and channel arrive as strings.
        String javaStr = "javascript:" + jsmethod + "('" + pkg + "'," + userid + ",'" + channel + "')";
        Lg.d("--- injectJavaScirpt---", "injectJsUserInfo(), javaStr = " + javaStr);
        // The callback only logs whatever the page function returns.
        view.evaluateJavascript(javaStr, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Lg.e("onReceiveValue :---" + value);
            }
        });
    }

    /**
     * True when at least one activity matches the intent under the default-category match, so
     * callers can choose between launching and a fallback before they call startActivity.
     */
    private boolean isIntentAvailable(Intent intent) {
        return mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * 跳转url 下载列表
     */
    private void initDownloadListener() {
        // Each page download first asks for storage permissions. Only on success does a download
        // start, with the page-supplied URL, type and disposition, a notification, and the shared
        // progress bar. Errors while building or starting are logged and dropped.
        itWebview.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {

            Lg.d("download ,url :" + url + ", mimetype :" + mimetype + ", contentDisposition :" + contentDisposition);
            PermissionHelper.requestPermissions(getSupportFragmentManager(), new PermissionCallback() {
                @Override
                public void onSuccess() {
                    try {
                        new DownloadBuilder(H5WebActivity.this)
                                .setUrl(url)
                                .setMimeType(mimetype)
                                .setContentDisposition(contentDisposition)
                                .setShowNotification(true)
                                .start(progressBar)
                        ;
                    } catch (Exception e) {
                        Lg.e("download,error:" + e.getMessage());
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        });
    }

    /**
     * Offers camera or picker, where index 0 is the camera. Cancelling the dialog answers the
     * pending chooser callback with null through ReOnCancelListener, so the page is not left
     * waiting.
     */
    private void takePhoto() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("选择");
        builder.setOnCancelListener(new ReOnCancelListener());
        //指定下拉列表的显示数据
        final String[] items = {"相机", "相册"};
        //设置一个下拉的列表选择项
        builder.setItems(items, (dialog, which) -> {
            if (which == 0) {
                // The output file sits at the root of external storage, named by the current
                // thread's running time in milliseconds plus .jpg.
                File path = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
                imageUri = Uri.fromFile(path);
                //nougat适配
                imageUri = FileProvider.getUriForFile(mContext, DownloadProvider.getAuthor(mContext), path);
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, PHOTO_REQUEST);
            } else {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // Picker results come back with the chosen content in the result data rather than
                // in imageUri.
                mContext.startActivityForResult(Intent.createChooser(i, "File Browser"), PHOTO_REQUEST);
            }
        });
        builder.show();
    }

    /**
     * Answers whichever chooser callback is pending with null and clears it. It is also called
     * directly with a null dialog when permissions are denied, which works because the dialog
     * argument is never read.
     */
    public class ReOnCancelListener implements DialogInterface.OnCancelListener {
        private ReOnCancelListener() {
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    /**
     * Builds the URI array for the multi-URI callback, and a non-OK result yields null, meaning
     * cancelled. An OK result with no data string and no clip data counts as a camera capture and
     * returns imageUri. Otherwise the clip items fill the array, but a non-null data string
     * replaces them with one parsed URI because it is checked last.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST) {
            if (mUploadCallbackAboveL != null) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null || data.getDataString() == null && data.getClipData() == null) {
                        results = new Uri[]{imageUri};
                    } else {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }

                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            }
        }
    }

    /**
     * Ignores other request codes and results with no pending callback. The multi-URI callback
     * takes precedence and is handled in onActivityResultAboveL. The single-URI callback gets the
     * result's data URI, or null when the result was cancelled or had no data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        }
    }

    /**
     * Launch helper that writes every extra; hideActionBar true hides the toolbar. The started
     * activity reads these values in initParams.
     */
    public static void onStart(Activity context, String website, String url, String method,
                               String userId, boolean hideActionBar) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra(WEB_PARAMS_WEBSITE, website);
        intent.putExtra(WEB_PARAMS_URL, url);
        intent.putExtra(WEB_PARAMS_JSMETHOD, method);
        intent.putExtra(WEB_PARAMS_ACTIONBAR, hideActionBar);
        intent.putExtra(WEB_PARAMS_USERID, userId);

        context.startActivity(intent);
    }

    /**
     * Full-screen variant: same as onStart with the toolbar hidden.
     */
    public static void onStartFullScreen(Activity context, String website, String url, String method, String userId) {
        onStart(context, website, url, method, userId, true);
    }

    /**
     * Passes no website extra, so getRefers returns null for pages opened this way.
     */
    @Deprecated
    public static void onStartFullScreen(Activity context, String url, String method, String userId) {
        onStart(context, url, method, userId, true);
    }

    @Deprecated
    public static void onStart(Activity context, String url, String method, String userId, boolean hideActionBar) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra(WEB_PARAMS_URL, url);
        intent.putExtra(WEB_PARAMS_ACTIONBAR, hideActionBar);
        intent.putExtra(WEB_PARAMS_JSMETHOD, method);
        intent.putExtra(WEB_PARAMS_USERID, userId);
        context.startActivity(intent);
    }

    /**
     * Opens a URL with the toolbar hidden and without website, script function or user id extras;
     * with no user id, injectJavaScirptMethod never injects.
     */
    public static void onStartFullScreen(Activity context, String url) {
        onStart(context, url, true);
    }

    public static void onStart(Activity context, String url, boolean hideActionBar) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra(WEB_PARAMS_URL, url);
        intent.putExtra(WEB_PARAMS_ACTIONBAR, hideActionBar);
        context.startActivity(intent);
    }

    /**
     * Opens the store details page for the package in an external store app when one resolves;
     * otherwise loads the store's web page inside this WebView.
     */
    private void openAppStore(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            if (isIntentAvailable(intent)) {
                mContext.startActivity(intent);
            } else {
                // 没有应用商店，使用浏览器打开
                itWebview.loadUrl("https://play.google.com/store/apps/details?id=" + packageName);
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "打开应用商店失败", e);
        }
    }

    /**
     * Tries the listed store URIs in array order and launches the first one that resolves; when
     * none does, loads a fixed web page in this WebView.
     */
    private void openQuickAppStore() {
        String[] quickAppStores = {
                "huaweiapp://appmarket.com.me",   // 华为
                "oppomarket://details?packagename=com.huawei.fastapp",  // OPPO
                "vivomarket://details?id=com.huawei.fastapp",  // VIVO
                "mimarket://details?id=com.huawei.fastapp",    // 小米
                "honorappmarket://appmarket.com.me"  // 荣耀
        };
        try {
            for (String url : quickAppStores) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (isIntentAvailable(intent)) {
                    mContext.startActivity(intent);
                    return;
                }
            }
            // 所有应用商店都不可用，打开快应用官网
            itWebview.loadUrl("https://www.quickapp.cn/");
        } catch (Exception e) {
            Log.e("WebViewClient", "打开快应用商店失败", e);
        }
    }

    /**
     * Static helper that hands the URL to an ACTION_VIEW activity; an empty URL leaves the data
     * unset, and exceptions from startActivity are not caught here.
     */
    public static void openUrlByBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(TextUtils.isEmpty(url) ? null : Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Loads the stored URL only when the view exists and the URL is non-empty.
     */
    private void tryLoadH5page() {
        if (itWebview != null && !TextUtils.isEmpty(mUrl)) {
            itWebview.loadUrl(mUrl);
        }
    }

    /**
     * Reads every extra again, so a new intent fully replaces the old values and missing ones
     * become null or false. The toolbar must already be found, so this runs after the lookups in
     * initView. An empty URL closes the activity instead of loading.
     */
    public void initParams(Intent intent) {
        this.mWebSite = intent.getStringExtra(WEB_PARAMS_WEBSITE);
        this.mUrl = intent.getStringExtra(WEB_PARAMS_URL);
        this.mjsMethodName = intent.getStringExtra(WEB_PARAMS_JSMETHOD);
        this.mUserId = intent.getStringExtra(WEB_PARAMS_USERID);
        this.mNoActionbar = intent.getBooleanExtra(WEB_PARAMS_ACTIONBAR, false);
        Lg.d("mWebSite :" + mWebSite);
        if (mNoActionbar) {
            rlToolbar.setVisibility(View.GONE);
        } else {
            rlToolbar.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mUrl)) {
            finish();
        } else {
            itWebview.loadUrl(getRealUrl());
        }
    }

    /**
     * Returns mUrl unchanged; it is the single point through which initParams picks the URL to
     * load.
     */
    private String getRealUrl() {
        return mUrl;
    }

    /**
     * Referer value for handleWechatH5Pay: the website extra, possibly null.
     */
    private String getRefers() {
        return mWebSite;
    }

    /**
     * The view lookups must come before initWebview and initParams, which use the WebView, toolbar
     * and progress bar.
     */
    @Override
    public void initView() {
        rlToolbar = findViewById(R.id.rl_toolbar);
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        itWebview = findViewById(R.id.it_webview);

        progressBar = findViewById(R.id.progress_bar);

        initWebview();
        initParams(getIntent());
    }

    /**
     * Reuses this instance for a new launch intent by reapplying its extras and loading its URL in
     * the existing WebView.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initParams(intent);
    }

    /**
     * Forwards the lifecycle to the WebView so it resumes the processing it paused in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        itWebview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        itWebview.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tt_web_activity_h5;
    }

    /**
     * Calls initWebview again, which replaces whichever client and listener instances were
     * installed before with new ones.
     */
    @Override
    public void initData() {
        initWebview();
    }

    @Override
    public void initListener() {

        // The back arrow steps back in WebView history when it can and closes the activity only
        // from the first page.
        ivBack.setOnClickListener(view -> {
            if (itWebview != null && itWebview.canGoBack()) itWebview.goBack();
            else finish();
        });


    }

    /**
     * Tears down the WebView in order. It stops the load, drops child views, detaches both clients
     * so no callbacks reach this activity, then destroys the view and clears the field. Exceptions
     * are swallowed so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {

        try {
            itWebview.stopLoading();
            itWebview.removeAllViews();
            itWebview.setWebChromeClient(null);
            itWebview.setWebViewClient(null);
            itWebview.destroy();
            itWebview = null;


        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 浏览器回退事件
     */
    @Override
    public void onBackPressed() {
        // System back goes to the previous page while history exists; otherwise it falls through
        // to the default handling.
        if (itWebview != null && itWebview.canGoBack())
            // 后退上一网页
            itWebview.goBack();
        else
            super.onBackPressed();
    }

    private void initWebChromeClient() {
        itWebview.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);

                final AlertDialog.Builder builder = new AlertDialog.Builder(H5WebActivity.this);
                builder.setTitle("位置信息");
                // The third invoke argument, true, asks the WebView to remember the decision for
                // this origin.
                builder.setMessage(origin + "允许获取您的地理位置信息吗？")
                        .setCancelable(true)
                        .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, true))
                        .setNegativeButton("不允许", (dialog, which) -> callback.invoke(origin, false, true));
                final AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides at 100 percent, and onPageStarted makes it visible again for the
                // next load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // 设置网页标题的回调
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title that matches the web URL pattern is taken to be a URL rather than a real
                // title and is skipped, keeping the previous title.
                if (Patterns.WEB_URL.matcher(title).matches()) return;
                tvTitle.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is stored before the permission request because the answer arrives
                // later; returning true tells the WebView that this activity will answer it.
                mUploadCallbackAboveL = filePathCallback;

                PermissionHelper.requestPermissions(getSupportFragmentManager(), new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        takePhoto();
                    }

                    @Override
                    public void onDenied() {
                        // A denial answers the stored callback with null so the page's chooser is
                        // released.
                        new ReOnCancelListener().onCancel(null);
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                return true;
            }
        });
    }

    /**
     * Page client: shows and hides the progress bar across a load, injects user info after each
     * finished page, cancels loads with certificate errors, and routes navigations by URL prefix.
     */
    private void initWebViewClient(WebSettings webSettings) {
        /**
         * web 页面 跳到新页面事件 webView
         */
        itWebview.setWebViewClient(new WebViewClient() {
            /**
             * 页面加载结束事件
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                Lg.d("onPageFinished :---" + url);
                injectJavaScirptMethod(view, url);
            }

            /**
             * 页面开始加载事件
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                Lg.d("onPageStarted :---" + url);
            }

            /**
             * 页面加载错误事件
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                progressBar.setVisibility(View.GONE);
                Lg.e("onReceivedError :---" + "code: " + errorCode + ", " + description);
                // Reached when the WebView is asked to load a scheme it cannot handle, as happens
                // after shouldOverrideUrlLoading returns false for a non-web URL. For one specific
                // scheme the URL is handed to an external app, and a missing handler is ignored.
                if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
                    Uri uri = Uri.parse(failingUrl);
                    String scheme = uri.getScheme();
                    if (scheme.equalsIgnoreCase("taobao")) {
                        //这里跳转到手机淘宝
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(failingUrl));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName()); //禁止二次弹框
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Lg.e("onReceivedSslError :---" + error.toString());
                // Re-applies the never-allow mixed content mode already set in initWebSettings
                // before the load is cancelled.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                progressBar.setVisibility(View.GONE);
                // 证书错误时不继续加载
                handler.cancel();
            }

            // The checks run in this order, and a URL that matches several of them is handled by
            // the earliest. A handler returns true when it consumed the URL; false tells the
            // WebView to load the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String url = uri.toString();
                String scheme = uri.getScheme();
                String host = uri.getHost();

                Lg.d(TAG, "shouldOverrideUrlLoading new url :" + url);
                Lg.d(TAG, "shouldOverrideUrlLoading new host :" + host);
                Lg.d(TAG, "shouldOverrideUrlLoading new scheme :" + scheme);
                // 微信支付处理
                if (url.startsWith("weixin://wap/pay")) {
                    return handleWechatPay(uri);
                }

                // 支付宝H5支付
                if (url.startsWith("alipay://") || url.startsWith("alipays://")) {
                    return handleAlipay(uri);
                }

                // 支付宝Intent
                if (url.startsWith("intent://") && url.contains("alipay")) {
                    return handleAlipayIntent(url);
                }
                // 处理微信小程序
                if (url.startsWith("weixin://dl/business")) {
                    return handleWechatMiniProgram(uri);
                }
                // 处理支付宝小程序
                if (url.startsWith("alipays://platformapi/startapp")) {
                    return handleAlipayMiniProgram(uri);
                }
                // 处理抖音小程序
                if (url.startsWith("snssdk1128://")) {
                    return handleDouyinMiniProgram(uri);
                }
                // 处理百度小程序
                if (url.startsWith("bdapp://")) {
                    return handleBaiduMiniProgram(uri);
                }

                // 华为快应用
                if (url.startsWith("hap://") || url.startsWith("hapjs://")) {
                    return handleQuickApp(uri);
                }

                // 快应用Intent
                if (url.startsWith("intent://") && containsQuickAppPackage(url)) {
                    return handleQuickAppIntent(url);
                }
                // 微信H5支付，带上Referer加载
                if (url.contains("https://wx.tenpay.com")) {
                    handleWechatH5Pay(view, url);
                    return true;
                }

                // The http prefix test also covers https. Such URLs are loaded in the same view,
                // and true is returned so the default handling does not load them a second time.
                if (url.startsWith("http") || url.startsWith("https")) {  // 使用自己的WebView组件来响应Url加载事件
                    view.loadUrl(url);
                    return true;
                } else {
                    // Other schemes go to any external activity. If none can be started, false
                    // lets the WebView try the URL itself, which for an unknown scheme ends in
                    // onReceivedError.
                    boolean result = true;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        H5WebActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        result = false;
                        Log.e(TAG, "shouldOverrideUrlLoading load specialUrl error :" + e.getMessage());
                    }
                    Log.d(TAG, "shouldOverrideUrlLoading() specialUrl url = " + url);
                    Log.d(TAG, "shouldOverrideUrlLoading() specialUrl result = " + result);
                    return result;
                }
            }

            // Older overload: it logs and keeps the default behaviour.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Lg.d(TAG, "shouldOverrideUrlLoading old url :" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }
}
