/*
 * Base class for the ad loaders below. It holds the request config, the position id, the SDK
 * native object and a log description, and it builds error and log strings from these. startLoad
 * runs the subclass steps in a fixed order: initParams, then validateParams, then loadAd. The
 * constructor stores the config and builds the description, so the format methods use the
 * description as a prefix only when a non-null config was supplied.
 */
package ad.pangle;

import android.annotation.SuppressLint;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.fh.lib.pangle.config.ErrorEntity;

import request.AdRequest;

/**
 *
 * @Description:    穿山甲广告 抽象工厂基类
 */
public abstract class AbsAdvFactory  implements AdvFactory {

    public final static String TAG = "AbsTTAdvFactory";

    /** 穿山甲广告 参数配置对象*/
    public AdRequest config;

    /** 代码位Id */
    public String posId;

    /** 穿山甲广告对象 */
    public TTAdNative adNative;

    /** 日志打印--描述 */
    public String description;


    @SuppressLint("DefaultLocale")
    public String formatErrorCode(int code){
        // When description is null (the constructor got a null config), the prefix is dropped. For
        // example, description "[appId : a , posId : p]" and code 40001 give "[appId : a , posId :
        // p] - 错误码：40001 ", with a trailing space.
        return description != null
                ? String.format("%s - 错误码：%d ", description, code)
                : String.format("错误码：%d", code);
    }

    @SuppressLint("DefaultLocale")
    public String formatCodeMessage(int code,String message){
        // Same prefix rule as formatErrorCode, with the code and message joined by " : ".
        return description != null
                ? String.format("%s - %d : %s",description,code,message)
                : String.format("%d : %s",code,message);
    }

    @SuppressLint("DefaultLocale")
    public String formatAdError(CSJAdError adError){
        // The code and message are read from the SDK error object, so adError must be non-null.
        return description != null
                ? String.format("%s - %d : %s", description, adError.getCode(), adError.getMsg())
                : String.format("%d : %s", adError.getCode(), adError.getMsg());
    }

    @SuppressLint("DefaultLocale")
    public String formatEntityError(ErrorEntity errorEntity){
        // Subclasses use this to report their fixed ErrorEntity values to FhNetLoader, with the
        // same optional prefix.
        return description != null
                ? String.format("%s - %d : %s", description, errorEntity.getCode(), errorEntity.getMsg())
                : String.format("%d : %s", errorEntity.getCode(), errorEntity.getMsg());
    }

    @SuppressLint("DefaultLocale")
    public String formatMessage(String message){
        return description != null
                ? String.format("%s - 错误信息：%s", description, message)
                : String.format("错误信息：%s", message);
    }

    public String describe(){
        // Returns an empty string when config is null. Otherwise it reads appId and posId from the
        // config each time, unlike description, which is fixed at construction.
        return config == null
                ? ""
                : String.format("appId : %s , 代码位Id : %s", config.getAppId(), config.getPosId());
    }

    /** 开始加载广告 */
    public void startLoad(){
        // initParams must run before validateParams, because validation checks the fields it
        // fills.
        initParams();
        // true means validation failed; loadAd runs only when it returns false.
        if (validateParams()){
            return;
        }

        loadAd();
    }

    /** 构造 内部所用 的描述 */
    public void buildDescription(AdRequest adConfig){
        // With a null config, description stays null and every format method takes its unprefixed
        // branch.
        if (adConfig == null){
            return;
        }

        description = String.format("[appId : %s , posId : %s]",adConfig.getAppId(),adConfig.getPosId());
    }

    /** 初始化 加载广告所需 参数 */
    public abstract void initParams();

    /**
     * 校验参数
     * @return false为参数校验正常, true为校验失败
     */
    public abstract boolean validateParams();

    /** 加载广告 */
    public abstract void loadAd();

    public String getDescription(){
        return description;
    }

    /**
     * load and destroy from AdvFactory are left to subclasses, which is why this class is abstract
     * as well as declaring the three template steps.
     */
    public AbsAdvFactory(AdRequest adConfig){
        this.config = adConfig;
        buildDescription(adConfig);
    }
}
