/*
 * Maps the JSON keys err and msg; the accessors use the longer names getError and getMessage,
 * while the fields keep the short key names.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class TrackingLog {

    @SerializedName("err")
    int err;
    @SerializedName("msg")
    String msg;

    public String getMessage() {
        return msg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public int getError() {
        return err;
    }

    public void setError(int err) {
        this.err = err;
    }
}
