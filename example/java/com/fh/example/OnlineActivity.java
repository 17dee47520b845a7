package com.fh.example;

import android.Manifest;

import com.fh.lib.online.ui.AbsServerActivity;

import permission.PermissionHelper;

/**
 * The example host's online-service page: picking a picture asks for the storage permission first.
 */
public class OnlineActivity extends AbsServerActivity {

    @Override
    public void requestStorePermission() {
        PermissionHelper.requestPermissions(getSupportFragmentManager(), this::pickPicture,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
