/*
 * A base activity that fixes the setup order in onCreate. Intent extras go to getBundleExtras only
 * when present. After that the layout from getLayoutId is set, and onBindView, initView, initData
 * and initListener run in that order. This lets a subclass use its extras in initView and its
 * views in initData. readyGo starts another activity with optional extras, and readyGoThenKill
 * does the same and then finishes this one.
 */
package com.fh.lib.online.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class AbsActivity extends AppCompatActivity {
    private static final String TAG = "CommonActivity";

    /**
     * Refers to this activity and is assigned at the start of onCreate, so it is null before that
     * point.
     */
    public AbsActivity mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }

        setContentView(getLayoutId());
        onBindView();
        initView();
        initData();
        initListener();
    }

    public void getBundleExtras(Bundle extras) {

    }

    @LayoutRes
    public abstract int getLayoutId();

    public void onBindView() {

    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public void readyGo(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    public void readyGoThenKill(Class<?> clz) {
        readyGoThenKill(clz, null);
    }

    public void readyGoThenKill(Class<?> clz, Bundle bundle) {
        readyGo(clz, bundle);
        finish();
    }
}
