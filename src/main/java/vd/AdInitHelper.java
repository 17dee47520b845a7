package vd;

import android.content.Context;

import com.fh.lib.pangle.db.DbHelper;
import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.pangle.init.AdConfigInit;
import com.fh.lib.pangle.init.SdkInit;
import com.fh.lib.util.Lg;

/**
 * A splash may be asked for before anything started the ad SDK: this starts it with the app id of
 * the stored splash record.
 */
public class AdInitHelper {

    private static final String TAG = "AdInitHelper";

    public static void init(Context context) {
        if (SdkInit.isInited()) {
            return;
        }
        AdvertModel splashModel = DbHelper.getAdvertAppId();
        if (splashModel == null) {
            Lg.e(TAG, "init(), no splash record to take the app id from");
            return;
        }
        SdkInit.init(context, splashModel.getAdvert_param_0(), AdConfigInit.mPkg, new SdkInit.InitSDKCallback() {
            @Override
            public void success() {
                Lg.d(TAG, "init() success");
            }

            @Override
            public void fail(int code, String msg) {
                Lg.e(TAG, "init() fail, code = " + code + ", msg = " + msg);
            }
        });
    }
}
