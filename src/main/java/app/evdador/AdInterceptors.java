/*
 * Provides OkHttp interceptors that stamp outgoing requests with the package, channel and version
 * held in AdConfigInit, plus device fields from Build. routeByMethod adds these as headers, then
 * hands GET requests to appendQueryParams and POST requests to wrapPostBody, which change the URL
 * or body only for certain paths. The three sign interceptors join package, brand, model, OS
 * release, AdConfigInit.mDeviceOid and a timestamp in seconds into one comma-separated string.
 * They pass it to SignUtil.sign and attach the result as sig, together with F_Package, F_Channel
 * and F_VersionCode. Every lambda reads the AdConfigInit fields when a request passes through, not
 * when the interceptor is built.
 */
package app.evdador;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fh.lib.pangle.http.model.AppConfigReq;
import com.fh.lib.pangle.init.AdConfigInit;
import com.fh.lib.util.Lg;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import signature.SignUtil;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import annotation.RequestHandler;

public class AdInterceptors {
    public final static String TAG = "AdvInterceptor";

    /**
     * Paths are matched with String.contains on the whole URL text, so a match anywhere in it
     * counts, the query string included.
     */
    public final static String GET_AD_LIST_PATH = "/LR_WaterMark/AppData/GetAllAdList";
    public final static String INFO_VIEW_PATH = "/LR_WaterMark/AppData/InfoView";
    public final static String WEB_VIEW_H5_PATH = "/Browser/AppApi/GetWebViewH5";
    public final static String APP_SET_PATH = "/Browser/AdApi/GetAppSet";
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");


    /**
     * BASIC logs the request line and the response status, time and size, but no headers or
     * bodies.
     */
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor(message -> Log.d("netLog","interceptor() :" + message))
                .setLevel(HttpLoggingInterceptor.Level.BASIC);
    }

    /**
     * Runs for GET requests from routeByMethod and takes its headered request rather than
     * chain.request(), so those headers survive. Only ad-list URLs gain appName, channel,
     * versionCode and brand. For example, /LR_WaterMark/AppData/GetAllAdList?p=1 becomes
     * ...?p=1&appName=..&channel=..&versionCode=..&brand=.., while other URLs pass through
     * unchanged.
     */
    @RequestHandler
    public static Response appendQueryParams(Interceptor.Chain chain, Request request) throws IOException {
        Request req = request;
        HttpUrl httpUrl = req.url();
        HttpUrl.Builder builder = httpUrl.newBuilder();

        boolean isAdvReq = httpUrl.toString().contains(GET_AD_LIST_PATH);
        if (isAdvReq)
            builder.addQueryParameter("appName", AdConfigInit.mPkg)
                    .addQueryParameter("channel", AdConfigInit.mChannel)
                    .addQueryParameter("versionCode", AdConfigInit.mVersionCode + "")
                    .addQueryParameter("brand", Build.BRAND);
        httpUrl = builder.build();
        req = req.newBuilder().url(httpUrl).build();
        return chain.proceed(req);
    }

    /**
     * Runs for POST requests from routeByMethod and replaces the body with a new JSON object. For
     * the app-set path the object holds stringEntity, the AppConfigReq text, and code "0". For the
     * info-view path, strEntity carries the old body text as one string. Any other URL sends {}.
     * The request must have a body, since the body is written out before any check.
     */
    @RequestHandler
    public static Response wrapPostBody(Interceptor.Chain chain, Request request) throws IOException {
        Request req = request;
        MediaType mediaType;
        RequestBody requestBody = req.body();
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        String parameterStr = buffer.readUtf8();
        Lg.d("netLog","parameterStr = " + parameterStr);

        String url = req.url().toString();
        Lg.d("netLog", "url = " + url);
        JSONObject jsonRequest = new JSONObject();

        try {
            if (url.contains(APP_SET_PATH)) {
                AppConfigReq appConfigReq = new AppConfigReq();
                appConfigReq.setF_Package(AdConfigInit.mPkg);
                appConfigReq.setF_Channel(AdConfigInit.mChannel);
                appConfigReq.setF_VersionCode(AdConfigInit.mVersionCode + "");
                // Brand here is the manufacturer lowercased with Locale.ROOT, so the device locale
                // cannot alter letters such as I. The headers use Build.BRAND unchanged.
                appConfigReq.setBrand(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
                appConfigReq.setIsVip("1");
                jsonRequest.put("stringEntity", appConfigReq.toString());
                jsonRequest.put("code", "0");
            } else if (url.contains(INFO_VIEW_PATH)) {
                jsonRequest.put("strEntity", parameterStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null, empty or octet-stream types become JSON in UTF-8. Any other declared type, for
        // example text/plain, is kept as it is.
        mediaType = req.body().contentType();
        if (mediaType == null || TextUtils.isEmpty(mediaType.toString())
                || mediaType.toString().equalsIgnoreCase("application/octet-stream")) {
            mediaType = MediaType.parse("application/json;charset=UTF-8");
        }
        Lg.d("netLog", "new params = " + jsonRequest.toString());
        Lg.d("netLog", "mediaType = " + mediaType);

        // RequestBody.create encodes the text in the type's charset; when none is named it uses
        // UTF-8 and adds that charset to the type.
        RequestBody newBody = RequestBody.create(jsonRequest.toString(),mediaType);
        req = req.newBuilder().post(newBody).build();
        return chain.proceed(req);
    }

    /**
     * A standalone interceptor that works on chain.request(). It parses the body as a JSON object,
     * with an empty body giving an empty object, then adds F_Package, F_Channel, F_VersionCode and
     * sig beside the existing fields, overwriting any keys of the same name.
     */
    public static Interceptor signPostRequest() {
        return chain -> {
            Request request = chain.request();
            RequestBody body = request.body();
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String parameterStr = buffer.readUtf8();
            JSONObject jsonObject = null;
            try {
                if(TextUtils.isEmpty(parameterStr)){
                    jsonObject = new JSONObject();
                }else {
                   jsonObject = new JSONObject(parameterStr);
                }
                // Whole seconds by integer division; for example, 1,234,567 ms gives 1234.
                long timestamp = System.currentTimeMillis()/1000;

                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(AdConfigInit.mPkg);
                stringBuffer.append(",");
                // Commas in brand and model become hyphens so the signed text keeps its six fields
                // apart; for example, a model X,Pro is signed as X-Pro.
                stringBuffer.append(Build.BRAND.replace(",", "-"));
                stringBuffer.append(",");
                stringBuffer.append(Build.MODEL.replace(",", "-"));
                stringBuffer.append(",");
                stringBuffer.append(Build.VERSION.RELEASE);
                stringBuffer.append(",");
                stringBuffer.append(AdConfigInit.mDeviceOid);
                stringBuffer.append(",");
                stringBuffer.append(timestamp);

                Lg.d("netLog", "--- addPostInterceptor() stringBuffer = " + stringBuffer.toString());

                // Only device data and the timestamp are signed, none of the body fields.
                String sig = SignUtil.sign(stringBuffer.toString());
                Lg.d("netLog", "--- addPostInterceptor() sig = " + sig);

                jsonObject.put("F_Package", AdConfigInit.mPkg);
                jsonObject.put("F_Channel", AdConfigInit.mChannel);
                jsonObject.put("F_VersionCode", AdConfigInit.mVersionCode);
                jsonObject.put("sig", sig);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("netLog", "error: " + e.getMessage());
            }
            // A body that is not JSON text, such as a form, goes on as it came.
            if (jsonObject == null) {
                return chain.proceed(request);
            }

            // Same media-type rule as in wrapPostBody.
            MediaType mediaType = request.body().contentType();
            if (mediaType == null || TextUtils.isEmpty(mediaType.toString())
                    || mediaType.toString().equalsIgnoreCase("application/octet-stream")) {
                mediaType = MediaType.parse("application/json;charset=UTF-8");
            }

            Log.d("netLog", "new params = " + jsonObject.toString());
            Log.d("netLog", "mediaType = " + mediaType);
            RequestBody newBody = RequestBody.create(jsonObject.toString(), mediaType);
            request = request.newBuilder().post(newBody).build();
            return chain.proceed(request);
        };
    }


    /**
     * Signs the same kind of device string as signPostRequest and adds F_Package, F_Channel,
     * F_VersionCode and sig to the query. The request sent is built fresh as a GET from that URL
     * alone. The incoming method, body and headers therefore do not go on, including any headers
     * set by earlier interceptors. The body is only logged through Gson.
     */
    public static Interceptor signMonitorRequest() {
        return chain -> {
            Request request = chain.request();
            HttpUrl url = request.url();
            HttpUrl.Builder urlBuilder = url.newBuilder();

            long timestamp = System.currentTimeMillis()/1000;
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(AdConfigInit.mPkg);
            stringBuffer.append(",");
            stringBuffer.append(Build.BRAND.replace(",", "-"));
            stringBuffer.append(",");
            stringBuffer.append(Build.MODEL.replace(",", "-"));
            stringBuffer.append(",");
            stringBuffer.append(Build.VERSION.RELEASE);
            stringBuffer.append(",");
            stringBuffer.append(AdConfigInit.mDeviceOid);
            stringBuffer.append(",");
            stringBuffer.append(timestamp);

            Lg.d("netLog", "--- addMonitorInterceptor() buffer = " + stringBuffer.toString());

            String sig = SignUtil.sign(stringBuffer.toString());
            Lg.d("netLog", "--- addMonitorInterceptor() sig = " + sig);

            // addQueryParameter appends, so a name already in the URL ends up with two values.
            urlBuilder.addQueryParameter("F_Package", AdConfigInit.mPkg)
                    .addQueryParameter("F_Channel", AdConfigInit.mChannel)
                    .addQueryParameter("F_VersionCode", AdConfigInit.mVersionCode+"")
                    .addQueryParameter("sig", sig);

            Lg.d("netLog","--- addMonitorInterceptor() 请求地址:" + url.toString());
            Lg.d("netLog", "--- addMonitorInterceptor() 请求参数：" + new Gson().toJson(request.body()));
            Request getRequest = new Request.Builder().url(urlBuilder.build()).get().build();
            Lg.d("netLog", "--- addMonitorInterceptor() 新请求地址:" + urlBuilder.build().toString());
            Lg.d("netLog", "--- addMonitorInterceptor() 新请求参数：" + new Gson().toJson(getRequest.body()));
            return chain.proceed(getRequest);
        };
    }
    /**
     * Same steps as signMonitorRequest, differing only in log text: every request, POST included,
     * leaves as a bodiless GET to the signed URL.
     */
    public static Interceptor signGetRequest() {
        return chain -> {
            Request request = chain.request();
            HttpUrl url = request.url();
            HttpUrl.Builder urlBuilder = url.newBuilder();

            long timestamp = System.currentTimeMillis()/1000;
            StringBuffer buffer = new StringBuffer();
            buffer.append(AdConfigInit.mPkg);
            buffer.append(",");
            buffer.append(Build.BRAND.replace(",", "-"));
            buffer.append(",");
            buffer.append(Build.MODEL.replace(",", "-"));
            buffer.append(",");
            buffer.append(Build.VERSION.RELEASE);
            buffer.append(",");
            buffer.append(AdConfigInit.mDeviceOid);
            buffer.append(",");
            buffer.append(timestamp);

            Lg.d("netLog", "addGetInterceptor() buffer = " + buffer.toString());

            String sig = SignUtil.sign(buffer.toString());
            Lg.d("netLog", "addGetInterceptor() sig = " + sig);

            urlBuilder.addQueryParameter("F_Package", AdConfigInit.mPkg)
                    .addQueryParameter("F_Channel", AdConfigInit.mChannel)
                    .addQueryParameter("F_VersionCode", AdConfigInit.mVersionCode+"")
                    .addQueryParameter("sig", sig);

            Lg.d("netLog","请求地址:" + url.toString());
            Lg.d("netLog", "请求参数：" + new Gson().toJson(request.body()));
            Request getRequest = new Request.Builder().url(urlBuilder.build()).get().build();
            Lg.d("netLog", "新请求地址:" + urlBuilder.build().toString());
            Lg.d("netLog", "新请求参数：" + new Gson().toJson(getRequest.body()));
            return chain.proceed(getRequest);
        };
    }

    /**
     * Adds the app headers, then dispatches by method, case-insensitively: GET goes to
     * appendQueryParams and POST to wrapPostBody, both given the headered request. PUT, DELETE and
     * any other method proceed with the headers only.
     */
    public static Interceptor routeByMethod() {
        return chain -> {
            Request request = chain.request();
            String method = request.method();
            // addHeader appends, so a Content-Type or other name already present is sent twice.
            Request req = request.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("package", AdConfigInit.mPkg)
                    .addHeader("version", AdConfigInit.mVersionCode +"")
                    .addHeader("channel", AdConfigInit.mChannel)
                    .addHeader("brand", Build.BRAND)
                    .build();

            Log.d("netLog", "channel = " + AdConfigInit.mChannel);
            Log.d("netLog", "brand = " + Build.BRAND);
            Log.d("netLog", "method = " + method);

            //Filter by GET method
            if(method.equalsIgnoreCase("GET")){
                return appendQueryParams(chain, req);
            }
            //Filter by POST method
            if(method.equalsIgnoreCase("POST")){
                return wrapPostBody(chain, req);
            }
            return chain.proceed(req);
        };
    }

    /**
     * 公共参数
     */
    public static Interceptor addPackageParam(){
        // Every request, whatever its method or path, gains package=<mPkg> in its query; for
        // example, /a?b=1 becomes /a?b=1&package=... An existing package parameter is kept
        // alongside it.
        return chain -> {
            Request request = chain.request();
            HttpUrl url = request.url();
            Log.d("netLog", "policyInterceptor()  ,url = " + url.toString());

            HttpUrl httpUrl = url.newBuilder()
                    .addQueryParameter("package", AdConfigInit.mPkg)  // 公共参数
                    .build();
            request = request.newBuilder().url(httpUrl).build();
            return chain.proceed(request);
        };
    }

}
