package com.fh.example;

import com.fh.lib.app.AdvertApp;
import com.fh.lib.pangle.db.DbHelper;

/**
 * The example host's Application: the ad database opened at start, the splash page kept free of
 * back-to-app ads, no VIP.
 */
public class ExampleApp extends AdvertApp {

    @Override
    public void initAdSDk() {
        // The ad SDK starts on the first ad load (AdvertLoader), with the app id of that ad's record.
    }

    @Override
    public void initDatabaseAndOtherPlugin() {
        DbHelper.initAdvDatabase(this);
    }

    @Override
    public void initFilterActivity() {
        mFilterClazzName.add(SplashActivity.class.getName());
    }

    @Override
    public void preInitUMengSdk() {
        // The example uses no analytics SDK.
    }

    @Override
    public boolean checkVipNoOtherAdvert() {
        return false;
    }
}
