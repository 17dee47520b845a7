/*
 * Opens a mini program for a banner advert. initSmall reads the advert type and params 1 to 3 and
 * hands them to clickSmall. clickSmall sends type 3 to toWxSmallProgram and type 31 to
 * toDySmallProgram. Every other type does nothing. No state is kept between calls.
 */
package com.fh.xbanner.small;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fh.lib.pangle.http.model.AdvertModel;
import com.fh.lib.util.Lg;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @Description：小程序工具类
 */
public class SmallUtil
{
    private static final String TAG = "SmallUtil";

    //********************************************************************** 小程序 相关处理方法

    private void clickSmall(FragmentActivity activity, int banner_type, String path, String userName, String appId)
    {
        // Logs all three params before dispatch, including for types that are then ignored.
        Lg.e(TAG, "banner, type = " + banner_type + " , param3 = " + appId + " , param2 = " + userName + " , param1 = " + path);

        // The switch has no default branch, so an unmatched type returns silently.
        switch (banner_type){
            case 3:
                toWxSmallProgram(activity, appId, userName, path);
                break;
            case 31:
                toDySmallProgram(activity, appId, userName, path);
                break;
        }
    }

    /**
     * 转到 抖音小程序
     * @param activity
     * @param appId
     * @param userName
     * @param path
     */
    private void toDySmallProgram(FragmentActivity activity, String appId, String userName, String path)
    {
        // Only appId is used. userName and path are not part of the URI.
        String url = "snssdk1128://microapp?app_id=" + appId;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage("com.ss.android.ugc.aweme");
        // startActivity throws ActivityNotFoundException to the caller if no activity in that
        // package handles the URI.
        activity.startActivity(intent);
    }

    /**
     * 转到微信小程序
     * @param context
     * @param appId 从微信开放平台申请的appid
     * @param userName 小程序的原始ID
     * @param path 小程序页面路径
     */
    public static void toWxSmallProgram(Context context,String appId,String userName,String path)
    {
        // appId is the WeChat open platform appid, not the mini program's original ID, which goes
        // in userName.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);//从微信开放平台申请的appid

        // Without WeChat installed, no request is sent and only a long toast is shown.
        if(api.isWXAppInstalled()){//判断手机是否安装微信
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; //小程序的原始ID
            req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            // Always opens the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }else {
            Toast.makeText(context, "请安装手机微信", Toast.LENGTH_LONG).show();
        }
    }

    //********************************************************************** 小程序 相关处理方法 END

    public void initSmall(final FragmentActivity activity, ViewGroup advertContainer, AdvertModel advert)
    {
        int advert_type = advert.getAdvert_type();
        // The params go in as param_1 for path, param_2 for userName and param_3 for appId.
        // advertContainer is not used.
        clickSmall(activity, advert_type, advert.getAdvert_param_1(), advert.getAdvert_param_2(), advert.getAdvert_param_3());
    }
}
