/*
 * Gson target for the gift reply envelope.
 */
package com.syvitro.beatx.object;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the ad server's gift/getgift: the usual {error, message, data} envelope. The gift
 * itself (data) is kept as the server sent it.
 */
public class GiftObject {
    @SerializedName("error")
    private int error = -1;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private JsonElement data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * Error 0 with a gift in data.
     */
    public boolean isResultOk() {
        // Both a missing data field and a JSON null are rejected, so {"error":0,"data":null} is
        // not OK.
        return error == 0 && data != null && !data.isJsonNull();
    }
}
