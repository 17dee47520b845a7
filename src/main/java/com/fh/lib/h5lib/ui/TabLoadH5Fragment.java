/*
 * Shows a web page inside a fragment, with an optional title bar, and sends links that use app or
 * payment schemes to installed apps instead of the page. The factory methods put the page URL,
 * referer, script function name, user id and title-bar flag into arguments. initArguments reads
 * them, then initView finds the views, sets up the WebView settings, clients and download
 * listener, and loads the URL. Every in-page navigation passes through a fixed chain of prefix
 * tests. Their handlers launch a resolvable app or fall back to a message, a store or a page in
 * the same WebView, and after each finished page user info can be pushed into it by a script call.
 */
package com.fh.lib.h5lib.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Browser;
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

import base.BaseFragment;

import com.fh.lib.pangle.R;
import com.fh.lib.util.Lg;

import app.util.SingletonStringList;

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

public class TabLoadH5Fragment extends BaseFragment {
    private final static String TAG = "H5Loader";


    /**
     * Argument keys written by initBundle and the newInstance factories and read back in
     * initArguments. WEB_PARAMS_WEBSITE holds the value later sent as the Referer header, and
     * WEB_PARAMS_ACTIONBAR holds a hide flag, so true means no title bar.
     */
    public static final String WEB_PARAMS_URL = "url_web";
    public static final String WEB_PARAMS_JSMETHOD = "jsmethod";
    public static final String WEB_PARAMS_USERID = "userid";
    public static final String WEB_PARAMS_WEBSITE = "website";
    public static final String WEB_PARAMS_ACTIONBAR = "actionbar";


    /**
     * Shared by every client callback and handler below, several of which load fallback pages into
     * it, so initChildrenView must set it before initWebview runs.
     */
    private WebView itWebview;
    /**
     * Shown when a page starts, advanced by the chrome client, hidden on finish, on error or on
     * certificate failure, and also handed to the download builder.
     */
    private ProgressBar progressBar;
    private Uri imageUri;

    /**
     * Sent as the Referer header when handleWechatH5Pay reloads a payment page; it stays null when
     * a deprecated factory without a website argument is used.
     */
    private String mRefer;
    /**
     * Initial page; tryLoadH5page skips loading when it is null or empty.
     */
    private String mUrl;
    /**
     * Used with mjsMethodName by injectJavaScirptMethod; an empty id stops the script call.
     */
    private String mUserId;
    private String mjsMethodName;
    //有无导航栏
    private boolean mNoActionbar = false;

    //标题栏
    private RelativeLayout rlToolbar;
    private ImageView ivBack;
    private TextView tvTitle;

    private final int PHOTO_REQUEST = 38183;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    // 检查URL是否包含快应用相关包名
    private boolean containsQuickAppPackage(String url) {
        // Plain substring test over the whole string, so a listed package name anywhere, for
        // example inside a package= or fallback value, makes the intent count as a quick-app link.
        String[] packages = {
                "com.huawei.fastapp", "com.oppo.market", "com.vivo.space",
                "com.miui.hybrid", "com.hihonor.appmarket"
        };
        for (String pkg : packages) {
            if (url.contains(pkg)) return true;
        }
        return false;
    }
    /**
     * Pulls only browser_fallback_url out of an intent string and URL-decodes it. The value ends
     * at the first &, ; or #, so for S.browser_fallback_url=a%2Fb;end it returns a/b. It returns
     * null when the parameter is absent or decoding throws.
     */
    private String extractAlipayUrl(String intentStr) {
        try {
            // 从intent参数中提取支付宝H5支付地址
            Pattern pattern = Pattern.compile("browser_fallback_url=([^&;#]+)");
            Matcher matcher = pattern.matcher(intentStr);
            if (matcher.find()) {
                return URLDecoder.decode(matcher.group(1), "UTF-8");
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e("WebViewClient", "URL解码失败", e);
        }
        return null;
    }
    /**
     * Same extraction as extractAlipayUrl, but over four parameter names tried in list order, so
     * the first name present wins wherever it sits in the string. The patterns are unanchored, so
     * fallback_url also matches inside browser_fallback_url, but that name is tried first. For
     * S.redirect_url=x%20y;end the result is x y.
     */
    private String extractFallbackUrl(String intentStr) {
        try {
            // 常见降级地址参数名列表
            String[] fallbackParams = {"browser_fallback_url", "fallback_url", "redirect_url", "web_url"};

            for (String param : fallbackParams) {
                Pattern pattern = Pattern.compile(param + "=([^&;#]+)");
                Matcher matcher = pattern.matcher(intentStr);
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
     * Launches the view intent when an activity resolves it, otherwise only shows a toast. Both
     * paths return true so the WebView does not try to load the scheme itself, and false is
     * returned only when something throws, which hands the URL back to the WebView.
     */
    private boolean handleWechatMiniProgram(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "未安装微信，无法打开小程序", Toast.LENGTH_SHORT).show();
            }
            return true; // 拦截加载
        } catch (Exception e) {
            Log.e("WebViewClient", "小程序打开失败", e);
            return false;
        }
    }
    /**
     * Same launch-or-toast pattern as handleWechatMiniProgram, with its own message.
     */
    private boolean handleAlipayMiniProgram(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "未安装支付宝，无法打开小程序", Toast.LENGTH_SHORT).show();
            }
            return true;
        } catch (Exception e) {
            Log.e("WebViewClient", "支付宝小程序打开失败", e);
            return false;
        }
    }
    /**
     * Works like handleWechatMiniProgram, but when nothing resolves the link it opens the store
     * entry for the given package through openAppStore instead of showing a toast.
     */
    private boolean handleDouyinMiniProgram(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
            } else {
                // 跳转到抖音应用商店
                openAppStore("com.ss.android.ugc.aweme");
            }
            return true;
        } catch (Exception e) {
            Log.e("WebViewClient", "抖音小程序打开失败", e);
            return false;
        }
    }
    private boolean handleBaiduMiniProgram(Uri uri) {
        try {
            // 百度小程序常用 scheme: bdapp://
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
            } else {
                // 尝试备用 scheme
                String backupUrl = "baiduboxapp://" + uri.toString().replace("bdapp://", "");
                Intent backupIntent = Intent.parseUri(backupUrl, Intent.URI_INTENT_SCHEME);
                if (isIntentAvailable(backupIntent)) {
                    context.startActivity(backupIntent);
                } else {
                    // 跳转到百度应用商店
                    openAppStore("com.baidu.searchbox");
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("WebViewClient", "百度小程序打开失败", e);
            return false;
        }
    }

    // 快应用统一处理模块
    private boolean handleQuickAppIntent(String intentStr) {
        try {
            Intent intent = parseBrowsableIntent(intentStr);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            }
            // 尝试提取H5降级地址
            String fallbackUrl = extractFallbackUrl(intentStr);
            // An empty string counts as no fallback here, while handleAlipayIntent checks only for
            // null.
            if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                itWebview.loadUrl(fallbackUrl);
                return true;
            }
            // 无降级地址时跳转应用商店
            openQuickAppStore();
            return true;
        } catch (Exception e) {
            Log.e("WebViewClient", "快应用Intent打开失败", e);
            return false;
        }
    }
    private boolean handleQuickApp(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
            } else {
                openQuickAppStore();
            }
            return true;
        } catch (Exception e) {
            Log.e("WebViewClient", "快应用打开失败", e);
            return false;
        }
    }
    /**
     * Returns true even when the intent does not resolve and no fallback is found, so the
     * navigation is then dropped without loading anything. Only a parse failure returns false,
     * because the catch names URISyntaxException alone.
     */
    private boolean handleAlipayIntent(String intentStr) {
        try {
            Intent intent = parseBrowsableIntent(intentStr);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            }

            // 尝试提取降级URL
            String fallbackUrl = extractAlipayUrl(intentStr);
            if (fallbackUrl != null) {
                itWebview.loadUrl(fallbackUrl);
            }
            return true;
        } catch (URISyntaxException e) {
            Log.e("WebViewClient", "支付宝Intent解析失败", e);
            return false;
        }
    }
    private boolean handleWechatPay(Uri uri) {
        try {
            // 构建微信支付Intent
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "未安装微信，请安装后重试", Toast.LENGTH_SHORT).show();
            }
            return true; // 拦截继续加载
        } catch (Exception e) {
            Log.e("WebViewClient", "微信支付打开失败", e);
            return false;
        }
    }
    // 支付宝处理模块
    private void handleAliH5Pay(Uri uri) {
        // 构造标准支付宝H5支付地址
        String intentUrl = "https://ds.alipay.com/?from=mobilecodec&scheme=" + Uri.encode(uri.toString());
        // Uri.encode escapes the whole original link, including :// and query characters, so it
        // survives as the value of the scheme query parameter of the page loaded here. This is
        // reached from the cancel button of the install dialog in handleAlipay.
        itWebview.loadUrl(intentUrl);
    }
    /**
     * When nothing resolves the link, a dialog offers two paths. The positive button opens a
     * download page through the fragment's own startActivity, and the negative one loads the web
     * payment page via handleAliH5Pay. The method returns true before the user chooses, so the
     * WebView never loads the original link itself.
     */
    private boolean handleAlipay(Uri uri) {
        try {
            // 构建支付宝Intent
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
            } else {
                // 显示安装提示
                new AlertDialog.Builder(mContext)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", (dialog, which) -> {
                            // 打开支付宝下载页面
                            Uri alipayUri = Uri.parse("https://d.alipay.com");
                            startActivity(new Intent(Intent.ACTION_VIEW, alipayUri));
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            handleAliH5Pay(uri);
                        })
                        .show();
            }
            return true; // 拦截继续加载
        } catch (Exception e) {
            Log.e("WebViewClient", "支付宝支付打开失败", e);
            return false;
        }
    }
    // 微信处理模块
    private void handleWechatH5Pay(WebView view, String url) {
        // Reloads the payment page with an explicit Referer taken from the website argument.
        // shouldOverrideUrlLoading returns true after this, so only this header-carrying load
        // runs, not the WebView's own.
        String referer = getRefers();
        Lg.d("shouldOverrideUrlLoading，tenpay,website :---" + referer);
        Map<String, String> map = new HashMap<>();
        map.put("Referer", referer);
        view.loadUrl(url, map);
    }
    /**
     * Parses an intent: string and narrows it to browsable activities. Clearing the component and
     * selector makes resolution go only by action, data and categories, so a class named in the
     * string is not used. Malformed strings throw URISyntaxException, which the callers catch.
     */
    private Intent parseBrowsableIntent(String intentStr) throws URISyntaxException {
        Intent intent = Intent.parseUri(intentStr, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }
    /**
     * Mirrors how startActivity picks an implicit target: MATCH_DEFAULT_ONLY counts only
     * activities that declare CATEGORY_DEFAULT. Each handler checks this before launching, so a
     * missing app leads to its fallback instead of an ActivityNotFoundException.
     */
    private boolean isIntentAvailable(Intent intent) {
        return context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
    // 启动方法（Bundle初始化）
    public static Bundle initBundle(String website, String url, String jsMethod, String uid, boolean hideActionBar) {
        Bundle arguments = new Bundle();
        arguments.putString(WEB_PARAMS_WEBSITE, website);
        arguments.putString(WEB_PARAMS_URL, url);
        arguments.putString(WEB_PARAMS_JSMETHOD, jsMethod);
        arguments.putString(WEB_PARAMS_USERID, uid);
        arguments.putBoolean(WEB_PARAMS_ACTIONBAR, hideActionBar);
        return arguments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tt_web_fragment_h5;
    }

    /**
     * Must run after initArguments, since title-bar visibility comes from mNoActionbar. It also
     * sets itWebview, which every later setup step and the back button use.
     */
    private void initChildrenView(View view) {
        Lg.d("initChildrenView()");
        // view
        rlToolbar = view.findViewById(R.id.rl_toolbar);
        tvTitle = view.findViewById(R.id.tv_title);
        ivBack = view.findViewById(R.id.iv_back);
        itWebview = view.findViewById(R.id.it_webview);
        progressBar = view.findViewById(R.id.progress_bar);

        if (mNoActionbar) {
            rlToolbar.setVisibility(View.GONE);
        } else {
            rlToolbar.setVisibility(View.VISIBLE);
        }

    }

    @NonNull
    private WebSettings initWebSettings() {
        // Settings are applied once here. The onReceivedSslError callback writes to this same
        // object later, which is why it is returned and passed into initWebViewClient.
        WebSettings webSettings = itWebview.getSettings();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);// https页面不加载http内容
        webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webSettings.setTextZoom(100);//webView字体不随系统设置字体变化
        webSettings.setSupportZoom(false);// 设置支持缩放，不支持的话失能双击放大缩小按钮
        webSettings.setBuiltInZoomControls(false);//放大缩小按钮,失能双击放大缩小按钮时，以屏蔽放大缩小按钮
        webSettings.setDisplayZoomControls(false);//隐藏放大缩小按钮
        webSettings.setSupportMultipleWindows(false); //允许多窗口的问题，默认也是false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//WebView优先HIGH
        // Every load goes to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置是否允许WebView使用内容URL访问Content Provider的内容。
        webSettings.setAllowContentAccess(false);
        //设置是否允许WebView访问file。
        webSettings.setAllowFileAccess(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);

        //是否支持js交互
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");//设置文本编码
        webSettings.setBlockNetworkImage(false);//不阻止加载网络图片
        // SINGLE_COLUMN asks the WebView to fit content into one column the width of the view.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 去除WebView中白边，部分H5页面自己内部又一个白色背景
        itWebview.setHorizontalScrollBarEnabled(false);
        itWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        return webSettings;
    }

    /**
     * Clients and the download listener are attached before tryLoadH5page, so the callbacks for
     * the first page already reach them.
     */
    private void initWebview() {
        Lg.d("initWebview()");
        WebSettings webSettings = initWebSettings();
        initWebViewClient(webSettings);
        initWebChromeClient();
        initDownloadListener();

        Lg.d(TAG + "-->startLoad(),mUrl :" + mUrl);
        Lg.d(TAG + "-->startLoad(),itWebview :" + itWebview);
        tryLoadH5page();
    }


    /**
     * Runs on every page finish, including redirects, and calls into the page only when
     * SingletonStringList accepts that URL and both channel and user id are non-empty; otherwise
     * it only logs the values. The package name and channel come from AppInfo.
     */
    private void injectJavaScirptMethod(WebView view, String currUrl) {
        Lg.d("--- injectJavaScirpt---", "injectJavaScirptMethod()");
        if (SingletonStringList.getInstance().accept(currUrl)) {
            String pkgName, jsMethod, uidString, channel;
            pkgName = AppInfo.packageName;
            jsMethod = mjsMethodName;
            uidString = mUserId;
            channel = AppInfo.channel;

            if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(uidString)) {
                String info = "jsMehtod = " + jsMethod + ",pkg = " + pkgName + "', mUserId = " + uidString + "" +
                        " ,channel = " + channel;
                Lg.d("--- injectJavaScirpt---", "injectJavaScirptMethod() : " + info);
            } else {
                injectJsUserInfo(view, jsMethod, pkgName, uidString, channel);
            }
        }

    }

    /**
     * Builds one call to the page function named by jsMethod. Package and channel are quoted as
     * string literals, but the user id is written without quotes. For setUser, a.b, 42 and c1 the
     * script is javascript:setUser('a.b',42,'c1'), and the callback only logs what the script
     * returns.
     */
    private void injectJsUserInfo(WebView view, String jsMethod, String pkgName, String uidString, String channel) {
        String javaStr = "javascript:" + jsMethod + "('" + pkgName + "'," + uidString + ",'" + channel + "'" + ")";
        Lg.d("--- injectJavaScirpt---", "injectJsUserInfo(), javaStr = " + javaStr);
        view.evaluateJavascript(javaStr, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Lg.e("onReceiveValue :---" + s);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(v -> {
            if (itWebview != null && itWebview.canGoBack()) {
                itWebview.goBack();
            } else {
                mContext.finish();
            }
        });
    }

    @Override
    public void initArguments() {
        Lg.d("initArguments()");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRefer = bundle.getString(WEB_PARAMS_WEBSITE);
            mUrl = bundle.getString(WEB_PARAMS_URL);
            mjsMethodName = bundle.getString(WEB_PARAMS_JSMETHOD);
            mUserId = bundle.getString(WEB_PARAMS_USERID);
            mNoActionbar = bundle.getBoolean(WEB_PARAMS_ACTIONBAR, false);
        }
    }

    @Override
    public void initView(View view) {
        // Views must be found before initWebview, which configures itWebview and loads into it.
        initChildrenView(view);
        // WebView
        initWebview();
    }

    //----------------------------------------------------------------------------------------------
    @Deprecated
    public static TabLoadH5Fragment newFullInstance(String url, String jsMethod, String uid) {
        // Full means the title bar is hidden. These deprecated factories store no website, so
        // mRefer stays null.
        return newInstance(url, jsMethod, uid, true);
    }

    @Deprecated
    public static TabLoadH5Fragment newInstance(String url, String jsMethod, String uid, boolean hideActionBar) {
        Bundle arguments = new Bundle();
        arguments.putString(WEB_PARAMS_URL, url);
        arguments.putString(WEB_PARAMS_JSMETHOD, jsMethod);
        arguments.putString(WEB_PARAMS_USERID, uid);
        arguments.putBoolean(WEB_PARAMS_ACTIONBAR, hideActionBar);
        TabLoadH5Fragment fragment = new TabLoadH5Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Website-aware counterparts of the deprecated factories; their arguments are built through
     * initBundle.
     */
    public static TabLoadH5Fragment newFullInstance(String website, String url, String jsMethod, String uid) {
        return newInstance(website, url, jsMethod, uid, true);
    }

    public static TabLoadH5Fragment newInstance(String website, String url, String jsMethod, String uid, boolean hideActionBar) {
        Bundle arguments = initBundle(website, url, jsMethod, uid, hideActionBar);
        TabLoadH5Fragment fragment = new TabLoadH5Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Shorter overload with no website key and the hide flag fixed to true, so the resulting
     * fragment shows no title bar and sends a null Referer.
     */
    public static Bundle initBundle(String url, String jsMethod, String uid) {
        Bundle arguments = new Bundle();
        arguments.putString(WEB_PARAMS_URL, url);
        arguments.putString(WEB_PARAMS_JSMETHOD, jsMethod);
        arguments.putString(WEB_PARAMS_USERID, uid);
        arguments.putBoolean(WEB_PARAMS_ACTIONBAR, true);
        return arguments;
    }

    private String getRealUrl() {
        return mUrl;
    }

    private String getRefers() {
        return mRefer;
    }

    /**
     * Each download first goes through PermissionHelper for the two storage permissions. Only the
     * success callback starts DownloadBuilder with the URL, MIME type and disposition from the
     * WebView, and any exception there is caught and logged.
     */
    private void initDownloadListener() {
        itWebview.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Lg.d("download ,url :" + url + ", mimetype :" + mimetype + ", contentDisposition :" + contentDisposition);
            PermissionHelper.requestPermissions(mContext.getSupportFragmentManager(), new PermissionCallback() {
                @Override
                public void onSuccess() {
                    try {
                        new DownloadBuilder(mContext)
                                .setUrl(url)
                                .setMimeType(mimetype)
                                .setContentDisposition(contentDisposition)
                                .setShowNotification(true)
                                .start(progressBar);
                    } catch (Exception e) {
                        Lg.e("download,error:" + e.getMessage());
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        });
    }

    private void initWebChromeClient() {
        itWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) { // 询问用户是否授予定位权限

                super.onGeolocationPermissionsShowPrompt(origin, callback);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setTitle("位置信息");

                // The third argument to callback.invoke, true, asks the WebView to remember the
                // answer for that origin, so the prompt is not raised again for it.
                builder.setMessage(origin + "允许获取您的地理位置信息吗？").setCancelable(true).setPositiveButton("允许", (dialogInterface, i) -> callback.invoke(origin, true, true)).setNegativeButton("不允许", (dialogInterface, i) -> callback.invoke(origin, false, true));

                AlertDialog dialog = builder.create();

                dialog.show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress arrives as 0 to 100; the bar is hidden at 100 here and also in
                // onPageFinished, whichever comes first.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles that match the web-URL pattern are skipped, so a bare address never
                // replaces the toolbar text and the previous title stays.
                if (Patterns.WEB_URL.matcher(title).matches()) {
                    return;
                } else {
                    tvTitle.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

        });
    }

    private void initWebViewClient(WebSettings webSettings) {
        itWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                Lg.d("onPageFinished :---" + url);
                injectJavaScirptMethod(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                Lg.d("onPageStarted :---" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                Lg.e("onReceivedError :---code: " + errorCode + ", " + description);
                // ERROR_UNSUPPORTED_SCHEME is reported when the WebView itself was asked to load a
                // non-web scheme. Only a taobao scheme, compared case-insensitively, is retried as
                // a browsable view intent, and an ActivityNotFoundException is ignored.
                if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
                    //淘宝在未安装淘宝的情况下，使用taobao://。。初次开启会出现-10
                    Uri specialUrl = Uri.parse(failingUrl);
                    if (specialUrl.getScheme().equalsIgnoreCase("taobao")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, specialUrl);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // EXTRA_APPLICATION_ID tells a receiving browser which app sent the
                            // intent, so it can reuse one window for that app.
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            //打开文件错误，此时链接已经加载好，不用处理
                        }
                    }
                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler is cancelled in every case, so a page with a certificate error never
                // loads, and the bar is hidden because that load has ended.
                Lg.e("onReceivedSslError :---" + error.toString());
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                progressBar.setVisibility(View.GONE);
                // 证书校验失败时拒绝加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final Uri url = request.getUrl();
                String new_url = url.toString();
                String scheme = url.getScheme();
                String host = url.getHost();
                Lg.d(TAG, "shouldOverrideUrlLoading new url :" + new_url);
                Lg.d(TAG, "shouldOverrideUrlLoading new host :" + host);
                Lg.d(TAG, "shouldOverrideUrlLoading new scheme :" + scheme);


                // Prefix tests run in this order and the first match returns, so where two
                // prefixes overlap the earlier test decides. A true result tells the WebView to
                // drop its own load.
                if (new_url.startsWith("weixin://wap/pay")) {
                    return handleWechatPay(url);
                }
                // 支付宝URL Scheme处理
                if (new_url.startsWith("alipay://") || new_url.startsWith("alipays://")) {
                    return handleAlipay(url);
                }
                // 处理支付宝的intent scheme
                if (new_url.startsWith("intent://") && new_url.contains("alipay")) {
                    return handleAlipayIntent(new_url);
                }
                // 处理微信小程序跳转
                if (new_url.startsWith("weixin://dl/business")) {
                    return handleWechatMiniProgram(url);
                }
                // 处理支付宝小程序
                if (new_url.startsWith("alipays://platformapi/startapp")) {
                    return handleAlipayMiniProgram(url);
                }
                if (new_url.startsWith("snssdk1128://")) {
                    return handleDouyinMiniProgram(url);
                }
                if (new_url.startsWith("bdapp://")) {
                    return handleBaiduMiniProgram(url);
                }
                if (new_url.startsWith("hap://") || new_url.startsWith("hapjs://")) {
                    return handleQuickApp(url);
                }
                if (new_url.startsWith("intent://") && containsQuickAppPackage(new_url)) {
                    return handleQuickAppIntent(new_url);
                }

                // Matched anywhere in the URL, not only at the start; the page is reloaded with a
                // Referer and true is returned.
                if (new_url.contains("https://wx.tenpay.com")) {
                    handleWechatH5Pay(view, new_url);
                    return true;
                }

                // Any URL left that does not start with http is handed to the system as a view
                // intent. For tel:123 a dialer, if present, opens and true is returned; if
                // startActivity throws, false lets the WebView try the URL itself.
                boolean canLoad = false;
                if (!(new_url.startsWith("http") || new_url.startsWith("https"))) {
                    try {
                        Uri specialUrl = Uri.parse(new_url);
                        startActivity(new Intent(Intent.ACTION_VIEW, specialUrl));
                        canLoad = true;
                    } catch (Exception exception) {
                        canLoad = false;
                        Log.e(TAG, "shouldOverrideUrlLoading load specialUrl error :" + exception.getMessage());
                    }
                    Log.d(TAG, "shouldOverrideUrlLoading() specialUrl url = " + new_url);
                    Log.d(TAG, "shouldOverrideUrlLoading() specialUrl result = " + canLoad);
                    return canLoad;
                }
                // Web URLs are loaded explicitly in this WebView and true is returned, so the page
                // stays inside the fragment.
                view.loadUrl(new_url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Lg.d(TAG, "shouldOverrideUrlLoading old url :" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }

    /**
     * 返回键监听
     */
    private void tryGoBack() {
        if (itWebview != null && itWebview.canGoBack()) {
            itWebview.goBack();
        }
    }

    /**
     * 判断是否加载页面
     */
    private void tryLoadH5page() {
        // Called once from initWebview; later loads come from shouldOverrideUrlLoading and the
        // handlers.
        if (itWebview != null && !TextUtils.isEmpty(mUrl)) {
            itWebview.loadUrl(mUrl);
        }
    }


    /**
     * 打开应用商店
     */
    private void openAppStore(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
            } else {
                itWebview.loadUrl("https://play.google.com/store/apps/details?id=" + packageName);
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "打开应用商店失败", e);
        }
    }

    /**
     * 快应用商店跳转
     */
    private void openQuickAppStore() {
        try {
            // 华为快应用中心
            String huaweiStore = "huaweiapp://appmarket.com.me";
            // OPPO快应用平台
            String oppoStore = "oppomarket://details?packagename=com.huawei.fastapp";
            // vivo快应用平台
            String vivoStore = "vivomarket://details?id=com.huawei.fastapp";
            // 小米快应用平台
            String xiaomiStore = "mimarket://details?id=com.huawei.fastapp";
            // 荣耀应用市场
            String honorStore = "honorappmarket://appmarket.com.me";

            // Store schemes are tried in array order and the first resolvable one is launched. A
            // device that resolves none of them gets a web page loaded in this WebView instead.
            String[] storeUrls = {huaweiStore, oppoStore, vivoStore, xiaomiStore, honorStore};
            for (String url : storeUrls) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (isIntentAvailable(intent)) {
                    context.startActivity(intent);
                    return;
                }
            }
            itWebview.loadUrl("https://www.quickapp.cn/");
        } catch (Exception e) {
            Log.e("WebViewClient", "打开快应用商店失败", e);
        }
    }

}
