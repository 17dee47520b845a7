/*
 * Constants for the ad layer: feed ratios, numeric ad-type codes, string keys for ad placements,
 * click-statistics event codes, and banner and feed placement titles. The nested annotation types
 * only hold constants; their fields are implicitly public static final, so callers read them
 * directly, e.g. ConstantConfig.AdTypes.AD_TYPE_SPLASH. With SOURCE retention the annotations
 * leave nothing at run time. Those with @Target(PARAMETER) can also mark a method parameter as
 * taking one of their values.
 */
package com.fh.lib.pangle.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class ConstantConfig {
    /**
     * Float ratios for feed ads; each suffix spells the value without its decimal point, so
     * FEED_RATIO_24 is 2.4f and FEED_RATIO_05 is 0.5f.
     */
    public static final float FEED_RATIO_05 =0.5f ;
    public static final float FEED_RATIO_10 =1.0f ;
    public static final float FEED_RATIO_09 =0.9f ;
    public static final float FEED_RATIO_20 =2.0f ;
    public static final float FEED_RATIO_24 =2.4f ;

    /**
     * Codes are grouped in steps of ten: 1 splash, 11 interstitial, 21 reward, 31 full screen, 41
     * feed, 51 banner, with the new interstitial family at 60 to 62.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdTypes {
        //广告默认值 , 不请求广告
        int AD_TYPE_DEFAULT = 0;
        //开屏广告
        int AD_TYPE_SPLASH = 1;
        //插屏广告
        int AD_TYPE_INTERSITITIAL = 11 ;
        //新的插屏广告
        int AD_TYPE_NEW_INTERSITITAL = 60 ;
        /**
         * Variants of the new interstitial code 60, numbered right after it.
         */
        int AD_TYPE_NEW_INTERSITITAL_FULL = 61 ;
        int AD_TYPE_NEW_INTERSITITAL_HALF = 62 ;
        //激励广告
        int AD_TYPE_REWOARD = 21 ;
        //全屏广告
        int AD_TYPE_FULLSCREEN = 31 ;
        /**
         * Feed and banner continue the step of ten used above, at 41 and 51.
         */
        int AD_TYPE_FEED = 41 ;
        int AD_TYPE_BANNER = 51 ;
    }

    /**
     * 广告位置标识
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface AdTypeLocation {
        //单广告 (只有一个广告)
        // 首页
        String KEY_ADV_HOMEPAGE = "mainad";

        //单广告组合方式(有两个广告，或不止一个广告)
        // 引导页
        String KEY_ADV_OPEN = "open";
        // 引导页额外加一个
        String KEY_ADV_OPEN_EXTRA = "openback";
        // 首页
        String KEY_ADV_HOMEPAGE_MULTI = "mainadmulti";
        // 启动页
        String KEY_ADV_ACTIVE = "active";
        // 启动页多个广告
        String KEY_ADV_ACTIVE_MULTI = "activemulti";
        // 推出页
        String KEY_ADV_QUIT = "quit";
        // 推出页多个
        String KEY_ADV_QUIT_MULTI="quitmulti";
        // 任务按钮 ---
        String KEY_ADV_BUTTON = "button";
        //也可以为 tabpage
        String KEY_ADV_TABPAGE = "apptab";

        // 阅读页插屏 ---
        String KEY_ADV_NOVEL = "novel";
        //鸿蒙风格插屏广告（中图）
        String KEY_ADV_NEW_INTERSTITIAL = "newinsert";


        // 小说阅读页关闭 --
        String KEY_ADV_FINISH = "finish";
        // 小说阅读关闭广告多个
        String KEY_ADV_FINISH_MULTI="finishmulti";
        // 小说阅读关闭广告第二位置
        String KEY_ADV_FINISH_MULTI_2="finishmulti2";

        // 剪切板 ---
        String KEY_ADV_CLIP="clip";
        // 浮动广告 --
        String KEY_ADV_FLOAT="float";
        // 视频Feed流
        String KEY_ADV_FOLLOW = "flow";
        /**
         * Second video feed key; its value is the flow value with a 2 appended.
         */
        String KEY_ADV_FOLLOW2 = "flow2";
        // 章节激励广告 ----
        String KEY_ADV_REWARD = "Lock";
        // 章节激励高端会员免广告sitelock 打狗棒法 在线解析通用说明
        String KEY_ADV_REWARD_ADDED= "addlock";
        // 首页 切换标签页中的 ---
        String KEY_ADV_DRAW="drawflow";

        //# 穿山甲首页冲插屏
        String KEY_ADV_INTERSTITIAL_EXTRA1 = "chapin1";
        //# 穿山甲打狗棒法冲插屏
        String KEY_ADV_INTERSTITIAL_EXTRA2 = "chapin2";
        //其他预留位置
        String KEY_ADV_INTERSTITIAL_EXTRA3= "chapin3";

        // 穿山甲首页底部banner ----
        String KEY_ADV_BANNER = "neirong5";
        // 穿山甲小说阅读页头部banner ----
        String KEY_ADV_BANNER1 = "neirong1";

        // 穿山甲首页介绍页 ---
        String KEY_ADV_BANNER2 = "neirong2";
        // 穿山甲首在线解析页面的banner ---
        String KEY_ADV_BANNER3 = "neirong3";
        // 激励视频成功后按返回
        String KEY_ADV_BANNER6 = "neirong6";

        // 穿山甲 banner ---
        String KEY_ADV_FH_BANNER="banner";
        //其他预留位置
        String KEY_ADV_FH_BANNER_EXTRA2 = "ourbanner2";
        /**
         * Extra reserved banner key, beside ourbanner2.
         */
        String KEY_ADV_FH_BANNER_EXTRA3 = "ourbanner3";

    }

    /**
     * 点击统计
     * */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface  AdClickType{
        /**
         * -1 marks an error, and 0 to 4 mark the get, show, click, cancel and skip events, so any
         * non-negative code is a normal event.
         */
        int KEY_ADV_ERROR=-1;
        int KEY_ADV_GET=0;
        int KEY_ADV_SHOW=1;
        int KEY_ADV_CLICK=2;
        int KEY_ADV_CANCEL=3;
        int KEY_ADV_SKIP=4;
    }

    /**
     * Banner广告位置标识
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface AdBannerTitle {
        //首页
        String BANNER_HOMEPAGE_TITLE = "BANNER_HOMEPAGE";
        //播放页
        String BANNER_SHOWPAGE_TITLE = "BANNER_SHOWPAGE";
        //结束页
        String BANNER_FINISHPAGE_TITLE = "BANNER_FINISHPAGE";
        //其他1. 预留位置2, 3
        String BANNER_OTHER_1_TITLE = "BANNER_OTHER_1" ;
        /**
         * Reserved banner titles; each value is its constant's name without the _TITLE suffix.
         */
        String BANNER_OTHER_2_TITLE = "BANNER_OTHER_2" ;
        String BANNER_OTHER_3_TITLE = "BANNER_OTHER_3" ;
    }

    /**
     * Feed广告位置标识
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface AdFeedTitle {
        //首页
        String FEED_INDEX_1 = "FEED_INDEX_1";
        //视频页
        String FEED_INDEX_2 = "FEED_INDEX_2";
        //有声页
        String FEED_INDEX_3 = "FEED_INDEX_3";
        //小说列表
        String FEED_INDEX_4 = "FEED_INDEX_4";
        //番茄小说页
        String FEED_INDEX_5 = "FEED_INDEX_5";
        //在线解析页
        String FEED_INDEX_6 = "FEED_INDEX_6";
    }
}
