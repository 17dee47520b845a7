/*
 * Data holder for an info id, an integer work value and an error code, built either empty or all
 * at once, and printed as JSON by toString.
 */
package com.fh.lib.pangle.http.model;

import com.google.gson.Gson;

public class PostModel {

    private String F_InfoId;
    private int F_Work;
    private String F_ErrCode;
    public PostModel(){}

    public PostModel(String f_InfoId, int f_Work, String f_ErrCode) {
        F_InfoId = f_InfoId;
        F_Work = f_Work;
        F_ErrCode = f_ErrCode;
    }

    /**
     * The getter and setter are named for an error code, not for the field, but Gson serializes by
     * field name, so the JSON key stays F_ErrCode.
     */
    public String getErrorCode() {
        return F_ErrCode;
    }

    public String getF_InfoId() {
        return F_InfoId;
    }

    public int getF_Work() {
        return F_Work;
    }

    public void setErrorCode(String errorCode) {
        F_ErrCode = errorCode;
    }

    public void setF_InfoId(String f_InfoId) {
        F_InfoId = f_InfoId;
    }

    public void setF_Work(int f_Work) {
        F_Work = f_Work;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
