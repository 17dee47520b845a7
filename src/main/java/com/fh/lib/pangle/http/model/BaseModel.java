package com.fh.lib.pangle.http.model;

import com.google.gson.Gson;

/**
 * The server's answer to every call: a code (200 for success), a message and the data.
 */
public class BaseModel<T> {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
