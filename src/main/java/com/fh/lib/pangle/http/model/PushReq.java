/*
 * Write-only holder for two strings; with no getters, its values leave only through toString's
 * Gson JSON, keyed by field name.
 */
package com.fh.lib.pangle.http.model;

import com.google.gson.Gson;

public class PushReq {
    private String F_Info1;
    private String F_InfoId;

    public void setF_Info1(String f_Info1) {
        F_Info1 = f_Info1;
    }

    public void setF_InfoId(String f_InfoId) {
        F_InfoId = f_InfoId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
