/*
 * Generic envelope: Gson needs the full parameterised type to build data as T, since a raw type
 * leaves data as a plain map. A missing err reads as 0, which is the success value.
 */
package com.syvitro.beatx.object.base;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the v2 API answers: {"err": 0, "msg": "...", "data": ...}. err 0 means success.
 */
public class BaseResponse<T> {
    @SerializedName("err")
    int err;
    @SerializedName("msg")
    String msg;
    @SerializedName("data")
    T data;

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
