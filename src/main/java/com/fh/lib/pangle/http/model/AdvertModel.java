package com.fh.lib.pangle.http.model;

import com.google.gson.Gson;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * One ad record from the server's ad list, stored in the AdvertModel table. advert_param_0 is the
 * SDK app id, advert_param_1 the app name, advert_param_2 the ad type (1 splash, 11, 21, 31, 41,
 * 51, 61, 62), aid the code id; is_open is 1 for a record that may show.
 */
public class AdvertModel extends LitePalSupport implements Serializable {
    private String aid;
    private String advert_location;
    private String advert_title;
    private int advert_type;
    private String advert_param_0;
    private String advert_param_1;
    private String advert_param_2;
    private String advert_param_3;
    private int browser_open;
    private int width;
    private int height;
    private int is_open;

    public String getAid() {
        return aid;
    }

    public String getAdvert_location() {
        return advert_location;
    }

    public String getAdvert_title() {
        return advert_title;
    }

    public int getAdvert_type() {
        return advert_type;
    }

    public String getAdvert_param_0() {
        return advert_param_0;
    }

    public String getAdvert_param_1() {
        return advert_param_1;
    }

    public String getAdvert_param_2() {
        return advert_param_2;
    }

    public void setAdvert_param_2(String advert_param_2) {
        this.advert_param_2 = advert_param_2;
    }

    public String getAdvert_param_3() {
        return advert_param_3;
    }

    public int getBrowser_open() {
        return browser_open;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
