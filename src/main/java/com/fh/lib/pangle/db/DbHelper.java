/*
 * Reads advertising rows from a LitePal database and picks them by location, title, or the
 * advert_param_2 and advert_type columns, always requiring is_open to equal "1". initAdvDatabase
 * has to initialize and select the database before any lookup runs, because every query goes
 * through the static LitePal API and whatever database it currently uses. Single-row lookups
 * return null when nothing matches, and list lookups return what LitePal finds. A few lookups
 * catch exceptions and return null instead. Some banner lookups set advert_param_2 to "51" on the
 * returned object only; nothing in this class saves that change.
 */
package com.fh.lib.pangle.db;

import android.app.Application;
import android.util.Log;

import com.fh.lib.pangle.config.ConstantConfig.AdTypes;
import com.fh.lib.pangle.http.model.AdvertModel;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class DbHelper {


    /**
     * Schema version used by the two shorter initAdvDatabase overloads; LitePal upgrades the
     * tables when this number is higher than the one stored on the device.
     */
    private static final int LITEPAL_DB_VERSON = 3;
    /**
     * Database name used when initAdvDatabase gets only the Application.
     */
    private static final String LITEPAL_DB_NAME = "urpapa_ad";


    /**
     * 按位置查询banner
     */
    public static AdvertModel searchBannerByType(String type) {
        // AD_TYPE_BANNER is compared as text, because every placeholder argument is passed as a
        // String.
        return LitePal.where("advert_param_2 =? and is_open =? and advert_location = ?", String.valueOf(AdTypes.AD_TYPE_BANNER),"1",type).findFirst(AdvertModel.class);
    }

    /**
     * 查询banner
     */
    public static AdvertModel searchBannerByType() {
        // Without a location filter, when several banners are open the result is whichever row
        // LitePal returns first.
        return LitePal.where("advert_param_2 =? and is_open =? ",  String.valueOf(AdTypes.AD_TYPE_BANNER),"1").findFirst(AdvertModel.class);
    }

    /**
     * 查询banner,没有则返回type为0的banner
     */
    public static AdvertModel searchBannerByTypeOrDefault() {
        // A real banner row is tried first; the fallback for an open row with advert_param_2 "0"
        // runs only when that finds nothing.
        AdvertModel advertModel = LitePal.where("advert_param_2 =? and is_open =? ",  String.valueOf(AdTypes.AD_TYPE_BANNER),"1").findFirst(AdvertModel.class);
        if (advertModel == null){
            advertModel = LitePal.where("advert_param_2 =? and is_open =? ",  "0","1").findFirst(AdvertModel.class);
            if (advertModel != null){
                // The fallback object is relabelled in memory so callers handle it as a banner,
                // while its stored row still holds "0".
                advertModel.setAdvert_param_2("51");
            }
        }
        return advertModel;
    }

    /**
     * 查询banner,多个时优先返回"tab底部banner",否则返回第一个
     */
    public static AdvertModel searchBannerHomePage() {
        List<AdvertModel> bannerList = LitePal.where("advert_param_2 =? and is_open =? ",  String.valueOf(AdTypes.AD_TYPE_BANNER),"1").find(AdvertModel.class);
        // A null or empty result gives null, and a single banner is returned without the title
        // check.
        if (bannerList == null || bannerList.size() == 0)
            return null;
        if (bannerList.size() == 1)
            return bannerList.get(0);
        // With several banners, the first whose title contains the default marker wins; e.g.
        // titles ["顶部", "tab底部banner"] return the second, and if no title matches, the first row
        // is returned.
        for (AdvertModel banner : bannerList){
            if (isDefaultBanner(banner.getAdvert_title())){
                return banner;
            }
        }

        return bannerList.get(0);
    }


    /**
     * 查询除了"tab底部banner"以外的其它banner,主要适用于有多个banner时的解析.
     */
    public static AdvertModel searchOtherBannerByTitle() {
        List<AdvertModel> bannerList = LitePal.where("advert_param_2 =? and is_open =? ",  String.valueOf(AdTypes.AD_TYPE_BANNER),"1").find(AdvertModel.class);
        if (bannerList == null || bannerList.size() == 0)
            return null;
        for (AdvertModel banner : bannerList){
            //不等于默认banner就返回
            if (!isDefaultBanner(banner.getAdvert_title())){
                return banner;
            }
        }

        // Reached when every open banner carries the default title, so there is no other banner to
        // return.
        return null;
    }

    /**
     * 查询位置以neirong开头的banner
     */
    public static AdvertModel searchBannerByLccation() {

        // Any open row whose location starts with "neirong" matches, whatever its advert_param_2.
        AdvertModel advertModel = LitePal.where("advert_location like ? and is_open =? ",  "neirong%","1").
                findFirst(AdvertModel.class);
        // type等于0时按banner处理
        if (advertModel != null && advertModel.getAdvert_param_2().equalsIgnoreCase("0")){
            advertModel.setAdvert_param_2("51");
        }
        return advertModel;
    }


    /**
     * 根据name查询banner
     * @param name banner名称,如  tab底部banner.
     */
    public static AdvertModel searchBannerByTitle(String name){
        return LitePal.where("advert_param_2 =? and advert_title =? and is_open =? ",String.valueOf(AdTypes.AD_TYPE_BANNER),name,"1").findFirst(AdvertModel.class);
    }

    /**
     * True when at least one open row has exactly this location.
     */
    public static boolean isAdvertByLocationExist(String location) {
        return LitePal.where("advert_location =? and is_open =?", location, "1").findFirst(AdvertModel.class) != null;
    }

    /**
     * Returns every open row at the fixed location "banner", or an empty list when none match.
     */
    public static List<AdvertModel> getBannerAdvertMultiByLocation() {
        // 这里是多条广告
        return LitePal.where("advert_location =? and is_open =?", "banner", "1").find(AdvertModel.class);
    }





    public static List<AdvertModel> getFloatAdvertMultiByLocation() {
        return LitePal.where("advert_location =? and is_open =?", "float", "1").find(AdvertModel.class);
    }

    /**
     * Single-row form of the float lookup above: null instead of an empty list.
     */
    public static AdvertModel getFloatAdvertSingleByLocation() {
        return LitePal.where("advert_location =? and is_open =?", "float", "1").findFirst(AdvertModel.class);
    }


    public static List<AdvertModel> getButtonAdvertMultiByLocation() {
        // 这里是多条广告
        return LitePal.where("advert_location =? and is_open =?", "button", "1").find(AdvertModel.class);
    }

    /**
     * Single-row form of the button lookup above.
     */
    public static AdvertModel getButtonAdvertSingleByLocation() {
        return LitePal.where("advert_location =? and is_open =?", "button", "1").findFirst(AdvertModel.class);
    }

    /**
     * Filters only on location and is_open; advert_param_2 is not checked.
     */
    public static AdvertModel searchFlowByLocation(String advert_location) {
        return LitePal.where("advert_location =? and is_open =? ", advert_location, "1").findFirst(AdvertModel.class);
    }

    /**
     * The first open row whose advert_param_2 equals AD_TYPE_FEED; location is ignored.
     */
    public static AdvertModel searchFlowByKey() {
        return LitePal.where("advert_param_2 =? and is_open =? ", String.valueOf(AdTypes.AD_TYPE_FEED), "1").findFirst(AdvertModel.class);
    }

    /**
     * Same as searchFlowByKey, narrowed to an exact title match.
     */
    public static AdvertModel searchMultiFlowByKey(String title) {
        return LitePal.where("advert_param_2 =? and is_open =?  and advert_title =? ", String.valueOf(AdTypes.AD_TYPE_FEED), "1", title).findFirst(AdvertModel.class);
    }


    /**
     * Looks up rows with advert_type "9", preferring the one at location "open" and otherwise
     * taking any open one. An exception in either query is printed and the method returns null.
     */
    public static AdvertModel getAdvertAppId() {
        AdvertModel mSplashAdModel = null;
        try {
            //位置为open的开屏
            mSplashAdModel = LitePal.where("advert_type =? and advert_location =? and is_open =?", "9", "open","1").findFirst(AdvertModel.class);
            if (mSplashAdModel == null) {
                //没有则取任意开屏类型的广告
                mSplashAdModel = LitePal.where("advert_type =? and is_open =?", "9", "1").findFirst(AdvertModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSplashAdModel;
    }

    /**
     * Uses the default name and version, with no extra model classes.
     */
    public static void initAdvDatabase(Application application) {
        initAdvDatabase(application,LITEPAL_DB_NAME);
    }

    /**
     * Keeps the caller's name but uses the default version and passes null, so only AdvertModel is
     * mapped.
     */
    public static void initAdvDatabase(Application application,String dbName) {
        initAdvDatabase(application,dbName,LITEPAL_DB_VERSON,null);
    }

    /**
     * LitePal.initialize must run before LitePal.use. AdvertModel is always mapped, and each fully
     * qualified class name in otherModels is added after it. A null or empty otherModels adds
     * nothing.
     */
    public static void initAdvDatabase(Application application,String dbName, int version,
                                       List<String> otherModels){
        LitePal.initialize(application);
        final LitePalDB litePalDB = new LitePalDB(dbName, version);
        litePalDB.addClassName(AdvertModel.class.getName());
        if (otherModels != null && otherModels.size()>0){
            for (String modelName : otherModels){
                litePalDB.addClassName(modelName);
            }
        }

        // Switches LitePal to this database, so later queries in this class read from it.
        LitePal.use(litePalDB);
        Log.d("testOrder","initAdvDatabase()");
    }

    /**
     * 根据state查询
     * @param state
     */
    public static List<AdvertModel> searchAdvertByType(String state) {
        // The state argument is matched against advert_location. A query error gives null rather
        // than a list, so callers must check for null as well as empty.
        List<AdvertModel> advertModels = null;
        try {
            advertModels = LitePal.where("advert_location =? and is_open =?", state,"1").find(AdvertModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertModels;
    }

    /**
     * 根据state查询第一条
     * @param state
     */
    public static AdvertModel searchFirstAdvertByType(String state) {
        // First-row form of searchAdvertByType; an exception gives null.
        AdvertModel advertModel = null;
        try {
            advertModel = LitePal.where("advert_location =? and is_open =?", state,"1").findFirst(AdvertModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertModel;
    }

    /**
     * 根据名称查询第一条feed广告
     */
    public static AdvertModel searchFirstFeedByLocationAndName(String name) {
        AdvertModel advertModel = null;
        try {
            // Location is fixed to "flow", so only the title varies.
            advertModel = LitePal.where("advert_location =? and is_open =? and advert_title =?", "flow","1",name).findFirst(AdvertModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertModel;
    }

    /**
     * 根据location查询
     * @param location
     */
    public static List<AdvertModel> searchAdvertByLocation(String location) {
        // Same filter as searchAdvertByType but without the exception guard, so query errors reach
        // the caller.
        return LitePal.where("advert_location =? and is_open =?", location,"1").find(AdvertModel.class);
    }


    /**
     * 根据location查询第一条
     * @param location
     */
    public static AdvertModel searchFirstAdvertByLocation(String location) {
        return LitePal.where("advert_location =? and is_open =?", location,"1").findFirst(AdvertModel.class);
    }


    public static AdvertModel searchFirstAdvertByTitle(String location, String title) {
        return LitePal.where("advert_location =? and advert_title =? and is_open =?", location, title, "1")
                .findFirst(AdvertModel.class);
    }


    /**
     * 查询advert_param_2大于60的广告
     * @param location 广告位置
     */
    public static AdvertModel searchNewInsertByLocation(String location){
        // The comparison is strictly greater than AD_TYPE_NEW_INTERSITITAL passed as text, so a
        // row equal to it is excluded.
        return LitePal.where("advert_location =? and is_open =? and advert_param_2 >?", location,"1",String.valueOf(AdTypes.AD_TYPE_NEW_INTERSITITAL)).findFirst(AdvertModel.class);
    }

    public static boolean isRewardAdvertExist() {
        // Checks only for an open row at location "Lock"; advert_param_2 is not examined.
        return LitePal.where("advert_location =? and is_open =?", "Lock", "1")
                .findFirst(AdvertModel.class) != null;
    }

    /**
     * 是否为tab底部banner
     * @param title banner的title
     * @return 布尔值
     */
    private static boolean isDefaultBanner(String title){
        // Substring match, so any title containing the marker counts, not just an exact one.
        return title.contains("tab底部banner");
    }

}
