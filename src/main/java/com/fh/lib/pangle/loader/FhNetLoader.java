/*
 * Wraps AdApi network calls for event reporting, advert lists, app configuration and URL
 * interception rules, and turns each observer result into a Callback success or error. Event
 * reports go through a PushObserver. The fetches go through a RootObserver built with the supplied
 * LifecycleOwner or FragmentActivity. Two fetches also store their payload in TTConfig:
 * getAppConfig stores the AppConfigModel and getWebViewH5 stores the interception list, each only
 * when the response reports success and carries non-null data. Errors reach callbacks as the
 * throwable's message, which can be null for a throwable created without one.
 */
package com.fh.lib.pangle.loader;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.fh.lib.pangle.callback.Callback;
import com.fh.lib.pangle.config.TTConfig;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.pangle.http.model.AppConfigModel;
import com.fh.lib.pangle.http.model.BaseModel;
import com.fh.lib.pangle.http.model.UrlInterceptModel;
import com.fh.lib.pangle.http.observer.PushObserver;
import com.fh.lib.pangle.http.observer.RootObserver;
import com.fh.lib.util.Lg;

import java.util.List;

import api.AdApi;

/**
 * Static helpers that fetch or report data through AdApi and pass the result to an optional
 * Callback. Every callback use is null-checked, so callers may pass null.
 */
public class FhNetLoader {
    private static final String TAG = "FhNetLoader";

    /**
     * Reports one event with extra data. On success the callback receives the whole BaseModel, not
     * its inner data. No isSuccess check is made here, so whatever arrives in onNext goes to
     * onSuccess.
     */
    public static void pushRecord(String eventCode, int eventId, String moreData, Callback callback) {


        AdApi.pushRecord(eventCode, eventId,
                moreData,
                new PushObserver<BaseModel<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("pushRecord", "error:" + e.getMessage());
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseModel<Object> data) {
                        Lg.d("pushRecord", "data:" + data.toString());
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                });


    }

    /**
     * Behaves like the four-argument overload but hands AdApi an empty string as moreData; its
     * success and error paths are the same.
     */
    public static void pushRecord(String eventCode, int eventId, Callback callback) {


        AdApi.pushRecord(eventCode, eventId, "", new PushObserver<BaseModel<Object>>() {
            @Override
            public void onError(Throwable e) {
                Log.e("pushRecord", "error:" + e.getMessage());
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onNext(BaseModel<Object> data) {

                Lg.d("pushRecord", "data:" + data.toString());
                if (callback != null) {
                    callback.onSuccess(data);
                }

            }
        });
    }

    /**
     * Fetches all adverts. onSuccess receives the unfiltered BaseModel, and checking isSuccess is
     * left to the caller.
     */
    public static void getAdvertList(LifecycleOwner owner, Callback callback) {

        AdApi.getAdvertList(
                new RootObserver<BaseModel<List<AdvertModel>>>(owner) {

                    @Override
                    public void onNext(@NonNull BaseModel<List<AdvertModel>> model) {

                        Lg.d("sdkLog", "getAllAdvModels, data:" + model);
                        if (callback != null) {
                            callback.onSuccess(model);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Lg.d("sdkLog", "getAllAdvModels, error:" + e.getMessage());

                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                        // The callback is told first, then RootObserver's own error handling runs.
                        super.onError(e);

                    }

                });
    }


    /**
     * Same flow as getAdvertList, but passes the given type name to AdApi unchanged so only that
     * type is requested.
     */
    public static void getAdvertListByType(String name, LifecycleOwner owner, Callback callback) {

        AdApi.getAdvertListByType(name,
                new RootObserver<BaseModel<List<AdvertModel>>>(owner) {

                    @Override
                    public void onNext(@NonNull BaseModel<List<AdvertModel>> model) {

                        Lg.d("sdkLog", "getAdvModelsByType, data:" + model);
                        if (callback != null) {
                            callback.onSuccess(model);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Lg.d("sdkLog", "getAdvModelsByType, error:" + e.getMessage());

                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                        super.onError(e);

                    }

                });
    }


    /**
     * Unlike the other fetches, the callback here receives the unwrapped AppConfigModel. When
     * isSuccess is false or the data is null, neither onSuccess nor onError is called, so nothing
     * reaches the callback in that case.
     */
    public static void getAppConfig(FragmentActivity owner, Callback callback) {

        AdApi.getAppConfig(
                new RootObserver<BaseModel<AppConfigModel>>(owner) {

                    @Override
                    public void onNext(BaseModel<AppConfigModel> data) {
                        Lg.d("sdkLog", "getFreeTime, data:" + data.toString());

                        if (data.isSuccess()) {
                            AppConfigModel appConfigModel = data.getData();
                            Lg.d("sdkLog", "getFreeTime, appConfigModel:" + appConfigModel);

                            if (appConfigModel != null) {
                                // The config is handed to TTConfig before onSuccess runs. This is
                                // the reverse of getWebViewH5, where the callback runs first.
                                TTConfig.setFreeTimeData(appConfigModel);
                                if (callback != null) {
                                    callback.onSuccess(appConfigModel);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Lg.d("sdkLog", "getFreeTime, error:" + throwable.getMessage());

                        if (callback != null) {
                            callback.onError(throwable.getMessage());
                        }
                        super.onError(throwable);
                    }
                });
    }

    /**
     * 获取拦截的URL地址：
     */
    public static void getWebViewH5(LifecycleOwner owner, Callback callback) {
        // The callback receives the whole BaseModel on every onNext, even when isSuccess is false
        // or the list is null; only the TTConfig update depends on those checks.
        AdApi.getWebViewH5(
                new RootObserver<BaseModel<List<UrlInterceptModel>>>(owner) {
                    @Override
                    public void onError(Throwable throwable) {
                        Lg.d("sdkLog", "getWebViewH5, error:" + throwable.getMessage());

                        if (callback != null) {
                            callback.onError(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseModel<List<UrlInterceptModel>> data) {
                        Lg.d("sdkLog", "getWebViewH5, data:" + data.toString());

                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        if (data.isSuccess()) {

                            List<UrlInterceptModel> urlInterceptModel = data.getData();
                            if (urlInterceptModel != null) {
                                TTConfig.setUrlInterceptModels(urlInterceptModel);
                            }
                        }
                    }
                });
    }
}
