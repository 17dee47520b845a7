/*
 * Base RxJava Observer whose callbacks do nothing except onError, which logs the message;
 * subclasses override only the callbacks they need.
 */
package com.fh.lib.pangle.http.observer;

import android.util.Log;

import androidx.annotation.NonNull;

import io.reactivex.Observer;

import androidx.annotation.Nullable;

import io.reactivex.disposables.Disposable;

public abstract class PushObserver<T> implements Observer<T> {

    /**
     * This uses the same tag text as RootObserver, so errors logged by the two classes carry one
     * tag.
     */
    private static final String TAG = "RootObserver";

    @Override public void onSubscribe(@Nullable Disposable d) {
    }

    @Override public void onNext(@NonNull T t) {
    }

    @Override public void onError(@NonNull Throwable e) {
        Log.e(TAG, "onError: " + e.getMessage());
    }

    @Override public void onComplete() {
    }
}
