/*
 * Base RxJava Observer that also acts as a LifecycleOwner by forwarding getLifecycle to the owner
 * given at construction. Its callbacks are empty except onError, which logs the message.
 */
package com.fh.lib.pangle.http.observer;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observer;

import androidx.annotation.Nullable;

import io.reactivex.disposables.Disposable;

public abstract class RootObserver<T> implements Observer<T>, LifecycleOwner {

    private static final String TAG = "RootObserver";

    private LifecycleOwner lifecycleOwner;

    public RootObserver(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    /**
     * With this constructor lifecycleOwner stays null, so getLifecycle throws
     * NullPointerException; anything that reads the lifecycle needs the owner constructor.
     */
    public RootObserver() {
    }

    @Override public void onSubscribe(@Nullable Disposable d) {
    }

    @Override public void onNext(@NonNull T t) {
    }

    @Override public void onError(@NonNull Throwable e) {
        Log.e(TAG, "onError: " + e.getMessage());
    }

    @Override public void onComplete() {
    }

    @NonNull @Override
    public Lifecycle getLifecycle() {
        return lifecycleOwner.getLifecycle();
    }
}
