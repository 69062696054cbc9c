/*
 * Gson target for the lucky draw reply: err and msg as strings and status as an int. There is no
 * success check here, so callers compare err themselves.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the Ureka ad server's getluckydraw; err is a string as in its other replies.
 */
public class GiftStatus {
    @SerializedName("err")
    private String err;

    @SerializedName("msg")
    private String msg;

    @SerializedName("status")
    private int status;

    public String getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
