/*
 * Error catalogue for ad loading: each constant pairs a code in the 11001 to 11009 range with a
 * Chinese message, read through the getters.
 */
package com.fh.lib.pangle.config;

public enum ErrorEntity {
    ERROR_CONFIG(11001, "TTAdvConfig 配置为null"),
    ERROR_CONTEXT(11002, "上下文context为null"),
    ERROR_CONTAINER(11003, "容器为null"),
    ERROR_SIZE(11004, "尺寸宽高异常"),
    ERROR_ADV(11005, "返回广告素材为空"),
    ERROR_TIME_OVER(11006, "请求超时"),
    ERROR_ADV_RUN(11007, "广告运行时异常"),
    ERROR_OTHER(11009, "其他错误"),
    ;
    /**
     * 状态码
     */
    private int code;
    /**
     * 提示信息
     */
    private String msg;

    ErrorEntity(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Enum constants are singletons, so a setter changes the code or message that every later
     * caller sees for that constant.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
