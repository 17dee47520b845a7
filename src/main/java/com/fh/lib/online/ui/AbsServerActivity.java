/*
 * An abstract activity that shows a web page in a WebView and passes it user, app and channel
 * data. Within AbsActivity's onCreate order, getBundleExtras stores user info in AppInfo and reads
 * the channel, initView configures the WebView, and initData builds a query-string URL from
 * AppInfo, the channel and TTConfig's OnlineData, then loads it. When the page asks for a file,
 * the callback is kept and the subclass's requestStorePermission runs. pickPicture opens the
 * system image chooser. onActivityResult re-encodes the chosen images as JPEG files and hands
 * their content URIs back through the stored callback.
 */
package com.fh.lib.online.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.fh.lib.h5lib.download.DownloadProvider;
import com.fh.lib.pangle.R;
import com.fh.lib.pangle.config.TTConfig;
import com.fh.lib.pangle.http.model.OnlineData;
import com.fh.lib.util.Lg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import config.AppInfo;

public abstract class AbsServerActivity extends AbsActivity {
    private static final String TAG = "AbsServerActivity";

    /**
     * These are the intent extra keys read by getBundleExtras, and each one has a default there
     * when it is absent.
     */
    public static final String WEB_USER_AVASTAR = "user_avatar";
    public static final String WEB_USER_NICKNAME = "user_nickname";
    public static final String WEB_USER_ID = "user_id";
    public static final String WEB_APP_CHANNEL = "app_channel";

    private ProgressBar progressBar;
    private WebView itWebview;

    /**
     * Fetched in getBundleExtras, or lazily in initUrlBuilder when the intent had no extras.
     */
    private OnlineData data;
    private String mUrl;
    private StringBuilder builder;

    /**
     * Set only from the extras. Without extras it stays null, and appending a null String writes
     * "null", so the URL then carries "channel=null".
     */
    private String mChannel;

    /**
     * Loads nothing unless AppInfo's userId, packageName and appKey are all non-empty; otherwise
     * it only logs an error. appKey is checked but not put in the URL. Nickname, app name, avatar
     * and the custom text and image fields are URI-encoded, while the other values are appended as
     * they are. For example, userId "10086" yields "baseUrl?user_id=10086&device_id=...".
     */
    private void initUrlBuilder() {
        if (!TextUtils.isEmpty(AppInfo.userId)
                && !TextUtils.isEmpty(AppInfo.packageName)
                && !TextUtils.isEmpty(AppInfo.appKey)) {
            // data is still null when the intent had no extras, because getBundleExtras was never
            // called in that case.
            if (data == null)
                data = TTConfig.getOnlineData();
            builder = new StringBuilder(AppInfo.baseUrl)
                    .append("?")
                    .append("user_id=").append(AppInfo.userId).append("&")
                    .append("device_id=").append(AppInfo.deviceId).append("&")
                    .append("nickname=").append(Uri.encode(AppInfo.nickname)).append("&")

                    .append("package_name=").append(AppInfo.packageName).append("&")
                    .append("app_name=").append(Uri.encode(AppInfo.appName)).append("&")
                    .append("app_version=").append(AppInfo.appVersion).append("&")
                    .append("avatar=").append(Uri.encode(AppInfo.avatar)).append("&")
                    .append("channel=").append(mChannel).append("&")

                    .append("custom_id=").append(data.getCustom_id()).append("&")
                    .append("custom_nickname=").append(Uri.encode(data.getCustom_nickname())).append("&")
                    .append("android_req_permission=").append("1").append("&")
                    .append("custom_img=").append(Uri.encode(data.getCustom_img())).append("&")
                    .append("custom_avatar=").append(Uri.encode(data.getCustom_avatar()));

            Log.d(TAG, "initUrlBuilder(), data = " + builder.toString());

            mUrl = builder.toString();
            Log.d(TAG, "getOnlineDatas(), mUrl = " + mUrl);
            // Needs itWebview from initView; AbsActivity runs initView before initData, which
            // calls this method.
            itWebview.loadUrl(mUrl);
        } else
            Lg.e(TAG, "initUrlBuilder()," + "参数未初始化");
    }

    /**
     * Turns a chooser result into the URI array for the pending page callback. A non-OK result
     * leaves results null, and getZipImages then yields an empty array. An OK result with no
     * intent falls back to imageUri. Clip data gives one URI per item.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != PHOTO_REQUEST || mUploadCallbackAboveL == null)
            return;

        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // If there is not data, then we may have taken a photo
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When both are present, the single data URI replaces the clip list.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        Uri[] imageResult = getZipImages(results);
        mUploadCallbackAboveL.onReceiveValue(imageResult);
        // Clearing the callback marks this request as answered, so onActivityResult returns early
        // for later results until the page asks again.
        mUploadCallbackAboveL = null;
    }

    /**
     * Each URI goes through the same steps: decode it to a bitmap, encode it as JPEG at quality
     * 100, then lower the quality by 10 and re-encode while the output exceeds 248 KB. The bytes
     * are written to a file named by timestamp in the app's external DCIM directory, and that
     * file's content URI is collected. A URI that fails any step is caught and dropped, so the
     * output can be shorter than the input. A null input gives an empty array.
     */
    public Uri[] getZipImages(Uri[] uris) {
        ArrayList<Uri> dataList = new ArrayList<>();
        if (uris != null) {
            ContentResolver resolver = getApplication().getContentResolver();//实例化内容接听器
            for (Uri uri : uris) {
                try {
                    InputStream in = resolver.openInputStream(uri);
                    // decodeStream returns null for data that is not an image, so the compress
                    // call below then throws, and that URI is skipped.
                    Bitmap res = BitmapFactory.decodeStream(in);//通过内容接听器获得的路径得到bitmap
                    in.close();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int quality = 100;
                    //PNG是无损的，所以对PNG这种格式的图片，进行质量压缩，是根本没有用。
                    //质量压缩也就是将存储空间变小了，但是像素等指标是没有变化的，所以同样一张图片质量压缩了，但是在手机里质量看不出来变化。
                    //质量压缩不会改变图片的大小。返回的bitmap的长宽等属性跟原来是一样的。
                    res.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);//进行压缩
                    // The limit is 248 * 1024 = 253,952 bytes. The loop runs at most ten times and
                    // stops at quality 0. For example, 400 KB at 100, then 300 KB at 90, then 240
                    // KB at 80 stops at quality 80.
                    while (byteArrayOutputStream.toByteArray().length > 248 * 1024 && quality > 0) {//循环判断如果压缩后图片是否大于248kb,大于继续压缩
                        byteArrayOutputStream.reset();//重置baos即让下一次的写入覆盖之前的内容
                        quality -= 10;//图片质量每次减少10
                        res.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);//将压缩后的图片保存到baos中
                    }
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".JPEG");
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bytes);
                    fos.flush();
                    fos.close();
                    // getUriForFile throws when no provider with this authority is declared or
                    // when its paths do not cover this directory. The catch below then drops the
                    // image.
                    dataList.add(FileProvider.getUriForFile(mContext, DownloadProvider.getAuthor(mContext), file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dataList.toArray(new Uri[0]);
    }

    /**
     * Configures the WebView settings and installs both clients. It must run before initUrlBuilder
     * calls loadUrl.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebview() {
        WebSettings webSettings = itWebview.getSettings();
        //Android 5.0以上需要设置混合模式
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webSettings.setSupportZoom(false);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Every load goes to the network and skips the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowContentAccess(false); // 禁止访问内容提供者
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);// 启用DOM存储

        webSettings.setJavaScriptEnabled(true);// 允许JS执行
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);// 加载图片资源
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

        webSettings.setBlockNetworkImage(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        itWebview.setHorizontalScrollBarEnabled(false);
        itWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        itWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                Lg.d("onPageFinished ;---" + url);
            }

            // The progress bar is shown when a page starts and hidden when it finishes, on an
            // error, or when progress reaches 100.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                Lg.d("onPageStarted ;---" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                Lg.e("onReceivedError ;---code; " + errorCode + ", " + description);
                // Only unsupported-scheme errors are handled here. For the one custom scheme
                // checked, the URL is handed to an external app, and ActivityNotFoundException is
                // ignored when no app can open it.
                if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
                    Uri uri = Uri.parse(failingUrl);
                    if (uri.getScheme().equalsIgnoreCase("taobao")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Any certificate error cancels the load instead of proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Lg.e("onReceivedSslError ;---" + error.toString());
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                progressBar.setVisibility(View.GONE);
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            // Every navigation, whatever its scheme, is loaded again in this same WebView.
            // Returning true tells the WebView that the host has handled it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Lg.d("shouldOverrideUrlLoading ;---" + url);
                view.loadUrl(url);
                return true;
            }
        });
        itWebview.setWebChromeClient(new WebChromeClient() {
            // Asks the user for each origin. Both buttons pass retain = true, so the WebView keeps
            // the decision for that origin. If the dialog is cancelled with back, the callback is
            // never invoked.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                AlertDialog.Builder builder = new AlertDialog.Builder(AbsServerActivity.this);
                builder.setTitle("位置信息");
                builder.setMessage(origin + "允许获取您的地理位置信息吗？")
                        .setCancelable(true)
                        .setPositiveButton("允许", (dialogInterface, i) -> callback.invoke(origin, true, true))
                        .setNegativeButton("不允许", (dialogInterface, i) -> callback.invoke(origin, false, true));
                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                requestStorePermission();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Patterns.WEB_URL.matcher(title).matches();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.tt_web_activity_online;
    }

    /**
     * Only called when the intent has extras, and each key falls back to its default when absent.
     * The user values go into AppInfo through setUserInfo, which initUrlBuilder later reads.
     */
    @Override
    public void getBundleExtras(Bundle extras) {
        String avastar = extras.getString(WEB_USER_AVASTAR, "https://cdn.example/chat/imgs/ic_yonghu.png");
        String userId = extras.getString(WEB_USER_ID, "10086");
        String nickname = extras.getString(WEB_USER_NICKNAME, "default_user");
        mChannel = extras.getString(WEB_APP_CHANNEL, "huawei");
        Log.d(TAG, "getBundleExtras(), avatar = " + avastar + "; user_id = " + userId + "; nickname = " + nickname);
        AppInfo.setUserInfo(mContext.getApplicationContext(), avastar, nickname, userId);
        data = TTConfig.getOnlineData();
        Log.d(TAG, "getBundleExtras(), OnlineData ; " + data.toString());
    }

    /**
     * Lets content draw behind a transparent status bar with dark icons, then finds the views and
     * configures the WebView before initData loads the URL.
     */
    @Override
    public void initView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(getColor(android.R.color.transparent));
        itWebview = findViewById(R.id.it_webview);
        progressBar = findViewById(R.id.progress_bar);
        initWebview();
    }

    @Override
    public void initData() {
        initUrlBuilder();
    }

    @Override
    public void initListener() {

    }

    /*****************图片上传 special code start*********************/
    private Uri imageUri;
    /**
     * Set in onShowFileChooser and consumed and cleared in onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * This request code links pickPicture to onActivityResult.
     */
    private final int PHOTO_REQUEST = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST) {
            if (null == mUploadMessage && mUploadCallbackAboveL == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            if (mUploadCallbackAboveL != null)
                onActivityResultAboveL(requestCode, resultCode, data);
            else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Runs when the page opens a file chooser. The pending callback is answered only once a
     * PHOTO_REQUEST result reaches onActivityResult.
     */
    public abstract void requestStorePermission();

    /**
     * Asks for any openable image through the system chooser, and the result comes back to
     * onActivityResult under PHOTO_REQUEST.
     */
    public void pickPicture() {
        Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
        pickPhoto.addCategory(Intent.CATEGORY_OPENABLE);
        pickPhoto.setType("image/*");
        Intent chooser = Intent.createChooser(pickPhoto, "File Browser");
        mContext.startActivityForResult(chooser, PHOTO_REQUEST);
    }
}
