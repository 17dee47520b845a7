/*
 * Plain data holder for an alert: title, content, time, a numeric type and a package string. Its
 * getter and setter pairs read and write the fields directly, with no checks, and toString renders
 * the object as JSON through Gson.
 */
package com.fh.lib.pangle.http.model;

import com.google.gson.Gson;

public class PolicyModel {

    private String F_AlertContent;

    private long F_AlertTime;

    private String F_AlertTitle;

    private int F_AlertType;

    private String F_Package;

    public String getF_AlertContent() {
        return F_AlertContent;
    }

    public long getF_AlertTime() {
        return F_AlertTime;
    }

    public String getF_AlertTitle() {
        return F_AlertTitle;
    }

    public int getF_AlertType() {
        return F_AlertType;
    }

    public String getF_Package() {
        return F_Package;
    }

    public void setF_AlertContent(String f_AlertContent) {
        F_AlertContent = f_AlertContent;
    }

    public void setF_AlertTime(long f_AlertTime) {
        F_AlertTime = f_AlertTime;
    }

    public void setF_AlertTitle(String f_AlertTitle) {
        F_AlertTitle = f_AlertTitle;
    }

    public void setF_AlertType(int f_AlertType) {
        F_AlertType = f_AlertType;
    }

    public void setF_Package(String f_Package) {
        F_Package = f_Package;
    }

    @Override
    public String toString() {
        // Gson builds the JSON keys from the field names, so renaming a field changes the output,
        // and by default it leaves out fields that are null.
        return new Gson().toJson(this);
    }

}
