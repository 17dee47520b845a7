/*
 * Generic result listener: success carries typed data, while failure carries only a message and no
 * code.
 */
package com.fh.lib.pangle.callback;

public interface Callback<T> {
    void onSuccess(T data) ;
    void onError(String msg) ;
}
