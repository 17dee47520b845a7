/*
 * Wraps the ad server's HTTP endpoints in RxJava. Each public method builds a GET or a JSON POST
 * against TTConfig.ADV_HOST plus an AdInterceptors path. call then runs the request on the IO
 * scheduler through one shared OkHttpClient and parses the body with Gson into the given type.
 * Non-2xx replies and bodies that parse to null become IOExceptions, delivered to the Observer's
 * onError on the Android main thread.
 */
package api;

import com.fh.lib.pangle.config.TTConfig;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.pangle.http.model.AppConfigModel;
import com.fh.lib.pangle.http.model.BaseModel;
import com.fh.lib.pangle.http.model.PostModel;
import com.fh.lib.pangle.http.model.UrlInterceptModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import app.evdador.AdInterceptors;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The client of the config/ad server at TTConfig.ADV_HOST: each call runs on an IO thread through
 * AdInterceptors, and its answer, read into a BaseModel, reaches the Observer on the main thread.
 */
public class AdApi {

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    private static final Gson GSON = new Gson();
    /**
     * Interceptors run in the order they were added, so routeByMethod sees each request before the
     * logging interceptor does.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(AdInterceptors.routeByMethod())
            .addInterceptor(AdInterceptors.createLoggingInterceptor())
            .build();

    public static void pushRecord(String eventCode, int eventId, String moreData, Observer<BaseModel<Object>> observer) {
        String body = new PostModel(eventCode, eventId, moreData).toString();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can fill
        // BaseModel's data field with the right element type.
        call(post(AdInterceptors.INFO_VIEW_PATH, body), new TypeToken<BaseModel<Object>>() {}.getType(), observer);
    }

    public static void getAdvertList(Observer<BaseModel<List<AdvertModel>>> observer) {
        call(get(url(AdInterceptors.GET_AD_LIST_PATH)), new TypeToken<BaseModel<List<AdvertModel>>>() {}.getType(), observer);
    }

    public static void getAdvertListByType(String location, Observer<BaseModel<List<AdvertModel>>> observer) {
        // location becomes an encoded query parameter; for example, "banner" gives the list path
        // followed by ?location=banner.
        HttpUrl url = url(AdInterceptors.GET_AD_LIST_PATH).newBuilder().addQueryParameter("location", location).build();
        call(get(url), new TypeToken<BaseModel<List<AdvertModel>>>() {}.getType(), observer);
    }

    public static void getAppConfig(Observer<BaseModel<AppConfigModel>> observer) {
        // The app config is fetched by POST, with an empty JSON object as its body.
        call(post(AdInterceptors.APP_SET_PATH, "{}"), new TypeToken<BaseModel<AppConfigModel>>() {}.getType(), observer);
    }

    public static void getWebViewH5(Observer<BaseModel<List<UrlInterceptModel>>> observer) {
        call(get(url(AdInterceptors.WEB_VIEW_H5_PATH)), new TypeToken<BaseModel<List<UrlInterceptModel>>>() {}.getType(), observer);
    }

    private static HttpUrl url(String path) {
        // HttpUrl.get throws IllegalArgumentException when the joined string is not a valid http
        // or https URL. This happens on the caller's thread, before any Observable exists.
        return HttpUrl.get(TTConfig.ADV_HOST + path);
    }

    private static Request get(HttpUrl url) {
        return new Request.Builder().url(url).get().build();
    }

    private static Request post(String path, String json) {
        return new Request.Builder().url(url(path)).post(RequestBody.create(json, JSON)).build();
    }

    private static <T> void call(Request request, Type type, Observer<T> observer) {
        Observable.fromCallable(() -> {
                    // try-with-resources closes the response on every path, including the throws
                    // below.
                    try (Response response = CLIENT.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + request.url());
                        }
                        // fromJson returns null for an empty body, so the check turns that into an
                        // IOException instead of a null that fromCallable would reject.
                        T model = GSON.fromJson(response.body().string(), type);
                        if (model == null) {
                            throw new IOException("empty answer from " + request.url());
                        }
                        return model;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
