/*
 * Gson reads one KTV record from the API reply into the four annotated fields, and toJson writes
 * it back out as an org.json object. The confirm flag is set by callers and is never part of
 * either direction.
 */
package com.syvitro.beatx.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A KTV (karaoke venue) as the v2 API returns it from /karaoke/ktv/get-by-id. The keys are the
 * ones of the KTV registry. confirm is local state (whether the box already belongs to this KTV)
 * and is not part of the JSON.
 */
public class KtvInfo {
    @SerializedName("KTVId")
    String ktvId;
    @SerializedName("KTVName")
    String ktvName;
    @SerializedName("cityCode")
    String cityCode;
    @SerializedName("introductId")
    String introductId;

    /**
     * transient keeps Gson from reading or writing this flag, so it is false on every freshly
     * parsed record and absent from toJson.
     */
    transient boolean confirm;

    public KtvInfo() {
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    /**
     * The KTV as JSON for the tablet, or null when it cannot be built.
     */
    public JSONObject toJson() {
        try {
            // Gson writes the annotated keys (a default Gson leaves out null fields), then
            // org.json parses that text again; any failure returns null instead of throwing.
            return new JSONObject(new Gson().toJson(this));
        } catch (Exception e) {
            return null;
        }
    }
}
