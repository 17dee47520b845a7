package com.fh.lib.pangle.http.model;

import com.google.gson.Gson;

/**
 * One entry of the server's URL-intercept list for the H5 pages.
 */
public class UrlInterceptModel {
    private String F_Name;
    private String F_Url;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
