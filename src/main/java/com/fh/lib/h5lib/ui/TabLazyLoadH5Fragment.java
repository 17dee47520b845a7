/*
 * Shows one web page in a WebView that starts loading only when the base fragment calls
 * startLazyLoad. The static factories and initBundle pack the URL, referer site, script function
 * name, user id and toolbar flag into arguments. initView reads those arguments into fields, binds
 * the views and sets up the WebView, so it must run before startLazyLoad can load anything. The
 * WebViewClient sends navigations with non-web schemes to outside apps by prefix, and uses
 * fallback pages or store pages when no app can handle them. After each finished page whose URL
 * SingletonStringList accepts, it calls a page function with the package name, user id and
 * channel.
 */
package com.fh.lib.h5lib.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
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

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.AppInfo;

import downloader.DownloadBuilder;

import app.util.SingletonStringList;

import permission.PermissionCallback;
import permission.PermissionHelper;

/**
 * Fragment holding one WebView. Fields set from arguments in initView are later read by the
 * WebView callbacks. onDestroyView nulls the WebView, and every later lifecycle call checks for
 * that null.
 */
public class TabLazyLoadH5Fragment extends BaseFragment {
    private static final String TAG = "TabLazyLoadH5Fragment";
    /**
     * Filled from WEB_PARAMS_WEBSITE and sent as the Referer header by handleWechatH5Pay. It stays
     * null when the fragment is built by a factory that takes no website.
     */
    private String  mRefer;
    /**
     * Loaded by startLazyLoad. When it is null or empty the fragment shows nothing.
     */
    private String  mUrl;


    /**
     * Name of the page function that injectJsUserInfo calls. It is joined into the script text as
     * it is.
     */
    private String mjsMethodName;
    /**
     * Must be non-empty for injection to happen. It is written into the script without quotes, so
     * the user id "42" reaches the page as the number 42.
     */
    private String mUserId;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private Uri imageUri;
    private final int PHOTO_REQUEST = 38183;


    private RelativeLayout rlToolbar;
    private ImageView      ivBack;
    private TextView       tvTitle;
    private WebView        itWebview;
    private ProgressBar    progressBar;
    /**
     * True hides the toolbar. initBundleArguments reads it from WEB_PARAMS_ACTIONBAR and defaults
     * to false when the key is absent.
     */
    private boolean        mNoActionbar    = false;

    /**
     * Bundle keys shared by the factories, initBundle and initBundleArguments. A key changed on
     * one side only would leave its field null or false.
     */
    public static final String WEB_PARAMS_WEBSITE               = "website";
    public static final String WEB_PARAMS_URL                   = "url_web";
    public static final String WEB_PARAMS_JSMETHOD              = "jsmethod";
    public static final String WEB_PARAMS_USERID                = "userid";
    public static final String WEB_PARAMS_ACTIONBAR             = "actionbar";



    @Override
    public void startLazyLoad() {
        Lg.e("TabLazyLoadH5Fragment-->startLazyLoad()");
        Lg.d("TabLazyLoadH5Fragment-->startLazyLoad(),mUrl :"+mUrl);
        Lg.d("TabLazyLoadH5Fragment-->startLazyLoad(),itWebview :"+itWebview);
        // Both checks matter: itWebview is null before initView and after onDestroyView, and an
        // empty URL is skipped instead of being loaded.
        if (itWebview != null && !TextUtils.isEmpty(mUrl)) {
            itWebview.loadUrl(mUrl);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tt_web_fragment_h5;
    }

    /**
     * Arguments are read first because initChildrenView uses mNoActionbar. The WebView is fully
     * set up before startLazyLoad can trigger the first load.
     */
    @Override
    public void initView(View view) {

        initBundleArguments();
        initChildrenView(view);
        initWebview();
    }

    @Override
    public void initListener() {
        // Goes back through the page history first. The host activity is closed only when the
        // WebView has no earlier page.
        ivBack.setOnClickListener(v -> {
            if (itWebview != null && itWebview.canGoBack()) {
                itWebview.goBack();
            } else {
                mContext.finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops loading and removes both clients before destroy, so no callback reaches the views
        // after teardown. Setting the field to null makes later onPause, onResume and
        // startLazyLoad calls skip. Any exception is logged, so super.onDestroyView still runs.
        try {
            if (itWebview != null) {
                itWebview.stopLoading();
                itWebview.removeAllViews();
                itWebview.setWebChromeClient(null);
                itWebview.setWebViewClient(null);
                itWebview.destroy();
                itWebview = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the pause to the WebView. The null check covers calls made after onDestroyView.
        if (itWebview != null) {
            itWebview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the resume to the WebView, with the same null check as onPause.
        if (itWebview != null) {
            itWebview.onResume();
        }
    }

    /**
     * Always hides the toolbar. No website is stored, so mRefer stays null.
     */
    public static TabLazyLoadH5Fragment newFullInstance(String url, String jsMethodName, String userId) {
        return newInstance(url, jsMethodName, userId, true);
    }

    /**
     * Passing true for nonActionbar hides the toolbar, and false shows it.
     */
    public static TabLazyLoadH5Fragment newInstance(String url, String jsMethodName, String userId,
                                                    boolean nonActionbar) {
        Bundle args = new Bundle();
        args.putString(WEB_PARAMS_URL, url);
        args.putString(WEB_PARAMS_JSMETHOD, jsMethodName);
        args.putString(WEB_PARAMS_USERID, userId);

        args.putBoolean(WEB_PARAMS_ACTIONBAR, nonActionbar);
        TabLazyLoadH5Fragment fragment = new TabLazyLoadH5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the same arguments as newFullInstance, for a caller that creates the fragment itself.
     * The toolbar flag is always true, so the toolbar is hidden.
     */
    public static Bundle initBundle(String url, String jsMethodName, String userId) {
        Bundle args = new Bundle();
        args.putString(WEB_PARAMS_URL, url);
        args.putString(WEB_PARAMS_JSMETHOD, jsMethodName);
        args.putString(WEB_PARAMS_USERID, userId);

        args.putBoolean(WEB_PARAMS_ACTIONBAR, true);
        return args;
    }

    /**
     * Like the three-argument newFullInstance, but it also stores the website used as the Referer
     * header.
     */
    public static TabLazyLoadH5Fragment newFullInstance(String website, String url, String jsMethodName, String userId) {
        return newInstance(website, url, jsMethodName, userId, true);
    }

    public static TabLazyLoadH5Fragment newInstance(String website, String url, String jsMethodName, String userId,
                                               boolean nonActionbar) {
        Bundle args = new Bundle();
        args.putString(WEB_PARAMS_WEBSITE, website);
        args.putString(WEB_PARAMS_URL, url);
        args.putString(WEB_PARAMS_JSMETHOD, jsMethodName);
        args.putString(WEB_PARAMS_USERID, userId);

        args.putBoolean(WEB_PARAMS_ACTIONBAR, nonActionbar);
        TabLazyLoadH5Fragment fragment = new TabLazyLoadH5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Argument-only form of the five-argument newInstance.
     */
    public static Bundle initBundle(String website, String url, String jsMethodName, String userId, boolean nonActionbar) {
        Bundle args = new Bundle();
        args.putString(WEB_PARAMS_WEBSITE, website);
        args.putString(WEB_PARAMS_URL, url);
        args.putString(WEB_PARAMS_JSMETHOD, jsMethodName);
        args.putString(WEB_PARAMS_USERID, userId);

        args.putBoolean(WEB_PARAMS_ACTIONBAR, nonActionbar);
        return args;
    }

    private void initBundleArguments() {
        Bundle arguments = getArguments();
        Lg.d("initBundleArguments()");
        // With no arguments, every string field stays null and mNoActionbar stays false. The
        // toolbar then shows and startLazyLoad loads nothing.
        if (arguments != null) {
            mRefer = arguments.getString(WEB_PARAMS_WEBSITE);
            mUrl = arguments.getString(WEB_PARAMS_URL);

            mjsMethodName = arguments.getString(WEB_PARAMS_JSMETHOD);
            mUserId = arguments.getString(WEB_PARAMS_USERID);

            mNoActionbar = arguments.getBoolean(WEB_PARAMS_ACTIONBAR,false);
        }
    }


    private String getRealUrl() {
        return mUrl;
    }

    private String getRefers() {
        return mRefer;
    }


    private void initChildrenView(View view) {
        Lg.d("initChildrenView()");

        rlToolbar = view.findViewById(R.id.rl_toolbar);
        tvTitle = view.findViewById(R.id.tv_title);
        ivBack = view.findViewById(R.id.iv_back);

        itWebview = view.findViewById(R.id.it_webview);
        progressBar = view.findViewById(R.id.progress_bar);

        // Uses GONE rather than INVISIBLE, so a hidden toolbar takes no layout space.
        if (mNoActionbar) {
            rlToolbar.setVisibility(View.GONE);
        } else {
            rlToolbar.setVisibility(View.VISIBLE);
        }

    }

    private void initWebview() {
        Lg.d("initWebview()");

        // Settings come first because initWebViewClient keeps this same WebSettings object and
        // changes it again in its SSL callback.
        WebSettings mWebSettings = initWebSettings();

        initWebViewClient(mWebSettings);

        initWebChromeClient();

        initDownloadListener();
    }

    /**
     * 下载监听
     */
    private void initDownloadListener() {
        // Each download first asks for the two storage permissions. Only onSuccess is overridden
        // here, so a download starts only after a grant. DownloadBuilder gets progressBar, and its
        // errors are logged only.
        itWebview.setDownloadListener((String url, String userAgent, String contentDisposition, String mimetype, long contentLength) -> {
            Lg.d("download ," +
                    "url :" + url + ", " +
                    "mimetype :" + mimetype + ", " +
                    "contentDisposition :" + contentDisposition);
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


    /**
     * 设置WebChromeClient
     */
    private void initWebChromeClient() {
        itWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                //执行选择文件
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The third invoke argument is true in both buttons, which asks WebView to keep
                // the allow or deny choice for this origin beyond the current page.
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("位置信息");
                builder.setMessage(origin + "允许获取您的地理位置信息吗？")
                        .setCancelable(true)
                        .setPositiveButton("允许", (dialog, which) ->
                                //注意一定要调用一下该方法来设置是否允许获取地址信息。
                                callback.invoke(origin, true, true))
                        .setNegativeButton("不允许", (dialog, which) ->
                                //如果不允许
                                callback.invoke(origin, false, true));
                AlertDialog alert = builder.create();
                alert.show();

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar is hidden at 100. onPageStarted makes it visible again for the next
                // page.
                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 标题为网址时不显示
                if (Patterns.WEB_URL.matcher(title).matches()) {
                    return;
                }
                tvTitle.setText(title);
            }
        });


    }

    /**
     * 初始化WebViewClient
     */
    private void initWebViewClient(WebSettings mWebSettings) {
        itWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                Lg.d("onPageFinished :---" + url);
                injectJavaScirptMethod(view,url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                Lg.d("onPageStarted :---" + url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                progressBar.setVisibility(View.GONE);
                Lg.e("onReceivedError :---" + "code: " + errorCode + ", " + description);
                // Handles only an unsupported-scheme error for the one scheme checked here. That
                // URL is opened in an outside app as a browsable intent tagged with this app's
                // package id. If no app can take it, the failure is ignored.
                if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    if (Uri.parse(failingUrl).getScheme().equalsIgnoreCase("taobao")) {
                        try {
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                            it.addCategory(Intent.CATEGORY_BROWSABLE);
                            it.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                            startActivity(it);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslerror) {
                Lg.e("onReceivedSslError :---" + sslerror.toString());
                // handler.cancel() stops the load for any certificate error; this code never
                // proceeds past one. The progress bar is hidden here directly.
                mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                progressBar.setVisibility(View.GONE);
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                String urlString = url.toString();

                // 获取Uri中的协议(scheme)和主机名
                String scheme = url.getScheme();
                String host =   url.getHost();

                Lg.d(TAG,"shouldOverrideUrlLoading new url :"+urlString);
                Lg.d(TAG,"shouldOverrideUrlLoading new host :"+host);
                Lg.d(TAG,"shouldOverrideUrlLoading new scheme :"+scheme);

                // 微信支付
                if (urlString.startsWith("weixin://wap/pay")) {
                    return handleWechatPay(url);
                }
                // 支付宝支付
                else if (urlString.startsWith("alipay://") || urlString.startsWith("alipays://")) {
                    return handleAlipay(url);
                }
                else if (urlString.startsWith("intent://") && urlString.contains("alipay")) {
                    // 处理Intent格式的支付宝URL
                    return handleAlipayIntent(urlString);
                }
                // 微信小程序
                else if (urlString.startsWith("weixin://dl/business")) {
                    return handleWechatMiniProgram(url);
                }
                // 支付宝小程序
                else if (urlString.startsWith("alipays://platformapi/startapp")) {
                    return handleAlipayMiniProgram(url);
                }
                // 抖音小程序
                else if (urlString.startsWith("snssdk1128://")) {
                    return handleDouyinMiniProgram(url);
                }
                // 百度小程序
                else if (urlString.startsWith("bdapp://")) {
                    return handleBaiduMiniProgram(url);
                }
                // 快应用
                else if (urlString.startsWith("hap://") || urlString.startsWith("hapjs://")) {
                    return handleQuickApp(url);
                }
                // 快应用（Intent格式）
                else if (urlString.startsWith("intent://") && containsQuickAppPackage(urlString)) {
                    return handleQuickAppIntent(urlString);
                }
                else if (urlString.contains("https://wx.tenpay.com")) {
                    //handle wechat h5 pay
                    handleWechatH5Pay(view,urlString);
                } else if (urlString.startsWith("http") || urlString.startsWith("https")) {
                    // Web URLs are loaded explicitly, and true is returned so the WebView does not
                    // also load them.
                    view.loadUrl(urlString);
                    return true;
                } else {
                    // Any other scheme goes to an outside app through ACTION_VIEW. It returns true
                    // once an activity starts. If starting throws, it returns false and the
                    // WebView tries the URL itself.
                    boolean result = false;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(intent);
                        result = true;
                    } catch (Exception e) {
                        Log.e(TAG,"shouldOverrideUrlLoading load specialUrl error :"+e.getMessage());
                        result = false;
                    }
                    Log.d(TAG,"shouldOverrideUrlLoading() specialUrl url = " + urlString);
                    Log.d(TAG,"shouldOverrideUrlLoading() specialUrl result = "+result);
                    return result;
                }

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Lg.d(TAG,"shouldOverrideUrlLoading old url :"+url);
                return super.shouldOverrideUrlLoading(view,url);
            }
        });
    }

    /**
     * 初始化WebSetting
     */
    @NonNull
    private WebSettings initWebSettings() {
        WebSettings mWebSettings = itWebview.getSettings();
        // JavaScript and DOM storage are on because pages and the injected call need them.
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale. A text zoom of 100
        // keeps page text the same size whatever the system font scale.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setTextZoom(100);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setSupportZoom(false);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setAllowContentAccess(false);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        itWebview.setHorizontalScrollBarEnabled(false);
        itWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        return mWebSettings;
    }

    private void injectJavaScirptMethod(WebView view, String url) {
        Lg.d("--- injectJavaScirpt---","injectJavaScirptMethod()");

        // Injection needs three things: SingletonStringList accepts the URL, AppInfo.channel is
        // non-empty, and mUserId is non-empty. mjsMethodName is not checked. When a value is
        // missing, only a log line with the values is written.
        if (SingletonStringList.getInstance().accept(url)) {
            if (!TextUtils.isEmpty(AppInfo.channel) && !TextUtils.isEmpty(mUserId)) {
                injectJsUserInfo(view, mjsMethodName, AppInfo.packageName, mUserId, AppInfo.channel);
            } else {

                String msg = "jsMehtod = " + mjsMethodName + ",pkg = " + AppInfo.packageName
                        + "', mUserId = " + mUserId + " ,channel = "+AppInfo.channel;

                Lg.d("--- injectJavaScirpt---","injectJavaScirptMethod() : " + msg);
            }
        }
    }

    private void injectJsUserInfo(WebView webview, String jsMethodName, String packageName, String userId, String channel) {
        // With method "setUser", package "a.b", user "42" and channel "c1", this builds
        // javascript:setUser('a.b',42,'c1'). The package and channel are quoted strings, and the
        // user id is not.
        String javaStr = "javascript:" + jsMethodName + "('" + packageName + "'," + userId + ",'" + channel + "')";

        Lg.d("--- injectJavaScirpt---", "injectJsUserInfo(), javaStr = " + javaStr);
        // The value the page returns is only logged.
        webview.evaluateJavascript(javaStr, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Lg.e("onReceiveValue :---" + s);
            }
        });
    }



    /**
     * 处理微信支付
     */
    private boolean handleWechatPay(Uri uri) {
        // Returns true whether or not an app can handle the URL, so the WebView never tries to
        // load the scheme itself. If no app can, a toast is shown. It returns false only when an
        // exception is thrown.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            } else {
                Toast.makeText(context, "未安装微信，请安装后重试", Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "微信支付打开失败", e);
            return false;
        }
    }


    /**
     * 处理微信小程序
     */
    private boolean handleWechatMiniProgram(Uri uri) {
        // Same pattern as handleWechatPay: true in both the found and the missing case, and false
        // only on an exception.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            } else {
                Toast.makeText(context, "未安装微信，无法打开小程序", Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "小程序打开失败", e);
            return false;
        }
    }

    /**
     * 处理支付宝小程序
     */
    private boolean handleAlipayMiniProgram(Uri uri) {
        // Same true/true/false return pattern as handleWechatPay, with its own toast text.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            } else {
                Toast.makeText(context, "未安装支付宝，无法打开小程序", Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "支付宝小程序打开失败", e);
            return false;
        }
    }

    /**
     * 处理支付宝支付
     */
    private boolean handleAlipay(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With no matching app, a dialog opens and true is returned at once. The positive
            // button opens a download page in an outside app, and the negative button loads the
            // web payment page through handleAliH5Pay.
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            } else {
                new AlertDialog.Builder(mContext)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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

    private void handleAliH5Pay(Uri uri) {
        String url = "https://ds.alipay.com/?from=mobilecodec&scheme="+Uri.encode(uri.toString());
        itWebview.loadUrl(url);
    }

    /**
     * 处理支付宝Intent调用
     */
    private boolean handleAlipayIntent(String intentUrl) {
        try {
            // Only URISyntaxException is caught, and that returns false. When no activity
            // resolves, true is returned even if no fallback URL was found, in which case nothing
            // loads.
            Intent intent = parseBrowsableIntent(intentUrl);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            } else {
                // 如果Intent不可用，尝试解析fallback URL
                String fallbackUrl = extractAlipayUrl(intentUrl);
                if (fallbackUrl != null) {
                    itWebview.loadUrl(fallbackUrl);
                }
                return true;
            }
        } catch (URISyntaxException e) {
            Log.e("WebViewClient", "支付宝Intent解析失败", e);
            return false;
        }
    }

    /**
     * 从Intent URL中提取支付宝H5地址
     */
    private String extractAlipayUrl(String intentUrl) {
        try {
            // 解析Intent URL中的browser_fallback_url参数
           String alipayUrlPattern = "browser_fallback_url=([^&;#]+)";
            Pattern pattern = Pattern.compile(alipayUrlPattern);
            Matcher matcher = pattern.matcher(intentUrl);

            if (matcher.find()) {
                String encodedUrl = matcher.group(1);
                // URLDecoder throws IllegalArgumentException on a bad escape such as "%zz". That
                // exception is caught below, and the method returns null.
                return URLDecoder.decode(encodedUrl, "UTF-8");
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e("WebViewClient", "URL解码失败", e);
        }
        return null;
    }

    /**
     * 处理抖音小程序
     */
    private boolean handleDouyinMiniProgram(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With no app for the URL, the store page for the named package is opened instead.
            // Both cases return true.
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            } else {
                // 抖音未安装，跳转到应用商店
                openAppStore("com.ss.android.ugc.aweme");
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "抖音小程序打开失败", e);
            return false;
        }
    }

    /**
     * 处理百度小程序
     */
    private boolean handleBaiduMiniProgram(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            } else {
                // 尝试使用百度应用的特定scheme
                String baiduScheme = "baiduboxapp://" + uri.toString().replace("bdapp://", "");
                Intent baiduIntent = parseBrowsableIntent(baiduScheme);
                if (isIntentAvailable(baiduIntent)) {
                    context.startActivity(baiduIntent);
                    return true;
                } else {
                    // 百度未安装，跳转到应用商店
                    openAppStore("com.baidu.searchbox");
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "百度小程序打开失败", e);
            return false;
        }
    }

    /**
     * 处理快应用
     */
    private boolean handleQuickApp(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If no app takes the quick-app URL, openQuickAppStore tries the store apps and then a
            // web page. Both cases return true.
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            } else {
                // 快应用平台未安装，跳转到快应用商店
                openQuickAppStore();
                return true;
            }
        } catch (Exception e) {
            Log.e("WebViewClient", "快应用打开失败", e);
            return false;
        }
    }

    /**
     * 处理快应用Intent调用
     */
    private boolean handleQuickAppIntent(String intentUrl) {
        try {
            Intent intent = parseBrowsableIntent(intentUrl);
            if (isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            } else {
                // 尝试解析fallback URL
                String fallbackUrl = extractFallbackUrl(intentUrl);
                if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                    itWebview.loadUrl(fallbackUrl);
                    return true;
                } else {
                    // 跳转到快应用商店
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
     * 处理wechat h5 pay
     */
    private void handleWechatH5Pay(WebView webView, String urlString) {
        String website = getRefers();
        Lg.d("shouldOverrideUrlLoading，tenpay,website :---" + website);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // Loads the page with a Referer header set to the website argument.
        extraHeaders.put("Referer", website);
        webView.loadUrl(urlString, extraHeaders);
    }

    /**
     * 从快应用Intent URL中提取备用URL
     */
    private String extractFallbackUrl(String intentUrl) {
        try {
            // 解析不同渠道的fallback URL格式
            String[] patterns = {
                    "browser_fallback_url=([^&;#]+)",
                "fallback_url=([^&;#]+)",
            "redirect_url=([^&;#]+)",
            "web_url=([^&;#]+)"
        };

            for (String patternStr : patterns) {
                Pattern urlPattern = Pattern.compile(patternStr);
                Matcher matcher = urlPattern.matcher(intentUrl);
                if (matcher.find()) {
                    String encodedUrl = matcher.group(1);
                    return URLDecoder.decode(encodedUrl, "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e("WebViewClient", "URL解码失败", e);
        }
        return null;
    }

    /**
     * 解析网页中的Intent URL，仅允许打开可被浏览器调起的页面
     */
    private Intent parseBrowsableIntent(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * 检查Intent是否可用
     */
    private boolean isIntentAvailable(Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities with the DEFAULT category, which startActivity
        // needs for an implicit intent. A null result means nothing can handle the intent.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * 检查URL是否包含快应用包名
     */
    private boolean containsQuickAppPackage(String url) {
        String[] quickAppPackages = {
                "com.huawei.fastapp", "com.oppo.market", "com.vivo.space",
                "com.miui.hybrid", "com.hihonor.appmarket"
        };

        // A plain substring test: any of the names anywhere in the URL, even in a query value,
        // counts as a quick-app intent.
        for (String pkg : quickAppPackages) {
            if (url.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开应用商店
     */
    private void openAppStore(String packageName) {
        try {
            // Tries the market scheme in an outside store app first. If no app handles it, the web
            // store page for the same package is loaded inside this WebView instead.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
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
     * 打开快应用商店
     */
    private void openQuickAppStore() {
        try {
            // 各厂商快应用商店
            String[] quickAppStoreUrls = {
                    "huaweiapp://appmarket.com.me",
                    "oppomarket://details?packagename=com.huawei.fastapp",
                    "vivomarket://details?id=com.huawei.fastapp",
                    "mimarket://details?id=com.huawei.fastapp",
                    "honorappmarket://appmarket.com.me"
            };

            // Store schemes are tried in array order, and the first one that resolves is opened.
            // If none resolves, a quick-app web page is loaded in this WebView.
            for (String storeUrl : quickAppStoreUrls) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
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

    private void tryLoadH5page() {
        if (itWebview != null && !TextUtils.isEmpty(mUrl)) {
            itWebview.loadUrl(mUrl);
        }
    }

}
